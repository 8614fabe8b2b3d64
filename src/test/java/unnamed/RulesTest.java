/*
 * Checks rules that need no running screen: how VideoXmlParser splits each name into name and
 * extension, that a null or malformed feed gives an empty list, how NetworkUtils.toUri keeps a
 * port and quotes spaces, where NativeAdAdapter puts ad rows among video rows, and that an ad slot
 * asks the ad manager once however often it is bound.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Wraps the XML in a UTF-8 byte stream, the form parseVideos takes.
     */
    static ArrayList<VideoItem> parse(String xml) {
        return new VideoXmlParser().parseVideos(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void parserReadsEachVideoAndSplitsTheNameAtTheLastDot() {
        // In "a.b.3gp" only the last dot splits, giving "a.b" and ".3gp"; the extension keeps its
        // dot.
        ArrayList<VideoItem> videos = parse("<videos>\n<video><name>clip.mp4</name><video_link>http://h/v.mp4</video_link>"
                + "<date>20260101</date><image_link>http://h/i.png</image_link></video>\n"
                + "<video><name>a.b.3gp</name><video_link>l</video_link><date>d</date><image_link>i</image_link></video>\n</videos>");
        assertEquals(2, videos.size());
        assertEquals("clip", videos.get(0).name);
        assertEquals(".mp4", videos.get(0).extName);
        assertEquals("http://h/v.mp4", videos.get(0).videoLink);
        assertEquals("20260101", videos.get(0).date);
        assertEquals("http://h/i.png", videos.get(0).imageLink);
        assertEquals("a.b", videos.get(1).name);
        assertEquals(".3gp", videos.get(1).extName);
    }

    @Test
    public void parserGivesNoVideosForAnUnreadableFeed() {
        assertTrue(new VideoXmlParser().parseVideos(null).isEmpty());
        // A name without a dot yields no video, and a null stream gives an empty list, not null.
        assertTrue(parse("<videos><video><name>no dot</name></video></videos>").isEmpty());
    }

    @Test
    public void toUriKeepsThePortAndQuotesSpaces() {
        assertEquals("http://127.0.0.1:8080/api/list.php?FROM=0",
                NetworkUtils.toUri("http://127.0.0.1:8080/api/list.php?FROM=0").toString());
        // Spaces become %20 in both the path and the query, while the :8080 port survives.
        assertEquals("http://127.0.0.1:8080/videos/Love%20Rain.mp4?NAME=Love%20Rain",
                NetworkUtils.toUri("http://127.0.0.1:8080/videos/Love Rain.mp4?NAME=Love Rain").toString());
        assertNull(NetworkUtils.toUri("not a url"));
    }

    @Test
    public void homeAdapterPlacesAdsAtTwoAndEveryTenthRowAndShowsEveryVideoOnce() {
        for (int count : new int[]{10, 25, 29}) {
            ArrayList<VideoItem> videos = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                videos.add(new VideoItem());
            }
            // Null context and ad manager: counting rows, their types and videoIndex are expected
            // to work without them.
            NativeAdAdapter adapter = new NativeAdAdapter(videos, null, null);
            List<Integer> shown = new ArrayList<>();
            for (int row = 0; row < adapter.getItemCount(); row++) {
                if (adapter.getItemViewType(row) == 0) {
                    shown.add(adapter.videoIndex(row));
                } else {
                    // The check admits row 2 and any multiple of 10, row 0 included; the list
                    // comparison below then demands every video index 0 to count-1 in order, with
                    // no gap or repeat.
                    assertTrue(row == 2 || row % 10 == 0);
                }
            }
            List<Integer> all = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                all.add(i);
            }
            assertEquals(all, shown);
        }
    }

    @Test
    public void homeAdapterKeepsEachTenthSlotsAdWhenItIsBoundAgain() {
        final int[] asked = {0};
        NativeAdsManager ads = new NativeAdsManager(null, "", 5) {
            @Override
            public NativeAd nextNativeAd() {
                // Counts each request for an ad; returning null means no ad is ready.
                asked[0]++;
                return null;
            }
        };
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            videos.add(new VideoItem());
        }
        Context context = RuntimeEnvironment.getApplication();
        NativeAdAdapter adapter = new NativeAdAdapter(videos, context, ads);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 1);
        adapter.bindViewHolder(holder, 10);
        adapter.bindViewHolder(holder, 10);
        // A second bind of row 10 must reuse the slot's first request, and row 20 is a new slot
        // that asks again.
        assertEquals(1, asked[0]);
        adapter.bindViewHolder(holder, 20);
        assertEquals(2, asked[0]);
    }
}
