package playmusic.android.entity;

/**
 * Video of the nicovideo service, with its mylist and comment counts.
 */
public class NicovideoVideo extends Video {

    public int mylistCount;

    public int commentCount;
}
