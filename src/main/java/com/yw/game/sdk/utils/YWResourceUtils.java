/*
 * Resolves resources by name at runtime through Resources.getIdentifier against the activity's own
 * package, for dimensions, drawables, view ids, layouts and styles, and turns some of them into
 * values, drawables or inflated views. The value-returning methods build on the id lookups:
 * getDimenById and getDimensionPixelSize call getDimenForId, getDrawableRes calls
 * getDrawableResId, and getLayoutView calls getLayoutResId. getIdentifier returns 0 for a name
 * that does not exist, and 0 is the not-found result throughout.
 */
package com.yw.game.sdk.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class YWResourceUtils {

    private static final String TAG = YWResourceUtils.class.getSimpleName();

    private static final String RES_TYPE_LAYOUT = "layout";
    private static final String RES_TYPE_DRAWABLE = "drawable";


    /**
     * Returns the dimension in pixels as a float, scaled by the display metrics, e.g. 8dp gives
     * 16.0 at density 2.
     */
    public static float getDimenById(Activity activity, String pDimenName) {
        if (activity.getResources() != null) {
            int dimenId = getDimenForId(activity, pDimenName);
            return dimenId == 0 ? 0 : activity.getResources().getDimension(dimenId);
        }
        return 0;
    }

    public static int getDimenForId(Activity activity, String pDimenName) {
        if (activity.getResources() != null) {
            return activity.getResources().getIdentifier(pDimenName, "dimen",
                    activity.getPackageName());
        }
        L.e(TAG, "The specified resource '" + pDimenName
                + "' not found");
        return 0;
    }

    /**
     * Unlike getDimenById this rounds to a whole pixel size and never yields 0 for a non-zero
     * dimension, e.g. 8dp at density 2 gives 16.
     */
    public static int getDimensionPixelSize(Activity activity, String pDimenName) {
        if (activity.getResources() != null) {
            int dimenId = getDimenForId(activity, pDimenName);
            return dimenId == 0 ? 0 : activity.getResources().getDimensionPixelSize(dimenId);
        }
        L.e(TAG, "The specified resource '" + pDimenName
                + "' not found");
        return 0;
    }

    public static Drawable getDrawableRes(Activity activity, String drawableName) {
        int drawableId = getDrawableResId(activity, drawableName);
        // Only a positive id counts as found, so a missing name returns null after
        // getDrawableResId has logged it.
        if (drawableId > 0) {
            return activity.getResources().getDrawable(drawableId);
        } else {
            return null;
        }
    }

    public static int getDrawableResId(Activity activity, String drawableName) {
        int drawableId = activity.getResources().getIdentifier(drawableName, RES_TYPE_DRAWABLE,
                activity.getPackageName());
        if (drawableId > 0) {
            return drawableId;
        } else {
            L.e(TAG, "Cannot get " + drawableName + ",please check it.");
            return 0;
        }
    }

    /**
     * Returns the id generated for a view id name, as used with findViewById on views inflated
     * from these layouts; 0 when the name is unknown.
     */
    public static int getIdForId(Activity activity, String pIdName) {
        if (activity.getResources() != null) {
            return activity.getResources().getIdentifier(pIdName, "id",
                    activity.getPackageName());
        }
        L.e(TAG, "The specified resource '" + pIdName
                + "' not found");
        return 0;
    }


    public static int getLayoutResId(Activity activity, String layoutName) {
        int layoutId = activity.getResources().getIdentifier(layoutName, RES_TYPE_LAYOUT,
                activity.getPackageName());
        if (layoutId > 0) {
            return layoutId;
        } else {
            L.e(TAG, "Cannot get " + layoutName + ",please check it.");
            return 0;
        }
    }

    public static View getLayoutView(Activity activity, String layoutName) {
        int layoutId = getLayoutResId(activity, layoutName);
        if (layoutId > 0) {
            // With a null parent the layout's root gets no parent layout parameters, so its
            // layout_ attributes take effect only once the caller adds it to a container.
            View contentView = LayoutInflater.from(activity).inflate(layoutId,
                    null);
            return contentView;
        } else {
            // getLayoutResId has already logged the missing name, so a missing layout is logged
            // twice.
            L.e(TAG, "Cannot get " + layoutName + ",please check it.");
            return null;
        }
    }

    /**
     * Returns 0 when the style name does not exist in the app's package.
     */
    public static int getStyleForId(Activity activity, String pStyleName) {
        if (activity.getResources() != null) {
            return activity.getResources().getIdentifier(pStyleName, "style",
                    activity.getPackageName());
        }
        L.e(TAG, "The specified resource '" + pStyleName
                + "' not found");
        return 0;
    }
}
