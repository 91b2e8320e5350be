/*
 * Feeds the line-based sample to a NicovideoSearchParser built with 40 and 20. The test checks the
 * counts from the stats chunk, and from the hits checks that ids get the "nicovideo:" prefix and
 * that counts, duration and start time are filled in.
 */
package playmusic.android.search;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playmusic.android.entity.NicovideoVideo;
import playmusic.android.entity.SearchResult;

@RunWith(RobolectricTestRunner.class)
public class NicovideoSearchParserTest {

    @Test
    public void parsesStatsAndHits() throws Exception {
        String lines = new String(Files.readAllBytes(Paths.get("examples/nicovideo.txt")),
            StandardCharsets.UTF_8);
        // Built with 40 and 20, the result reports offset 41 and pageSize 20.
        SearchResult result = new NicovideoSearchParser(40, 20).parse(lines);

        assertEquals(1234, result.totalCount);
        assertEquals(41, result.offset);
        assertEquals(20, result.pageSize);
        assertEquals(2, result.items.size());
        // The cast requires the parser to create NicovideoVideo items, which carry the mylistCount
        // checked below.
        NicovideoVideo first = (NicovideoVideo)result.items.get(0);
        assertEquals("nicovideo:sm9", first.id);
        assertEquals("First song", first.title);
        assertEquals(10, first.viewCount);
        assertEquals(3, first.mylistCount);
        assertEquals(320, first.durationSeconds);
        // The expected date is parsed in the JVM's default time zone, so the parser must read the
        // sample's time in that same zone for this to hold.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            .parse("2007-03-06 00:33:00"), first.date);
        assertEquals("nicovideo:sm10", result.items.get(1).id);
    }
}
