/*
 * Checks that the Downloads tab lists only recorded names whose files exist in the public
 * downloads directory, each once, and that tapping one starts the player offline on the local
 * file.
 */
package videoclip.videosongstatus.videostatus;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import unnamed.DownloadsFragment;
import unnamed.NetworkUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadsTabTest extends AppTest {

    @Test
    public void listsRecordedFilesThatExistAndOpensThemOffline() throws IOException {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File clip = new File(downloads, "Love Rain Hindi20260101.mp4");
        assertTrue(clip.createNewFile());
        // Three records joined by "**": "Gone20260101.mp4" has no file and the first name repeats,
        // so exactly one row is expected.
        NetworkUtils.saveDownloads("Love Rain Hindi20260101.mp4**Gone20260101.mp4**Love Rain Hindi20260101.mp4**",
                RuntimeEnvironment.getApplication());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        final ListView list = (ListView) HomeFeedTest.tab(activity, DownloadsFragment.class).getView().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        // The row shows the file name without its ".mp4" extension.
        assertEquals("Love Rain Hindi20260101", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player_Video_Status.class.getName(), intent.getComponent().getClassName());
        // The player gets the absolute file path as its link, with the extension and OFFLINE set
        // separately.
        assertEquals(clip.getAbsolutePath(), intent.getStringExtra("VIDEO_LINK"));
        assertEquals(".mp4", intent.getStringExtra("EXTNAME"));
        assertTrue(intent.getBooleanExtra("OFFLINE", false));
    }
}
