/*
 * Static logging helpers that send messages to Android's Log under the single tag YW_GAME_SDK,
 * with the caller's tag and " -- " placed at the front of the text. The public showLog and showErr
 * switches turn output on and off at run time.
 */
package com.ixlefen.commonsdk.util;

import android.util.Log;

import java.io.File;

public class LogUtil {
	private static final String TAG = "YW_GAME_SDK";
	// 是否显示日志
	public static boolean showLog = true;
	// 是否显示异常Crash日志
	public static boolean showErr = true;

    /**
     * @param msg : 要打印的消息
     */
    public static void d(String msg) {
        if (showLog)
            Log.d(TAG, " -- " + msg);
    }

    public static void d(String tag, String msg) {
        if (showLog)
            Log.d(TAG, tag + " -- " + msg);
    }

	public static void d(String tag, String msg, Throwable throwable) {
		if (showLog)
			Log.d(TAG, tag + " -- " + msg, throwable);
	}
    public static final String APPEND = "\n\t\t\t\t\t";
    /**
     * Removes a file, or a directory after first removing its contents depth first. A path that
     * does not exist only logs a debug line.
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File f : files) {
                    deleteFile(f);
                }
            }
            // Runs for both branches, so a directory is deleted once its contents have been
            // removed.
            file.delete();
        } else {
            d(TAG, "无需删除错误日志\n");
        }
    }

	public static void e(String msg) {
		// Logs only when both switches are on.
		if (showErr && showLog)
			Log.e(TAG, " -- " + msg);
	}

	public static void e(String tag, String msg) {
		// Joins tag and message with no separator and routes them through e(msg), so both switches
		// apply.
		e(tag + msg);
	}

	public static void e(String tag, Exception exception) {
		// Unlike e(msg), this overload and the Throwable overload below log whatever showLog and
		// showErr are set to.
		Log.e(TAG, tag + " -- ", exception);
		if (showErr) {
		}
	}


	public static void e(String tag, String msg, Throwable throwable) {
		Log.e(TAG, tag + " -- " + msg, throwable);
		if (showErr) {
		}
	}
	public static void i(String msg) {
		if (showLog)
			Log.i(TAG, " -- " + msg);
	}

    public static void i(String tag, String msg) {
        if (showLog)
            Log.i(TAG, tag + " -- " + msg);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (showLog)
            Log.i(TAG, tag + " -- " + msg, throwable);
    }
    public static void v(String tag, String msg) {
        if (showLog)
            Log.v(TAG, tag + " -- " + msg);
    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (showLog)
            Log.v(TAG, tag + " -- " + msg, throwable);
    }


    public static void w(String tag, String msg) {
        if (showLog)
            Log.w(TAG, tag + " -- " + msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (showLog)
			Log.w(TAG, tag + " -- " + msg, throwable);
	}

    public static void w(String tag, Throwable throwable) {
        // The only method that uses the caller's tag as the Log tag instead of YW_GAME_SDK.
        if (showLog)
            Log.w(tag, throwable);
    }

}
