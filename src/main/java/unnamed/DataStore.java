/*
 * Holds one process-wide AppConfig and one AudioPlaylist, created at class load; the static
 * getters always return those same objects.
 */
package unnamed;

public class DataStore{
    private static AppConfig videoConfig = new AppConfig();

    private static AudioPlaylist audioPlaylist = new AudioPlaylist();

    private DataStore() {
    }

    public static AppConfig getVideoConfig() {
        return videoConfig;
    }

    public static AudioPlaylist getAudioPlaylist() {
        return audioPlaylist;
    }

}
