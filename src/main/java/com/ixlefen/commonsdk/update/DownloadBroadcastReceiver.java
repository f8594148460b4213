/*
 * Receives DownloadManager's download-complete broadcast that YWUpdater registers it for. When the
 * finished download is the one whose id YWUpdater holds, the downloaded file is handed to the
 * system's package installer; completions of other downloads are ignored.
 */
package com.ixlefen.commonsdk.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yw.game.sdk.utils.L;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = DownloadBroadcastReceiver.class.getSimpleName();

    private Context mContext;

    public DownloadBroadcastReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        L.d(TAG, "onReceive(), id:" + id);
        if (id != YWUpdater.getReference()) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the download failed or its file is gone.
        Uri uri = downloadManager.getUriForDownloadedFile(id);
        if (uri == null) {
            L.e(TAG, "download " + id + " has no file");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // The content uri is readable by the installer only with this grant.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(install);
    }
}
