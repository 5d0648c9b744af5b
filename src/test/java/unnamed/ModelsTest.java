/*
 * Checks that AesCipherHelper round-trips a string and that VideoItem and AudioTrack survive being
 * written to and read back from an Android Parcel, run under Robolectric for Parcel and the
 * application context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void cipherRoundTripWithThePackageKey() throws Exception {
        AesCipherHelper cipher = AesCipherHelper.getInstance(RuntimeEnvironment.getApplication());
        // The Devanagari title makes the round trip cover non-ASCII text.
        String json = "{\"Videos\":[{\"id\":1,\"Title\":\"कथा\"}]}";
        String encrypted = cipher.encrypt(json);
        assertNotEquals(json, encrypted);
        // decrypt must return exactly the original string.
        assertEquals(json, cipher.decrypt(encrypted));
    }

    @Test
    public void videoItemParcelKeepsItsIntervals() {
        VideoItem item = new VideoItem();
        item.setId(7);
        item.setTitle("The Clever Crow");
        item.setVLink("http://localhost:8765/media/v1.mp4");
        item.setLanguage("Marathi");
        ArrayList<VideoTime> intervals = new ArrayList<>();
        VideoTime time = new VideoTime();
        time.setTime(5);
        intervals.add(time);
        item.setVideoIntervals(intervals);

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // This rewinds the parcel so that reading starts at the first written value, not at the
        // end of the data.
        parcel.setDataPosition(0);
        VideoItem copy = (VideoItem) VideoItem.CREATOR.createFromParcel(parcel);

        assertEquals(7, copy.getId());
        assertEquals("The Clever Crow", copy.getTitle());
        assertEquals("Marathi", copy.getLanguage());
        // The nested VideoTime list must come through with its single interval of 5.
        assertEquals(1, copy.getVideoIntervals().size());
        assertEquals(5, copy.getVideoIntervals().get(0).getTime());
    }

    @Test
    public void audioTrackParcelKeepsItsLinks() {
        AudioTrack track = new AudioTrack();
        track.setTLink("http://localhost:8765/media/thumb.png");
        track.setTvLink("http://localhost:8765/media/v1.mp4");
        track.setLanguage("Marathi");
        Parcel parcel = Parcel.obtain();
        track.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AudioTrack copy = (AudioTrack) AudioTrack.CREATOR.createFromParcel(parcel);
        // Only the video link and the language are checked, not the thumbnail link set above.
        assertEquals("http://localhost:8765/media/v1.mp4", copy.getTvLink());
        assertEquals("Marathi", copy.getLanguage());
    }
}
