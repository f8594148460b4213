/*
 * Shows toasts by posting each to the activity's UI thread, so any thread may call in; the other
 * helpers only fix the duration.
 */
package com.yw.game.sdk.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toast工具，也会在网络线程调用，所以都在主线程显示
 */
public class ToastUtil {

    public static void show(final Activity activity, final String msg, final int duration) {
        // runOnUiThread runs the toast at once on the UI thread and queues it from any other
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }

    public static void showLong(Activity activity, String msg) {
        show(activity, msg, Toast.LENGTH_LONG);
    }

    public static void showShort(Activity activity, String msg) {
        show(activity, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortOnUiThread(Activity activity, String msg) {
        show(activity, msg, Toast.LENGTH_SHORT);
    }
}
