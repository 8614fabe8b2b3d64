/*
 * Makes a blocking HTTP request through HttpURLConnection and returns the whole body decoded as
 * UTF-8; any exception, including the IOException getInputStream throws for an error status,
 * becomes a null result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body as text; gives null when the request fails.
 */
public class JsonFetcher {
    public static final int GET = 1;

    public String fetch(String url, int method) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any method value other than GET (1) is sent as POST.
            conn.setRequestMethod(method == GET ? "GET" : "POST");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
