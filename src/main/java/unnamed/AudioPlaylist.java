/*
 * Wraps one list of AudioCls; getSongs returns the very list stored by setAudioList, and null
 * until that is called.
 */
package unnamed;

import com.renneza.fiftymarathistories.entity.AudioCls;

import java.util.ArrayList;

public class AudioPlaylist {

    ArrayList<AudioCls> audioList;

    public ArrayList<AudioCls> getSongs() {
        return audioList;
    }

    public void setAudioList(ArrayList<AudioCls> audioList) {
        this.audioList = audioList;
    }




}
