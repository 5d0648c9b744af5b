/*
 * Copies bundled assets, downloaded URLs and supplied streams into files, mostly under a per-app
 * folder on external storage whose path the constructor stores in a static field. Every copy
 * creates that folder if needed and pushes bytes through copyStream in 1 KB chunks. Each copy
 * reports success as a boolean and prints exceptions instead of throwing them. The file-not-found
 * paths of copyHeaderXml and downloadFile also show a centered toast. Downloaded files are named
 * after the URL's last path segment without its extension, and isFileDownloaded recomputes the
 * same name to test for the file. Both asset copies record a "VERSION" float of 1.0 in the default
 * shared preferences, and only when they succeed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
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

public class DownloadHelper {

    final String TAG = "DownloadHelper";
    /**
     * Static, so getDirectory and every instance see the path built by the most recent
     * constructor. It stays empty until one runs, and paths built from it before then are
     * relative.
     */
    public static  String directory = "";

    Context context;

    public DownloadHelper(Context context) {
        this.context = context;
        directory = Environment.getExternalStorageDirectory()+"/Android/data/"+context.getApplicationContext().getPackageName()+"/files/";
    }

    public String getFileNameWithoutExtension(String fileName)
    {
        String name = fileName.substring(fileName.lastIndexOf("/") + 1);
        // a last segment without a dot has no extension to strip
        return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    public String getDirectory()
    {
        return directory;
    }

    public InputStream toInputStream(String text) {
        ByteArrayInputStream inputStream = null;
        try {
            // The bytes are encoded as UTF-8 whatever the platform default is.
            inputStream= new ByteArrayInputStream(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  inputStream;
    }

    public boolean copyAssetToInternalStorage(String fileName) {

        BufferedWriter buffWriter = null;
        boolean flag = false;
        try {

            // The FileWriter creates or truncates the target under getFilesDir before the asset is
            // opened.
            buffWriter = new BufferedWriter(new FileWriter(new File(context.getFilesDir() + File.separator + fileName)));

            // The asset goes through readAllText, so it is decoded as characters and written back
            // as text, not copied byte for byte.
            String fileContents = readAllText(context.getAssets().open(fileName));
            buffWriter.write(fileContents);
            buffWriter.close();

            // openFileOutput with MODE_PRIVATE opens a file of the same name in the app's files
            // directory and writes the same contents through it.
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(fileContents.getBytes());
            outputStream.close();

            flag = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // The preference is written only after both writes complete without an exception.
        if(flag == true)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("VERSION", 1.0f);
            editor.commit();
        }

        return flag;

    }


    public boolean copyAssetToExternalStorage(String fileName) {


        AssetManager assetManager = context.getAssets();

        // The name must contain a dot, or substring throws outside the try and the exception
        // reaches the caller. For example, "book.pdf.enc" is stored as getDirectory() +
        // "book.pdf".
        String newFileName = getDirectory()+ fileName.substring(0,fileName.lastIndexOf("."));
        boolean flag=false;
        OutputStream out = null;

        File folder = new File(getDirectory()+ "/");

        if(!folder.exists())
        {
            folder.mkdirs();
        }


        try {
            File outFile = new File(newFileName);
            InputStream in = assetManager.open(fileName);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(flag == true)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("VERSION", 1.0f);
            editor.commit();
        }

        return flag;

    }

    //Convert Inputstream to String
    public String readAllText (InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        char[] buffer = new char[1024];
        int read;
        try {

            // The reader uses the platform default charset, and closing it in finally also closes
            // the caller's stream. On an IOException, the text read so far is returned.
            br = new BufferedReader(new InputStreamReader(is));
            // read as it stands, line breaks included, so a copied text keeps its lines
            while ((read = br.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }

    private boolean copyHeaderXml() {
        AssetManager assetManager = context.getAssets();

        OutputStream out = null;
        String newFileName = "header.xml";
        boolean flag=false;
        try {
            InputStream in = assetManager.open(newFileName);


            File folder = new File(directory);

            if(!folder.exists())
            {
                folder.mkdirs();
            }
            // Any existing header.xml is deleted first, so each call replaces it with the bundled
            // copy.
            File fileToWrite = new File( folder+"/header.xml" );

            if(fileToWrite.exists())
            {
                fileToWrite.delete();

            }
            out = new FileOutputStream( fileToWrite);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
            flag = true;
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(context, AppStrings.fileNotFoundMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        catch (Exception e) {
            Log.e("DownloadHelper", "Failed to copy asset file: " +newFileName, e);
            e.printStackTrace();
        }


        return  flag;

    }


    public boolean downloadFile(String httpPath) {

        InputStream inputStream;

        //get the name of the file
        String newFileName= getFileNameWithoutExtension(httpPath);
        Log.w("DownloadHelper", "writing file " + httpPath + ":" + newFileName);
        boolean flag=false;
        try {
            URL url = new URL(httpPath);
            URLConnection connection = url.openConnection();
            // This sets a JVM-wide property, so it also affects every later HTTP connection the
            // process makes, not only this one.
            System.setProperty("http.keepAlive", "false");
            connection.connect();

            inputStream = connection.getInputStream();

            File folder = new File(directory);

            if(!folder.exists())
            {
                folder.mkdirs();
            }

          // The file is named by getFileNameWithoutExtension, the same rule isFileDownloaded uses
          // to find it.
          File fileToWrite = new File( folder+"/"+newFileName);

            Log.d("DownloadHelperDOWNOAD HELPER","to " + fileToWrite.getPath());
            if(fileToWrite.exists())
            {
                fileToWrite.delete();

            }

            OutputStream out  = new FileOutputStream( fileToWrite);
            copyStream(inputStream,out);
            inputStream.close();
            out.flush();
            out.close();
            flag=true;
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(context, AppStrings.fileNotFoundMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        catch (Exception e) {
            // Every failure other than a missing file is only printed, and the method returns
            // false.
            e.printStackTrace();
        }

     return flag;

    }


    public boolean saveStream(String fileName, InputStream inputStream)
    {

        boolean flag=false;

        Log.w("writing file", fileName + ":" + fileName);
        try {

            File folder = new File(directory);

            if(!folder.exists())
            {
                folder.mkdirs();
            }

            // The name is used exactly as passed, with no extension stripped, and an existing file
            // is overwritten.
            File fileToWrite = new File( folder+"/"+fileName);

            Log.d("DOWNOAD HELPER","to " + fileToWrite.getPath());
            FileOutputStream  out = new FileOutputStream( fileToWrite);
            copyStream(inputStream, out);
            // The caller's stream is closed here, even though this method did not open it.
            inputStream.close();
            out.flush();
            out.close();
            flag=true;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return flag;

    }

    /**
     * Neither stream is closed here; every caller closes both after the copy returns.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }


    /**
     * Only the file's existence is checked, not its size. As a side effect, the folder is created
     * if it is missing.
     */
    public boolean isFileDownloaded(String httpPath) {

        try {
            //get the name of the file
            String newFileName = getFileNameWithoutExtension(httpPath);

            File folder = new File(directory);
            if(!folder.exists())
            {
                folder.mkdirs();
            }

            File file = new File( folder+"/"+newFileName);
            if(file.exists())
            {
                return true;
            }
            else
            {
                return  false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
