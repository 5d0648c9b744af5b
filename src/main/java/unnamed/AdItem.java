/*
 * Gson model of one ad: the media URL, a click-through URL, a thumbnail URL and its own IsActive
 * flag. Absent keys leave the strings null and the flag false.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AdItem
{
    @SerializedName("URL")
    String url;

    @SerializedName("ClickURL")
    String clickUrl;

    @SerializedName("ThumbURL")
    String thumbUrl;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gson maps fields by reflection, so placing this field after the accessors has no effect on
     * parsing.
     */
    @SerializedName("IsActive")
    boolean active;

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
