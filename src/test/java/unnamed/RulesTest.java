package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static ArrayList<VideoItem> parse(String xml) {
        return new VideoXmlParser().parseVideos(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void parserReadsEachVideoAndSplitsTheNameAtTheLastDot() {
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
        assertTrue(parse("<videos><video><name>no dot</name></video></videos>").isEmpty());
    }

    @Test
    public void toUriKeepsThePortAndQuotesSpaces() {
        assertEquals("http://127.0.0.1:8080/api/list.php?FROM=0",
                NetworkUtils.toUri("http://127.0.0.1:8080/api/list.php?FROM=0").toString());
        assertEquals("http://127.0.0.1:8080/videos/Love%20Rain.mp4?NAME=Love%20Rain",
                NetworkUtils.toUri("http://127.0.0.1:8080/videos/Love Rain.mp4?NAME=Love Rain").toString());
        assertNull(NetworkUtils.toUri("not a url"));
    }

    @Test
    public void homeAdapterPlacesAdsAtTwoAndEveryTenthRowPastTenVideos() {
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            videos.add(new VideoItem());
        }
        NativeAdAdapter adapter = new NativeAdAdapter(videos, null, null);
        assertEquals(27, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(10));
        assertEquals(1, adapter.getItemViewType(20));
        assertEquals(10, adapter.videoIndex(11));
        assertEquals(10, new NativeAdAdapter(new ArrayList<>(videos.subList(0, 10)), null, null).getItemCount());
    }
}
