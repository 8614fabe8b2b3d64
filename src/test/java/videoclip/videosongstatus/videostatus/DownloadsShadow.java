/*
 * Every override takes the lock on DownloadsShadow.class, so enqueue, remove and query never
 * interleave across threads. query copies each download the parent finds into a four-column
 * MatrixCursor, reading status, total size and bytes so far from the request's shadow.
 */
package videoclip.videosongstatus.videostatus;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's DownloadManager, with a cursor that also answers getInt for the byte counts, as the
 * platform's does, safe to call from the app's polling thread, and counts of the queries and of the
 * cursors not yet closed.
 */
@Implements(DownloadManager.class)
public class DownloadsShadow extends ShadowDownloadManager {
    /**
     * Incremented under the lock; volatile lets a test thread read the latest count.
     */
    static volatile int queries;
    /**
     * Goes up once per cursor handed out and down on its first close, so zero means every returned
     * cursor was closed.
     */
    static final AtomicInteger open = new AtomicInteger();

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        synchronized (DownloadsShadow.class) {
            return super.enqueue(request);
        }
    }

    @Implementation
    @Override
    protected int remove(long... ids) {
        synchronized (DownloadsShadow.class) {
            return super.remove(ids);
        }
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        synchronized (DownloadsShadow.class) {
            queries++;
            Cursor found = super.query(query);
            MatrixCursor rows = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR}) {
                @Override
                public void close() {
                    // The isClosed check keeps a repeated close from counting twice.
                    if (!isClosed()) {
                        open.decrementAndGet();
                    }
                    super.close();
                }
            };
            open.incrementAndGet();
            while (found.moveToNext()) {
                long id = found.getLong(found.getColumnIndex(DownloadManager.COLUMN_ID));
                ShadowRequest request = shadowOf(getRequest(id));
                rows.addRow(new Object[]{id, request.getStatus(), request.getTotalSize(), request.getBytesSoFar()});
            }
            // The parent's cursor is internal and is not counted in open.
            found.close();
            return rows;
        }
    }
}
