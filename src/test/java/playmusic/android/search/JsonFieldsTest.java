/*
 * Checks that pageSize and totalCount come from limit and total, and that offset follows (page −
 * 1) × limit. Page 3 with limit 20 gives 40, page 2 gives 20, and no page gives 0. A missing list
 * yields an empty items list rather than null, and a list entry needs only videoId.
 */
package playmusic.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playmusic.android.entity.SearchResult;

@RunWith(RobolectricTestRunner.class)
public class JsonFieldsTest {

    @Test
    public void parsesPagedList() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("examples/list.json")),
            StandardCharsets.UTF_8);
        SearchResult result = new JsonFields().parseSearchResult(json);

        assertEquals(20, result.pageSize);
        assertEquals(45, result.totalCount);
        // This matches the sample in JsonFields' own comment, limit 20 and page 3: (3 − 1) × 20 =
        // 40.
        assertEquals(40, result.offset);
        assertEquals(2, result.items.size());
        assertEquals("aaaaAAAA111", result.items.get(0).videoId);
        assertEquals("Live concert", result.items.get(1).title);
        assertEquals(3723, result.items.get(1).durationSeconds);
    }

    @Test
    public void missingPageAndList() {
        SearchResult noPage = new JsonFields().parseSearchResult(
            "{\"limit\":20,\"total\":45,\"list\":[{\"videoId\":\"a\"}]}");
        // Without page, offset falls back to 0 instead of failing as a missing field would.
        assertEquals(0, noPage.offset);
        assertEquals(1, noPage.items.size());

        SearchResult noList = new JsonFields().parseSearchResult("{\"limit\":20,\"total\":45,\"page\":2}");
        assertEquals(20, noList.pageSize);
        assertEquals(45, noList.totalCount);
        // (2 − 1) × 20 = 20.
        assertEquals(20, noList.offset);
        // Callers can iterate items without a null check even when the answer has no list.
        assertTrue(noList.items.isEmpty());
    }
}
