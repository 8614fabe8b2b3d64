/*
 * Builds request URLs from two base prefixes, opens HTTP streams and keeps values in the private
 * "VIDEO" SharedPreferences file. Errors are swallowed: openStream and toUri return null, and with
 * a null context the preference methods write nothing and read back 0 or "".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/** Static helpers for the video server URLs, HTTP streams and the "VIDEO" preferences. */
public class NetworkUtils {

  /**
   * Both prefixes end with a query parameter name, and callers append its value, as in LIST_URL +
   * "0".
   */
  public static String SEARCH_URL = "https://clipfeed.example/api/search.php?search=";
  public static String LIST_URL = "https://clipfeed.example/api/list.php?FROM=";

  /**
   * Get a InputStream for a HTTP connection to the desired URL.
   */
  public static InputStream openStream(String url) {
	HttpURLConnection conn;
	try {
	  // getInputStream sends the request, and the caller reads and closes the stream. Any
	  // exception, including the one raised for an HTTP error status, yields null.
	  conn = (HttpURLConnection) new URL(url).openConnection();
	  return conn.getInputStream();
	} catch (Exception e) {
	}
	return null;
  }

  public static void saveLong(String name, long value,
	  Context context) {

	if(context != null) {
	  SharedPreferences preferences = context.getSharedPreferences("VIDEO",
		  Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = preferences.edit();
	  editor.putLong(name, value);
	  editor.apply();
	  editor.commit();
	}
  }

  public static long getLong(String name, Context context) {
	if(context != null) {
	  SharedPreferences preferences = context.getSharedPreferences("VIDEO",
		  Context.MODE_PRIVATE);
	  // Reads 0 when the key was never saved.
	  return preferences.getLong(name, 0);
	}
	else
	  return 0;
  }

  public static void saveDownloads(String name, Context context) {

	if(context != null) {
	  SharedPreferences preferences = context.getSharedPreferences("VIDEO",
		  Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = preferences.edit();
	  // The single DOWNLOADS key holds the whole string, so each save replaces the previous one.
	  editor.putString("DOWNLOADS", name);
	  editor.apply();
	  editor.commit();
	}
  }

  public static String getDownloads(Context context) {
	if(context != null) {
	  SharedPreferences preferences = context.getSharedPreferences("VIDEO",
		  Context.MODE_PRIVATE);
	  return preferences.getString("DOWNLOADS", "");
	}
	else
	  return "";
  }

  public static URI toUri(String url) {
	URI uri = null;
	try {
	  URL parsed = new URL(url);
	  // The multi-argument URI constructor quotes characters not legal in a URI, so a space in the
	  // query becomes %20. Any fragment is dropped, and a malformed URL returns null.
	  uri = new URI(parsed.getProtocol(), parsed.getAuthority(), parsed.getPath(), parsed.getQuery(), null);
	} catch (Exception e) {
	}
	return uri;
  }
}
