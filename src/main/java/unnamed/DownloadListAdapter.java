/*
 * Backs a list of video rows built from VideoItem using R.layout.video_row, each showing the
 * title, a thumbnail, its download state and a favourite toggle. getView recycles rows through
 * ViewHolder. bindRow draws each row from the DownloadManager status and
 * Grideview.downloadProgressMap, keyed by the VLink, and bindFavouriteButton keeps it in step with
 * FavoriteVideoDbHelper. Taps are passed to the DownloadListener set by setCallback, which must be
 * set first because the handlers call it without a null check.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renneza.fiftymarathistories.Grideview;
import com.renneza.fiftymarathistories.R;
import com.brabelor.dm.DownloadManager;

import java.sql.SQLException;
import java.util.ArrayList;

public class DownloadListAdapter extends BaseAdapter
{


    /**
     * Reassigned on each getView call. The listeners use the holder passed to bindRow and
     * bindFavouriteButton, not this field.
     */
    ViewHolder holder;
    private Activity activity;
    ArrayList<VideoItem> items;
    /**
     * Static, so all instances share one inflater, and each new adapter replaces it with its own
     * activity's.
     */
    private static LayoutInflater inflater;
    private int thumbHeight;
    private int thumbWidth;
    private String[] labels;
    AlertDialog dialog;
    AppUtils messageHelper;
    FavoriteVideoDbHelper favouriteDao;
    DownloadListener callback;
    public ArrayList<ImageView> thumbs;
    public ArrayList<TextView> titles;
    public ArrayList<ProgressBar> progressBars;
    DownloadManager downloadManager;

    @Override
    public Object getItem(int position) {

        // Delegates to getItemAt, which throws IndexOutOfBoundsException for a bad position and
        // NullPointerException when items is null.
        return this.getItemAt(position);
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

    public DownloadListAdapter(Activity activity, DownloadManager downloadManager,
                               ArrayList<VideoItem> items)
    {
        // activity is set before the inflater lookup and computeSizes, both of which read the
        // field.
        this.activity = activity;
        this.messageHelper = new AppUtils(activity);
        inflater = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.downloadManager = downloadManager;
        thumbs = new ArrayList<ImageView>();
        titles = new ArrayList<TextView>();
        progressBars = new ArrayList<ProgressBar>();
        computeSizes();
        // The caller's list object is stored itself, so later changes the caller makes to it are
        // seen by getCount and getView.
        this.items = items;
        favouriteDao=new FavoriteVideoDbHelper(activity,FavoriteVideo.class);
    }



    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown instead of the call failing.
        if(items!=null)
            return items.size();
        else
            return 0;
    }

    public VideoItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Returns the VideoItem's own id rather than the position, so an id follows its item when
        // positions change.
        return items.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated once and its child views are cached in a ViewHolder set as the
        // tag; a recycled row reads the holder back. Passing the parent with false applies its
        // layout params without attaching the row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_row, parent, false);
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.xtxtvwTitle);
            holder.percent = (TextView) convertView.findViewById(R.id.xtxtvwDownloadPercent);
            holder.downloadButton = (ImageView) convertView.findViewById(R.id.ximgvwDownload);
            holder.thumb = (ImageView) convertView.findViewById(R.id.ximgvwThumb);
            holder.parent = (FrameLayout) convertView.findViewById(R.id.xfrmlayParent);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.xprogBarvideoDownload);
            holder.favButton = (ImageView) convertView.findViewById(R.id.item_iv_fav);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        // Binding errors are printed and swallowed, so getView still returns the row, possibly
        // half bound.
        try {


            bindRow(holder, position, convertView, items);

            bindFavouriteButton(holder,position);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
    /**
     * The icon is chosen from a lookup by VLink on every bind, which keeps recycled rows from
     * showing the previous item's state.
     */
    private void bindFavouriteButton(ViewHolder holder,final int position)
    {
        if(favouriteDao.containsLink(items.get(position).getVLink()))
            holder.favButton.setImageResource(R.drawable.fav_sel);
        else
            holder.favButton.setImageResource(R.drawable.fav);
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteVideo favoriteVideo=new FavoriteVideo();
                // Fields are copied at click time using the position captured at bind time, so the
                // click acts on whichever item is now at that index.
                favoriteVideo.setId(items.get(position).getId());
                favoriteVideo.setTitle(items.get(position).getTitle());
                favoriteVideo.setTLink(items.get(position).getTLink());
                favoriteVideo.setLanguage(items.get(position).getLanguage());
                favoriteVideo.setVLink(items.get(position).getVLink());
                // Add or remove is decided from the database, not the icon. Removal leaves the
                // icon until the next bind, while adding switches it to selected before the write.
                if(favouriteDao.containsLink(items.get(position).getVLink())){
                    messageHelper.showToast("Song removed from favourite");
                    AnalyticsTracker.getInstance(activity).trackEvent("Favourite Screen", "Fav Removed : " +
                            items.get(position).getTitle(), "Fav Removed - "+items.get(position).getTitle(),
                            null);
                    // A SQLException from deleteItem skips the callback; addItem below is not
                    // wrapped.
                    try {
                        favouriteDao.deleteItem(favoriteVideo);
                        callback.onFavouriteChanged(position);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }else{
                    messageHelper.showToast("Song added to favourite");
                    AnalyticsTracker.getInstance(activity).trackEvent("Favourite Screen", "Fav Added : " +
                                    items.get(position).getTitle(), "Fav Added - "+items.get(position).getTitle(),
                            null);

                    holder.favButton.setImageResource(R.drawable.fav_sel);
                    favouriteDao.addItem(favoriteVideo);
                    callback.onFavouriteChanged(position);
                }

            }
        });
    }

    // Thumbnail sizes are half the screen dimensions.
    private void computeSizes() {
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            thumbWidth = dm.widthPixels;
            thumbHeight = dm.heightPixels;
            thumbHeight /= 2;
            thumbWidth /= 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder {
        FrameLayout parent;
        ImageView thumb;
        ImageView downloadButton;
        TextView title;
        TextView percent;
        ProgressBar progressBar;
        ImageView favButton;

    }


    /**
     * Binds the title, thumbnail, status-driven controls and download click handler, then applies
     * the progress overlay last so it can override the visibility chosen from the status.
     */
    private void bindRow(final ViewHolder holder, final int position, View v,
                               ArrayList<VideoItem> videos)
    {

        final VideoItem video = videos.get(position);
        String vLink = video.getVLink();
        DownloadManager.Status downloadStatus = downloadManager.getStatus(vLink);

        holder.title.setText(video.getTitle());
        holder.percent.setText("");
        String thumbLink = video.getTLink();
        // A null or empty link uses the default icon directly. Otherwise the loader is given the
        // icon as its error image, and on failure the listener sets it again.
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


        // Before the first layout getHeight returns 0, so the bar's minimum height becomes 10 px;
        // after layout, it is the frame's height plus 10.
        int height = holder.parent.getHeight() + 10;
        holder.progressBar.setMinimumHeight(height);
        boolean downloadCompleted = downloadStatus == DownloadManager.Status.COMPLETE;

        // COMPLETE removes the button (GONE) and hides the bar. IN_PROGRESS and IN_QUEUE show the
        // bar and percent over a hidden button. Anything else, including a null status, shows just
        // the button.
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

        // The handler only forwards the position and VLink to the DownloadListener. It is replaced
        // on every bind, so a recycled button never keeps an old row's handler.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // At most five downloads may be pending at once.
                if (downloadManager.getActiveDownloads().size() < 5) {
                    // With fewer than 5 active downloads (for example 4) and a network, the button
                    // is hidden and the request is forwarded. When offline, the button stays
                    // visible, any open dialog is dismissed, and nothing else happens.
                    if (messageHelper.isNetworkAvailable()) {
                        holder.downloadButton.setVisibility(View.INVISIBLE);
                        callback.onDownloadRequested(position,
                                video.getVLink());
                    } else {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } else {
                    messageHelper.showToast("We can not add more than 5 files for downloading.");
                    holder.downloadButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The overlay from the shared progress map is drawn for values 0 to 99; for example, 75
        // shows the bar at 75 with the text 75%. A value of 100, a negative value or no entry
        // hides both, even on an IN_QUEUE row whose controls were just made visible.
        if (!downloadCompleted) {

            if (Grideview.downloadProgressMap.containsKey(vLink)) {
                int progress = Grideview.downloadProgressMap.get(vLink);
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


    private void updateProgress(View v, int position)
    {
        String vLink = getItemAt(position).getVLink();
        if (downloadManager.getStatus(vLink) != DownloadManager.Status.COMPLETE)
        {
            if (Grideview.downloadProgressMap.containsKey(vLink)) {
                int progress = Grideview.downloadProgressMap.get(vLink);
            }
        }

    }

}
