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

/**
 * Background loader for the audio list: network first, then the saved or bundled JSON. The result
 * goes to the listener on the UI thread.
 */
public class VideoListLoader extends AsyncTask<String, Void, Object>
{
    private String jsonAssetName;
    AppUtils connectivity;
    VideoListCallback listener;
    DownloadHelper storage;
    Context context;
    @Override
    protected Object doInBackground(String... params) {
        return  fetchVideos(params);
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

    protected Object fetchVideos(String... mp3Url) {
        AudioResponse mp3Articles = null;
        String url = mp3Url[0];
        // Strips the last extension, so "list.json" gives "list". A name without a dot makes
        // substring throw.
        String jsonFileName = jsonAssetName.substring(0,jsonAssetName.lastIndexOf("."));
        GsonBuilder gsonb = new GsonBuilder();
        // Every parser here uses this pattern, a 12-hour clock with an AM/PM marker. Dates in the
        // JSON must match it.
        gsonb.setDateFormat("M/d/yy hh:mm a");
        Gson gson = gsonb.create();
        if (connectivity.isNetworkAvailable()) {

            try {
                URL mp3JsonUrl = new URL(url);
                URLConnection urlConn = mp3JsonUrl.openConnection();
                System.setProperty("http.keepAlive", "false");
                urlConn.connect();
                InputStream is = urlConn.getInputStream();

                String responseText = storage.readAllText(is);
                InputStream storageStream = storage.toInputStream(responseText);
                storage.saveStream(jsonFileName,storageStream);
                // The downloaded text is saved before it is parsed, so unparseable JSON still
                // replaces the saved copy.
                mp3Articles = gson.fromJson(responseText, AudioResponse.class);
                return mp3Articles;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // without a network, or when the download failed, the cached copy stands in when it can be read
        try {
            mp3Articles = loadCachedVideos(jsonFileName);
        }catch (Exception e){e.printStackTrace();}

        return mp3Articles;
    }

    @Override
    protected void onPostExecute(Object mp3s) {

        AudioResponse mp3Articles = null;
        boolean success = false;
        if (mp3s != null)
        {
            mp3Articles = (AudioResponse)mp3s;
            // An empty list still counts as success. Only a null result or a null audio list
            // reaches onError.
            if(mp3Articles.getAudio() != null) {
                success = true;
                if(listener != null)
                {
                    listener.onSuccess(mp3Articles.getAudio());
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
        super.onPostExecute(mp3s);
    }

    /**
     * Throws FileNotFoundException when a file vanishes between the check and the open. Returns
     * null when the bundled asset cannot be copied.
     */
    AudioResponse loadCachedVideos(String mp3ServiceName) throws FileNotFoundException {
        AudioResponse mp3Data = null;

        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("M/d/yy hh:mm a");
        Gson gson = gsonb.create();
        // The name is appended directly to getDirectory(), with no separator added here.
        File mp3File = new File(storage.getDirectory() + mp3ServiceName);
        if(mp3File.exists()) {
            FileInputStream fis = new FileInputStream(mp3File);
            String jsonResponse = storage.readAllText(fis);
            mp3Data = gson.fromJson(jsonResponse, AudioResponse.class);
            return mp3Data;
        }
        else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                boolean copySuccess = storage.copyAssetToExternalStorage(jsonAssetName);
                if (copySuccess) {
                    FileInputStream fis = new FileInputStream(mp3File);
                    String jsonResponse = storage.readAllText(fis);
                    return gson.fromJson(jsonResponse, AudioResponse.class);
                }
            }
            else {
                if (storage.copyAssetToInternalStorage(jsonAssetName)) {
                    // Internal copies keep the full asset name, with its extension, in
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

    public interface VideoListCallback
    {
        void onSuccess(ArrayList<AudioTrack> videos);
        void onError(String errorMessage);
    }
}
