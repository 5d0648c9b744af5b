/*
 * Describes one audio track that Gson fills from JSON keys such as "Title", "Dura" and "SLinkMid",
 * and that Android can pass between components as a Parcel. writeToParcel and readFromParcel move
 * the same twelve fields in the same order, and only that shared order lets a parcel read back
 * correctly. The two link setters replace spaces with %20 before storing. Gson sets fields
 * directly rather than through setters, so links read from JSON keep their spaces.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AudioTrack implements Parcelable {

    @SerializedName("TLink")
    String tLink;
    @SerializedName("TVink")
    String tvLink;
    @SerializedName("Id")
    int id;

    @SerializedName("Title")


    String title;



    /**
     * Kept as text under the JSON key "Dura"; nothing here parses it into a number.
     */
    @SerializedName("Dura")
    String duration;

    @SerializedName("Lyrics")
    String lyrics;

    @SerializedName("Album")
    String album;

    @SerializedName("Artist")
    String artist;
    @SerializedName("Language")
    String language;

    @SerializedName("Composer")
    String composer;
    @SerializedName("SLinkMid")
    String slinkMid;
    @SerializedName("SLinkLow")
    String slinkLow;

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getSlinkMid() {
        return slinkMid;
    }

    public void setSlinkMid(String slinkMid) {
        this.slinkMid = slinkMid;
    }

    public String getSlinkLow() {
        return slinkLow;
    }

    public void setSlinkLow(String slinkLow) {
        this.slinkLow = slinkLow;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Android looks up this public static field by name to rebuild tracks from a parcel;
     * createFromParcel goes through the Parcel constructor.
     */
    public static final Creator CREATOR =
            new Creator() {
                public AudioTrack createFromParcel(Parcel in) {
                    return new AudioTrack(in);
                }

                public AudioTrack[] newArray(int size) {
                    return new AudioTrack[size];
                }
            };

    public AudioTrack(Parcel in){
        readFromParcel(in);
    }

    public AudioTrack(){

    }

    /**
     * Must follow writeToParcel exactly: id first, then the eleven strings from title to language.
     * Reading one string out of place shifts every later field by one.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        album = in.readString();
        artist = in.readString();
        composer = in.readString();
        slinkMid = in.readString();
        slinkLow = in.readString();

        tLink = in.readString();
        tvLink = in.readString();
        duration = in.readString();

        lyrics = in.readString();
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


    public String getTvLink() {
        return tvLink;
    }

    public void setTvLink(String tvLink) {
        // Only spaces are encoded, for example "my song.mp3" is stored as "my%20song.mp3"; a null
        // argument throws NullPointerException before anything is stored.
        tvLink = tvLink.replace(" ", "%20");
        this.tvLink = tvLink;
    }

    public String getTLink() {
        return tLink;
    }

    public void setTLink(String tLink) {
        // Same space encoding as setTvLink, with the same NullPointerException on null.
        tLink = tLink.replace(" ", "%20");
        this.tLink = tLink;
    }





    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int wflags) {
        // This write order is the format readFromParcel reads back; a new field has to go in at
        // the same position in both methods.
        parcel.writeInt(id);
        parcel.writeString(title);

        parcel.writeString(album);
        parcel.writeString(artist);
        parcel.writeString(composer);
        parcel.writeString(slinkMid);
        parcel.writeString(slinkLow);


        parcel.writeString(tLink);
        parcel.writeString(tvLink);
        parcel.writeString(duration);

        parcel.writeString(lyrics);
        parcel.writeString(language);

    }



}
