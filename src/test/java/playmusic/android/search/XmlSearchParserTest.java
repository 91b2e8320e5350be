/*
 * Parses the RSS sample with XmlSearchParser. The test checks that items come out as
 * NicovideoVideo with prefixed ids, and that title, date, thumbnail, description, duration and the
 * three counts are read from each item.
 */
package playmusic.android.search;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playmusic.android.entity.NicovideoVideo;
import playmusic.android.entity.SearchResult;

@RunWith(RobolectricTestRunner.class)
public class XmlSearchParserTest {

    @Test
    public void parsesFeedItems() throws Exception {
        String feed = new String(Files.readAllBytes(Paths.get("examples/nicovideo.rss")),
            StandardCharsets.UTF_8);
        SearchResult result = new XmlSearchParser().parse(feed);

        // totalCount is 3 while only 2 items are parsed, so totalCount is not items.size().
        assertEquals(3, result.totalCount);
        assertEquals(2, result.items.size());
        NicovideoVideo first = (NicovideoVideo)result.items.get(0);
        assertEquals("nicovideo:sm9", first.id);
        assertEquals("First song", first.title);
        // The date is checked as fixed epoch milliseconds, so this test does not depend on the
        // JVM's default time zone.
        assertEquals(new Date(1173108780000L), first.date);
        assertEquals("http://tn.smilevideo.jp/smile?i=9", first.thumbnailUrl);
        assertEquals("The first upload.", first.description);
        // 3723 s is 1 h 2 min 3 s.
        assertEquals(3723, first.durationSeconds);
        assertEquals(1234, first.viewCount);
        assertEquals(56, first.commentCount);
        assertEquals(7, first.mylistCount);
        assertEquals("nicovideo:sm10", result.items.get(1).id);
    }
}
