/*
 * Converts an RSS-style XML feed into a SearchResult of NicovideoVideo items. parse reads the text
 * into an XmlFeed with Simple XML's Persister in non-strict mode, and buildResult walks the
 * channel's items. toVideo takes the id from each item's link and the other details from the HTML
 * fragment in its description, read with jsoup by class name. Missing pieces become null or 0
 * rather than errors, and items whose link isn't a watch URL are dropped. The feed is treated as a
 * single page starting at offset 1.
 */
package playmusic.android.search;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import playmusic.android.entity.NicovideoVideo;
import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;
import playmusic.android.service.ServiceInfo;
import playmusic.android.service.ServiceRegistry;

public class XmlSearchParser {

    private static final String tag = XmlSearchParser.class.getSimpleName();

    /**
     * matches() needs the whole link to fit, so an https link, or one with a query string or
     * trailing slash, yields no id.
     */
    private Pattern watchUrlPattern =
        Pattern.compile("http://www\\.nicovideo\\.jp/watch/(\\w+)");

    /**
     * Reads pub dates with English day and month names and a zone name.
     */
    private DateFormat dateFormat = new SimpleDateFormat(
        "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

    private ServiceInfo service =
        ServiceRegistry.getInstance().get("nicovideo");

    public SearchResult parse(String rawData) throws Exception {
        Serializer serializer = new Persister();
        XmlFeed feed = serializer.read(XmlFeed.class, rawData, false);
        return buildResult(feed);
    }

    private SearchResult buildResult(XmlFeed feed) {
        List<XmlVideoItem> items = null;
        // Any missing level of the feed leads to an empty result instead of a
        // NullPointerException.
        if (feed != null && feed.channel != null && feed.channel.items != null) {
            items = feed.channel.items;
        }

        SearchResult result = new SearchResult();
        // Counts are taken before items are filtered, so totalCount and pageSize can exceed the
        // number of videos kept.
        result.offset = 1;
        result.totalCount = items != null ? items.size() : 0;
        result.pageSize = result.totalCount;
        result.items = new ArrayList<Video>();

        if (items == null) {
            return result;
        }

        for (XmlVideoItem each : items) {
            Video video = toVideo(each);
            if (video != null) {
                result.items.add(video);
            }
        }
        return result;
    }

    private Video toVideo(XmlVideoItem item) {
        NicovideoVideo video = new NicovideoVideo();
        video.videoId = extractVideoId(item.link);
        video.id = video.videoId;
        if (TextUtils.isEmpty(video.videoId)) {
            return null;
        }

        video.title = item.title;
        video.date = parseDate(item.pubDate);
        fillDetails(video, item.description);
        return video;
    }

    private String extractVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher matcher = watchUrlPattern.matcher(url);
        if (!matcher.matches()) {
            return null;
        }
        // The captured id, e.g. "sm9" from ".../watch/sm9", is prefixed with the service id and a
        // colon, the same form NicovideoSearchParser builds.
        String videoId = matcher.group(1);
        return new StringBuilder()
            .append(service.getId())
            .append(":")
            .append(videoId)
            .toString();
    }

    private void fillDetails(NicovideoVideo video, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Each field comes from the first element with the matching class in this fragment; a
        // missing element leaves null or 0.
        Document document = Jsoup.parse(content);
        Element element = selectFirst(document, ".nico-thumbnail img");
        video.thumbnailUrl = element != null ? element.attr("src") : null;

        element = selectFirst(document, ".nico-description");
        video.description = element != null ? element.text() : null;

        element = selectFirst(document, ".nico-info-length");
        video.durationSeconds = element != null
            ? parseLength(element.text())
            : 0;

        element = selectFirst(document, ".nico-info-total-view");
        video.viewCount = element != null ? parseCount(element.text()) : 0;

        element = selectFirst(document, ".nico-info-total-res");
        video.commentCount = element != null ? parseCount(element.text()) : 0;

        element = selectFirst(document, ".nico-info-total-mylist");
        video.mylistCount = element != null ? parseCount(element.text()) : 0;
    }

    private int parseCount(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            // Thousands separators are removed, so "1,234" becomes 1234; any other non-digit gives
            // 0.
            return Integer.parseInt(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int parseLength(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        String[] units = s.split(":");

        final int[] scales = {
            1, 60, 60 * 60, 24 * 60 * 60
        };
        int total = 0;
        // Parts are read from the right, seconds first: "1:02:03" gives 3 + 2 × 60 + 1 × 3600 =
        // 3723, and parts beyond the fourth from the right are skipped. With a bad part, as in
        // "x:30", only the 30 already summed is kept.
        try {
            int length = units.length;
            for (int i = 0; i < length; i++) {
                String unit = units[length - (i + 1)];
                int value = Integer.parseInt(unit);
                if (i < scales.length) {
                    total += value * scales[i];
                }
            }
        } catch (NumberFormatException e) {
            // keeps the seconds summed up before the bad part
        }
        return total;
    }

    private Element selectFirst(Document document, String selector) {
        Elements elements = document.select(selector);
        return (elements.size() > 0) ? elements.first() : null;
    }

    private Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
