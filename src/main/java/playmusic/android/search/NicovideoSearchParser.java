/*
 * Turns a response made of one JSON object per line into a SearchResult of NicovideoVideo items.
 * parse maps each line with Gson to an ApiChunk, and buildResult dispatches on chunk type. "stats"
 * chunks set totalCount, "hits" chunks add videos, and other types are ignored. Paging fields come
 * from the constructor values, not from the response.
 */
package playmusic.android.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import playmusic.android.entity.NicovideoVideo;
import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;
import playmusic.android.service.ServiceInfo;
import playmusic.android.service.ServiceRegistry;

public class NicovideoSearchParser {

    private static final String tag = NicovideoSearchParser.class.getSimpleName();

    /**
     * The pattern has no zone, so times are read in the device's default time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Looked up once per parser; its id prefixes every videoId built here.
     */
    private ServiceInfo service =
        ServiceRegistry.getInstance().get("nicovideo");

    private int pageSize = 20;

    private int startIndex = 0;

    public NicovideoSearchParser() {}

    public NicovideoSearchParser(int startIndex, int pageSize) {
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    public SearchResult parse(String rawData) {
        // Accepts CRLF, CR or LF endings; split drops trailing empty strings, so a final line
        // break adds no chunk.
        String[] lines = rawData.split("\\r\\n|\\r|\\n");
        Gson mapper = new GsonBuilder().create();
        ApiChunk[] chunks = new ApiChunk[lines.length];
        for (int i = 0; i < lines.length; i++) {
            chunks[i] = mapper.fromJson(lines[i], ApiChunk.class);
        }

        return buildResult(chunks);
    }

    private SearchResult buildResult(ApiChunk[] chunks) {
        SearchResult result = new SearchResult();
        result.pageSize = this.pageSize;
        // Offset is one-based here: the default startIndex of 0 gives offset 1.
        result.offset = this.startIndex + 1;
        result.items = new ArrayList<Video>();

        for (ApiChunk chunk : chunks) {
            if ("stats".equals(chunk.type)) {
                readStats(result, chunk);
            } else if ("hits".equals(chunk.type)) {
                readHits(result, chunk);
            }
        }
        return result;
    }

    private void readStats(SearchResult result, ApiChunk chunk) {
        if (chunk.failed || chunk.items == null) {
            return;
        }

        // If several entries report the video total, the last one wins.
        for (Map<String, ?> item : chunk.items) {
            if ("video".equals(item.get("service"))
                && item.containsKey("total")) {
                result.totalCount = intField(item, "total");
            }
        }
    }

    private void readHits(SearchResult result, ApiChunk chunk) {
        if (chunk.failed || chunk.items == null) {
            return;
        }

        for (Map<String, ?> item : chunk.items) {
            Video video = toVideo(item);
            if (video != null) {
                result.items.add(video);
            }
        }
    }

    private Video toVideo(Map<String, ?> item) {
        NicovideoVideo video = new NicovideoVideo();
        // Builds an id of the form service id, colon, cmsid; a missing cmsid is appended as the
        // text "null".
        video.videoId = new StringBuilder()
            .append(service.getId())
            .append(":")
            .append(stringField(item, "cmsid"))
            .toString();
        video.id = video.videoId;
        video.durationSeconds = intField(item, "length_seconds");
        video.mylistCount = intField(item, "mylist_counter");
        video.date = dateField(item, "start_time");
        video.description = stringField(item, "description");
        video.thumbnailUrl = stringField(item, "thumbnail_url");
        video.title = stringField(item, "title");
        video.viewCount = intField(item, "view_counter");
        return video;
    }

    private String stringField(Map<String, ?> item, String key) {
        return (String)item.get(key);
    }

    /**
     * A missing key ends in a NullPointerException and a non-number in a ClassCastException,
     * either of which aborts the whole parse; a fractional number is truncated.
     */
    private int intField(Map<String, ?> item, String key) {
        return ((Number)item.get(key)).intValue();
    }

    private Date dateField(Map<String, ?> item, String key) {
        try {
            // Text that doesn't fit the pattern gives a null date instead of failing the item.
            return dateFormat.parse((String)item.get(key));
        } catch (ParseException e) {
            return null;
        }
    }
}
