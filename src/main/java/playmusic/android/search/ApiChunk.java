package playmusic.android.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * One line of the nicovideo snapshot search API's answer: a "stats" or "hits" chunk whose
 * entries stand under "values".
 */
public class ApiChunk {

    public String type;

    public boolean failed;

    @SerializedName("values")
    public List<Map<String, Object>> items;
}
