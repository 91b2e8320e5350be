/*
 * Simple XML binding for one RSS item: each of the four elements is optional and stays null when
 * absent, and any other element is skipped.
 */
package playmusic.android.search;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One item of an RSS 2.0 feed.
 */
@Root(name = "item", strict = false)
public class XmlVideoItem {

    @Element(required = false)
    public String title;

    @Element(required = false)
    public String link;

    @Element(required = false)
    public String pubDate;

    @Element(required = false)
    public String description;
}
