/*
 * Holds one video's metadata on top of the MediaItem fields and makes it Parcelable so it can be
 * passed between Android components. writeToParcel and CREATOR.createFromParcel must handle the
 * same fields in the same order: inherited fields first, then the video fields. Dates travel as
 * epoch milliseconds, or -1 for null. Equality looks only at the inherited id.
 */
package playmusic.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Video extends MediaItem implements Parcelable {

    /**
     * The parsers in this document fill this either with the site's bare id or, for nicovideo
     * results, with the service id, a colon and the site's id.
     */
    public String videoId;

    public int viewCount;

    public int favoriteCount;

    /**
     * Total length in seconds; the parsers leave it 0 when the duration is missing or unreadable.
     */
    public int durationSeconds;

    public boolean available;

    public int likeCount;

    public int dislikeCount;

    public String relatedUrl;

    public String playlistUrl;

    public String channelUrl;

    public String channelId;

    /** item type. */
    public int type;

    /** no item type. */
    public static final int TYPE_NONE = 0;

    /** related item type. */
    public static final int TYPE_RELATED = 1;

    /** search result item type. */
    public static final int TYPE_SEARCH = 2;

    /** channel item type. */
    public static final int TYPE_CHANNEL = 3;

    /**
     * Fills only a few display fields and marks the item unavailable; every other field keeps its
     * default.
     */
    public static Video createSample() {
        Video video = new Video();
        video.videoId = "0eBpvrNls2U";
        video.thumbnailUrl = "http://i.ytimg.com/vi/0eBpvrNls2U/default.jpg";
        video.title = "アニメイク その２(AKB映像センター) / AKB48[公式]";
        video.viewCount = 301;
        video.channelTitle = "AKB48";
        video.available = false;
        return video;
    }

    /**
     * Two videos are equal only when the other's id is non-null and equal to this one, so a video
     * with a null id is not equal even to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Video)) {
            return false;
        }
        Video that = (Video)o;
        return that.id != null && that.id.equals(this.id);
    }

    public static final Parcelable.Creator<Video> CREATOR
        = new Parcelable.Creator<Video>() {

        // Reads fields in exactly the order writeToParcel writes them; reordering either side
        // shifts every later value into the wrong field.
        public Video createFromParcel(Parcel in) {
            Video video = new Video();
            video.id = in.readString();
            video.title = in.readString();
            video.channelTitle = in.readString();
            video.thumbnailUrl = in.readString();
            video.description = in.readString();
            long date = in.readLong();
            // Any negative value becomes null, including a real time before 1970.
            video.date = date >= 0 ? new Date(date) : null;
            long updatedDate = in.readLong();
            video.updatedDate = updatedDate >= 0 ? new Date(updatedDate) : null;

            video.videoId = in.readString();
            video.viewCount = in.readInt();
            video.favoriteCount = in.readInt();
            video.durationSeconds = in.readInt();
            video.available = in.readInt() == 1;
            video.likeCount = in.readInt();
            video.dislikeCount = in.readInt();
            video.relatedUrl = in.readString();
            video.playlistUrl = in.readString();
            video.channelUrl = in.readString();
            video.channelId = in.readString();
            video.type = in.readInt();
            return video;
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.channelTitle);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.description);
        // Null dates are written as the -1 marker that createFromParcel maps back to null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeLong(this.updatedDate != null ? this.updatedDate.getTime() : -1);

        dest.writeString(this.videoId);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.favoriteCount);
        dest.writeInt(this.durationSeconds);
        dest.writeInt(this.available ? 1 : 0);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.dislikeCount);
        dest.writeString(this.relatedUrl);
        dest.writeString(this.playlistUrl);
        dest.writeString(this.channelUrl);
        dest.writeString(this.channelId);
        dest.writeInt(this.type);
    }

    /**
     * Compares type against the TYPE_ constants; a type left at its default of 0 is TYPE_NONE, so
     * neither this check nor isRelated holds.
     */
    public boolean isSearch() {
        return this.type == TYPE_SEARCH;
    }

    public boolean isRelated() {
        return this.type == TYPE_RELATED;
    }
}
