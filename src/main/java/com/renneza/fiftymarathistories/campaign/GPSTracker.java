/*
 * The caller pushes the fix in through the setters. canGetLocation looks only at the Location
 * object, while getCityName reverse-geocodes the separate latitude and longitude fields, so both
 * must be set.
 */
package com.renneza.fiftymarathistories.campaign;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

/**
 * Holds the location fix Grideview receives and looks up its city.
 */
public class GPSTracker {

    Context context;
    Location location;
    /**
     * The coordinates default to 0.0 until set, so an unset pair is geocoded as 0,0.
     */
    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        this.context = context;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /** Locality of the stored latitude/longitude, or "" when none is found. */
    public String getCityName(Context context) {
        try {
            // Asks for one result; Geocoder blocks and may throw when its service is unavailable,
            // and the catch turns that into the fallback below.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
