/*
 * Checks the main screen itself: the three tab titles, the loading view shown after create and
 * hidden once the activity runs, switching the feed language through the grid, and the tab bar
 * sliding away and back as the home list is dragged.
 */
package videoclip.videosongstatus.videostatus;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithTheThreeTabsAndTheLoadingView() {
        // Only create runs here, so the state is checked before start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Popular", tabs.getTabAt(1).getText());
        assertEquals("Downloads", tabs.getTabAt(2).getText());
        assertEquals(View.VISIBLE, MainActivity.loadingView.getVisibility());
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> MainActivity.loadingView.getVisibility() == View.GONE);
    }

    @Test
    public void choosingALanguageSavesItAndReloadsTheHomeFeedInIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFeedTest.homeList(activity);
        activity.findViewById(R.id.languages).performClick();
        final RecyclerView grid = (RecyclerView) MainActivity.overlayView;
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Waits for the grid to lay out its three language cells.
        waitFor(() -> grid.getChildCount() == 3);
        View tamil = grid.getChildAt(2);
        assertEquals("Tamil", ((TextView) tamil.findViewById(R.id.textName)).getText().toString());

        // RecyclerItemClickListener reacts only to touch events, so the cell needs a tap rather
        // than performClick.
        SearchTest.tap(tamil);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("Tamil", activity.getSharedPreferences("SAVE", 0).getString("LANGUAGE", ""));
        // The reload is awaited: the test waits for the saved language, ten rows and a Tamil last
        // row.
        waitFor(() -> "Tamil".equals(MainActivity.language) && MainActivity.videoList.size() == 10
                && MainActivity.videoList.get(9).name.endsWith(" Tamil"));
        for (int i = 0; i < 10; i++) {
            assertTrue(MainActivity.videoList.get(i).name.endsWith(" Tamil"));
        }
        HomeFeedTest.homeList(activity);
    }

    static void drag(View list, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 5; step++) {
            // Five equal steps; 300 to 100 gives 260, 220, 180, 140 and 100, with moves 10 ms
            // apart and the up at 60 ms.
            float y = fromY + (toY - fromY) * step / 5;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void scrollingDownHidesTheTabBarAndScrollingUpShowsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = HomeFeedTest.homeList(activity);
        View tabs = activity.findViewById(R.id.tabs);
        assertEquals(0f, tabs.getTranslationY(), 0);

        // The finger moving up scrolls the list down, which should push the bar down by its full
        // height.
        drag(list, 300, 100);
        // A positive height keeps the next equality from passing trivially at 0.
        assertTrue(tabs.getHeight() > 0);
        assertEquals(tabs.getHeight(), tabs.getTranslationY(), 0);
        // Dragging the finger down scrolls up and brings the bar back to 0.
        drag(list, 100, 300);
        assertEquals(0f, tabs.getTranslationY(), 0);
    }
}
