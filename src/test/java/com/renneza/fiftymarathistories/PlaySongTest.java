/*
 * Plays downloaded Marathi songs from Grideview's grid and works the player screen's controls.
 * Grideview starts PlayerAct for a result. The press helper acts as the user: it builds that
 * PlayerAct from the recorded intent, clicks one control and hands the result code back to
 * Grideview. Grideview then acts on its static mediaPlayer and opens the next player screen. Song
 * lengths come from ShadowMediaPlayer's media info provider, so idling the main looper past ten
 * seconds makes the current song end.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import com.renneza.fiftymarathistories.entity.AudioCls;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaySongTest {

    /**
     * Titles of the first two Marathi songs in grid order. The steps below show that next from
     * SECOND and previous from FIRST both wrap around.
     */
    static final String FIRST = "The Clever Crow", SECOND = "The Monkey and the Crocodile";

    /**
     * The sequence runs like this. From FIRST, next gives SECOND, and next again gives FIRST.
     * Previous then gives SECOND, where repeat is turned on. Eleven seconds later SECOND has
     * ended, and it is shown again with the selected repeat icon. Repeat is turned off, and eleven
     * seconds later play has moved on to FIRST, where play/pause pauses it.
     */
    @Test
    public void downloadedSongPlaysAndThePlayerScreenDrivesTheControls() throws Exception {
        Grideview activity = AppFixture.startGrideview().get();
        // every song lasts ten seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        for (AudioCls song : Grideview.marathiAudioList) {
            Grideview.downloadManager.startDownload(song.getStrSLink());
        }
        // Waits until every queued download has finished, so the grid click finds each song
        // already downloaded.
        AppFixture.idleUntil(() -> Grideview.downloadManager.getActiveDownloads().isEmpty());
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertTrue(Grideview.mediaPlayer.isPlaying());
        assertEquals(FIRST, Grideview.songTitleText.getText().toString());

        press(activity, FIRST, R.drawable.repeat_btn, R.id.xbtnNext);
        press(activity, SECOND, R.drawable.repeat_btn, R.id.xbtnNext);
        press(activity, FIRST, R.drawable.repeat_btn, R.id.xbtnPrevious);
        press(activity, SECOND, R.drawable.repeat_btn, R.id.xbtnRepeat);
        assertEquals("Repeat : ON", ShadowToast.getTextOfLatestToast());
        // Eleven seconds is longer than the ten-second song, so the song ends while repeat is on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        press(activity, SECOND, R.drawable.repeat_btn_selected, R.id.xbtnRepeat);
        assertEquals("Repeat : OFF", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        press(activity, FIRST, R.drawable.repeat_btn, R.id.xbtnPlayPause);
        assertFalse(Grideview.mediaPlayer.isPlaying());
        // play on the main screen resumes the paused song without reopening the player screen
        activity.findViewById(R.id.imgbtnplypause).performClick();
        assertTrue(Grideview.mediaPlayer.isPlaying());
        // Resuming from the main screen must not start PlayerAct again, so no activity-for-result
        // is queued.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Grideview with the Marathi songs downloaded and the first clicked in its grid. */
    private static Grideview clickFirstSong() throws Exception {
        // Repeats the first test's setup so the tests below start from a playing first song.
        Grideview activity = AppFixture.startGrideview().get();
        for (AudioCls song : Grideview.marathiAudioList) {
            Grideview.downloadManager.startDownload(song.getStrSLink());
        }
        AppFixture.idleUntil(() -> Grideview.downloadManager.getActiveDownloads().isEmpty());
        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        return activity;
    }

    @Test
    public void theNextSongReleasesThePlayerOfTheLast() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Grideview activity = clickFirstSong();
        // The reference is kept because Grideview.mediaPlayer is replaced on the skip. The old
        // player must have been released, which the shadow reports as END.
        MediaPlayer first = Grideview.mediaPlayer;
        activity.findViewById(R.id.nextsong).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void aDownloadedSongThatCannotBePlayedLeavesNoPlayer() throws Exception {
        // no media info: the player cannot read the file
        clickFirstSong();
        // This test sets no media info provider, so the shadow cannot prepare the song. Grideview
        // must then hold no player at all.
        assertNull(Grideview.mediaPlayer);
    }

    /** Opens the player screen Grideview started last, checks it, presses a control and hands back its result. */
    private static void press(Grideview activity, String title, int repeatIcon, int control) {
        // The REPEAT_SONG extra carries a drawable id, so the repeat state is checked through its
        // icon. receiveResult passes the PlayerAct's result code into Grideview. Idling afterwards
        // runs whatever Grideview posts before the next press reads the next started activity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(repeatIcon, request.getIntExtra("REPEAT_SONG", 0));
        PlayerAct player = Robolectric.buildActivity(PlayerAct.class, request).setup().get();
        assertEquals(title, ((TextView) player.findViewById(R.id.xtxtvwSongTitle)).getText().toString());
        player.findViewById(control).performClick();
        assertTrue(player.isFinishing());
        shadowOf(activity).receiveResult(request, shadowOf(player).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
