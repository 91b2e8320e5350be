/*
 * Sends one YoutubeSearchRequest through a Volley queue to the local HTTP server that
 * YoutubeApiStandIn starts. Both of the request's listeners store into one AtomicReference, and a
 * polling loop waits on it. Each parser then reads its sample file, and a sample Video is written
 * to a Parcel and read back; every answer goes through print.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playmusic.android.entity.SearchResult;
import playmusic.android.entity.Video;
import playmusic.android.search.HtmlSearchParser;
import playmusic.android.search.JsonFields;
import playmusic.android.search.NicovideoSearchParser;
import playmusic.android.search.XmlSearchParser;
import playmusic.android.youtube.YoutubeSearchRequest;
import youtube.YoutubeApiStandIn;

/**
 * The README's example, run under Robolectric: a YouTube video list through Volley from the
 * stand-in in stubs/, then each parser on its sample file in the folder that -Dexamples.dir names
 * (examples/ by default), then a Video through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port, and videosUrl reports the chosen one, so runs
        // never clash over a fixed port.
        YoutubeApiStandIn api = new YoutubeApiStandIn(0);
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        // The success and error listeners both write here, so whichever fires first ends the wait
        // below; print then tells a SearchResult from an error by its type.
        AtomicReference<Object> answer = new AtomicReference<Object>();
        queue.add(new YoutubeSearchRequest(api.videosUrl() + "?part=snippet,contentDetails,statistics"
            + "&maxResults=2&key=KEY", "KEY", 2, answer::set, answer::set));
        // Volley posts its callbacks to the main looper, and idling Robolectric's main looper runs
        // them. The wait is capped at 1000 rounds of 10 ms, about 10 s; on timeout answer stays
        // null and print shows "null".
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The queue is stopped before the server, so no request is still in flight to a closed
        // port.
        queue.stop();
        api.stop();
        print("YouTube video list", answer.get());

        // A relative directory is resolved against the working directory, so the default
        // "examples" needs a run from the project root.
        Path dir = Paths.get(System.getProperty("examples.dir", "examples"));
        try (InputStream in = new FileInputStream(dir.resolve("search.html").toFile())) {
            print("search.html", new HtmlSearchParser("https://www.google.com/search").parseStream(in, "UTF-8"));
        }
        print("nicovideo.txt", new NicovideoSearchParser().parse(read(dir.resolve("nicovideo.txt"))));
        print("nicovideo.rss", new XmlSearchParser().parse(read(dir.resolve("nicovideo.rss"))));
        print("list.json", new JsonFields().parseSearchResult(read(dir.resolve("list.json"))));

        Parcel parcel = Parcel.obtain();
        Video.createSample().writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; without this rewind,
        // createFromParcel would read from past the written fields.
        parcel.setDataPosition(0);
        Video video = Video.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        System.out.println("== Parcel: " + video.videoId + " | " + video.title + " | " + video.channelTitle
            + " | viewCount " + video.viewCount + " | available " + video.available);
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8.
     */
    private static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /**
     * A null answer after a timeout, and any error, take the first branch and print through string
     * concatenation. A SearchResult prints one header line and then one line per video.
     */
    private static void print(String source, Object answer) {
        if (!(answer instanceof SearchResult)) {
            System.out.println("== " + source + ": " + answer);
            return;
        }
        SearchResult result = (SearchResult)answer;
        System.out.println("== " + source + ": totalCount " + result.totalCount + ", pageSize "
            + result.pageSize + ", offset " + result.offset + ", nextPageToken " + result.nextPageToken);
        for (Video video : result.items) {
            // id is printed when it is set and videoId otherwise, so results that fill only one of
            // the two still show an identifier.
            System.out.println("  " + (video.id != null ? video.id : video.videoId) + " | " + video.title
                + " | " + video.durationSeconds + " s | " + video.viewCount + " views | "
                + video.relatedUrl);
        }
    }
}
