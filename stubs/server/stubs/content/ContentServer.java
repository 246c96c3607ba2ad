// Stands in for the app's content server (config, feed, video lists, search, promoted apps,
// thumbnails, videos), which can't be had: serves stubs/data (relative to the working directory).
// Run alone from the project folder: java stubs/server/stubs/content/ContentServer.java [port]
package stubs.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * All state is static, so one copy of the data and server serves the whole JVM.
 */
public class ContentServer {
    /**
     * Used by main when no port argument is given.
     */
    public static final int PORT = 18473;
    static final File DIR = new File("stubs/data");
    /**
     * Page 2, for example, covers items 10 to 19.
     */
    static final int PER_PAGE = 10;
    /**
     * Non-null while serving; start returns at once in that case.
     */
    private static HttpServer server;
    /**
     * Prefix of every link the server hands out, built from the port in start.
     */
    private static String base;
    // Lines of stubs/data/content.txt split at '|'; a list holds {list, id, title} rows.
    private static Map<String, List<String[]>> lists;
    private static List<String[]> config, promoted;
    /**
     * Paths that may be fetched as files; any other path that isn't a JSON route gets 404.
     */
    private static Set<String> media;

    /**
     * Each call with no running server reloads content.txt from scratch.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        lists = new LinkedHashMap<>();
        config = new ArrayList<>();
        promoted = new ArrayList<>();
        media = new HashSet<>();
        for (String line : Files.readAllLines(new File(DIR, "content.txt").toPath(), StandardCharsets.UTF_8)) {
            // Splits before checking, so a line starting with '#' or with fewer than three fields
            // is skipped.
            String[] f = line.split("\\|");
            if (line.startsWith("#") || f.length < 3) {
                continue;
            }
            if (f[0].equals("config")) {
                config.add(f);
            } else if (f[0].equals("promoted")) {
                // f[2] is the image path and f[3] the link path; both become servable.
                promoted.add(f);
                media.addAll(Arrays.asList(f[2], f[3]));
            } else {
                // Any other first field names a list. A row's title gives both media paths, so the
                // same title in two lists shares one thumbnail and video.
                lists.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
                media.addAll(Arrays.asList("thumbs/" + f[2] + ".jpg", "videos/" + f[2] + ".mp4"));
            }
        }
        // base is set from the requested port even when the bind below fails.
        base = "http://127.0.0.1:" + port + "/";
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException inUse) {
            // Started already in this JVM by a copy of this class in another Robolectric sandbox.
            return;
        }
        // One context at "/" sends every path to handle.
        server.createContext("/", ContentServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            // Stops with no delay; clearing the field lets a later start bind again and reload the
            // data.
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        // A port argument that isn't a number makes parseInt throw.
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Content server: " + base + "config");
    }

    private static void handle(HttpExchange ex) throws IOException {
        // getPath is already percent-decoded, so "thumbs/Song%20One.jpg" matches the media entry
        // "thumbs/Song One.jpg". The raw query is kept for param to decode.
        String path = ex.getRequestURI().getPath().substring(1);
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        List<Object> kv = new ArrayList<>();
        String json = null;
        if (path.equals("config")) {
            // Three fixed links come first, then one pair per config row; "true" or "false" goes
            // out as a JSON boolean, e.g. config|x|true gives "x":true.
            kv.addAll(Arrays.asList("Gujarati", base + "feed", "Promoted", base + "promoted", "Promoted_prelink", base));
            for (String[] f : config) {
                kv.addAll(Arrays.asList(f[1], f[2].matches("true|false") ? (Object) Boolean.valueOf(f[2]) : f[2]));
            }
            json = "{\"Data\":[" + obj(kv.toArray()) + "]}";
        } else if (path.equals("feed")) {
            // "Demanded" points at the Trending list, and the Search link ends in "q=" for the
            // client to append its term.
            json = "{\"Data\":[" + obj("Lyrical", base + "list?cat=Lyrical", "Special", base + "list?cat=Special",
                    "Demanded", base + "list?cat=Trending", "Search", base + "search?q=", "Prelink", base) + "]}";
        } else if (path.equals("promoted")) {
            for (String[] f : promoted) {
                kv.add(obj("appImage", f[2], "Application Name", f[1], "Application Link", base + f[3]));
            }
            // The list's toString gives "[a, b]", a valid JSON array because each element is
            // already an object string.
            json = "{\"Data\":" + kv + "}";
        } else if (path.equals("list") && lists.containsKey(param(query, "cat"))) {
            json = page(lists.get(param(query, "cat")), query);
        } else if (path.equals("search")) {
            // The app's client sends typed spaces as %20; a literal space ends the request target.
            String q = param(query, "q").toLowerCase(Locale.ROOT);
            List<String[]> hits = new ArrayList<>();
            // Case-insensitive substring match over every list in file order; an empty q matches
            // every item.
            lists.values().forEach(list -> list.stream().filter(f -> f[2].toLowerCase(Locale.ROOT).contains(q)).forEach(hits::add));
            json = page(hits, query);
        } else if (media.contains(path)) {
            File file = new File(DIR, path);
            // Content type follows the extension; anything else is treated as a page.
            String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".png") ? "image/png" : "text/html";
            // A real file in stubs/data wins; otherwise bytes are generated.
            send(ex, 200, type, file.isFile() ? Files.readAllBytes(file.toPath()) : generate(path, type));
            return;
        }
        // No JSON route matched, so this gives 404 with "{}".
        send(ex, json == null ? 404 : 200, "application/json; charset=utf-8", (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8));
    }

    // The page is the first "currentpage=N" in the query, else 1.
    private static String page(List<String[]> items, String query) {
        int page = 1;
        Matcher m = Pattern.compile("currentpage=(\\d{1,6})").matcher(query);
        if (m.find()) {
            // Page 0 becomes 1; six digits at most keeps the number far from int overflow.
            page = Math.max(1, Integer.parseInt(m.group(1)));
        }
        List<String> data = new ArrayList<>();
        // With 23 items, page 3 covers indexes 20 to 22; page 4 gives an empty Data array but
        // still the header.
        for (int i = (page - 1) * PER_PAGE; i < Math.min(items.size(), page * PER_PAGE); i++) {
            String title = items.get(i)[2];
            data.add(obj("vimageID", items.get(i)[1], "valbumImage", "thumbs/" + title + ".jpg", "videoThumb", "videos/" + title + ".mp4"));
        }
        String head = obj("Current Page", "" + page, "Total Records", "" + items.size(), "Records/page", "" + PER_PAGE);
        // Drops the header's closing brace so that Data can be appended inside the same object.
        return head.substring(0, head.length() - 1) + ",\"Data\":" + data + "}";
    }

    // A query parameter, URL-decoded where it can be.
    private static String param(String query, String name) {
        // The name must start the query or follow '&', so "xq=" doesn't match "q"; the value runs
        // up to the next '&'.
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query);
        if (!m.find()) {
            return "";
        }
        try {
            // Decoding turns '+' into a space; a malformed escape falls back to the raw value.
            return URLDecoder.decode(m.group(1), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return m.group(1);
        }
    }

    // A JSON object from name/value pairs; Booleans go out bare, the rest as strings.
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(str(kv[i])).append(':').append(kv[i + 1] instanceof Boolean ? kv[i + 1] : str(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String str(Object s) {
        // Backslashes are escaped before quotes, so the backslash added for a quote isn't doubled.
        return "\"" + s.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // Media with no file in stubs/data: a solid-colour image, bytes standing for a video (not
    // playable), or a page for a promoted app's link.
    private static byte[] generate(String path, String type) throws IOException {
        if (type.startsWith("video")) {
            // 32 KiB seeded by the path's hash, so one path always gets the same bytes.
            byte[] b = new byte[32 * 1024];
            new Random(path.hashCode()).nextBytes(b);
            return b;
        }
        if (type.startsWith("text")) {
            return ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
        }
        // A 320x180 image of one colour whose hue comes from the low 8 bits of the path's hash, so
        // each path keeps its colour.
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, type.endsWith("png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is sent up front because the whole body is already in memory; close ends the
        // exchange.
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
