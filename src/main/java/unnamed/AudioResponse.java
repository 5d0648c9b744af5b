/*
 * Gson target for a JSON object whose "Audio" array becomes a list of AudioTrack, read and
 * replaced through getAudio and setAudio.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AudioResponse {

    public ArrayList<AudioTrack> getAudio() {
        return audio;
    }

    public void setAudio(ArrayList<AudioTrack> audio) {
        this.audio = audio;
    }

    @SerializedName("Audio")
    ArrayList<AudioTrack> audio;
}
