/*
 * Backs a list of audio rows, each showing an AudioCls title, a thumbnail, its download state and
 * a favourite toggle. getView inflates or recycles a row through ViewHolder. bindRow then draws
 * the row from the DownloadManager status and Grideview.downloadProgressMap, and
 * bindFavouriteButton mirrors FavoriteAudioDbHelper; all three lookups are keyed by the SLink.
 * Download and favourite taps are handed to the DownloadListener, so setCallback must run before
 * the user can tap, because the handlers call it without a null check.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneza.fiftymarathistories.Grideview;
import com.renneza.fiftymarathistories.R;
import com.renneza.fiftymarathistories.entity.AudioCls;
import com.brabelor.dm.DownloadManager;

import java.sql.SQLException;
import java.util.ArrayList;

public class AudioListAdapter extends BaseAdapter {

    /**
     * Overwritten on every getView call. The click listeners capture the holder passed into
     * bindRow and bindFavouriteButton, so each listener acts on its own row.
     */
    AudioListAdapter.ViewHolder holder;
    public ArrayList<ProgressBar> progressBars;
    public ArrayList<TextView> titles;
    public ArrayList<ImageView> thumbs;
    Activity activity;
    ArrayList<AudioTrack> entries;
    /**
     * The constructor replaces this empty list with the caller's list object itself, so getCount
     * and getView see later changes the caller makes to it.
     */
    ArrayList<AudioCls> audioList = new ArrayList<AudioCls>();
    AlertDialog dialog;
    private int thumbHeight;
    private int thumbWidth;
    private static LayoutInflater inflater;
    AppUtils messageHelper;
    FavoriteAudioDbHelper favouriteDao;
    DownloadListener callback;
    DownloadManager downloadManager;
    String sourceName;

    /**
     * activity is assigned first because the inflater lookup and computeSizes both read the field.
     */
    public AudioListAdapter(Activity activity, DownloadManager downloadManager,
                            ArrayList<AudioCls> list, String fromSource)
    {
        this.activity = activity;
        this.messageHelper = new AppUtils(activity);
        this.downloadManager = downloadManager;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        computeSizes();
        this.sourceName = fromSource;
        this.audioList = list;
        favouriteDao=new FavoriteAudioDbHelper(activity,FavoriteAudio.class);
    }



    public ArrayList<ImageView> getThumbs() {
        return thumbs;
    }

    public void setThumbs(ArrayList<ImageView> thumbs) {
        this.thumbs = thumbs;
    }

    public ArrayList<TextView> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<TextView> titles) {
        this.titles = titles;
    }

    public ArrayList<ProgressBar> getProgressBars() {
        return progressBars;
    }

    public void setProgressBars(ArrayList<ProgressBar> progressBars) {
        this.progressBars = progressBars;
    }

    public void setCallback(DownloadListener callback) {
        this.callback = callback;
    }

    // Thumbnail sizes are half the screen dimensions.
    private void computeSizes() {
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            thumbWidth = dm.widthPixels;
            thumbHeight = dm.heightPixels;
            // Integer halving: a 1080 x 1920 display gives 540 x 960, and an odd width of 1081
            // gives 540. If the metrics lookup throws, both sizes stay 0.
            thumbHeight /= 2;
            thumbWidth /= 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return audioList.size();
    }

    @Override
    public Object getItem(int pos) {
        return audioList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup vg) {
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag; a reused row gets its holder back from the tag. Passing the parent with false
        // applies its layout params without attaching the row.
        if (v == null) {
            v = inflater.inflate(R.layout.video_row, vg, false);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.xtxtvwTitle);
            holder.percent = (TextView) v
                    .findViewById(R.id.xtxtvwDownloadPercent);
            holder.downloadButton = (ImageView) v
                    .findViewById(R.id.ximgvwDownload);
            holder.thumb = (ImageView) v.findViewById(R.id.ximgvwThumb);
            holder.parent = (FrameLayout) v.findViewById(R.id.xfrmlayParent);
            holder.progressBar = (ProgressBar) v
                    .findViewById(R.id.xprogBarvideoDownload);
            holder.favButton = (ImageView) v.findViewById(R.id.item_iv_fav);
            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) v.getTag();
        }
        // Any exception while binding is printed and swallowed, so the row is still returned,
        // possibly only partly bound.
        try {

            bindRow(holder, pos, v, audioList);
            bindFavouriteButton(holder,pos);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public class ViewHolder {
        TextView title;
        TextView percent;
        ImageView thumb;
        FrameLayout parent;
        ImageView downloadButton;
        ProgressBar progressBar;
        ImageView favButton;
    }
    /**
     * The icon comes from a database lookup by SLink on every bind, so a recycled row shows its
     * current item's favourite state.
     */
    private void bindFavouriteButton(ViewHolder holder,final int position)
    {
        if(favouriteDao.containsLink(audioList.get(position).getStrSLink()))
            holder.favButton.setImageResource(R.drawable.fav_sel);
        else
            holder.favButton.setImageResource(R.drawable.fav);
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteAudio favoriteAudio=new FavoriteAudio();
                // position is fixed when the row is bound, so the click reads whatever item sits
                // at that index in audioList at click time.
                favoriteAudio.setId(audioList.get(position).getiId());
                favoriteAudio.setTitle(audioList.get(position).getStrTitle());
                favoriteAudio.setTLink(audioList.get(position).getStrTlink());
                favoriteAudio.setLanguage(audioList.get(position).getStrLanguage());
                favoriteAudio.setSlink(audioList.get(position).getStrSLink());
                // Add or remove is decided from the database, not the icon. The removal branch
                // leaves the icon unchanged until the row is next bound.
                if(favouriteDao.containsLink(audioList.get(position).getStrSLink())){
                    messageHelper.showToast("Song removed from favourite");
                    AnalyticsTracker.getInstance(activity).trackEvent("Favourite Screen", "Fav Removed : " +
                                    audioList.get(position).getStrTitle(), "Fav Removed - "+audioList.get(position).getStrTitle(),
                            null);
                    // If deleteItem throws SQLException, the callback is skipped and only the
                    // stack trace is printed.
                    try {
                        favouriteDao.deleteItem(favoriteAudio);
                        callback.onFavouriteChanged(position);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }else{
                    messageHelper.showToast("Song added to favourite");
                    AnalyticsTracker.getInstance(activity).trackEvent("Favourite Screen", "Fav Added : " +
                            audioList.get(position).getStrTitle(), "Fav Added - "+audioList.get(position).getStrTitle(),
                            null);

                    holder.favButton.setImageResource(R.drawable.fav_sel);
                    favouriteDao.addItem(favoriteAudio);
                    callback.onFavouriteChanged(position);
                }

            }
        });
    }

    /**
     * Fills one row in this order: title colour and text, thumbnail, thumbnail width, download
     * controls, click handler, then the progress overlay. The overlay runs last so it can override
     * the visibility chosen from the status.
     */
    private void bindRow(final ViewHolder holder, final int position, View v,
                         ArrayList<AudioCls> audios)
    {

        final AudioCls audio = audios.get(position);
        String sLink = audio.getStrSLink();
        // The status is looked up by SLink, the same key used for the favourite table and the
        // progress map.
        DownloadManager.Status downloadStatus = downloadManager.getStatus(sLink);

        // The row whose title matches Grideview.songTitleText, ignoring case, gets the highlight
        // colour; all others are white. If that static view is null, the exception skips the rest
        // of the binding and getView's catch prints it.
        if (Grideview.songTitleText.getText().toString().equalsIgnoreCase(audios.get(position).getStrTitle())) {
            holder.title.setTextColor(ContextCompat.getColor(activity, R.color.tab_texthighlight_color));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        holder.title.setText(audio.getStrTitle());
        holder.percent.setText("");
        String thumbLink = audio.getStrTlink();
        // A null or empty thumbnail link goes straight to the default icon. Otherwise the loader
        // fetches the image, with the icon as its error image.
        if (thumbLink != null && !thumbLink.equalsIgnoreCase("")) {
            PicassoImageLoader picassoLoader = new PicassoImageLoader(activity,holder.thumb, thumbLink);
            picassoLoader.setErrorResId(R.drawable.icon);
            picassoLoader.setListener(new PicassoImageLoader.ImageLoadListener() {

                @Override
                public void onImageLoaded(ImageView imageView) {
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageLoadFailed(ImageView imageView) {
                    imageView.setImageResource(R.drawable.icon);
                }
            });

            picassoLoader.loadWithPlaceholder();
        } else {
            holder.thumb.setImageResource(R.drawable.icon);
        }

        // The width is fixed at half the screen width, for example 540 px on a 1080 px display,
        // and the height wraps the image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        holder.thumb.setLayoutParams(params);

        // getHeight is 0 before the row has been laid out, so a new row gets a minimum bar height
        // of 10 px.
        int height = holder.parent.getHeight() + 10;
        holder.progressBar.setMinimumHeight(height);
        // COMPLETE hides the button (GONE) and the bar. IN_PROGRESS and IN_QUEUE show the bar and
        // percent and hide the button. Any other status, including null, shows only the button.
        boolean downloadCompleted = downloadStatus == DownloadManager.Status.COMPLETE;

        if (downloadCompleted) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (downloadStatus == DownloadManager.Status.IN_PROGRESS) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percent.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.INVISIBLE);
            } else if (downloadStatus == DownloadManager.Status.IN_QUEUE) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.percent.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.INVISIBLE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.percent.setVisibility(View.INVISIBLE);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
        }

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // At most five downloads may be pending at once.
                if (downloadManager.getActiveDownloads().size() < 5) {
                    // When offline, the button stays visible and any open dialog is dismissed,
                    // with no message shown.
                    if (messageHelper.isNetworkAvailable()) {
                        holder.downloadButton.setVisibility(View.INVISIBLE);
                        callback.onDownloadRequested(position,
                                audio.getStrSLink());
                    } else {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    // Reached when 5 or more downloads are active: with 4 active, the check 4 < 5
                    // passes; with 5, it fails.
                    messageHelper.showToast("We can not add more than 5 files for downloading.");
                    holder.downloadButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The overlay is drawn only for progress values 0 to 99. For example, an IN_PROGRESS row
        // at 42 shows the bar at 42 with the text 42%. An IN_QUEUE row with no map entry ends with
        // the bar and percent hidden, even though they were made visible above.
        if (!downloadCompleted) {

            if (Grideview.downloadProgressMap.containsKey(sLink)) {
                int progress = Grideview.downloadProgressMap.get(sLink);
                // A value of 100 or a negative value hides the bar and percent, the same as a
                // missing entry.
                if (progress >= 0 && progress < 100) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(progress);
                    holder.percent.setVisibility(View.VISIBLE);
                    holder.percent.setText(progress+"%");
                } else {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.percent.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.percent.setVisibility(View.INVISIBLE);
            }
        }


    }

}
