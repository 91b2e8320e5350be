/*
 * Each test gets a fresh local server on a free port and a fresh Volley queue, and both are
 * stopped after the test. request sends a YoutubeSearchRequest with key "KEY" and 2, then idles
 * the main looper until a listener fills answer. The first test checks that a two-video answer
 * becomes a SearchResult whose related and channel URLs carry the key and a maxResults of 2. The
 * second expects a ParseError for the ccccCCCC333 video.
 */
package playmusic.android.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;
import youtube.YoutubeApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchRequestTest {

    private YoutubeApiStandIn api;

    private RequestQueue queue;

    /**
     * JUnit builds a new test instance for each test method, so this reference starts empty in
     * each test.
     */
    private final AtomicReference<Object> answer = new AtomicReference<Object>();

    @Before
    public void start() throws Exception {
        api = new YoutubeApiStandIn(0);
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        queue.stop();
        api.stop();
    }

    /**
     * Success and error listeners share answer, so the caller casts or type-checks the result. The
     * wait is capped near 10 s; on timeout the method returns null.
     */
    private Object request(String query) throws InterruptedException {
        queue.add(new YoutubeSearchRequest(api.videosUrl() + query, "KEY", 2,
            answer::set, answer::set));
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    @Test
    public void readsVideoList() throws Exception {
        SearchResult result = (SearchResult)request("?id=aaaaAAAA111,bbbbBBBB222&maxResults=2");

        assertEquals(2, result.totalCount);
        assertEquals(2, result.pageSize);
        // The server leaves out nextPageToken when start + maxResults (0 + 2) is not below the 2
        // matches; the request reports this as "" rather than null.
        assertEquals("", result.nextPageToken);
        assertEquals(2, result.items.size());
        Video live = result.items.get(1);
        // Here id holds the bare video id, unlike the watch URL that the HTML parser puts in
        // videoId.
        assertEquals("bbbbBBBB222", live.id);
        assertEquals("Live concert", live.title);
        assertEquals(3723, live.durationSeconds);
        assertEquals(1200, live.viewCount);
        assertEquals(95, live.likeCount);
        assertTrue(live.available);
        // Compared as epoch milliseconds so the check does not depend on the default time zone.
        assertEquals(1401647400000L, live.date.getTime());
        assertNull(live.playlistUrl);
        // The derived URLs are parsed as Uris so the checks do not depend on parameter order; the
        // 2 given to the request reappears as their maxResults.
        Uri related = Uri.parse(live.relatedUrl);
        assertEquals("bbbbBBBB222", related.getQueryParameter("relatedToVideoId"));
        assertEquals("2", related.getQueryParameter("maxResults"));
        assertEquals("KEY", related.getQueryParameter("key"));
        Uri channel = Uri.parse(live.channelUrl);
        assertEquals("UCband0000000000000000001", channel.getQueryParameter("channelId"));
        assertEquals("2", channel.getQueryParameter("maxResults"));
    }

    @Test
    public void hiddenLikeCountIsParseError() throws Exception {
        // The failure reaches the error listener as Volley's ParseError, not as an exception
        // thrown to the caller.
        assertTrue(request("?id=ccccCCCC333") instanceof ParseError);
    }
}
