package playmusic.android.entity;

import java.util.Date;

/**
 * Common fields of a listed item. id identifies the item across services.
 */
public class MediaItem {

    public String id;

    public String title;

    public String channelTitle;

    public String thumbnailUrl;

    public String description;

    public Date date;

    public Date updatedDate;
}
