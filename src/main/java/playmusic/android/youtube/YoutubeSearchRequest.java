/*
 * A Volley GET request that turns a YouTube Data API v3 JSON list response into a SearchResult.
 * Volley calls parseNetworkResponse off the main thread and later calls deliverResponse, which
 * forwards through deliverResult to the listener given at construction. Each item becomes a fully
 * filled Video, with its duration converted from the ISO 8601 form and follow-up search URLs built
 * from the request's apiKey and maxResults. Decoding, JSON and date failures come back as
 * ParseError responses.
 */
package playmusic.android.youtube;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;
import playmusic.android.util.IsoDateParser;

public class YoutubeSearchRequest extends Request<SearchResult> {

    private Response.Listener<SearchResult> listener;

    private String apiKey;

    private int maxResults;

    @Override
    protected void deliverResponse(SearchResult response) {
        deliverResult(response);
    }

    public YoutubeSearchRequest(String url, String apiKey, int maxResults,
                                Response.Listener<SearchResult> listener,
                                Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.apiKey = apiKey;
        this.maxResults = maxResults;
    }

    @Override
    protected Response<SearchResult> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 whatever the response headers declare.
            String rawData = new String(response.data, "UTF-8");
            JSONObject json = new JSONObject(rawData);
            JSONObject pageInfo = json.getJSONObject("pageInfo");

            SearchResult result = new SearchResult();
            result.totalCount = pageInfo.getInt("totalResults");
            result.pageSize = pageInfo.getInt("resultsPerPage");
            // optString yields an empty string, not null, when there is no next page.
            result.nextPageToken = json.optString("nextPageToken");

            JSONArray items = json.getJSONArray("items");

            result.items = new ArrayList<Video>();
            // One malformed item fails the whole page, since every exception from parseVideo
            // leaves this loop.
            for (int i = 0; i < items.length(); i++) {
                Video video = parseVideo(items.getJSONObject(i));
                result.items.add(video);
            }

            // The cache entry is derived from the response's HTTP headers.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        } catch (ParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Every result reaches the listener through this method; a subclass can override it to change
     * delivery.
     */
    protected void deliverResult(SearchResult result) {
        listener.onResponse(result);
    }

    private Video parseVideo(JSONObject object) throws JSONException, ParseException {
        String kind = object.getString("kind");
        if (!"youtube#video".equals(kind)) {
            // Items of any other kind throw IllegalArgumentException, which none of the catch
            // clauses in parseNetworkResponse handle.
            throw new IllegalArgumentException("not video");
        }

        JSONObject snippet = object.getJSONObject("snippet");
        JSONObject thumbnails =
            snippet.getJSONObject("thumbnails").getJSONObject("default");
        JSONObject contentDetails = object.getJSONObject("contentDetails");
        JSONObject statistics = object.getJSONObject("statistics");

        Video video = new Video();
        video.id = object.getString("id");
        video.videoId = video.id;
        video.channelId = snippet.getString("channelId");
        video.title = snippet.getString("title");
        video.channelTitle = snippet.getString("channelTitle");
        video.thumbnailUrl = thumbnails.getString("url");
        video.description = snippet.getString("description");
        video.date = IsoDateParser.parse(snippet.getString("publishedAt"));

        // getInt throws JSONException when a count is missing, which turns the whole response into
        // a ParseError.
        video.viewCount = statistics.getInt("viewCount");
        video.favoriteCount = statistics.getInt("favoriteCount");
        video.likeCount = statistics.getInt("likeCount");
        video.dislikeCount = statistics.getInt("dislikeCount");
        // Every item parsed from the API is marked available, unlike createSample.
        video.available = true;

        String duration = contentDetails.getString("duration");
        video.durationSeconds = parseDuration(duration);
        video.relatedUrl = buildRelatedUrl(video.id);
        video.channelUrl = buildChannelUrl(video.channelId);
        video.playlistUrl = null;

        return video;
    }

    /**
     * Each group keeps its unit letter, e.g. "PT1H2M3S" gives "1H", "2M", "3S"; a value with a day
     * part such as "P1DT2H" contains no "PT" and yields 0.
     */
    private static Pattern durationPattern =
        Pattern.compile("PT(\\d+H)?(\\d+M)?(\\d+S)?");

    protected int parseDuration(String duration) {
        Matcher matcher = durationPattern.matcher(duration);
        if (!matcher.find()) {
            return 0;
        }

        TimeUnit[] units = {
            TimeUnit.HOURS, TimeUnit.MINUTES, TimeUnit.SECONDS
        };
        int seconds = 0;
        for (int i = 0; i < units.length; i++) {
            // Group i + 1 pairs with units[i], and the unit letter is cut off before parsing, so
            // "PT1H2M3S" sums 3600 + 120 + 3 = 3723.
            String s = matcher.group(i + 1);
            if (s != null && s.length() >= 2) {
                String numberString = s.substring(0, s.length() - 1);
                try {
                    int number = Integer.parseInt(numberString);
                    // toSeconds returns a long, and the compound += narrows it to int without a
                    // cast.
                    seconds += units[i].toSeconds(number);
                } catch (NumberFormatException e) {}
            }
        }
        return seconds;
    }

    /**
     * Builds the search URL for videos related to this one, ordered by relevance and capped at
     * maxResults; appendQueryParameter encodes each value.
     */
    protected String buildRelatedUrl(String videoId) {
        Uri.Builder builder = Uri.parse(
            "https://www.googleapis.com/youtube/v3/search"
        ).buildUpon();

        builder.appendQueryParameter("part", "snippet")
            .appendQueryParameter("relatedToVideoId", videoId)
            .appendQueryParameter("order", "relevance")
            .appendQueryParameter("type", "video")
            .appendQueryParameter("maxResults", String.valueOf(maxResults))
            .appendQueryParameter("key", apiKey);

        return builder.build().toString();
    }

    /**
     * Uses the same search endpoint, but limited to the channel's videos with the newest first.
     */
    protected String buildChannelUrl(String channelId) {
        Uri.Builder builder = Uri.parse(
            "https://www.googleapis.com/youtube/v3/search"
        ).buildUpon();

        builder.appendQueryParameter("part", "snippet")
            .appendQueryParameter("channelId", channelId)
            .appendQueryParameter("order", "date")
            .appendQueryParameter("type", "video")
            .appendQueryParameter("maxResults", String.valueOf(maxResults))
            .appendQueryParameter("key", apiKey);

        return builder.build().toString();
    }
}
