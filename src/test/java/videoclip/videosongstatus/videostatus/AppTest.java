/*
 * Base class for the app's Robolectric tests: before each test it makes sure one FeedServer over
 * stubs/feed is running, redirects the four service URLs to it, and clears the shared MainActivity
 * state that earlier tests left.
 */
package videoclip.videosongstatus.videostatus;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import feed.FeedServer;
import unnamed.ApiUrls;
import unnamed.NetworkUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Points the app's four service URLs at the feed replacement and resets the shared counters. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static FeedServer server;

    @Before
    public void pointAtFeed() throws IOException {
        // The server is static, so the first test starts it and later tests reuse it.
        if (server == null) {
            server = new FeedServer(new File("stubs/feed"), 0);
            server.start();
        }
        pointAtFeed(server);
        MainActivity.videoList = new ArrayList<>();
        MainActivity.videoClickCount = MainActivity.adClickCount = MainActivity.clickCount = 0;
        MainActivity.showAdmobNext = true;
    }

    static void pointAtFeed(FeedServer feed) {
        // Each URL ends with its parameter's '=', ready for a value to be appended.
        NetworkUtils.LIST_URL = feed.base() + "/list?FROM=";
        NetworkUtils.SEARCH_URL = feed.base() + "/search?search=";
        ApiUrls.suggestionUrl = feed.base() + "/suggestions?NAME=";
        ApiUrls.newReleaseUrl = feed.base() + "/new?page=";
    }

    /** Runs the main looper, letting its clock move on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances the main looper's clock 50 ms so posted and delayed work runs, then sleeps
            // 20 ms of real time so background threads can progress before the next check; the
            // loop fails after 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
