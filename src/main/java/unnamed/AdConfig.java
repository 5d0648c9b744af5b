package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the ad configuration. Field names may change, but each SerializedName value must
 * match its JSON key. Any key missing from the JSON leaves its AdItem or AdConfig2 field null and
 * IsActive false, so every getter here may return null or false.
 */
public class AdConfig
{
    @SerializedName("AudioAd")
    AdItem audioAd;

    @SerializedName("IsActive")
    boolean active;

    @SerializedName("DefaultBannerAdUnitId")
    AdConfig2 defaultBannerAdUnitId;

    @SerializedName("DefaultInterstitialsAdUnitId")
    AdConfig2 defaultInterstitialsAdUnitId;

    @SerializedName("CampaignBannerAdUnitId")
    AdConfig2 campaignBannerAdUnitId;

    @SerializedName("CampaignInterstitialsAdUnitId")
    AdConfig2 campaignInterstitialsAdUnitId;

    @SerializedName("VideoAdEntry")
    AdItem videoAdEntry;

    @SerializedName("VideoAdExit")
    AdItem videoAdExit;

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

    public AdConfig2 getCampaignBannerAdUnitId() {
        return campaignBannerAdUnitId;
    }

    public void setCampaignBannerAdUnitId(AdConfig2 campaignBannerAdUnitId) {
        this.campaignBannerAdUnitId = campaignBannerAdUnitId;
    }

    public AdConfig2 getCampaignInterstitialsAdUnitId() {
        return campaignInterstitialsAdUnitId;
    }

    public void setCampaignInterstitialsAdUnitId(AdConfig2 campaignInterstitialsAdUnitId) {
        this.campaignInterstitialsAdUnitId = campaignInterstitialsAdUnitId;
    }

    public AdConfig2 getDefaultBannerAdUnitId() {
        return defaultBannerAdUnitId;
    }

    public void setDefaultBannerAdUnitId(AdConfig2 defaultBannerAdUnitId) {
        this.defaultBannerAdUnitId = defaultBannerAdUnitId;
    }

    public AdConfig2 getDefaultInterstitialsAdUnitId() {
        return defaultInterstitialsAdUnitId;
    }

    public void setDefaultInterstitialsAdUnitId(AdConfig2 defaultInterstitialsAdUnitId) {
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
