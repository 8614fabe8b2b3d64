/*
 * Exercises search: a query typed in MainActivity's SearchView or a tapped tag sets
 * MainActivity.searchQuery and starts SearchResultActivity. The tests build that activity from the
 * started intent and check its result list. A tapped result must open the player with the clip's
 * extras. tap is also used by PlayerTest to select suggestion rows.
 */
package videoclip.videosongstatus.videostatus;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    /**
     * Sends a tap to the view's parent, not to the view itself, so whatever listens on the parent
     * sees it. getLeft and getTop are relative to the parent, so a child at left 0 and 200 wide is
     * tapped at x = 100. ACTION_DOWN and ACTION_UP share the same down time, and the up comes 50
     * ms later.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        ((View) view.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) view.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static SearchResultActivity openResults(MainActivity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started search
        // can be opened only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void submittedQueryAndTappedTagOpenTheirResults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home feed is loaded first, so the test can check that a search leaves
        // MainActivity.videoList the same object.
        HomeFeedTest.homeList(activity);
        ArrayList<VideoItem> feed = MainActivity.videoList;
        ((SearchView) activity.findViewById(R.id.search)).setQuery("rain", true);
        assertEquals("rain", MainActivity.searchQuery);
        final ListView results = (ListView) openResults(activity).findViewById(R.id.listview);
        waitFor(() -> results.getAdapter() != null);
        // All three results for "rain" are the "Love Rain " clips.
        assertEquals(3, results.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(((VideoItem) results.getAdapter().getItem(i)).name.startsWith("Love Rain "));
        }
        assertSame(feed, MainActivity.videoList);

        final RecyclerView tags = (RecyclerView) activity.findViewById(R.id.tags);
        // Tags appear after loading; four are expected, and the second one reads "Sad".
        waitFor(() -> tags.getChildCount() == 4);
        assertEquals("Sad", ((TextView) tags.getChildAt(1)).getText().toString());
        tap(tags.getChildAt(1));
        assertEquals("Sad", MainActivity.searchQuery);
        // The tag's search returns nine clips.
        final ListView sad = (ListView) openResults(activity).findViewById(R.id.listview);
        waitFor(() -> sad.getAdapter() != null);
        assertEquals(9, sad.getAdapter().getCount());
    }

    @Test
    public void oneLetterQueryShowsTheToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.search)).setQuery(" a ", true);
        openResults(activity);
        assertEquals("Please Enter more than 1 letter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWithNoResultsStopsTheSpinner() {
        // The results screen reads the query from this static field, so it can be built without an
        // intent.
        MainActivity.searchQuery = "no such clip";
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        final View progress = search.findViewById(R.id.progress);
        // With no results, the spinner is hidden and the list stays hidden too.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, search.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void tappingAResultOpensThePlayerWithItsExtras() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.search)).setQuery("Twins Tamil", true);
        SearchResultActivity search = openResults(activity);
        final ListView results = (ListView) search.findViewById(R.id.listview);
        // "Twins Tamil" matches exactly one clip, so the test waits for one laid-out row.
        waitFor(() -> results.getAdapter() != null && results.getChildCount() == 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(Player_Video_Status.class.getName(), intent.getComponent().getClassName());
        assertEquals("Funny Twins Tamil", intent.getStringExtra("NAME"));
        assertEquals(".mp4", intent.getStringExtra("EXTNAME"));
        assertEquals(server.base() + "/videos/Funny Twins Tamil.mp4", intent.getStringExtra("VIDEO_LINK"));
        assertEquals(server.base() + "/thumbs/funny.png", intent.getStringExtra("IMAGE_LINK"));
        assertEquals("20260124", intent.getStringExtra("DATE"));
    }
}
