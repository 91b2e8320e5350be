/*
 * The first test parses examples/search.html as a Google search page and checks three result
 * blocks, whose durations must come out in seconds: 225 is 3 min 45 s and 3723 is 1 h 2 min 3 s.
 * The second test gives parseStream a stream that fails on every read and expects the IOException
 * to come back wrapped in an ApiException.
 */
package playmusic.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;

@RunWith(RobolectricTestRunner.class)
public class HtmlSearchParserTest {

    @Test
    public void parsesResultBlocks() throws IOException {
        SearchResult result;
        // The path is relative to the working directory, so the test must run from the project
        // root.
        try (InputStream in = new FileInputStream("examples/search.html")) {
            result = new HtmlSearchParser("https://www.google.com/search").parseStream(in, "UTF-8");
        }

        assertEquals(3, result.items.size());
        Video first = result.items.get(0);
        // videoId holds the full watch URL here, not the bare id.
        assertEquals("http://www.youtube.com/watch?v=aaaaAAAA111", first.videoId);
        assertEquals("First song", first.title);
        assertEquals("http://i.ytimg.com/vi/aaaaAAAA111/default.jpg", first.thumbnailUrl);
        assertEquals(225, first.durationSeconds);
        assertEquals(3723, result.items.get(1).durationSeconds);
        assertEquals(45, result.items.get(2).durationSeconds);
    }

    @Test
    public void readFailureBecomesApiException() {
        IOException failure = new IOException("connection reset");
        // Only the single-byte read is overridden; InputStream's bulk reads call it for their
        // first byte, so every read path throws the same exception.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw failure;
            }
        };
        ApiException e = assertThrows(ApiException.class,
            () -> new HtmlSearchParser("https://www.google.com/search").parseStream(broken, "UTF-8"));
        // assertSame checks identity: the cause must be this very IOException, not a copy or a new
        // wrapper.
        assertSame(failure, e.getCause());
    }
}
