/*
 * Holds the ad settings that Gson reads from JSON. There is one top-level on/off flag and three
 * AdItem slots, for audio and for video shown on entry and on exit. Four AdUnitConfig slots pair
 * default and campaign units with the banner and interstitial formats. The accessors only read and
 * write fields; no method combines or checks them.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ad configuration. Field names may change, but each SerializedName value must
 * match its JSON key. Any key missing from the JSON leaves its AdItem or AdUnitConfig field null and
 * IsActive false, so every getter here may return null or false.
 */
public class AdConfig
{
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * and bypass the setters.
     */
    @SerializedName("AudioAd")
    AdItem audioAd;

    /**
     * This top-level switch is separate from the IsActive flag that each AdItem carries, and
     * nothing here ties the two together.
     */
    @SerializedName("IsActive")
    boolean active;

    /**
     * Holds an AdUnitConfig object, not a plain string, so the JSON value under this key has to be
     * something Gson can map onto AdUnitConfig.
     */
    @SerializedName("DefaultBannerAdUnitId")
    AdUnitConfig defaultBannerAdUnitId;

    @SerializedName("DefaultInterstitialsAdUnitId")
    AdUnitConfig defaultInterstitialsAdUnitId;

    @SerializedName("CampaignBannerAdUnitId")
    AdUnitConfig campaignBannerAdUnitId;

    @SerializedName("CampaignInterstitialsAdUnitId")
    AdUnitConfig campaignInterstitialsAdUnitId;

    @SerializedName("VideoAdEntry")
    AdItem videoAdEntry;

    @SerializedName("VideoAdExit")
    AdItem videoAdExit;

    /**
     * Gson fills the field directly rather than calling this getter, so renaming the method does
     * not change parsing.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    public AdItem getAudioAd() {
        return audioAd;
    }

    public void setAudioAd(AdItem audioAd) {
        this.audioAd = audioAd;
    }

    public AdUnitConfig getCampaignBannerAdUnitId() {
        return campaignBannerAdUnitId;
    }

    public void setCampaignBannerAdUnitId(AdUnitConfig campaignBannerAdUnitId) {
        this.campaignBannerAdUnitId = campaignBannerAdUnitId;
    }

    public AdUnitConfig getCampaignInterstitialsAdUnitId() {
        return campaignInterstitialsAdUnitId;
    }

    public void setCampaignInterstitialsAdUnitId(AdUnitConfig campaignInterstitialsAdUnitId) {
        this.campaignInterstitialsAdUnitId = campaignInterstitialsAdUnitId;
    }

    public AdUnitConfig getDefaultBannerAdUnitId() {
        return defaultBannerAdUnitId;
    }

    public void setDefaultBannerAdUnitId(AdUnitConfig defaultBannerAdUnitId) {
        this.defaultBannerAdUnitId = defaultBannerAdUnitId;
    }

    public AdUnitConfig getDefaultInterstitialsAdUnitId() {
        return defaultInterstitialsAdUnitId;
    }

    public void setDefaultInterstitialsAdUnitId(AdUnitConfig defaultInterstitialsAdUnitId) {
        this.defaultInterstitialsAdUnitId = defaultInterstitialsAdUnitId;
    }



    public AdItem getVideoAdEntry() {
        return videoAdEntry;
    }

    public void setVideoAdEntry(AdItem videoAdEntry) {
        this.videoAdEntry = videoAdEntry;
    }

    public AdItem getVideoAdExit() {
        return videoAdExit;
    }

    public void setVideoAdExit(AdItem videoAdExit) {
        this.videoAdExit = videoAdExit;
    }
}
