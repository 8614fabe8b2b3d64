/*
 * Two non-final static request URLs, each ending in an open query parameter that awaits a value.
 */
package unnamed;

public class ApiUrls {
    public static String newReleaseUrl = "http://api-one.example/VideoStatusService/getNewReleaseVideo?keyword=release&page=";
    public static String suggestionUrl = "https://api-two.example/Video_Status/V2/video_sug_v2_pwdsqd.php?NAME=";
}
