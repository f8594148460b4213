/*
 * Reports the progress of one DownloadManager entry, chosen by the id given at construction, to a
 * Handler whenever download content changes. Each onChange re-queries that entry and posts a
 * message with what 0, arg1 as bytes downloaded, arg2 as total bytes and the status in obj.
 */
package com.ixlefen.commonsdk.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.yw.game.sdk.utils.L;

public class DownloadContentObserver extends ContentObserver {
    private static final String TAG = DownloadContentObserver.class.getSimpleName();

    private Context mContext;
    private Handler handler;
    private long reference;

    public DownloadContentObserver(Context context, Handler handler, long reference) {
        super(handler);
        L.d(TAG, "DownloadContentObserver(), reference:" + reference);
        mContext = context;
        this.handler = handler;
        this.reference = reference;
    }

    public int[] getBytesAndStatus() {
        // 已下载字节数、总字节数、下载状态
        int value[] = new int[]{-1, -1, 0};
        DownloadManager downloadManager;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(reference);
        Cursor c = null;
        try {
            downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int bytesSoFarIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                value[0] = c.getInt(bytesSoFarIndex);

                int totalSizeIndex = c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                value[1] = c.getInt(totalSizeIndex);

                int statusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                value[2] = c.getInt(statusIndex);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            if(c != null)
                c.close();
        }
        return value;
    }

    @Override
    public void onChange(boolean selfChange) {
        L.d(TAG, "onChange()");
        int[] bytesAndStatus = getBytesAndStatus();
        // The status int is boxed into the message's obj field.
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }
}
