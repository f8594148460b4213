package com.yw.game.sdk.utils;

import android.app.Activity;

import com.ixlefen.commonsdk.util.LogUtil;

/**
 * 日志工具：LogUtil 的短名，d/e 等方法都由 LogUtil 提供
 */
public class L extends LogUtil {

    /**
     * 按 meta-data yw_debug_mode 打开或关闭日志
     *
     * @param activity Activity
     */
    public static void init(Activity activity) {
        showLog = Utils.getMetaBoolean(activity, "yw_debug_mode");
    }
}
