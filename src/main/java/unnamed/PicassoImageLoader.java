/*
 * Loads one URL into one ImageView with Picasso, using fallbacks, an error resource and a listener
 * set on the instance. Each load method builds a Transformation that shrinks images wider than a
 * target width while keeping the aspect ratio, and records the bitmap it returns in
 * transformedBitmap. On error it applies a fallback image where one is set, then notifies the
 * listener. The methods differ in target width (screen minus a margin, a percent of the screen, or
 * the full screen), in placeholder and error resources, and in a flag that skips scaling.
 * saveToTestFile writes the last recorded bitmap as a JPEG.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicassoImageLoader {
    /**
     * Called from Picasso's callback after the image or the fallback has been applied. The
     * listener field is read when the callback fires, so a listener set after a load starts is
     * still used.
     */
    public interface ImageLoadListener {
        public void onImageLoaded(ImageView imageView);
        public void onImageLoadFailed(ImageView imageView);

    };
    /**
     * Used only by loadWithPlaceholder, as both its placeholder and its error image.
     */
    int errorResId;
    ImageView imageView;
    Context context;
    /**
     * Holds the bitmap the last transform returned: the source, or its scaled copy.
     */
    Bitmap transformedBitmap;
    /**
     * Applied on error by every load method. Where fallbackDrawable is also checked, the drawable
     * takes precedence.
     */
    Bitmap fallbackBitmap;
    Drawable fallbackDrawable;
    ImageLoadListener listener;
    String url;

    /**
     * Fallbacks, the listener and errorResId start unset; set them through the setters before
     * loading.
     */
    public PicassoImageLoader(Context context, ImageView imageView, String url){
        this.context = context;
        this.imageView = imageView;
        this.url = url;
    }

    public PicassoImageLoader(Context context, ImageView imageView, String url,Drawable fallbackDrawable){
        this.context = context;
        this.imageView = imageView;
        this.url = url;
        this.fallbackDrawable = fallbackDrawable;
    }

    public void setFallbackBitmap(Bitmap fallbackBitmap) {
        this.fallbackBitmap = fallbackBitmap;
    }

    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    public void setFallbackDrawable(Drawable d) {
        fallbackDrawable = d;
    }

    public void setErrorResId(int errorResId){
        this.errorResId = errorResId;
    }


    /**
     * Targets the screen width minus margin. Example: a 1080 px screen with margin 40 gives 1040,
     * so a 2000x1500 source becomes 1040x780. A margin of at least the screen width, or a source
     * so wide that newHeight rounds to 0, makes createScaledBitmap throw IllegalArgumentException.
     */
    public void loadScaledToWidth(final int margin)
    {
        final int desiredWidth = context.getResources().getDisplayMetrics().widthPixels - margin;
        Transformation transformation = new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Recorded first so the unscaled branch also leaves the source here.
                            // Picasso calls transform on its worker thread.
                            transformedBitmap = source;

                            if (source.getWidth() > desiredWidth ) {
                                // The double casts avoid integer division, which would give
                                // 1500/2000 = 0.
                                double scale = (double)source.getHeight()/(double)source.getWidth();

                                int newHeight = (int)(desiredWidth * scale);
                                Bitmap result = Bitmap.createScaledBitmap(source,desiredWidth, newHeight, false);
                                // Picasso's Transformation contract requires recycling the source
                                // whenever a different bitmap is returned.
                                if (result != source) {
                                    // Same bitmap is returned if sizes are the same
                                    source.recycle();
                                }
                                transformedBitmap = result;

                                return result;
                            } else {

                                return source;
                            }
                        }

                        // Picasso uses this key in its memory cache key, so it names the width
                        // the image is scaled to.
                        @Override
                        public String key() {
                            return "transformation desiredWidth " + desiredWidth;
                        }
                    };

                    // Picasso.with returns the shared instance. into reports through this callback
                    // on the main thread.
                    Picasso.with(context)
                            .load(url)
                            .transform(transformation)
                            .into(imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    if (listener != null) {
                                        listener.onImageLoaded(imageView);
                                    }
                                }

                                @Override
                                public void onError() {
                                    AppLog.log("PicassoHelper", "ImageLoadError: url="+url);
                                    // This method applies only fallbackBitmap; fallbackDrawable is
                                    // ignored here.
                                    if (imageView != null && fallbackBitmap != null) {
                                        imageView.setImageBitmap(fallbackBitmap);
                                    }
                                    if (listener != null) {
                                        listener.onImageLoadFailed(imageView);
                                    }
                                }
                            });
                }

    /**
     * Targets a percent of the screen width, truncated. Example: a 1080 px screen at 50 gives 540,
     * and at 33.3 gives 359.64, which truncates to 359. The key has the same format as in
     * loadScaledToWidth, so equal widths share one memory cache entry.
     */
    public void loadScaledPercent(final float percent)
    {
        final int desiredWidth = (int) ((float)context.getResources().getDisplayMetrics().widthPixels * percent / 100.0f);
        Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                transformedBitmap = source;

                if (source.getWidth() > desiredWidth ) {
                    double scale = (double)source.getHeight()/(double)source.getWidth();

                    int newHeight = (int)(desiredWidth * scale);
                    Bitmap result = Bitmap.createScaledBitmap(source,desiredWidth, newHeight, false);
                    if (result != source) {
                        source.recycle();
                    }
                    transformedBitmap = result;
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                return "transformation desiredWidth " + desiredWidth;
            }
        };

        Picasso.with(context)
                .load(url)
                .transform(transformation)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onImageLoaded(imageView);
                        }
                    }

                    @Override
                    public void onError() {
                        AppLog.log("PicassoHelper", "ImageLoadError: url="+url);
                        // The drawable fallback wins when both are set; the bitmap is used only
                        // when no drawable is set.
                        if (imageView != null && fallbackDrawable != null) {
                            imageView.setImageDrawable(fallbackDrawable);
                        } else if(imageView != null && fallbackBitmap != null)
                        {
                            imageView.setImageBitmap(fallbackBitmap);
                        }
                        if (listener != null) {
                            listener.onImageLoadFailed(imageView);
                        }
                    }
                });
    }

    /**
     * Scales to the full screen width and shows errorResId while loading and on failure. It logs
     * nothing on error, unlike the other loads.
     */
    public void loadWithPlaceholder()
    {
        final int desiredWidth =  context.getResources().getDisplayMetrics().widthPixels;
        Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                transformedBitmap = source;

                if (source.getWidth() > desiredWidth ) {
                    double scale = (double)source.getHeight()/(double)source.getWidth();

                    int newHeight = (int)(desiredWidth * scale);
                    Bitmap result = Bitmap.createScaledBitmap(source,desiredWidth, newHeight, false);
                    if (result != source) {
                        source.recycle();
                    }
                    transformedBitmap = result;
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                return "transformation desiredWidth " + desiredWidth;
            }
        };

        Picasso.with(context)
                .load(url)
                .error(errorResId)
                .placeholder(errorResId)
                .transform(transformation)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onImageLoaded(imageView);
                        }
                    }

                    @Override
                    public void onError() {

                        if (imageView != null && fallbackDrawable != null) {
                            imageView.setImageDrawable(fallbackDrawable);
                        } else if(imageView != null && fallbackBitmap != null)
                        {
                            imageView.setImageBitmap(fallbackBitmap);
                        }
                        if (listener != null) {
                            listener.onImageLoadFailed(imageView);
                        }
                    }
                });
    }


    /**
     * With fullSize true the source is returned untouched. Its key "transformation full size" then
     * keeps full-size results apart from scaled ones in Picasso's cache.
     */
    public void loadUnlessFullSize(final boolean fullSize)
    {

        final int desiredWidth =  context.getResources().getDisplayMetrics().widthPixels;
        Transformation transformation = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                transformedBitmap = source;

                // The fullSize flag is checked before the width, so a full-size request never
                // allocates a scaled copy.
                if (!fullSize && source.getWidth() > desiredWidth ) {
                    double scale = (double)source.getHeight()/(double)source.getWidth();

                    int newHeight = (int)(desiredWidth * scale);
                    Bitmap result = Bitmap.createScaledBitmap(source,desiredWidth, newHeight, false);
                    if (result != source) {
                        source.recycle();
                    }
                    transformedBitmap = result;
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                return fullSize ? "transformation full size" : "transformation desiredWidth " + desiredWidth;
            }
        };

        Picasso.with(context)
                .load(url)

                .transform(transformation)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onImageLoaded(imageView);
                        }
                    }

                    @Override
                    public void onError() {
                        AppLog.log("PicassoHelper", "ImageLoadError: url="+url);

                        if (imageView != null && fallbackDrawable != null) {
                            imageView.setImageDrawable(fallbackDrawable);
                        } else if(imageView != null && fallbackBitmap != null)
                        {
                            imageView.setImageBitmap(fallbackBitmap);
                        }
                        if (listener != null) {
                            listener.onImageLoadFailed(imageView);
                        }
                    }
                });

    }

    /**
     * Does nothing until some transform has run. The JPEG is compressed into memory at quality 75
     * before any file is touched. createNewFile leaves an existing file in place, and the
     * FileOutputStream then truncates it.
     */
    public void saveToTestFile() throws IOException {
        // writes the last transformed bitmap to test.jpg on external storage
        if(transformedBitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            transformedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bytes);

            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "test.jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        }
    }

}
