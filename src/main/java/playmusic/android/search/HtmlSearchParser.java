/*
 * Scrapes a search-results HTML page into a SearchResult of Video items using jsoup. parseStream
 * parses the stream against baseUri, and parseDocument walks every "li.g.videobox" block. For each
 * block, parseItem fills a Video from helpers that each take the first matching element and return
 * null or 0 when nothing matches. Only the item list is set; the paging fields of the result are
 * left untouched, and a read failure surfaces as ApiException.
 */
package playmusic.android.search;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;

public class HtmlSearchParser {

    private static final String tag = HtmlSearchParser.class
            .getSimpleName();

    /**
     * Lets jsoup resolve relative links; parseLink depends on it through the "abs:href" attribute.
     */
    private String baseUri;

    public HtmlSearchParser(String baseUri) {
        this.baseUri = baseUri;
    }

    public SearchResult parseStream(InputStream stream, String charsetName) {
        try {
            Document document = Jsoup.parse(stream, charsetName, baseUri);
            return parseDocument(document);
        } catch (IOException e) {
            // Wrapping the IOException lets parseStream leave out a throws clause.
            throw new ApiException("Failed to parse html", e);
        }
    }

    private SearchResult parseDocument(Document document) {
        Elements blocks = document.select("li.g.videobox");
        SearchResult result = new SearchResult();
        result.items = new ArrayList<Video>();

        // With no blocks the result still has an empty, non-null item list.
        if (blocks == null || blocks.size() == 0) {
            return result;
        }

        for (Element element : blocks) {
            parseItem(result, element);
        }

        return result;
    }

    private void parseItem(SearchResult result, Element element) {
        Video video = new Video();

        video.thumbnailUrl = parseThumbnail(element);
        video.durationSeconds = parseDuration(element);
        video.videoId = parseLink(element);
        video.title = parseTitle(element);
        video.date = parseDate(element);

        // A block is kept only when a link value was found, whatever the other fields hold.
        if (!TextUtils.isEmpty(video.videoId)) {
            result.items.add(video);
        }
    }

    private String parseThumbnail(Element element) {
        Elements images = element.select("img");
        if (images == null || images.size() == 0) {
            return null;
        }

        Element firstImage = images.get(0);
        return firstImage.attr("src");
    }

    /**
     * Finds the first run of colon-separated digit groups, e.g. "3:25" inside a box whose text
     * also holds the ► sign.
     */
    private Pattern durationPattern = Pattern
            .compile("(\\d+:)*(\\d+)");

    private int parseDuration(Element element) {
        Elements durationBoxes = element.select("div.th a div:contains(►)");
        if (durationBoxes == null || durationBoxes.size() == 0) {
            return 0;
        }

        Element boxElement = durationBoxes.get(0);
        String durationText = boxElement.text();
        Matcher matcher = durationPattern.matcher(durationText);
        if (!matcher.find()) {
            return 0;
        }

        int[] coeffs;
        String[] parts = matcher.group().split(":");
        int partCount = parts.length;
        // The number of parts picks the place values from the right: "1:02:03" gives 3 parts and
        // coefficients 3600, 60, 1, so 3600 + 120 + 3 = 3723; more than four parts yields 0.
        switch (partCount) {
        case 1:
            coeffs = new int[] {
                1
            };
            break;
        case 2:
            coeffs = new int[] {
                60, 1
            };
            break;
        case 3:
            coeffs = new int[] {
                60 * 60, 60, 1
            };
            break;
        case 4:
            coeffs = new int[] {
                24 * 60 * 60, 60 * 60, 60, 1
            };
            break;
        default:
            return 0;
        }

        int totalSeconds = 0;
        for (int i = 0; i < partCount; i++) {
            String part = parts[i];
            try {
                int value = Integer.parseInt(part);
                totalSeconds += value * coeffs[i];
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        return totalSeconds;
    }

    private String parseLink(Element element) {
        // Only a link inside the thumbnail area whose href contains "/url?q=" counts. The method
        // returns that link's decoded q parameter as it stands, not a value cut out of it.
        Elements links = element.select("div.th a[href*=/url?q=]");
        if (links == null || links.size() == 0) {
            return null;
        }

        Element aElement = links.get(0);
        String value = aElement.attr("abs:href");

        Uri uri = Uri.parse(value);
        if (uri == null) {
            return null;
        }

        value = uri.getQueryParameter("q");
        if (value == null) {
            return null;
        }

        // getQueryParameter has already decoded the value.
        return value;
    }

    private String parseTitle(Element element) {
        // The title is the text of the first link under an h3 with class r.
        Elements titles = element.select("h3.r a");
        if (titles == null || titles.size() == 0) {
            return null;
        }

        Element aElement = titles.get(0);
        return aElement.text();
    }

    private Date parseDate(Element element) {
        Elements dates = element.select("span.st span.nobr:eq(0)");
        if (dates == null || dates.size() == 0) {
            return null;
        }

        Element spanElement = dates.get(0);
        // the date text is read but not parsed
        spanElement.text();

        return null;
    }
}
