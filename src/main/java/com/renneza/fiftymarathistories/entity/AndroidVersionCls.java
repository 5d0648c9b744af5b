/*
 * Gson fills the three fields from the keys named in @SerializedName; a missing key leaves 0 for
 * the ints and null for the name. There are no setters, so the values come only from parsing.
 */
package com.renneza.fiftymarathistories.entity;

import com.google.gson.annotations.SerializedName;

// The "android" part of the version JSON: current versionCode, minimum supported versionCode, current version name.
public class AndroidVersionCls {

    @SerializedName("iCurrent")
    int iCurrent;

    @SerializedName("iThreshold")
    int iThreshold;

    @SerializedName("strCurrentName")
    String strCurrentName;

    public int getiCurrent() {
        return iCurrent;
    }

    public int getiThreshold() {
        return iThreshold;
    }

    public String getStrCurrentName() {
        return strCurrentName;
    }
}
