/*
 * Builds a new Gson for each parseSearchResult call and passes this instance to
 * SearchResultDeserializer. The static getInt and getIntOrDefault read one integer field: the
 * first rejects a missing field, and the second gives the default for it.
 */
package playmusic.android.search;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import playmusic.android.entity.SearchResult;

/**
 * Reads fields of JSON objects, and paged JSON lists into SearchResults.
 */
public class JsonFields {

    /**
     * Reads {"limit":20,"total":45,"page":3,"list":[…]}, whose list entries are Videos.
     */
    public SearchResult parseSearchResult(String json) {
        return new GsonBuilder()
            .registerTypeAdapter(SearchResult.class, new SearchResultDeserializer(this))
            .create()
            .fromJson(json, SearchResult.class);
    }

    static int getInt(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null) {
            // Missing fields surface as Gson's own JsonParseException, so fromJson callers handle
            // one kind of parse error; a value that is present but not a number fails inside
            // getAsInt instead.
            throw new JsonParseException("missing " + name);
        }
        return element.getAsInt();
    }

    static int getIntOrDefault(JsonObject object, String name, int defaultValue) {
        // has is also true for a field explicitly set to JSON null, and getAsInt then throws
        // instead of returning the default.
        return object.has(name) ? object.get(name).getAsInt() : defaultValue;
    }
}
