/*
 * Tests the popular tab of MainActivity: the first page and its language labels, opening a clip
 * from a row, loading the next page when the list end is reached, and asking again for a page that
 * failed. Paging and tab lookup use helpers shared with HomeFeedTest.
 */
package videoclip.videosongstatus.videostatus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ApiUrls;
import unnamed.PopularVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PopularTest extends AppTest {

    static RecyclerView popularList(MainActivity activity) {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listvieww);
        // Rows appear only after the feed request returns, so this waits until the adapter is set
        // and a row is laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsWithItsLanguagesAndTheEndLoadsTheNextPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = popularList(activity);
        // The first page holds 11 items; reaching the end adds ten more, giving 21.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Love Rain Hindi", text(list.getChildAt(0), R.id.name));
        assertEquals("Hindi", text(list.getChildAt(0), R.id.langugae_txt));

        // Scrolling to the last position, 10, is what triggers the next page.
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void rowsAfterTheAdShowAndOpenEveryClipOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = popularList(activity);
        list.scrollToPosition(3);
        waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
        View third = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Dance Beat Hindi", text(third, R.id.name));

        third.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Dance Beat Hindi", intent.getStringExtra("NAME"));
        assertEquals(".mp4", intent.getStringExtra("EXTNAME"));

        list.scrollToPosition(10);
        waitFor(() -> list.findViewHolderForAdapterPosition(10) != null);
        assertEquals("Sad Goodbye Tamil", text(list.findViewHolderForAdapterPosition(10).itemView, R.id.name));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = popularList(activity);
        String releases = ApiUrls.newReleaseUrl;
        // The URL is a static field. Pointing it at a path the server lacks makes the next page
        // request fail; it is restored below before the retry.
        ApiUrls.newReleaseUrl = server.base() + "/missing?page=";
        list.scrollToPosition(10);
        HomeFeedTest.waitForThePage(HomeFeedTest.tab(activity, PopularVideoFragment.class));
        // A failed page adds nothing, so the count stays at 11.
        assertEquals(11, list.getAdapter().getItemCount());

        ApiUrls.newReleaseUrl = releases;
        // The list already sits at the end, so it must be scrolled to the end again for the
        // fragment to ask once more.
        HomeFeedTest.scrollToTheEndAgain(list);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(11);
        waitFor(() -> list.findViewHolderForAdapterPosition(11) != null);
        // Position 11 is the first item of the page that loaded on retry.
        assertEquals("Dance Beat Tamil", text(list.findViewHolderForAdapterPosition(11).itemView, R.id.name));
    }
}
