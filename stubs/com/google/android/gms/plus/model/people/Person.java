// Stand-in for Google+ Person (not available here): a profile's location, gender (0 male, 1 female), age range and "YYYY-MM-DD" birthday.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getCurrentLocation();

    int getGender();

    /**
     * Object here, while Google+ Person returns an AgeRange.
     */
    Object getAgeRange();

    String getBirthday();
}
