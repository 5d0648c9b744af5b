/*
 * Builds an AppConfig of video, category and more-apps lists from JSON. The JSON comes from a
 * bundled asset, from a URL, or from a copy stored on disk. Downloaded or asset text goes through
 * cipher.encrypt before it is written. Stored text goes through cipher.decrypt before Gson parses
 * it. fetchArticles seeds the stored copy from the asset on first use: into the DownloadHelper
 * directory when external storage is mounted, otherwise into internal files. It then reads that
 * copy back. Both asset-copy methods set a VERSION preference of 1.0 when they succeed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renneza.fiftymarathistories.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * One instance shares its cipher, storage helper and connectivity helper across all of its loads.
 */
public class ArticleLoader {
    /**
     * Stays null when AesCipherHelper.getInstance throws in the constructor. Each encrypt or
     * decrypt call then throws NullPointerException. The copy methods, refreshCache and
     * loadOfflineArticles catch it; the stored-copy reads in loadFromFile and parseArticles let it
     * escape.
     */
    AesCipherHelper     cipher;
    Context             context;
    /**
     * Asset name; fetchArticles, both copy methods and refreshCache also use it as the file name
     * of the stored copy.
     */
    String              jsonAssetName;
    /**
     * Download address read directly by refreshCache; fetchArticles hands it to the loaders.
     */
    String              jsonUrl;
    /**
     * Used here only for isNetworkAvailable checks.
     */
    AppUtils connectivity;
    /**
     * Supplies the storage directory and saveStream.
     */
    private DownloadHelper storage;

