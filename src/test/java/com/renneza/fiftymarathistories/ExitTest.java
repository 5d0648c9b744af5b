/*
 * Checks that Back first closes an open navigation drawer and then asks before exiting, and that
 * the negative button dismisses the question while the activity keeps running. Because Robolectric
 * draws no frames, settle advances the looper one second and calls computeScroll so the drawer's
 * slide completes.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Back closes the drawer and asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /** Robolectric draws no frames: end the drawer's slide as the next frame would. */
    private static void settle(DrawerLayout drawer) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backClosesDrawerAndAsksNoContinueKeepsTheApp() throws Exception {
        Grideview activity = AppFixture.startGrideview().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Clicking shareimg opens the drawer from the start edge.
        activity.findViewById(R.id.shareimg).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // A single Back press both closes the drawer and shows the exit question, as the
        // assertions after it check.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and the activity is not finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
