/*
 * Mutable record for one video; all string fields start empty.
 */
package unnamed;

public class VideoItem {
	public String date = "";
	public String extName = "";
	public String imageLink = "";
	public String name = "";

	boolean offline = false;
	public String videoLink = "";
	String categories = "";
	String languages = "";
}
