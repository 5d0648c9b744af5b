/*
 * Describes one video, and AppConfig also uses it for its "Audio" list. Gson fills it from keys
 * such as "Vlink", "Tlink" and lowercase "id", and it is carried between components as a Parcel.
 * The parcel holds id, title, vLink, tLink, size, the VideoTime list and language, in that order,
 * in both writeToParcel and readFromParcel. The interval list is nested with writeList and read
 * back with VideoTime's class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoItem implements Parcelable {

    @SerializedName("Vlink")
    String vLink;
    @SerializedName("Title")
    String title;
    @SerializedName("Language")
    String language;
    @SerializedName("Tlink")
    String tLink;
    /**
     * Lowercase "id", unlike "Id" in VideoCategory, MoreApp and AudioTrack; since Gson matches
     * keys case-sensitively, JSON using "Id" leaves this at 0.
     */
    @SerializedName("id")
    int id;
    @SerializedName("Size")
    String size;

    @SerializedName("VideoInterval")
    ArrayList<VideoTime> videoIntervals;

    public ArrayList<VideoTime> getVideoIntervals() {
        return videoIntervals;
    }

    public void setVideoIntervals(ArrayList<VideoTime> videoIntervals) {
        this.videoIntervals = videoIntervals;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public static final Creator CREATOR =
            new Creator() {
                public VideoItem createFromParcel(Parcel in) {
                    return new VideoItem(in);
                }

                public VideoItem[] newArray(int size) {
                    return new VideoItem[size];
                }
            };

    public VideoItem(Parcel in){
        readFromParcel(in);
    }



    public VideoItem(){

    }

    private void readFromParcel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        vLink = in.readString();
        tLink = in.readString();
        size = in.readString();
        // readArrayList needs VideoTime's class loader to find its CREATOR for each nested entry,
        // and a null list written by writeList comes back as null.
        videoIntervals  = in.readArrayList(VideoTime.class.getClassLoader());
        language = in.readString();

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


    public String getVLink() {
        return vLink;
    }

    public void setVLink(String vLink) {
        this.vLink = vLink;
    }

    public String getTLink() {
        return tLink;
    }

    public void setTLink(String tLink) {
        this.tLink = tLink;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int wflags) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(vLink);
        parcel.writeString(tLink);
        parcel.writeString(size);
        parcel.writeList(videoIntervals);
        parcel.writeString(language);

    }

}
