package videoclip.videosongstatus.videostatus;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's DownloadManager, with a cursor that also answers getInt for the byte counts, as the
 * platform's does.
 */
@Implements(DownloadManager.class)
public class DownloadsShadow extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        Cursor found = super.query(query);
        MatrixCursor rows = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
        while (found.moveToNext()) {
            long id = found.getLong(found.getColumnIndex(DownloadManager.COLUMN_ID));
            ShadowRequest request = shadowOf(getRequest(id));
            rows.addRow(new Object[]{id, request.getStatus(), request.getTotalSize(), request.getBytesSoFar()});
        }
        found.close();
        return rows;
    }
}
