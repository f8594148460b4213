/*
 * A Robolectric test of the update download from enqueue to install. DownLoadService enqueues the
 * URL with DownloadManager, YWUpdater.startToDownload then reports progress as percentages through
 * a content observer, and a download-complete broadcast for that download id starts an install
 * intent while one for another id starts nothing. The Downloads shadow replaces the download
 * cursor so the byte counts can be read as numbers.
 */
package com.ixlefen.commonsdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Installs the Downloads shadow below for this test class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YWUpdaterTest.Downloads.class)
public class YWUpdaterTest {

    /**
     * Robolectric's download cursor answers getInt for the status only; Android's answers it for
     * the byte counts too, which DownloadContentObserver reads so.
     */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // The order of these columns fixes the column indices of each copied row.
            String[] columns = {DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_STATUS};
            // Each row of Robolectric's cursor is copied into a MatrixCursor, which answers reads
            // of any type for every column.
            Cursor fake = super.query(query);
            MatrixCursor cursor = new MatrixCursor(columns);
            while (fake.moveToNext()) {
                cursor.addRow(new Object[] {fake.getLong(fake.getColumnIndex(columns[0])),
                        fake.getLong(fake.getColumnIndex(columns[1])), fake.getInt(fake.getColumnIndex(columns[2]))});
            }
            return cursor;
        }
    }

    @Test
    public void downloadIsEnqueuedReportedInPercentAndInstalledWhenComplete() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://sdk.example/update/game.apk";
        // handleIntent runs the service's work synchronously, so the download is enqueued before
        // the next line.
        Robolectric.buildIntentService(DownLoadService.class,
                new Intent(activity, DownLoadService.class).putExtra("testUrl", url)).create().handleIntent();
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        ShadowDownloadManager downloads = shadowOf(manager);
        // The id the service enqueued, used both to find the request and to build the observed
        // URI.
        long id = YWUpdater.getReference();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(Uri.parse(url), request.getUri());

        List<Float> percents = new CopyOnWriteArrayList<>();
        new YWUpdater(activity).startToDownload(percents::add);
        Uri downloadsUri = Uri.parse("content://downloads/my_downloads/" + id);
        // The progress observer is registered on a timer thread 2 s later.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(activity.getContentResolver())
                .getContentObservers(downloadsUri).isEmpty(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail("no progress observer");
            }
        }
        // 100 of 300 bytes is 33.3 %, and the first reported value must be 34, so the percentage
        // is rounded up.
        request.setTotalSize(300);
        request.setBytesSoFar(100);
        activity.getContentResolver().notifyChange(downloadsUri, null);
        for (long end = System.currentTimeMillis() + 10_000; percents.isEmpty(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("no progress");
            }
        }
        assertEquals(34f, percents.get(0), 0f);

        // Another app download completing is not installed.
        long other = manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
        shadowOf(downloads.getRequest(other)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        shadowOf(Looper.getMainLooper()).idle();
        // The foreign id's completion starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's URI ends in the download id, so it points at this download.
        assertEquals(id, Long.parseLong(install.getData().getLastPathSegment()));
    }
}
