/*
 * Downloads the file named by the "testUrl" intent extra through the system DownloadManager, on
 * the IntentService worker thread. It then publishes the returned download id to YWUpdater so the
 * progress observer can query that download.
 */
package com.ixlefen.commonsdk.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.yw.game.sdk.utils.L;

public class DownLoadService extends IntentService {
    private static final String TAG = DownLoadService.class.getSimpleName();
    private DownloadManager downloadManager;
    private long reference;

    public DownLoadService() {
        super(TAG);
    }

    private void initDownLoad(String url) {
        L.d(TAG, "initDownLoad()");
        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // Allows Wi-Fi only, saves the file as test.apk in the app's external files Downloads
        // directory, and keeps the system notification visible both during the download and after
        // it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "test.apk");
        request.setTitle("MyDownLoad");
        request.setDescription("MyDownLoad HIA!~!");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        reference = downloadManager.enqueue(request);
        // Static hand-off: YWUpdater reads this id when it later builds its
        // DownloadContentObserver.
        YWUpdater.setReference(reference);
        L.d(TAG, "reference:" + reference);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        if(intent != null) {
            L.d(TAG, "onHandleIntent() >> Intent is not null.");
            String url = intent.getStringExtra("testUrl");
            if(!TextUtils.isEmpty(url))
                initDownLoad(url);
        }
    }
}
