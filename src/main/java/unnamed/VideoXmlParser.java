/*
 * Pull-parses an XML stream into VideoItem objects. A video start tag creates a new item and each
 * text event is remembered. The end tags of name, video_link, date and image_link copy the last
 * text into the current item, and a video end tag appends that item to the list. Errors are logged
 * under tag TRV, and whatever was collected so far is returned.
 */
package unnamed;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoXmlParser {
    /**
     * Created once per parser instance, so repeated parseVideos calls append to and return the
     * same list.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    private VideoItem currentVideo;
    /**
     * Only the latest text event is kept, so each field tag takes the text just before its end
     * tag.
     */
    private String currentText;

    public ArrayList<VideoItem> parseVideos(InputStream inputStream) {
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The name is null for text events but is read only in the tag branches.
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("video")) {
                            currentVideo = new VideoItem();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        currentText = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("video")) {
                            videos.add(currentVideo);
                        } else if (name.equalsIgnoreCase("name")) {
                            // Example: "clip.mp4" gives name "clip" and extName ".mp4". No dot throws.
                            currentVideo.name = currentText.substring(0, currentText.lastIndexOf("."));
                            currentVideo.extName = currentText.substring(currentText.lastIndexOf("."));
                        } else if (name.equalsIgnoreCase("video_link")) {
                            currentVideo.videoLink = currentText;
                        } else if (name.equalsIgnoreCase("date")) {
                            currentVideo.date = currentText;
                        }else if (name.equalsIgnoreCase("image_link")) {
                            currentVideo.imageLink = currentText;
                        }
                        break;
                }
                eventType = parser.next();
            }
        }catch (XmlPullParserException e){
            Log.d("TRV",""+e);
        }catch (Exception e){
            Log.d("TRV",""+e);
        }

        return videos;
    }
}
