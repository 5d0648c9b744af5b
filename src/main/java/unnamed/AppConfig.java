/*
 * Holds the app configuration that Gson fills from JSON. Each @SerializedName gives the JSON key
 * for its field, such as "Version", "Campaign", "Videos" or "Category". The accessors only read
 * and write those fields, with no copying or checks, so a key missing from the JSON leaves its
 * object field null. DataStore keeps one shared instance of this class.
 */
package unnamed;

import com.renneza.fiftymarathistories.entity.AndroidVersionCls;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppConfig {
    boolean enabled = false;
    @SerializedName("Version")
    ArrayList<VersionInfo> version;

    public AdConfig getCampaign() {
        return campaign;
    }

    public void setCampaign(AdConfig campaign) {
        this.campaign = campaign;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    @SerializedName("PrivacyUrl")
    String privacyUrl;

    public AdUnitConfig getAdMobNative() {
        return adMobNative;
    }

    public void setAdMobNative(AdUnitConfig adMobNative) {
        this.adMobNative = adMobNative;
    }

    @SerializedName("AdMobNative")
    AdUnitConfig adMobNative;

    @SerializedName("Campaign")
    AdConfig campaign;

    /**
     * Keyed by lowercase "android", unlike the capitalized keys of the other fields, and Gson key
     * matching is case-sensitive, so the JSON must use this exact spelling.
     */
    @SerializedName("android")
    AndroidVersionCls androidVersion;

    public AndroidVersionCls getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(AndroidVersionCls androidVersion) {
        this.androidVersion = androidVersion;
    }
    @SerializedName("Videos")
    ArrayList<VideoItem> videos;

    public AdUnitConfig getAdMobBanner() {
        return adMobBanner;
    }

    public void setAdMobBanner(AdUnitConfig adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    @SerializedName("AdMobBanner")
    AdUnitConfig adMobBanner;

    public AdUnitConfig getAdMobInterstitials() {
        return adMobInterstitials;
    }

    public void setAdMobInterstitials(AdUnitConfig adMobInterstitials) {
        this.adMobInterstitials = adMobInterstitials;
    }

    @SerializedName("AdMobInterstitials")
    AdUnitConfig adMobInterstitials;

    /**
     * Uses the VideoItem type like videos, so "Audio" entries are parsed with the same keys as
     * video entries, for example "Vlink" and lowercase "id".
     */
    @SerializedName("Audio")
    ArrayList<VideoItem> audio;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @SerializedName("Category")
    ArrayList<VideoCategory> categories;

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this
     * configuration and every holder of DataStore's instance.
     */
    public ArrayList<VideoCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<VideoCategory> categories) {
        this.categories = categories;
    }

    @SerializedName("Moreapps")
    ArrayList<MoreApp> moreApps;

    public ArrayList<MoreApp> getMoreApps() {
        return moreApps;
    }

    public void setMoreApps(ArrayList<MoreApp> moreApps) {
        this.moreApps = moreApps;
    }

    public ArrayList<VersionInfo> getVersion() {
        return version;
    }

    public void setVersion(ArrayList<VersionInfo> version) {
        this.version = version;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }



}
