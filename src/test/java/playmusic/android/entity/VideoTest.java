/*
 * Sets id, updatedDate, duration and the search type on the sample Video, writes it into a Parcel,
 * rewinds and reads it back through CREATOR. Assertions then check each field that crossed the
 * Parcel, including that date and channelUrl come back null and available comes back false.
 */
package playmusic.android.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void travelsThroughParcel() {
        Video video = Video.createSample();
        video.id = "youtube:0eBpvrNls2U";
        video.updatedDate = new Date(1400000000000L);
        video.durationSeconds = 225;
        video.type = Video.TYPE_SEARCH;

        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Reading must start where writing started, so the data position is reset to 0 before
        // createFromParcel.
        parcel.setDataPosition(0);
        Video read = Video.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(video, read);
        assertEquals(video.title, read.title);
        assertEquals(video.thumbnailUrl, read.thumbnailUrl);
        assertNull(read.date);
        assertEquals(video.updatedDate, read.updatedDate);
        // 301 is not set in this test, so it must come from createSample and survive the round
        // trip.
        assertEquals(301, read.viewCount);
        assertEquals(225, read.durationSeconds);
        assertTrue(read.isSearch());
        assertEquals(false, read.available);
        assertNull(read.channelUrl);
    }
}
