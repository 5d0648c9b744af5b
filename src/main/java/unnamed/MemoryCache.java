/*
 * Keeps decoded bitmaps keyed by URL in an LruCache measured in kilobytes, evicting the least
 * recently used once their total passes an eighth of the heap limit.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

// Bitmaps by URL, at most an eighth of the heap; LruCache is thread-safe.
public class MemoryCache {

    private final LruCache<String, Bitmap> cache;

    public MemoryCache() {
        // The budget is in KB to match sizeOf's unit; for example, a 256 MB heap limit gives
        // 262144 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    // A failed load (null) is not kept.
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
