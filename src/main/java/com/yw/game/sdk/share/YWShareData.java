/*
 * Carries the content of one share request, filled in through the nested DataBuilder and read back
 * through getters only. Callers chain DataBuilder setters, each returning the same builder, then
 * call build, whose private constructor copies every builder field into a new object. The outer
 * class has no setters, so its fields cannot be reassigned after build.
 */
package com.yw.game.sdk.share;

import android.graphics.Bitmap;

/**
 * 分享数据
 */

public class YWShareData {
    private int shareType;
    private boolean onlyPicture;
    private String shareTitle;
    private String shareText;
    private String shareUrl;
    /**
     * The Bitmap and String image fields are independent; nothing here requires either to be set,
     * so readers must allow null for each.
     */
    private Bitmap shareImageThumb = null;
    private Bitmap shareImageBig = null;
    private String shareQQImageThumb;
    private String shareQQImageBig;

    /**
     * Bitmaps are copied by reference, so a Bitmap changed or recycled after build is seen by the
     * built object too.
     */
    private YWShareData(DataBuilder data){
        this.shareType = data.shareType;
        this.onlyPicture = data.onlyPicture;
        this.shareTitle = data.shareTitle;
        this.shareText = data.shareText;
        this.shareUrl = data.shareUrl;
        this.shareImageThumb = data.shareImageThumb;
        this.shareImageBig = data.shareImageBig;
        this.shareQQImageThumb = data.shareQQImageThumb;
        this.shareQQImageBig = data.shareQQImageBig;
    }

    public Bitmap getShareImageBig() {
        return shareImageBig;
    }

    public Bitmap getShareImageThumb() {
        return shareImageThumb;
    }

    public String getShareQQImageBig() {
        return shareQQImageBig;
    }

    public String getShareQQImageThumb() {
        return shareQQImageThumb;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public int getShareType() {
        return shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isOnlyPicture() {
        return onlyPicture;
    }

    /**
     * Unset fields keep Java defaults: shareType 0, onlyPicture false, and null strings and
     * bitmaps.
     */
    public static class DataBuilder{
        private int shareType;
        private boolean onlyPicture;
        private String shareTitle;
        private String shareText;
        private String shareUrl;
        private Bitmap shareImageThumb = null;
        private Bitmap shareImageBig = null;
        private String shareQQImageThumb;
        private String shareQQImageBig;

        /**
         * Each call makes a fresh snapshot, so a builder can be reused: setting a new title after
         * build changes later results but not objects already built.
         */
        public YWShareData build(){
            return new YWShareData(this);
        }

        public DataBuilder setOnlyPicture(boolean onlyPicture) {
            this.onlyPicture = onlyPicture;
            return this;
        }

        public DataBuilder setShareImageBig(Bitmap shareImageBig) {
            this.shareImageBig = shareImageBig;
            return this;
        }

        public DataBuilder setShareImageThumb(Bitmap shareImageThumb) {
            this.shareImageThumb = shareImageThumb;
            return this;
        }

        public DataBuilder setShareQQImageBig(String shareQQImageBig) {
            this.shareQQImageBig = shareQQImageBig;
            return this;
        }

        public DataBuilder setShareQQImageThumb(String shareQQImageThumb) {
            this.shareQQImageThumb = shareQQImageThumb;
            return this;
        }

        public DataBuilder setShareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public DataBuilder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public DataBuilder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public DataBuilder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }
    }
}
