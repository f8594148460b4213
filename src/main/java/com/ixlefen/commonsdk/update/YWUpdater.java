/*
 * Starts an update download and turns DownloadManager progress into percentages for a listener
 * supplied by the caller. startToDownload stores the listener, starts DownLoadService and
 * registers a completion receiver. Two seconds later, on a Timer thread, it prepares a Looper and
 * registers a content observer whose Handler runs on that thread. The static reference carries the
 * download id from DownLoadService to the observer, which copies it when created, so the observer
 * must be built after setReference has run.
 */
package com.ixlefen.commonsdk.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yw.game.sdk.utils.L;

import java.util.Timer;
import java.util.TimerTask;

public class YWUpdater {
    private static final String TAG = YWUpdater.class.getSimpleName();
    /**
     * Download id written by DownLoadService and read when the observer is built.
     */
    private static long reference;
    private Context mContext;
    private final String DOWNLOAD_URL = "";
    private OnDownloadProgress onDownloadProgress;

    public static long getReference() {
        return reference;
    }

    public static void setReference(long reference) {
        YWUpdater.reference = reference;
    }

    public YWUpdater(Activity activity) {
        mContext = activity;
    }

    public void initContentObserver() {
        L.d(TAG, "initContentObserver()");
        // The Handler binds to the Looper of the thread that calls this method, which is why
        // startToDownload calls it right after Looper.prepare.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                L.d(TAG, "handleMessage()");
                if(msg.what == 0) {
                    double soFar = msg.arg1;
                    double total = msg.arg2;
                    L.d(TAG, "soFar:" + soFar);
                    L.d(TAG, "total:" + total);
                    //更换成百分比
                    int percent = (int) Math.ceil(soFar/ total *100);
                    onDownloadProgress.onPregress(percent);
                }
            }
        };
        Uri uri = Uri.parse("content://downloads/");
        DownloadContentObserver downloadContentObserver = new DownloadContentObserver(mContext, handler, reference);
        mContext.getContentResolver().registerContentObserver(uri, true, downloadContentObserver);
    }

    /**
     * 获取下载进度
     */
    public interface OnDownloadProgress {
        void onPregress(float percent);
    }

    public void startToDownload(OnDownloadProgress onDownloadProgress) {
        L.d(TAG, "startToDownload()");
        this.onDownloadProgress = onDownloadProgress;
        Intent service = new Intent(mContext, DownLoadService.class);
        service.putExtra("testUrl", DOWNLOAD_URL);
        mContext.startService(service);

        DownloadBroadcastReceiver downloadBroadcastReceiver = new DownloadBroadcastReceiver(mContext);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(downloadBroadcastReceiver, filter);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Looper.prepare();
                initContentObserver();
                // Looper.loop does not return while the looper runs, so this Timer thread stays
                // alive to deliver the handler's messages.
                Looper.loop();
            }
        };
        // The delay gives DownLoadService time to enqueue the request and set reference before the
        // observer copies it.
        new Timer().schedule(timerTask, 2000);
    }
}
