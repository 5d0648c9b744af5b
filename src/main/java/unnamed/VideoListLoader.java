/*
 * Fetches an audio track list as an AsyncTask. In the background it downloads JSON from the first
 * parameter when a network is available. It saves the text through DownloadHelper.saveStream,
 * without encrypting it here, and parses it into an AudioResponse. With no network, or when the
 * download fails, it reads the cached copy, seeding it from the bundled asset if absent.
 * onPostExecute, on the UI thread, passes the track list or a fixed error message to the listener.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.renneza.fiftymarathistories.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class VideoListLoader extends AsyncTask<String, Void, Object>
{
    private String jsonAssetName;
    AppUtils connectivity;
    VideoListCallback listener;
    DownloadHelper storage;
    Context context;
    @Override
    protected Object doInBackground(String... params) {
        // Runs on the worker thread; the result goes to onPostExecute.
        return  fetchAudioList(params);
    }

    public VideoListLoader(Context c)
    {
        context = c;
        jsonAssetName = c.getString(R.string.Json_name_in_assets_audio);
        connectivity = new AppUtils(c);
        storage = new DownloadHelper(c);
    }

    public void setListener(VideoListCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Object fetchAudioList(String... urls) {
        AudioResponse audioResponse = null;
        // execute must be given at least one URL; an empty params array throws
        // ArrayIndexOutOfBoundsException.
        String url = urls[0];
        // Strips the extension, so "audio.json" becomes "audio". A name with no dot gives
        // lastIndexOf -1, and substring throws StringIndexOutOfBoundsException.
        String jsonFileName = jsonAssetName.substring(0,jsonAssetName.lastIndexOf("."));
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("M/d/yy hh:mm a");
        Gson gson = gsonb.create();
        if (connectivity.isNetworkAvailable()) {

            try {
                URL audioJsonUrl = new URL(url);
                URLConnection urlConn = audioJsonUrl.openConnection();
                System.setProperty("http.keepAlive", "false");
                urlConn.connect();
                InputStream is = urlConn.getInputStream();

                String responseText = storage.readAllText(is);
                InputStream storageStream = storage.toInputStream(responseText);
                // The save result is ignored; the parsed response is returned either way.
                storage.saveStream(jsonFileName,storageStream);
                audioResponse = gson.fromJson(responseText, AudioResponse.class);
                return audioResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // without a network, or when the download failed, the cached copy stands in when it can be read
        try {
            audioResponse = loadCachedAudioList(jsonFileName);
        }catch (Exception e){e.printStackTrace();}

        return audioResponse;
    }

    @Override
    protected void onPostExecute(Object result) {

        AudioResponse audioResponse = null;
        boolean success = false;
        if (result != null)
        {
            audioResponse = (AudioResponse)result;
            // Success needs only a non-null track list; an empty list still goes to onSuccess.
            if(audioResponse.getAudio() != null) {
                success = true;
                if(listener != null)
                {
                    listener.onSuccess(audioResponse.getAudio());
                }
            }
        }

        if(!success)
        {
            if(listener != null)
            {
                String errorMessage = "Unable to fetch videos. Please try again later.";
                listener.onError(errorMessage);
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Reads the cache at the storage directory plus the extension-less name, with no separator
     * added.
     */
    AudioResponse loadCachedAudioList(String jsonFileName) throws FileNotFoundException {
        AudioResponse audioResponse = null;

        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("M/d/yy hh:mm a");
        Gson gson = gsonb.create();
        File jsonFile = new File(storage.getDirectory() + jsonFileName);
        if(jsonFile.exists()) {
            FileInputStream fis = new FileInputStream(jsonFile);
            String jsonResponse = storage.readAllText(fis);
            audioResponse = gson.fromJson(jsonResponse, AudioResponse.class);
            return audioResponse;
        }
        else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                boolean copySuccess = storage.copyAssetToExternalStorage(jsonAssetName);
                if (copySuccess) {
                    // Reads the extension-less path jsonFile again. If the copy is not there,
                    // FileInputStream throws FileNotFoundException, which fetchAudioList catches,
                    // leaving a null result.
                    FileInputStream fis = new FileInputStream(jsonFile);
                    String jsonResponse = storage.readAllText(fis);
                    return gson.fromJson(jsonResponse, AudioResponse.class);
                }
            }
            else {
                if (storage.copyAssetToInternalStorage(jsonAssetName)) {
                    // The internal branch reads the file name with its extension, in
                    // getFilesDir().
                    File assetsFile = new File(context.getFilesDir() + File.separator + jsonAssetName);
                    FileInputStream fis = new FileInputStream(assetsFile);
                    String jsonResponse = storage.readAllText(fis);
                    return gson.fromJson(jsonResponse, AudioResponse.class);
                }
            }
        }
        return null;
    }

    /**
     * onSuccess receives getAudio()'s list; onError receives one fixed message. Both are called on
     * the UI thread.
     */
    public interface VideoListCallback
    {
        void onSuccess(ArrayList<AudioTrack> tracks);
        void onError(String errorMessage);
    }
}
