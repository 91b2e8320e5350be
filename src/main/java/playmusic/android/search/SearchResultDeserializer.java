/*
 * Gson deserializer that reads the paging numbers and the "list" array of a JSON object into a
 * SearchResult. Each list entry is handed to the Video deserializer registered with the Gson
 * context.
 */
package playmusic.android.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;

class SearchResultDeserializer implements JsonDeserializer<SearchResult> {

    final JsonFields helper;

    SearchResultDeserializer(JsonFields helper) {
        this.helper = helper;
    }

    @Override
    public SearchResult deserialize(JsonElement json,
                          Type typeOfT,
                          JsonDeserializationContext context) {
        return parseResult(json, typeOfT, context);
    }

    public SearchResult parseResult(JsonElement json,
                                    Type typeOfT,
                                    JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();

        SearchResult result = new SearchResult();
        result.pageSize = JsonFields.getInt(object, "limit");
        result.totalCount = JsonFields.getInt(object, "total");
        // Offset is zero-based, derived from a one-based page: limit 20 and page 3 give 20 × 2 =
        // 40, and with the default page of 1 the offset is 0.
        result.offset = result.pageSize * (JsonFields.getIntOrDefault(object, "page", 1) - 1);
        result.items = new ArrayList<Video>();

        JsonArray array = object.getAsJsonArray("list");
        // Without a "list" array, the paging fields are still returned along with an empty item
        // list.
        if (array == null) {
            return result;
        }
        for (JsonElement each : array) {
            // Entries for which context.deserialize returns null are skipped.
            Video video = context.deserialize(each, Video.class);
            if (video != null) {
                result.items.add(video);
            }
        }
        return result;
    }
}
