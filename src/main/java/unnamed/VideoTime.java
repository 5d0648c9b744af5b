/*
 * Holds one int time that Gson fills from the "time" key and that travels in a Parcel as that
 * single int. The Parcel constructor reads exactly what writeToParcel writes, and CREATOR is what
 * VideoItem's readArrayList uses to rebuild its list entries.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoTime implements Parcelable {

    @SerializedName("time")
    int time;

    public VideoTime(){

    }
    public VideoTime(Parcel in){
        time = in.readInt();
    }

    public static final Creator<VideoTime> CREATOR =
            new Creator() {
                public VideoTime createFromParcel(Parcel in) {
                    return new VideoTime(in);
                }

                public VideoTime[] newArray(int size) {
                    return new VideoTime[size];
                }
            };

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int wflags) {
        parcel.writeInt(time);

    }
}
