package playmusic.android.entity;

import java.util.List;

/**
 * One page of videos with the counts that place it among all matches.
 */
public class SearchResult {

    public List<Video> items;

    public int totalCount;

    public int pageSize;

    public int offset;

    public String nextPageToken;
}
