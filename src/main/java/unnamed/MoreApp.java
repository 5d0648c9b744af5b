/*
 * Describes one entry of the "Moreapps" list in AppConfig. Gson fills it from the keys "Id",
 * "AppName", "AppLink" and "TLink", and it can be passed between Android components as a Parcel.
 * writeToParcel sends id, appName, appLink and tLink in that order, readFromParcel reads them back
 * in the same order, and the two must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MoreApp implements Parcelable {

    @SerializedName("TLink")
    String tLink;
    @SerializedName("AppLink")
    String appLink;
    @SerializedName("AppName")
    String appName;
    @SerializedName("Id")
    int id;

    /**
     * Android finds this public static CREATOR by name to rebuild entries from a parcel;
     * createFromParcel goes through the Parcel constructor.
     */
    public static final Creator CREATOR =
            new Creator() {
                public MoreApp createFromParcel(Parcel in) {
                    return new MoreApp(in);
                }
                public MoreApp[] newArray(int size) { return new MoreApp[size]; }
            };

    public MoreApp(Parcel in){
        readFromParcel(in);
    }
    /**
     * Gson builds instances through a no-argument constructor when one exists, so this one also
     * serves JSON parsing.
     */
    public MoreApp(){

    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int wflags) {
        parcel.writeInt(id);
        parcel.writeString(appName);
        parcel.writeString(appLink);
        parcel.writeString(tLink);

    }

    private void readFromParcel(Parcel in) {
        id = in.readInt();
        appName = in.readString();
        appLink = in.readString();
        tLink = in.readString();

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getTLink() {
        return tLink;
    }

    public void setTLink(String tLink) {
        this.tLink = tLink;
    }

}
