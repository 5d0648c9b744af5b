/*
 * Loads images from URLs into ImageViews through a memory cache, a file cache and a download.
 * display records the URL each view now wants, then either shows a cached bitmap at once or queues
 * a LoadTask on a five-thread pool. The task decodes the cached file or downloads it first, stores
 * the bitmap in memory and posts a DisplayTask to the handler. Both tasks check isReused against
 * viewUrls, so a view rebound to another URL during a load does not get the old image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renneza.fiftymarathistories.Grideview;
import com.renneza.fiftymarathistories.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    FileCache fileCache;
    /**
     * Holds the latest URL for each view. Weak keys let a discarded view drop out, and the
     * synchronized wrapper lets worker threads read it while the UI thread writes.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the loader must be built on
     * the UI thread for DisplayTask to touch views.
     */
    Handler handler = new Handler();//handler to display images in UI thread
    /**
     * When true, bitmaps are shown as decoded; when false, both display paths send them through
     * setScaledBitmap to fit the screen width.
     */
    boolean scaleBitmaps = true;
    /**
     * These two flags pick the LayoutParams class setScaledBitmap casts to: relative first, then
     * frame, else linear. A mismatch with the real parent throws ClassCastException, which is
     * caught and printed after the drawable has already been set.
     */
    boolean isRelativeLayout = false;
    boolean isFrameLayout = false;

    public ImageLoader(Context context, boolean scaleBitmaps,
                       boolean isRelativeLayout, boolean isFrameLayout) {
        fileCache = new FileCache(context);
        executor = Executors.newFixedThreadPool(5);
        this.scaleBitmaps = scaleBitmaps;
        this.isRelativeLayout = isRelativeLayout;
        this.isFrameLayout = isFrameLayout;
        if (scaleBitmaps) {
            placeholder = R.mipmap.ic_launcher;
        } else {
            placeholder = R.mipmap.ic_launcher;
        }
    }

    int placeholder;

    public void display(String url, ImageView imageView) {
        // Recorded before any lookup, so a load still running for this view's earlier URL sees the
        // change and drops its result.
        viewUrls.put(imageView, url);
        // A memory hit is shown synchronously on the calling thread; on a miss the view keeps
        // whatever image it had until DisplayTask runs.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {

            if (!scaleBitmaps) {
                setScaledBitmap(imageView, Grideview.screenWidth, bitmap);
            } else {
                imageView.setImageBitmap(bitmap);

            }
        } else {
            submitRequest(url,imageView);
        }
    }

    /**
     * Nothing merges requests, so repeated calls for one uncached URL each queue their own task.
     */
    private void submitRequest(String url, ImageView imageView){
        ImageRequest request = new ImageRequest(url, imageView);
        Runnable task = new LoadTask(request);
        executor.submit(task);
    }

    //Task for the queue
    class ImageRequest {
        public String url;
        public ImageView view;

        public ImageRequest(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }
    }

    class LoadTask implements Runnable {
        ImageRequest request;

        LoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            try {
                // This first check skips the whole load when the view has moved on before the task
                // started.
                if (isReused(request))
                    return;

                final Bitmap bmp = loadBitmap(request.url, request.view);
                // Cached before the second reuse check, so the work is kept for other views even
                // when this view has moved on.
                memoryCache.put(request.url, bmp);
                if (isReused(request))
                    return;

                DisplayTask displayTask=new DisplayTask(bmp, request);
                // Posting moves the view update to the handler's thread; the bitmap may be null,
                // which DisplayTask ignores.
                handler.post(displayTask);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }


    private Bitmap loadBitmap(String url, ImageView view) {
        // The file cache is tried first; when decodeFile gets a bitmap from this URL's file, no
        // connection is made.
        File f = fileCache.getFile(url);

        Bitmap b = decodeFile(f);
        if (b != null)
            return b;

        //from web
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {

            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            // Connect and read each time out after 30000 ms; the exception goes to the catch
            // below, which returns null.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            // The response body is written straight into the cache file and decoded from there, so
            // the download is never held whole in memory.
            os = new FileOutputStream(f);
            StreamUtils.copy(is, os);
            os.close();
            // Setting os to null after a successful close means a later failure, such as running
            // out of memory while decoding, keeps the complete file.
            os = null;

            return decodeFile(f);
        } catch (Throwable e) {
            e.printStackTrace();
            if (os != null) {
                // the copy broke off: no partial file stays in the cache
                try { os.close(); } catch (IOException ignored) { }
                f.delete();
            }
            // An OutOfMemoryError also empties the memory cache to free space; the method still
            // returns null for this URL.
            if (e instanceof OutOfMemoryError)
                memoryCache.clear();
            return null;
        } finally {
            // closes the connection and its input stream, whatever happened
            if (conn != null)
                conn.disconnect();
        }
    }

    //decodes the file downsampled relative to the screen width; a missing file gives null
    private Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            // The bounds pass fills only outWidth and outHeight; the file is opened a second time
            // below because this stream has been read.
            FileInputStream imageStream = new FileInputStream(f);
            BitmapFactory.decodeStream(imageStream, null, decodeOptions);
            imageStream.close();
            // The target is a quarter of Grideview.screenWidth; for example a 1080 screen gives
            // 270.
            int targetWidth = (int) (Grideview.screenWidth * 0.25);
            int scaleDown = 1;
            int imageWidth = decodeOptions.outWidth;
            int imageHeight = decodeOptions.outHeight;

            int newWidth = imageWidth;
            int newHeight = imageHeight;
            // Halves while both halves stay at least the target, so scaleDown is always a power of
            // two. With target 270, a 2000x1500 image goes to 1000x750 (2), then 500x375 (4); 250
            // is below 270, so inSampleSize is 4.
            while (newWidth / 2 >= targetWidth && newHeight / 2 >= targetWidth) {
                newWidth /= 2;
                newHeight /= 2;
                scaleDown *= 2;
            }
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = scaleDown;
            imageStream = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, sampleOptions);
            imageStream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    //Task for displaying bitmaps
    class DisplayTask implements Runnable {
        Bitmap bitmap;
        ImageRequest request;


        public DisplayTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }


        @Override
        public void run() {
            // Checked again on the UI thread, since the view may have been rebound between posting
            // and running.
            if (isReused(request))
                return;
            if (bitmap != null) {
                if (!scaleBitmaps) {
                    setScaledBitmap(request.view, Grideview.screenWidth, bitmap);
                } else {
                    request.view.setImageBitmap(bitmap);
                }
            }
        }
    }


    public void setScaledBitmap(ImageView image, int screenWidth, Bitmap unscaledBitmap) {
        try {
            int width = unscaledBitmap.getWidth();
            int height = unscaledBitmap.getHeight();
            // Both ratios divide screenWidth, and the smaller one is applied to both axes, so the
            // longer side becomes screenWidth. Example: screen 1080 and a 270x540 bitmap give 4.0
            // and 2.0, so scale 2.0 yields 540x1080.
            float scaleWidth = ((float) screenWidth) / width;
            float scaleHeight = ((float) screenWidth) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            if(scaleWidth<=scaleHeight){
                matrix.postScale(scaleWidth, scaleWidth);
            }else{
                matrix.postScale(scaleHeight, scaleHeight);
            }


            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(
                    unscaledBitmap, 0, 0, width, height, matrix, true);
            BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
            // These sizes become the view's layout width and height below, so the view takes
            // exactly the scaled bitmap's size.
            int bitmapWidth = resizedBitmap.getWidth();
            int bitmapHeight = resizedBitmap.getHeight();
            image.setImageDrawable(bmd);

            if (isRelativeLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
                params.width = bitmapWidth;
                params.height = bitmapHeight;
                image.setLayoutParams(params);
            } else if (isFrameLayout) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
                params.width = bitmapWidth;
                params.height = bitmapHeight;
                image.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
                params.width = bitmapWidth;
                params.height = bitmapHeight;
                image.setLayoutParams(params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Only an OutOfMemoryError recycles the source bitmap and clears the memory cache;
            // other failures are just printed.
            if (e instanceof OutOfMemoryError) {
                unscaledBitmap.recycle();
                memoryCache.clear();
            }
        }
    }

    // true when the view has since been bound to another url
    boolean isReused(ImageRequest request) {
        // Compares with equals, so the same URL bound again still counts as current; a view with
        // no recorded URL counts as reused.
        String tag = viewUrls.get(request.view);
        if (tag == null || !tag.equals(request.url))
            return true;
        return false;
    }

    /**
     * viewUrls and queued tasks are untouched, so loads already queued still run and put their
     * results back into the caches.
     */
    public void clearCaches() {
        memoryCache.clear();
        fileCache.clear();
    }
}
