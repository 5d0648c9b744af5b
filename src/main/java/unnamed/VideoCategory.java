/*
 * Describes one category entry that Gson fills from the keys "Title", "Id" and "TLink" and that
 * can travel in a Parcel. The parcel format is id, title, tLink in that order, written by
 * writeToParcel and read back by readFromParcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoCategory implements Parcelable {

    @SerializedName("Title")
    String title;
    @SerializedName("Id")
    int id;

    public String getTLink() {
        return tLink;
    }

    public void setTLink(String tLink) {
        this.tLink = tLink;
    }

    @SerializedName("TLink")
    String tLink;







    public static final Creator CREATOR =
            new Creator() {
                public VideoCategory createFromParcel(Parcel in) {
                    return new VideoCategory(in);
                }
                public VideoCategory[] newArray(int size) { return new VideoCategory[size]; }
            };

    public VideoCategory(Parcel in){
        readFromParcel(in);
    }
    public VideoCategory(){

    }

    /**
     * Must read in the order writeToParcel writes; for example, swapping title and tLink here
     * would give each category the other's value.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        tLink = in.readString();

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int wflags) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(tLink);

    }

}
