/*
 * Stand-in for the news API server: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
 * that answers every path of the app's service interfaces (the data packages' *Service) from a folder of JSON
 * files, read on each request. JSON answers are wrapped as {"data": ...} (the app's Message<T>),
 * the article html routes answer text/html, and /api/healthcheck answers 200 while it runs. It
 * replaces the real news API host.
 */
package stub.newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsApiServer {

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;

    public NewsApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Binds to 127.0.0.1 on a free port and returns the base URL, e.g. http://127.0.0.1:41234
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "NewsApiServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", new Handler());
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** An answer: status, content type and body. */
    private static class Answer {
        final int status;
        final String type;
        final String body;

        Answer(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Answer answer;
            try {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    answer = new Answer(405, "text/plain", "method not allowed");
                } else {
                    answer = route(exchange.getRequestURI().getRawPath());
                }
            } catch (RuntimeException | IOException e) {
                answer = new Answer(500, "text/plain", String.valueOf(e));
            }
            byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer.type + "; charset=utf-8");
            exchange.sendResponseHeaders(answer.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Answer route(String rawPath) throws IOException {
        List<String> s = new ArrayList<>();
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) {
                s.add(decode(part));
            }
        }
        int n = s.size();
        String first = n > 0 ? s.get(0) : "";

        if ("api".equals(first) && n == 2 && "healthcheck".equals(s.get(1))) {
            return new Answer(200, "text/plain", "ok");
        }
        if ("news".equals(first)) {
            if (n == 1) return data(read("sections.json"));
            if ("latest".equals(s.get(1))) {
                if (n == 2) return data(newestFirst(read("articles.json")));
                if (n == 3) return one(byField(read("articles.json"), "id", s.get(2)));
                if (n == 4 && "html".equals(s.get(3))) return html(byField(read("articles.json"), "id", s.get(2)));
            } else if (n == 2) {
                return data(newestFirst(filter(read("articles.json"), "section", s.get(1))));
            }
        } else if ("othernews".equals(first)) {
            if (n == 1) return data(read("other_sections.json"));
            if (n == 2) return data(newestFirst(filter(read("articles.json"), "section", s.get(1))));
        } else if ("posts".equals(first)) {
            if (n == 1) return data(newestFirst(read("posts.json")));
            if (n == 2) return one(byField(read("posts.json"), "id", s.get(1)));
            if (n == 3 && "html".equals(s.get(2))) return html(byField(read("posts.json"), "id", s.get(1)));
        } else if ("video".equals(first)) {
            if (n == 1) return data(read("channels.json"));
            if (n == 3 && "schedule".equals(s.get(2))) return data(filter(read("schedules.json"), "channel", s.get(1)));
        } else if ("invision".equals(first)) {
            if (n == 1) return data(read("galleries.json"));
            if (n == 3 && "photos".equals(s.get(2))) return data(filter(read("photos.json"), "gallery", s.get(1)));
        } else if ("media".equals(first) && n == 1) {
            return data(read("media.json"));
        } else if ("shows".equals(first)) {
            if (n == 1) return data(read("shows.json"));
            if (n == 2) return one(byField(read("shows.json"), "id", s.get(1)));
            if (n == 3 && "episodes".equals(s.get(2))) return data(filter(read("episodes.json"), "show", s.get(1)));
            if (n == 3) return one(byField(filter(read("episodes.json"), "show", s.get(1)), "id", s.get(2)));
        } else if ("inmotion".equals(first) && n == 2 && "videos".equals(s.get(1))) {
            return data(read("videos.json"));
        }

        // /{url}: the list named by a media entry whose url is the whole path
        String url = trimSlashes(decode(rawPath));
        for (JsonElement e : read("media.json")) {
            JsonObject media = e.getAsJsonObject();
            if (media.has("url") && url.equals(trimSlashes(media.get("url").getAsString()))) {
                boolean video = media.has("type") && "video".equals(media.get("type").getAsString());
                String items = video ? "videos.json" : "galleries.json";
                JsonArray result = new JsonArray();
                for (JsonElement item : read(items)) {
                    JsonElement m = item.getAsJsonObject().get("media");
                    if (m != null && m.isJsonPrimitive() && url.equals(trimSlashes(m.getAsString()))) {
                        result.add(item);
                    }
                }
                return data(result);
            }
        }
        return notFound();
    }

    /** The JSON array of a data file; a file that is not there holds no items. */
    private JsonArray read(String name) throws IOException {
        File file = new File(dataDir, name);
        if (!file.exists()) {
            return new JsonArray();
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonArray();
    }

    private static JsonArray filter(JsonArray items, String field, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                result.add(e);
            }
        }
        return result;
    }

    private static JsonObject byField(JsonArray items, String field, String value) {
        JsonArray found = filter(items, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** Items sorted by their "time" (yyyyMMdd'T'HHmmss), newest first; items without one last. */
    private static JsonArray newestFirst(JsonArray items) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e);
        }
        Collections.sort(list, new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return time(b).compareTo(time(a));
            }
        });
        JsonArray result = new JsonArray();
        for (JsonElement e : list) {
            result.add(e);
        }
        return result;
    }

    private static String time(JsonElement item) {
        JsonElement t = item.getAsJsonObject().get("time");
        return t != null && t.isJsonPrimitive() ? t.getAsString() : "";
    }

    private static Answer data(JsonElement payload) {
        JsonObject message = new JsonObject();
        message.add("data", payload);
        return new Answer(200, "application/json", message.toString());
    }

    private static Answer one(JsonObject item) {
        return item == null ? notFound() : data(item);
    }

    private static Answer notFound() {
        return new Answer(404, "application/json", "{\"error\":\"not found\"}");
    }

    /** The article as a page: title, time, summary (plain text) and text (the article's html body). */
    private static Answer html(JsonObject item) {
        if (item == null) {
            return new Answer(404, "text/html", "<html><body>not found</body></html>");
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        page.append("<h1>").append(escape(string(item, "title"))).append("</h1>");
        page.append("<p class=\"time\">").append(escape(displayTime(string(item, "time")))).append("</p>");
        page.append("<p class=\"summary\">").append(escape(string(item, "summary"))).append("</p>");
        page.append("<div class=\"text\">").append(string(item, "text")).append("</div>");
        page.append("</body></html>");
        return new Answer(200, "text/html", page.toString());
    }

    private static String string(JsonObject item, String field) {
        JsonElement e = item.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static String displayTime(String time) {
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy, HH:mm 'UTC'", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return out.format(in.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') start++;
        while (end > start && path.charAt(end - 1) == '/') end--;
        return path.substring(start, end);
    }

    private static String decode(String part) {
        try {
            return URLDecoder.decode(part.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
