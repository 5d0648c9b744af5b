/*
 * Maps each URL to a file in the app cache directory named by the URL's hashCode; clearCache
 * deletes the files listed there.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class CacheFileManager {
	private File cacheDir;

	public CacheFileManager(Context c) {
		cacheDir = c.getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public File getCacheFile(String url) {
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);
		return f;
	}

	public void clearCache() {
		File[] files = cacheDir.listFiles();
		for (File file : files)
			file.delete();
	}
}
