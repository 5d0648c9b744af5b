/*
 * Maps URLs to files in one cache directory, created if missing. The directory is a LazyList
 * folder on external storage when that storage is mounted, otherwise the app's internal cache
 * directory.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context)
    {
        if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),
                    "LazyList");
        }
        else
        {
            cacheDir=context.getCacheDir();
        }

        if(!cacheDir.exists())
        {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url)
    {
        // The file name is the decimal String.hashCode of the URL, which may be negative, and URLs
        // with equal hashes share one file.
        String filename=String.valueOf(url.hashCode());

        File f = new File(cacheDir, filename);
        return f;
    }

    public void clear()
    {
        File[] files=cacheDir.listFiles();
        if(files==null)
        {
            return;
        }

        for(File f:files)
        {
            f.delete();
        }
    }

}