    public ArticleLoader(Context c, String preferenceKey)
    {
        context = c;
        storage =  new DownloadHelper(context);
        connectivity = new AppUtils(context);
        jsonAssetName = c.getString(R.string.Json_name_in_assets);
        jsonUrl = c.getString(R.string.str_json_url);

        try {
            cipher = AesCipherHelper.getInstance(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Parses the named asset as plain JSON, with no decryption. Only its videos, categories and
     * moreApps lists go into the returned AppConfig; any other parsed field is dropped.
     */
    public AppConfig loadFromAssets(String s) {

        AppConfig appConfig = new AppConfig();
        ArrayList<VideoItem> videos =  new ArrayList<VideoItem>();
        ArrayList<MoreApp> moreApps = new ArrayList<MoreApp >();
        ArrayList<VideoCategory> categories = new ArrayList<VideoCategory>();

        Gson gson;
        GsonBuilder gsonb = new GsonBuilder();
        // Gson reads Date fields with this pattern: numeric month and day, two-digit year, 12-hour
        // time and an AM/PM marker. Every parser in this class uses the same pattern.
        gsonb.setDateFormat("M/d/yy hh:mm a");
        gson = gsonb.create();
        InputStream inputStream = null;
        try
        {
            inputStream = context.getAssets().open(s);
        }
        catch (Exception e)
        {
            // a missing asset leaves the stream null
        }
        // When the asset failed to open, readString gets a null stream and InputStreamReader
        // throws NullPointerException. An empty asset parses to null, and the next line then
        // throws.
        AppConfig parsedConfig = gson.fromJson(readString(inputStream), AppConfig.class);
        videos = parsedConfig.getVideos();
        moreApps = parsedConfig.getMoreApps();
        categories = parsedConfig.getCategories();


        appConfig.setVideos(videos);
        appConfig.setCategories(categories);
        appConfig.setMoreApps(moreApps);

        return appConfig;
    }


    /**
     * Reads the stored copy at the storage directory plus jsonFileName, decrypts the whole text
     * and parses it. A missing file is only logged and yields an AppConfig with none of its
     * setters called. Decrypt failures propagate as the declared checked exceptions.
     */
    public AppConfig loadFromFile(String url, String jsonFileName) throws FileNotFoundException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        AppConfig appConfig = new AppConfig();
        ArrayList<VideoItem> videos =  new ArrayList<VideoItem>();
        ArrayList<MoreApp> moreApps = new ArrayList<MoreApp >();
        ArrayList<VideoCategory> categories = new ArrayList<VideoCategory>();

        Gson gson;
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("M/d/yy hh:mm a");
        gson = gsonb.create();
        // The name is appended to getDirectory() with no separator added.
        File configFile = new File(storage.getDirectory() +  jsonFileName);
        if(configFile.exists()) {

            FileInputStream fis = new FileInputStream(configFile);
            String jsonResponse = readString(fis);
            jsonResponse= cipher.decrypt(jsonResponse);
            AppConfig parsedConfig = gson.fromJson(jsonResponse, AppConfig.class);

            videos = parsedConfig.getVideos();
            moreApps = parsedConfig.getMoreApps();
            categories = parsedConfig.getCategories();


            appConfig.setVideos(videos);
            appConfig.setCategories(categories);
            appConfig.setMoreApps(moreApps);
        }
        else
        {
            Log.e("parseArticlesOffline : ", "File Not Found");
        }
        return appConfig;
    }




    /**
     * Returns the stored copy, seeding it from the asset when it is absent. Any exception, and any
     * failed copy, ends in null, so callers must handle a null result.
     */
    public AppConfig fetchArticles()
    {
        AppConfig appConfig = null;

        try {
                File configFile = new File(storage.getDirectory() +  jsonAssetName);

                if(configFile.exists())
                {
                    appConfig  = loadFromFile( jsonUrl, jsonAssetName);
                }
                else {

                    // Picks the copy target: the storage directory when external storage is
                    // mounted, otherwise getFilesDir(). The internal branch reads back through
                    // loadOfflineArticles because its copy lives there.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        boolean copySuccess = copyAssetToFiles(jsonAssetName);
                        if(copySuccess)
                        {
                            appConfig  = loadFromFile( jsonUrl, jsonAssetName);
                        }
                    }
                    else {

                        boolean copySuccess = copyAssetToInternal(jsonAssetName);
                        if(copySuccess)
                        {
                            appConfig  = loadOfflineArticles( jsonUrl, jsonAssetName);
                        }
                    }
                }



        }

        catch (Exception e)
        {
             e.printStackTrace();
        }
        return appConfig;
    }

    /**
     * Joins all lines with their terminators removed, so "a\nb" becomes "ab". The reader uses the
     * platform default charset. A read error is printed and the text read so far is returned.
     * Closing the reader also closes the caller's stream.
     */
    public String readString(InputStream inputStream) {
        StringBuilder returnString = new StringBuilder();
        BufferedReader input = null;
        try {
            input = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnString.toString();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch is not reached and a
     * non-null string always yields a stream.
     */
    public InputStream toInputStream(String jsonString)
    {
        InputStream inputStream = null;

        try {
            inputStream = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Writes the stream into the storage directory, joining the name with "/", and replaces any
     * file already there. Returns true once both streams are closed; any exception is printed and
     * yields false.
     */
    public  boolean writeFile(String fileName, InputStream stream) {
        Log.w("writing file", fileName + ":" + fileName);
        boolean success = false;

        try {
            // mkdirs also creates any missing parent directories.
            File dir = new File(new DownloadHelper(context).getDirectory());
            if (dir.exists() == false) {
                dir.mkdirs();
            }
            File file = new File(new DownloadHelper(context).getDirectory() + "/" + fileName);
            Log.d("DOWNOAD HELPER", "to " + file.getPath());
            if (file.exists() == true) {
                file.delete();
            }
            OutputStream out = new FileOutputStream(file);
            copyStream(stream, out);
            stream.close();
            out.flush();
            out.close();
            success = true;

        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }


    /**
     * Downloads when forced with a network, or when no copy exists yet. Otherwise, or when the
     * download fails, it reads the encrypted copy; with no copy to fall back on it returns null.
     */
    public AppConfig parseArticles(String url,String jsonFileName,Boolean forceReload) throws FileNotFoundException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        AppConfig appConfig = new AppConfig();
        ArrayList<VideoItem> videos =  new ArrayList<VideoItem>();
        ArrayList<MoreApp> moreApps = new ArrayList<MoreApp >();
        ArrayList<VideoCategory> categories = new ArrayList<VideoCategory>();


        Gson gson;
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("M/d/yy hh:mm a");
        gson = gsonb.create();

        File configFile = new File(storage.getDirectory() +  jsonFileName);


        // Short-circuit evaluation unboxes forceReload only when the network is available, so a
        // null flag throws only then.
        if ((connectivity.isNetworkAvailable() && forceReload) || !configFile.exists()) {


            // The response is encrypted and written before Gson parses it, so a response Gson
            // rejects has already been stored when control falls through to the stored-copy
            // branch. writeFile's result is not checked. Any exception here, a null cipher
            // included, leads to that branch.
            try {
                URL dbUrl = new URL(url);
                URLConnection urlConn = dbUrl.openConnection();

                // Sets a JVM-wide system property that turns off HTTP keep-alive for later
                // connections in the process. It is set after openConnection but before connect.
                System.setProperty("http.keepAlive", "false");

                urlConn.connect();

                InputStream is = urlConn.getInputStream();
                String jsonResponse = readString(is);
                writeFile(jsonFileName,  toInputStream(cipher.encrypt(jsonResponse)));
                AppConfig parsedConfig = gson.fromJson(jsonResponse, AppConfig.class);


                videos = parsedConfig.getVideos();
                moreApps = parsedConfig.getMoreApps();
                categories = parsedConfig.getCategories();


                appConfig.setVideos(videos);
                appConfig.setCategories(categories);
                appConfig.setMoreApps(moreApps);
                return appConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached with no network and no forced reload, or after a failed download. Decrypt errors
        // propagate as checked exceptions.
        if(configFile.exists()) {
            FileInputStream fis = new FileInputStream(configFile);
            String jsonResponse = readString(fis);
            jsonResponse= cipher.decrypt(jsonResponse);
            AppConfig parsedConfig = gson.fromJson(jsonResponse, AppConfig.class);
            videos =parsedConfig.getVideos();
            appConfig.setVideos(videos);
            appConfig.setCategories(parsedConfig.getCategories());
            appConfig.setMoreApps(parsedConfig.getMoreApps());
            return appConfig;
        }
        else
        {
            Log.e("parseArticles : ", "File Not Found");
        }


        // Null only when no stored copy exists and the download did not return.
        return null;

    }


    /**
     * Reads the copy that copyAssetToInternal writes in getFilesDir() under jsonAssetName. A
     * decrypt failure is caught and the raw text is parsed instead. That matches the plain text
     * copyAssetToInternal writes when encryption fails. A missing file is only logged and yields
     * an AppConfig with no setters called.
     */
    public AppConfig loadOfflineArticles(String s, String jsonFileName) throws FileNotFoundException {

        AppConfig appConfig = new AppConfig();
        ArrayList<VideoItem> videos =  new ArrayList<VideoItem>();
        ArrayList<MoreApp> moreApps = new ArrayList<MoreApp >();


        Gson gson;
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("M/d/yy hh:mm a");
        gson = gsonb.create();
        File configFile = new File(context.getFilesDir() + File.separator + jsonAssetName);
        if (configFile.exists()) {
            FileInputStream fis = new FileInputStream(configFile);
            String jsonResponse = readString(fis);
            try {
                jsonResponse = cipher.decrypt(jsonResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppConfig parsedConfig = gson.fromJson(jsonResponse, AppConfig.class);
            videos = parsedConfig.getVideos();
            moreApps = parsedConfig.getMoreApps();

            appConfig.setVideos(videos);
            appConfig.setCategories(parsedConfig.getCategories());
            appConfig.setMoreApps(moreApps);
        } else {
            Log.e("parseArticlesOffline : ", "File Not Found");
        }
        return appConfig;
    }



    /**
     * Downloads and parses a config, then stores it encrypted as Version.json through writeFile.
     * Parsing comes first, so a response Gson rejects is not stored. A failure while encrypting or
     * writing still returns the parsed config, since appConfig is already set when the catch runs.
     * With no network, or when the download or parse fails, it returns null.
     */
    public AppConfig fetchVersion(String url,String jsonFileName)
    {

        AppConfig appConfig = null;

        Gson gson;
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("M/d/yy hh:mm a");
        gson = gsonb.create();


        if (connectivity.isNetworkAvailable()) {
            try {
                URL dbUrl = new URL(url);
                URLConnection urlConn = dbUrl.openConnection();

                System.setProperty("http.keepAlive", "false");

                urlConn.connect();

                InputStream is = urlConn.getInputStream();
                String jsonResponse = readString(is);

                appConfig = gson.fromJson(jsonResponse, AppConfig.class);

                writeFile("Version.json",  toInputStream(AesCipherHelper.getInstance(context).encrypt(jsonResponse)));

                return appConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appConfig;
    }

    /**
     * Replaces the stored copy with a fresh download from jsonUrl without checking connectivity;
     * an unreachable host surfaces as an IOException and returns false. If encryption fails, the
     * plain response is saved instead. Returns true only when saveStream reports success.
     */
    public boolean refreshCache() {
        InputStream fileStream;
        try {
            URL dbUrl = new URL(jsonUrl);
            URLConnection urlConn = dbUrl.openConnection();
            System.setProperty("http.keepAlive", "false");
            urlConn.connect();
            InputStream is = urlConn.getInputStream();

            String jsonResponse = readString(is);
            try {
                jsonResponse = cipher.encrypt(jsonResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fileStream = toInputStream(jsonResponse);

            boolean success = storage.saveStream(jsonAssetName, fileStream);
            if(success)
            {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Copies the jsonAssetName asset, encrypted, into the storage directory under the same name.
     */
    public boolean copyAssetToFiles(String sourceFile) {
        String sourceFileName = jsonAssetName;
        Log.d("ParserCls", "started copying file from assets");
        boolean isSuccessful = false;

        AssetManager assetManager = context.getAssets();

        String destinationFile = storage.getDirectory() + sourceFileName;

        // mkdir creates only the last path segment. If a parent is missing, the FileOutputStream
        // below throws and the method returns false.
        File check = new File(storage.getDirectory() + "/");
        if (!check.exists()) {
            check.mkdir();
        }
        try {
            InputStream in = null;
            OutputStream out = null;
            File outFile = new File(destinationFile);

            in = assetManager.open(sourceFileName);

            // The asset stream is read in full and closed by readString, so both branches rebuild
            // a stream from the text.
            String jsonResponse = readString(in);
            try {
                jsonResponse = cipher.encrypt(jsonResponse);
                in = toInputStream(jsonResponse);
            } catch (Exception e) {
                // the asset stream is spent, so the plain text is saved, as refreshCache does
                in = toInputStream(jsonResponse);
                e.printStackTrace();
            }
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();

            Log.d("ParserCls", "success copying file from assets");
            isSuccessful = true;

        } catch (IOException e) {
            Log.d("ParserCls", "failure copying file from assets");
            e.printStackTrace();
            isSuccessful = false;
        }
        if(isSuccessful)
        {
            // Records the seeded copy as VERSION 1.0 in the default shared preferences; commit
            // writes synchronously.
            SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            prefEditor.putFloat("VERSION",1.0f);
            prefEditor.commit();
        }
        return isSuccessful;
    }


    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so callers
     * close both.
     */
    private void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }



    /**
     * Copies the jsonAssetName asset into getFilesDir(), encrypted when the cipher works and plain
     * otherwise.
     */
    public boolean copyAssetToInternal(String sourceFileName) {

        String sourceFile =  jsonAssetName;

        final String TAG = "TAG";
        Log.d(TAG, "copyFileFromAssetsToInternalStorage started copying file from assets");

        boolean isSuccessful = false;
        try {
            // The target file is opened, and so created or truncated, before the asset is opened.
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(context.getFilesDir() + File.separator + sourceFile)));
            InputStream assetStream = context.getAssets().open(sourceFile);
            String jsonResponse = readString(assetStream);

            try {
                jsonResponse = cipher.encrypt(jsonResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }

            bw.write(jsonResponse);
            bw.close();
            // openFileOutput with MODE_PRIVATE opens the same getFilesDir() file again and
            // truncates what the BufferedWriter wrote. These bytes, from getBytes() in the default
            // charset, are the final content.
            FileOutputStream outputStream = context.openFileOutput(sourceFile, Context.MODE_PRIVATE);
            outputStream.write(jsonResponse.getBytes());
            outputStream.close();

            Log.d(TAG, "copyFileFromAssetsToInternalStorage finished copying file from assets");
            isSuccessful = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "copyFileFromAssetsToInternalStorage failed copying file from assets");

        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "copyFileFromAssetsToInternalStorage failed copying file from assets");
        }
        if(isSuccessful)
        {
            SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            prefEditor.putFloat("VERSION",1.0f);
            prefEditor.commit();

        }

        return isSuccessful;
    }



}
