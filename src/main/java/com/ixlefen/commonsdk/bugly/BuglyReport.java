/*
 * A lazily created singleton that labels Bugly crash reports. init sets the channel's scene tag,
 * and setUserID attaches the player's id. Both calls go straight to CrashReport.
 */
package com.ixlefen.commonsdk.bugly;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.yw.game.sdk.utils.ChannelSDKUtils;

/**
 * Bugly上报：给崩溃报告标上渠道和用户Id。Bugly本身由游戏启动页初始化。
 */
public class BuglyReport {

    private static BuglyReport instance;

    public static BuglyReport getInstance() {
        if (instance == null) {
            synchronized (BuglyReport.class) {
                if (instance == null) {
                    instance = new BuglyReport();
                }
            }
        }
        return instance;
    }

    /**
     * 设置渠道场景标签
     *
     * @param activity Activity
     */
    public void init(Activity activity) {
        Context context = activity.getApplicationContext();
        int tagId = ChannelSDKUtils.getBuglyChannelTagId(context);
        // A tag id of zero or less leaves the scene tag unset.
        if (tagId > 0) {
            CrashReport.setUserSceneTag(context, tagId);
        }
    }

    public void setUserID(String userId) {
        CrashReport.setUserId(userId);
    }
}
