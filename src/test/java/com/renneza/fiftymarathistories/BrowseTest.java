/*
 * Checks which of Grideview's six lists shows for each drawer choice and tab, the titles those
 * lists bind, the favourite hearts, and that a second start in one process shows each title once.
 * assertShown requires the chosen list to be VISIBLE and every other list GONE, with the adapter
 * count and bound titles matching exactly. select calls onNavigationItemSelected directly with the
 * menu item instead of opening the drawer.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;
import com.brabelor.dm.DownloadManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Every list the screen can show; assertShown expects exactly one of them visible at a time.
     */
    static final int[] GRIDS = {R.id.gridview, R.id.gridviewEnglish, R.id.gridviewFavorite,
            R.id.lstvwSongs, R.id.lstvwEnglishSongs, R.id.lstvwFavoriteSongs};

    @Test
    public void marathiAudioFirstThenDrawerAndTabsShowTheirGrids() throws Exception {
        Grideview activity = AppFixture.startGrideview().get();
        assertShown(activity, R.id.gridview, "The Clever Crow", "The Monkey and the Crocodile");
        select(activity, R.id.nav_english);
        assertShown(activity, R.id.gridviewEnglish, "The Tortoise and the Hare", "The Golden Goose");
        activity.findViewById(R.id.xtxtvwVideo).performClick();
        assertShown(activity, R.id.lstvwEnglishSongs, "The Lion and the Mouse", "The Honest Woodcutter");
        // Choosing a drawer item returns to the audio grid even though the Video tab was selected
        // last.
        select(activity, R.id.nav_marathi);
        assertShown(activity, R.id.gridview, "The Clever Crow", "The Monkey and the Crocodile");
        activity.findViewById(R.id.xtxtvwVideo).performClick();
        assertShown(activity, R.id.lstvwSongs, "The Clever Crow", "The Thirsty Fox");
        select(activity, R.id.nav_favourite);
        // With no favourites, the grid shows with zero rows and a toast reports the list is empty.
        assertShown(activity, R.id.gridviewFavorite);
        assertEquals("Favorite Audio list empty", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.xtxtvwVideo).performClick();
        assertShown(activity, R.id.lstvwFavoriteSongs);
        assertEquals("Favorite Video list empty", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.xtxtvwAudio).performClick();
        assertShown(activity, R.id.gridviewFavorite);
    }

    @Test
    public void aSecondStartInTheSameProcessShowsEachTitleOnce() throws Exception {
        // Grideview is built twice, from the intents of a first start and then a later launch in
        // the same process. The second must still list each title once.
        StartApp.fresh();
        Robolectric.buildActivity(Grideview.class, StartApp.nextScreen(StartApp.firstStart(1))).setup();
        Grideview second = Robolectric.buildActivity(Grideview.class, StartApp.nextScreen(StartApp.launch())).setup().get();
        assertShown(second, R.id.gridview, "The Clever Crow", "The Monkey and the Crocodile");
        second.findViewById(R.id.xtxtvwVideo).performClick();
        assertShown(second, R.id.lstvwSongs, "The Clever Crow", "The Thirsty Fox");
    }

    @Test
    public void heartAddsSongAndVideoToFavouritesAndASecondPressRemovesThem() throws Exception {
        Grideview activity = AppFixture.startGrideview().get();
        // The hearts of the first Marathi song row and the second Marathi video row are kept, and
        // the same views are clicked again later to remove both favourites.
        View songHeart = row(activity, R.id.gridview, 0).findViewById(R.id.item_iv_fav);
        songHeart.performClick();
        assertEquals("Song added to favourite", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.xtxtvwVideo).performClick();
        View videoHeart = row(activity, R.id.lstvwSongs, 1).findViewById(R.id.item_iv_fav);
        videoHeart.performClick();
        select(activity, R.id.nav_favourite);
        assertShown(activity, R.id.gridviewFavorite, "The Clever Crow");
        activity.findViewById(R.id.xtxtvwVideo).performClick();
        assertShown(activity, R.id.lstvwFavoriteSongs, "The Thirsty Fox");
        // the favourite keeps the ad intervals of the configured video
        assertEquals(2, Grideview.favoriteVideoList.get(0).getVideoIntervals().size());
        // played from the favourites, the favourite itself plays
        final String link = Grideview.favoriteVideoList.get(0).getVLink();
        // The favourite's file is downloaded first, so the player can be checked against the local
        // path from getFilePath.
        Grideview.downloadManager.startDownload(link);
        AppFixture.idleUntil(() -> Grideview.downloadManager.getStatus(link) == DownloadManager.Status.COMPLETE);
        ((GridView) activity.findViewById(R.id.lstvwFavoriteSongs)).performItemClick(null, 0, 0);
        // The next started intent is built into a real VideoPlayerActivity so that the path set on
        // its VideoView can be compared.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(Grideview.downloadManager.getFilePath(link),
                shadowOf((VideoView) player.findViewById(R.id.VideoView)).getVideoPath());

        // Pressing the same hearts again removes both favourites, leaving both favourite lists
        // empty.
        songHeart.performClick();
        assertEquals("Song removed from favourite", ShadowToast.getTextOfLatestToast());
        videoHeart.performClick();
        select(activity, R.id.nav_favourite);
        assertShown(activity, R.id.gridviewFavorite);
        activity.findViewById(R.id.xtxtvwVideo).performClick();
        assertShown(activity, R.id.lstvwFavoriteSongs);
    }

    static void select(Grideview activity, int item) {
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(item));
    }

    /** A row as the grid binds it. */
    static View row(Grideview activity, int grid, int position) {
        GridView view = (GridView) activity.findViewById(grid);
        // Asks the adapter for a row with no view to reuse, so the result does not depend on what
        // the grid has laid out.
        return view.getAdapter().getView(position, null, view);
    }

    /** Only the given grid of the six shows, and its rows show these titles. */
    static void assertShown(Grideview activity, int grid, String... titles) {
        for (int id : GRIDS) {
            assertEquals(id == grid ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
        // With no titles given, this asserts that the list is empty.
        assertEquals(titles.length, ((GridView) activity.findViewById(grid)).getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(activity, grid, i).findViewById(R.id.xtxtvwTitle)).getText().toString());
        }
    }
}
