/*
 * Stand-in for the YouTube Data API's videos endpoint, for the tests and the README's example: a
 * small HTTP server on 127.0.0.1 that answers GET /youtube/v3/videos?id=a,b&maxResults=N&pageToken=T
 * with a video list response computed from the videos stored in videos.json beside this file.
 * The page token is the index of the first video of the page.
 */
package youtube;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoutubeApiStandIn {

    private final JsonArray videos;

    private final HttpServer server;

    /** Starts listening on port, or on any free port for 0. */
    public YoutubeApiStandIn(int port) throws IOException {
        videos = JsonParser.parseString(new String(
            Files.readAllBytes(Paths.get("stubs/youtube/videos.json")), StandardCharsets.UTF_8))
            .getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/videos", this::answer);
        server.start();
    }

    public String videosUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/videos";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Unlike the YouTube Data API, which rejects a request without a valid key and needs a filter
     * such as id or chart, this handler ignores key and part. It returns every stored video when
     * id is absent and sends each video as stored, whatever parts were asked for.
     */
    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1
                ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        List<String> ids = query.containsKey("id") ? Arrays.asList(query.get("id").split(",")) : null;
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));

        JsonArray matches = new JsonArray();
        for (JsonElement video : videos) {
            if (ids == null || ids.contains(video.getAsJsonObject().get("id").getAsString())) {
                matches.add(video);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(start + maxResults, matches.size()); i++) {
            page.add(matches.get(i));
        }

        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", matches.size());
        pageInfo.addProperty("resultsPerPage", page.size());
        JsonObject body = new JsonObject();
        body.addProperty("kind", "youtube#videoListResponse");
        if (start + maxResults < matches.size()) {
            body.addProperty("nextPageToken", String.valueOf(start + maxResults));
        }
        body.add("pageInfo", pageInfo);
        body.add("items", page);

        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
