/*
 * Simple XML binding whose root rss must hold a channel element; unknown elements are skipped
 * because strict is false.
 */
package playmusic.android.search;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An RSS 2.0 feed: its channel and the channel's items.
 */
@Root(name = "rss", strict = false)
public class XmlFeed {

    @Element(name = "channel")
    public Channel channel;

    @Root(strict = false)
    public static class Channel {

        /**
         * inline means item elements sit directly under channel with no wrapper; with no items the
         * list stays null.
         */
        @ElementList(entry = "item", inline = true, required = false)
        public List<XmlVideoItem> items;
    }
}
