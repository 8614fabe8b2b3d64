// Replacement for the app's video services, which these machines can't reach: a small HTTP server
// on 127.0.0.1 that computes the home feed, search, suggestions (XML) and new releases (JSON), and
// serves the thumbnails, from the catalogue.tsv and thumbs/ beside this file.
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedServer {
    static final int PAGE = 10;

    /** One catalogue row: file name with extension, date, language, category. */
    static class Clip {
        String file, date, language, category;

        String title() {
            return file.substring(0, file.lastIndexOf('.'));
        }
    }

    private final File dir;
    private final List<Clip> clips = new ArrayList<>();
    private final HttpServer server;

    public FeedServer(File dir, int port) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(new File(dir, "catalogue.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (line.startsWith("#") || cells.length < 4) {
                continue;
            }
            Clip clip = new Clip();
            clip.file = cells[0];
            clip.date = cells[1];
            clip.language = cells[2];
            clip.category = cells[3];
            clips.add(clip);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/list", new Answer() {
            String answer(Map<String, String> query) {
                List<Clip> feed = inLanguage(query.get("LANGUAGE"), null);
                return xml(page(feed, number(query.get("FROM"))));
            }
        });
        server.createContext("/search", new Answer() {
            String answer(Map<String, String> query) {
                String words = String.valueOf(query.get("search")).trim().toLowerCase();
                List<Clip> found = new ArrayList<>();
                for (Clip clip : clips) {
                    if (clip.title().toLowerCase().contains(words)) {
                        found.add(clip);
                    }
                }
                return xml(found);
            }
        });
        server.createContext("/suggestions", new Answer() {
            String answer(Map<String, String> query) {
                return xml(page(inLanguage(query.get("LANGUAGE"), query.get("NAME")), 0));
            }
        });
        server.createContext("/new", new Answer() {
            String answer(Map<String, String> query) {
                int page = Math.max(1, number(query.get("page")));
                return json(page, page(clips, (page - 1) * PAGE));
            }
        });
        server.createContext("/thumbs/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dir, exchange.getRequestURI().getPath());
                send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null, "image/png");
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Clips of the language (or all, when none is asked for), less the one titled skipTitle. */
    List<Clip> inLanguage(String language, String skipTitle) {
        List<Clip> list = new ArrayList<>();
        for (Clip clip : clips) {
            if ((language == null || language.isEmpty() || clip.language.equalsIgnoreCase(language)) && !clip.title().equals(skipTitle)) {
                list.add(clip);
            }
        }
        return list;
    }

    static List<Clip> page(List<Clip> list, int from) {
        int start = Math.min(Math.max(from, 0), list.size());
        return list.subList(start, Math.min(start + PAGE, list.size()));
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    String thumb(Clip clip) {
        return base() + "/thumbs/" + clip.category.toLowerCase() + ".png";
    }

    String video(Clip clip) {
        return base() + "/videos/" + clip.file;
    }

    String xml(List<Clip> list) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<videos>\n");
        for (Clip clip : list) {
            out.append("<video><name>").append(escapeXml(clip.file))
                    .append("</name><video_link>").append(escapeXml(video(clip)))
                    .append("</video_link><date>").append(clip.date)
                    .append("</date><image_link>").append(escapeXml(thumb(clip)))
                    .append("</image_link></video>\n");
        }
        return out.append("</videos>\n").toString();
    }

    String json(int page, List<Clip> list) {
        StringBuilder out = new StringBuilder("{\"curPage\": \"" + page + "\", \"result\": [");
        for (Clip clip : list) {
            out.append(out.charAt(out.length() - 1) == '[' ? "" : ", ")
                    .append("{\"title\": ").append(quote(clip.title()))
                    .append(", \"video_name\": ").append(quote(clip.file.substring(clip.file.lastIndexOf('.'))))
                    .append(", \"imagepath\": ").append(quote(thumb(clip)))
                    .append(", \"videoPath\": ").append(quote(video(clip)))
                    .append(", \"categoryList\": ").append(quote(clip.category))
                    .append(", \"langList\": ").append(quote(clip.language)).append("}");
        }
        return out.append("]}").toString();
    }

    static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    /** A text answer computed from the request's decoded query parameters. */
    abstract static class Answer implements HttpHandler {
        abstract String answer(Map<String, String> query);

        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String body = answer(query);
            send(exchange, body.getBytes(StandardCharsets.UTF_8), body.startsWith("{") ? "application/json" : "text/xml");
        }
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = new FeedServer(new File(args.length > 1 ? args[1] : "stubs/feed"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Feed replacement at " + server.base());
    }
}
