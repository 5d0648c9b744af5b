/*
 * Checks the drawer's share and about entries, and the rate-us flow from the app-open counter
 * through RateDialog to either a feedback mail or the store page. No screen is really launched.
 * Each step reads the intent the previous screen recorded and builds the next activity from it, so
 * the chain from Grideview to RateDialog, Feedback and the mail intent can be followed one step at
 * a time.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RatingBar;
import com.brabelor.rateus.Feedback;
import com.brabelor.rateus.RateDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAboutRateTest {

    @Test
    public void drawerSharesTheAppAndAboutUsOpensFromHeaderAndDrawer() throws Exception {
        Grideview activity = AppFixture.startGrideview().get();
        // BrowseTest.select picks a navigation drawer entry by id on this activity.
        BrowseTest.select(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is a fixed sentence, then a newline and a space, then the bitly_link
        // string resource.
        assertEquals("Check out Free 'Fifty Marathi Stories' app by Renneza at Google Play Store\n "
                + activity.getString(R.string.bitly_link), send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.about_us).performClick();
        assertEquals(About_us.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        BrowseTest.select(activity, R.id.nav_aboutus);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(About_us.class.getName(), about.getComponent().getClassName());
        // Building About_us from the recorded drawer intent checks that the screen sets up with
        // what the drawer sends.
        Robolectric.buildActivity(About_us.class, about).setup();
    }

    @Test
    public void fifthOpenAsksForARatingPoorLeadsToAFeedbackMailGoodToTheStore() throws Exception {
        // With the stored count at 4, this start is the fifth, which must open RateDialog. A later
        // Grideview start must not open it again.
        PreferenceManager.getDefaultSharedPreferences(AppFixture.app()).edit().putInt("AppOpenCount", 4).commit();
        Grideview activity = AppFixture.startGrideview().get();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(RateDialog.class.getName(), rate.getComponent().getClassName());
        assertEquals(activity.getPackageName(), rate.getStringExtra("packagename"));
        // the sixth open does not ask again
        assertNull(shadowOf(Robolectric.buildActivity(Grideview.class).setup().get()).getNextStartedActivity());

        RateDialog dialog = Robolectric.buildActivity(RateDialog.class, rate).setup().get();
        // Poor opens Feedback. The technical rating is left untouched and appears as "0 Stars",
        // while the ratings that were set print as floats, so 4 becomes "4.0".
        dialog.findViewById(R.id.xlinlayPoor).performClick();
        Feedback feedback = Robolectric.buildActivity(Feedback.class, shadowOf(dialog).getNextStartedActivity())
                .setup().get();
        ((RatingBar) feedback.findViewById(R.id.xratingBarDesign)).setRating(4);
        ((RatingBar) feedback.findViewById(R.id.xratingBarContent)).setRating(3.5f);
        feedback.findViewById(R.id.xradiobtnHigh).performClick();
        ((EditText) feedback.findViewById(R.id.xedtxtComments)).setText("More stories please");
        feedback.findViewById(R.id.xbtnSubmit).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"feedback@apps.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Android : Fifty Marathi Stories Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Share your experience \n 1. Design : 4.0 Stars \n 2. Content : 3.5 Stars \n 3. Technical : 0 Stars"
                + "\n \nPriority : High\n \nComments : More stories please", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Good opens the Play Store details page for this package, carried as the intent's data.
        dialog.findViewById(R.id.xlinlayGood).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()),
                shadowOf(dialog).getNextStartedActivity().getData());
    }
}
