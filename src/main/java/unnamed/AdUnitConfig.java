/*
 * A plain holder that Gson fills field by field; when a key is missing, time stays 0 and id and
 * isActive stay null. The setters let callers build or adjust one in code.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one ad setting. The JSON keys are Time, id and isActive, and isActive is kept as
 * the string sent.
 */
public class AdUnitConfig {


    @SerializedName("Time")
    private int time;

    @SerializedName("id")
    private String id;

    @SerializedName("isActive")
    private String isActive;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
