/*
 * A Gson model whose "version" JSON field sets the version, which stays 0.1 when the JSON omits
 * it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {

    @SerializedName("version")
    float version = 0.1f;

    Boolean enabled;

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

}
