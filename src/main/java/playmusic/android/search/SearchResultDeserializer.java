package playmusic.android.search;

import common.b.a.a.j;
import common.b.a.a.k;
import common.b.a.a.l;
import common.b.a.a.m;
import common.b.a.a.p;

import java.lang.reflect.Type;
import java.util.ArrayList;

import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;

/**
 * Builds a SearchResult from an object with limit, total, page and list fields.
 */
class SearchResultDeserializer implements l<SearchResult> {

    final JsonFields helper;

    SearchResultDeserializer(JsonFields helper) {
        this.helper = helper;
    }

    @Override
    public SearchResult b(m json,
                          Type typeOfT,
                          k context) {
        return parseResult(json, typeOfT, context);
    }

    public SearchResult parseResult(m json,
                                    Type typeOfT,
                                    k context) {
        p object = json.t();

        SearchResult result = new SearchResult();
        result.pageSize = JsonFields.getInt(object, "limit");
        result.totalCount = JsonFields.getInt(object, "total");
        // page is 1-based and defaults to 1, so limit 20 and page 3 give offset 40.
        result.offset = result.pageSize * (JsonFields.getIntOrDefault(object, "page", 1) - 1);
        result.items = new ArrayList<Video>();

        // With no list, the result keeps its counts but has no items.
        j array = object.c("list").u();
        if (array == null) {
            return result;
        }
        for (m each : array) {
            // Entries for which context.a returns null are skipped.
            Video video = context.a(each, Video.class);
            if (video != null) {
                result.items.add(video);
            }
        }
        return result;
    }
}
