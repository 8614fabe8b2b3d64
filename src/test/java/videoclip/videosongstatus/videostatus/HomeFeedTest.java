/*
 * Drives the Home tab against the stub feed: the default Hindi first page of ten, the retry layout
 * after a failed load, paging by scrolling to the end, asking again for a page that failed, the
 * first page after the tab is rebuilt, and the player opened directly on the first tap but through
 * the interstitial's dialog on the second. The static helpers are shared with the other screen
 * tests.
 */
package videoclip.videosongstatus.videostatus;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.HomeVideoFragment;
import unnamed.NetworkUtils;
import unnamed.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

public class HomeFeedTest extends AppTest {

    /**
     * Compared as sets, so their order within the top five is not checked.
     */
    static final List<String> HINDI_FIRST_FIVE = Arrays.asList("Love Rain Hindi", "Sad Goodbye Hindi",
            "Dance Beat Hindi", "Funny Prank Hindi", "Love Moon Hindi");

    static RecyclerView homeList(MainActivity activity) {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        // Waits until the adapter is set and at least one row is laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static List<String> names(List<VideoItem> videos) {
        List<String> names = new ArrayList<>();
        for (VideoItem video : videos) {
            names.add(video.name);
        }
        return names;
    }

    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Null when no fragment of that type has been added yet.
        return null;
    }

    /** Scrolls to the top and back to the end, so that the tab asks for its next page. */
    static void scrollToTheEndAgain(final RecyclerView list) {
        list.scrollToPosition(0);
        // Waits until the top is really shown, so the jump below starts from the top and not from
        // the end.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Waits until a page asked for by scrolling has come back, whatever it held. */
    static void waitForThePage(final Fragment tab) {
        // The toast text marks that the page request started; the fragment's private isLoading
        // field, read by reflection, marks that it finished, so renaming that field breaks this
        // helper.
        waitFor(() -> "Loading More Please Wait...".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(tab, "isLoading"));
    }

    @Test
    public void firstPageShowsInHindiByDefaultWithTheFirstFiveOnTop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeList(activity);
        assertEquals("Hindi", MainActivity.language);
        assertEquals("Hindi", activity.getSharedPreferences("SAVE", 0).getString("LANGUAGE", ""));
        List<String> names = names(MainActivity.videoList);
        // The stub's first page holds ten videos.
        assertEquals(10, names.size());
        assertEquals(new HashSet<>(HINDI_FIRST_FIVE), new HashSet<>(names.subList(0, 5)));
        assertEquals(".mp4", MainActivity.videoList.get(0).extName);
    }

    @Test
    public void failingFeedShowsRetryAndRetryLoadsAgain() {
        String feed = NetworkUtils.LIST_URL;
        // A path the server does not serve, so the first load fails.
        NetworkUtils.LIST_URL = server.base() + "/missing?FROM=";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View retryLayout = activity.findViewById(R.id.retry_layout);
        waitFor(() -> retryLayout.getVisibility() == View.VISIBLE);

        NetworkUtils.LIST_URL = feed;
        activity.findViewById(R.id.retry).performClick();
        homeList(activity);
        assertEquals(View.GONE, retryLayout.getVisibility());
        // Retry fetched the full first page of ten.
        assertEquals(10, MainActivity.videoList.size());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeList(activity);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The second page adds two videos, making twelve.
        waitFor(() -> MainActivity.videoList.size() == 12);
        assertEquals(Arrays.asList("Dance Wedding Hindi", "Funny Uncle Hindi"), names(MainActivity.videoList.subList(10, 12)));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeList(activity);
        String feed = NetworkUtils.LIST_URL;
        NetworkUtils.LIST_URL = server.base() + "/missing?FROM=";
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitForThePage(tab(activity, HomeVideoFragment.class));
        // The failed page added nothing.
        assertEquals(10, MainActivity.videoList.size());

        NetworkUtils.LIST_URL = feed;
        // With the working URL back, another scroll to the end asks for the same page and reaches
        // twelve.
        scrollToTheEndAgain(list);
        waitFor(() -> MainActivity.videoList.size() == 12);
    }

    @Test
    public void theTabMadeAgainAfterPagingShowsTheFirstPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeList(activity);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> MainActivity.videoList.size() == 12);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Going to the third page without animation takes Home beyond the pager's default
        // offscreen limit of one, so its view is destroyed and rebuilt on the way back.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        homeList(activity);
        // After the rebuild the top five are again the first page's Hindi five.
        assertEquals(new HashSet<>(HINDI_FIRST_FIVE), new HashSet<>(names(MainActivity.videoList).subList(0, 5)));
    }

    @Test
    public void firstTapOpensThePlayerAndTheSecondGoesThroughTheInterstitial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeList(activity);
        // The first tap starts Player_Video_Status at once with the row's name and link.
        list.getChildAt(0).performClick();
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player_Video_Status.class.getName(), first.getComponent().getClassName());
        assertEquals(MainActivity.videoList.get(0).name, first.getStringExtra("NAME"));
        assertEquals(MainActivity.videoList.get(0).videoLink, first.getStringExtra("VIDEO_LINK"));

        list.getChildAt(1).performClick();
        assertTrue(getLatestAlertDialog().isShowing());
        // The second tap shows a dialog and starts nothing until it closes; then the player opens
        // online, OFFLINE false.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> !getLatestAlertDialog().isShowing());
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.videoList.get(1).name, second.getStringExtra("NAME"));
        assertEquals(false, second.getBooleanExtra("OFFLINE", true));
    }
}
