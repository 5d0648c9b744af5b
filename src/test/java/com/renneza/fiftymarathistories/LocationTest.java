/*
 * Starts Grideview with ads on and the GPS provider either enabled or disabled, then checks the
 * location flow. With GPS on and permission granted, a listener registers, and one simulated fix
 * is reverse-geocoded through PuneGeocoder. The city is then logged under the GAv3 tag, stored in
 * AppConstants.userCity, and the update listeners are removed. With GPS off, an alert asks the
 * user to enable it and its positive button opens the location settings.
 */
package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import unnamed.AppConstants;

/** With ads on, the first GPS fix becomes a city sent to analytics; GPS off asks to enable it. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /** GPSTracker makes its own Geocoder, out of reach of ShadowGeocoder.setFromLocation: every Geocoder answers Pune. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        /**
         * Ignores the coordinates and the count, and always returns one address whose locality is
         * Pune.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Pune");
            return Collections.singletonList(address);
        }
    }

    private Grideview activity;

    private ShadowLocationManager startWithGps(boolean enabled) throws Exception {
        // Reuses AdsTest.startWithAds, so adsEnabled is set after AppFixture's reset.
        activity = AdsTest.startWithAds().get();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        // One simulated second lets the activity's location check run once the provider state is
        // set.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return locations;
    }

    @Test
    @Config(shadows = PuneGeocoder.class)
    public void firstFixSendsTheCityAndStopsUpdates() throws Exception {
        // Granted before the activity starts, so the permission is already held when it asks for
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = startWithGps(true);
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.86);
        locations.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(1, AdsTest.logged("GAv3", "User City - Pune"));
        assertEquals("City -Pune", AppConstants.userCity);
        // No update listeners remain after the first fix, so later fixes are not delivered.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsOffAsksToEnableLocationAndOpensTheSettings() throws Exception {
        startWithGps(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location is not enabled! Please enable it", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
