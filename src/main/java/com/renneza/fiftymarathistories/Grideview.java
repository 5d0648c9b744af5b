/*
 * Shows audio and video items in Marathi, English and favourite lists as six grids, downloads them
 * through a shared DownloadManager, plays downloaded audio in one static MediaPlayer, and opens
 * separate activities for video and the full audio player. A grid click checks the item's download
 * status and then downloads it, reports progress, or plays it, sometimes after a brand ad dialog.
 * The song position is kept in AnalyticsConfig.currentIndex, and three tab flags choose which list
 * the player buttons and callbacks act on. The static adsAllowed flag gates a timed interstitial
 * loop, and download callbacks refresh the adapters.
 */
package com.renneza.fiftymarathistories;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renneza.fiftymarathistories.campaign.BrandAudioAdDialog;
import com.renneza.fiftymarathistories.campaign.BrandVideoAdDialog;
import com.renneza.fiftymarathistories.campaign.BrandVideoEntryAdDialog;
import com.renneza.fiftymarathistories.campaign.GPSTracker;
import com.renneza.fiftymarathistories.entity.AudioCls;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.rateus.RateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsConfig;
import unnamed.AnalyticsTracker;
import unnamed.AppConstants;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.AudioListAdapter;
import unnamed.DataStore;
import unnamed.DialogHelper;
import unnamed.DownloadListAdapter;
import unnamed.DownloadListener;
import unnamed.FavoriteAudio;
import unnamed.FavoriteAudioDbHelper;
import unnamed.FavoriteVideo;
import unnamed.FavoriteVideoDbHelper;
import unnamed.GridItemFactory;
import unnamed.VideoItem;
import unnamed.VideoTime;

public class Grideview extends DownloadActivity implements LocationListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, DownloadListener {

    /**
     * Label stored in currentTabTitle when the Marathi entry of the navigation drawer is chosen;
     * englishAudioLabel plays the same role for the English entry.
     */
    public static final String marathiAudioLabel = "Marathi Audio";
    /**
     * Static and null until a drawer language entry sets it. The audio adapters receive its value
     * when setupViews builds them, so a later change only reaches adapters built afterwards.
     */
    public static String currentTabTitle;
    /**
     * adsAllowed is the gate the interstitial loop checks both when an ad finishes loading and
     * again just before showing it. It is cleared while brand dialogs are open, while paused, on
     * the video tab and after a video opens, and set again on dismiss, on resume or on the audio
     * tab. videoTabSelected records the last tab pressed so onResume can keep ads off on the video
     * tab.
     */
    public static boolean adsAllowed = true, videoTabSelected = false;
    public static boolean adsPaused = false;
    /**
     * Latest progress value per download link, written by onDownloadProgress. A new map is created
     * in each setupViews call, so earlier progress values are dropped when the activity is created
     * again.
     */
    public static HashMap<String, Integer> downloadProgressMap;
    public static int appIconRes = R.drawable.ic_launcher;
    /**
     * Static, taken from the inherited getDownloadManager in setupViews and shared by every
     * adapter, so a status change for a link is seen by all of them.
     */
    public static DownloadManager downloadManager;
    public static AppUtils appHelper;
    /**
     * Display size in pixels, filled by readScreenSize at the end of onCreate.
     */
    public static int screenWidth, screenHeight;
    public static boolean adPlaying;
    /**
     * Used both as the fragment tag for every brand ad dialog and as the log tag of the list dumps
     * in loadAudioData and loadVideoData.
     */
    public static final String dialogTag = "BrandAudioAdDialog";
    public static final String englishAudioLabel = "English Audio";
    public static final String marathiVideoLabel = "Marathi Video";
    public static final String englishVideoLabel = "English Video";
    /**
     * The language strings are compared ignoring case against each item's language;
     * favoriteLanguage is also passed to the video player as VIDEOTYPE for the favourites list.
     */
    public static final String marathiLanguage = "Marathi";
    public static final String englishLanguage = "English";
    public static final String favoriteLanguage = "Favorite";
    static Context appContext;
    static SeekBar seekBar;
    /**
     * The single player shared by all tabs. playSong replaces it, releasing the old one first when
     * a downloaded file path exists, and formatMillis reads it statically.
     */
    static MediaPlayer mediaPlayer;
    /**
     * currentSongIndex is copied from AnalyticsConfig.currentIndex in updateProgress and
     * onPrepared so adapters can mark the playing row. videoIndex holds the position of the last
     * clicked video whose download is complete.
     */
    public static int currentSongIndex = -1, videoIndex = -1;
    /**
     * Marathi and English lists are filled from DataStore in onCreate; favourite lists are rebuilt
     * from the database each time the favourites drawer entry is chosen. All are static, so they
     * outlive one instance of the activity.
     */
    public static ArrayList<AudioCls> englishAudioList = new ArrayList<>();
    public static ArrayList<AudioCls> marathiAudioList = new ArrayList<>();
    public static ArrayList<AudioCls> favoriteAudioList = new ArrayList<>();
    public static ArrayList<VideoItem> englishVideoList = new ArrayList<>();
    public static ArrayList<VideoItem> marathiVideoList = new ArrayList<>();
    public static ArrayList<VideoItem> favoriteVideoList = new ArrayList<>();
    public static TextView nowPlayingText, songTitleText;
    public GridView marathiAudioGrid, englishAudioGrid, marathiVideoGrid,
            englishVideoGrid, favoriteAudioGrid, favoriteVideoGrid;
    ImageView spareIcon;
    /**
     * repeatOn is toggled by the repeat button and makes onCompletion replay the same index.
     * isPrepared is set in onPrepared and cleared by resetPlayer. isStopped is set by the stop
     * button and chooses the restart branch of the play button.
     */
    Boolean spareFlag = false, repeatOn = false, isPrepared = false, isStopped = false;
    TextView audioTab;
    TextView videoTab;
    ImageView playPauseButton;
    ImageView stopButton;
    ImageView nextButton;
    ImageView previousButton;
    ImageView repeatButton;
    TextView startTimeText;
    TextView endTimeText;
    String unusedText;
    Context context;
    AlertDialog.Builder exitDialogBuilder;
    RelativeLayout rootLayout;
    ImageView shareButton;
    ImageView aboutUsButton;
    Activity activity;
    AudioListAdapter marathiAudioAdapter, englishAudioAdapter, favoriteAudioAdapter;
    DownloadListAdapter marathiVideoAdapter, englishVideoAdapter, favoriteVideoAdapter;
    ProgressDialog progressDialog;
    /**
     * These three lists are taken from the video adapters in setupViews; each assignment replaces
     * the previous, so after setupViews they hold the English video adapter's lists.
     */
    ArrayList<ProgressBar> progressBars;
    ArrayList<TextView> labelViews;
    public ArrayList<ImageView> thumbnailViews;
    Bundle unusedBundle = null;
    int spareInt = 0, spareIndex = 0, spareOffset = 0, spareTotal = 0;
    String spareLabel = "", spareName = "", spareValue = "";
    String pendingTitle = "";
    /**
     * Last elapsed time text written by updateProgress.
     */
    String elapsedText = "00 : 00";
    String fileExtension = ".a";
    /**
     * Both in milliseconds as MediaPlayer reports them; durationMs becomes the seek bar maximum,
     * so seek bar progress is in milliseconds too.
     */
    int positionMs = 0, durationMs = 0;
    int spareNumber;
    /**
     * localPath is written by isLocalVideoAvailable and videoLink by playVideo just before that
     * call.
     */
    String localPath = null;
    String videoLink = null;
    boolean gpsEnabled = false;
    SharedPreferences prefs;
    LocationManager locationManager;
    GPSTracker gpsTracker;
    DrawerLayout drawerLayout;
    DialogHelper networkNotifier;
    AlertDialog enableLocationDialog;
    BrandVideoEntryAdDialog videoEntryAdDialog;
    BrandVideoAdDialog videoAdDialog;
    NavigationView navigationView;
    /**
     * Raw favourite rows from the two database helpers; loadFavorites converts them into AudioCls
     * and VideoItem objects for the static favourite lists.
     */
    ArrayList<FavoriteAudio> favoriteAudioRows = new ArrayList<>();
    ArrayList<FavoriteVideo> favoriteVideoRows = new ArrayList<>();
    FavoriteAudioDbHelper favoriteAudioDao;
    FavoriteVideoDbHelper favoriteVideoDao;
    /**
     * Exactly one of these is set true by onCreate and by each language entry of the drawer.
     * Player code checks marathiTabActive first, then englishTabActive, and falls back to the
     * favourite list when both are false.
     */
    public boolean marathiTabActive = false, englishTabActive = false, favoriteTabActive = false;
    /**
     * Pauses playback when the phone starts ringing. It is registered in onResume and unregistered
     * in onDestroy.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                // Only the ringing state pauses; an answered or ended call leaves the player as it
                // is and nothing resumes it.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.play_btn);
                        mediaPlayer.pause();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    InterstitialAd interstitialAd;
    private int spareCount, spareLimit;
    private ProgressDialog loadingDialog;
    private ProgressDialog adLoadingDialog;
    /**
     * Drives the one-second progress loop: updateProgress posts message 0 with a 1000 ms delay,
     * and this handler calls updateProgress again only while the player is playing, so the loop
     * ends by itself after a pause or stop.
     */
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && mediaPlayer != null && mediaPlayer.isPlaying()) {
                updateProgress();
            }
        }
    };
    /**
     * Message 9 shows the network error toast when no network is available; onActivityResult also
     * uses this handler to post its delayed result-code 103 work.
     */
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9) {
                if (!appHelper.isNetworkAvailable()) {
                    appHelper.showToast(AppConstants.networkErrorMessage);
                }
            }
        }
    };
    Handler adHandler = new Handler();
    /**
     * Shows the interstitial only while this process is the foreground process. Otherwise it
     * re-arms the timer, so a backgrounded app keeps checking every interstitialTime until it is in
     * front again.
     */
    Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            boolean inForeground = isAppInForeground();
            if (inForeground) {
                showInterstitialAd();
            } else {
                scheduleAd();
            }
        }
    };
    Context hostContext;

    /**
     * Creates the main activity layout and initializes UI components.
     * @param savedInstanceState Bundle containing the activity's previous state, if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setupDrawer, setupViews and the later helpers, since they
        // all look views up by id. The favourite database helpers are created first so
        // loadFavorites can use them later.
        super.onCreate(savedInstanceState);
        // Initialize favorites database for audio and video
        favoriteAudioDao = new FavoriteAudioDbHelper(this, FavoriteAudioDbHelper.class);
        favoriteVideoDao = new FavoriteVideoDbHelper(this, FavoriteVideoDbHelper.class);
        setContentView(R.layout.gridview_main);
        // Load audio and video data from configuration
        loadAudioData();
        // The static lists are cleared and refilled in place before setupViews hands the same list
        // objects to the adapters.
        loadVideoData();

        // Setup navigation drawer
        setupDrawer();

        // Must come before scheduleAd's first run, setupClickListeners and loadBannerAd, because
        // it sets appHelper, downloadManager, the grids and the adapters they use.
        setupViews();

        // Schedule the periodic interstitial ad
        scheduleAd();

        // Track app opens and show the rating dialog on the fifth open
        updateAppOpenCount(5);

        // Setup click listeners for various UI elements
        setupClickListeners();

        // Inflate a grid item that is laid out once and then removed
        final View decoyView = LayoutInflater.from(this).inflate(R.layout.gride, null, false);

        // Store references to image and text views in the view holder
        final GridItemFactory.ViewHolder decoyHolder = new GridItemFactory.ViewHolder();
        // The decoy reuses the grid item layout with the same ids, padding and crop scaling the
        // grid cells use, and is laid out once inside the root.
        decoyHolder.image = (ImageView) decoyView.findViewById(R.id.image);
        decoyHolder.label = (TextView) decoyView.findViewById(R.id.buton);

        // Set padding and scaling for image and text views
        decoyHolder.image.setPadding(8, 8, 8, 8);
        decoyHolder.label.setPadding(4, 4, 4, 4);
        decoyHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Add the decoy view to the root layout temporarily
        rootLayout.addView(decoyView);

        // Remove the decoy view after layout is complete
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays attached and runs on every later layout pass; removeView on a
                // view that is no longer a child finds no index and changes nothing.
                rootLayout.removeView(decoyView);
            }
        });

        // Load banner advertisement
        loadBannerAd();

        // Initialize player controls and tabs
        setupPlayerControls();

        // Read and set screen dimensions
        readScreenSize();

        // Set initial tab state to Marathi audio
        marathiTabActive = true;
        // Matches the audio tab highlight set in setupPlayerControls, so the first screen is the
        // Marathi audio grid.
        englishTabActive = false;
        favoriteTabActive = false;
    }

    private void setupViews() {
        // appContext is static and keeps pointing at the latest created instance.
        appContext = Grideview.this;
        networkNotifier = new DialogHelper(this);
        appHelper = new AppUtils(Grideview.this);
        activity = this;
        // Taken before any adapter is built, since every adapter is given this same manager.
        downloadManager = getDownloadManager();
        rootLayout = (RelativeLayout) findViewById(R.id.xframeParent);
        // Fixed portrait orientation, so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        marathiAudioGrid = (GridView) findViewById(R.id.gridview);
        englishAudioGrid = (GridView) findViewById(R.id.gridviewEnglish);
        favoriteAudioGrid = (GridView) findViewById(R.id.gridviewFavorite);
        marathiVideoGrid = (GridView) findViewById(R.id.lstvwSongs);
        englishVideoGrid = (GridView) findViewById(R.id.lstvwEnglishSongs);
        favoriteVideoGrid = (GridView) findViewById(R.id.lstvwFavoriteSongs);
        context = this;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth();
        nowPlayingText = (TextView) findViewById(R.id.txtvwNowPlaying);
        // Started empty here; onDownloadProgress fills it as progress arrives.
        downloadProgressMap = new HashMap<>();
        Intent intent = getIntent();

        // Each audio adapter is bound to its static list and registers this activity as its
        // callback, so download buttons and favourite toggles come back to onDownloadRequested and
        // onFavouriteChanged.
        marathiAudioAdapter = new AudioListAdapter(this, downloadManager, marathiAudioList, currentTabTitle);
        marathiAudioAdapter.setCallback(this);
        marathiAudioGrid.setAdapter(marathiAudioAdapter);

        // Initialize English audio adapter
        englishAudioAdapter = new AudioListAdapter(this, downloadManager, englishAudioList, currentTabTitle);
        englishAudioAdapter.setCallback(this);
        englishAudioGrid.setAdapter(englishAudioAdapter);

        // Initialize Favorite audio adapter
        favoriteAudioAdapter = new AudioListAdapter(this, downloadManager, favoriteAudioList, currentTabTitle);
        favoriteAudioAdapter.setCallback(this);
        favoriteAudioGrid.setAdapter(favoriteAudioAdapter);

        // Initialize adapter for marathi video grid
        marathiVideoAdapter = new DownloadListAdapter(activity,
                downloadManager, marathiVideoList);
        marathiVideoAdapter.setCallback(this);
        marathiVideoGrid.setAdapter(marathiVideoAdapter);

        // Initialize adapter for english video grid
        englishVideoAdapter = new DownloadListAdapter(activity,
                downloadManager, englishVideoList);
        englishVideoAdapter.setCallback(this);
        englishVideoGrid.setAdapter(englishVideoAdapter);

        // Initialize adapter for favorite video grid
        favoriteVideoAdapter = new DownloadListAdapter(activity,
                downloadManager, favoriteVideoList);
        favoriteVideoAdapter.setCallback(this);
        favoriteVideoGrid.setAdapter(favoriteVideoAdapter);

        marathiVideoGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position,
                            long id) {
                        // A video opens in another activity, so playing audio is paused first and
                        // the play icon restored.
                        try {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                playPauseButton.setImageResource(R.drawable.play_btn);
                                mediaPlayer.pause();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handleVideoClick(position, marathiVideoList);
                    }
                });

        // Each pair of reads replaces the previous lists, so the English video adapter's lists are
        // the ones kept.
        progressBars = marathiVideoAdapter.getProgressBars();
        labelViews = marathiVideoAdapter.getTitles();
        thumbnailViews = marathiVideoAdapter.getThumbs();
        englishVideoGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position,
                            long id) {
                        try {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                playPauseButton.setImageResource(R.drawable.play_btn);
                                mediaPlayer.pause();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handleVideoClick(position, englishVideoList);
                    }
                });
        progressBars = englishVideoAdapter.getProgressBars();
        labelViews = englishVideoAdapter.getTitles();
        thumbnailViews = englishVideoAdapter.getThumbs();
        favoriteVideoGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View view, int position,
                            long id) {
                        try {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                playPauseButton.setImageResource(R.drawable.play_btn);
                                mediaPlayer.pause();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handleVideoClick(position, favoriteVideoList);
                    }
                });
    }

    /**
     * Fills the static Marathi and English lists with the configured videos, emptying them first.
     * The language match ignores case, and a video in any other language lands in neither
     * list.
     */
    private void loadVideoData() {
        // Each call clears its target list before refilling, so running this twice does not
        // duplicate items.
        addVideosForLanguage(marathiLanguage, marathiVideoList);
        addVideosForLanguage(englishLanguage, englishVideoList);
        for (int i = 0; i < marathiVideoList.size(); i++) {
            Log.d(dialogTag, "Video List " + marathiVideoList.get(i).getTitle().toString());
        }
        for (int i = 0; i < englishVideoList.size(); i++) {
            Log.d(dialogTag, "Video List " + englishVideoList.get(i).getTitle().toString());
        }
    }

    /**
     * Items are added by reference from the video config, not copied. An item whose language
     * throws, for example when it is null, is skipped by the per-item catch and the loop
     * continues.
     */
    private void addVideosForLanguage(String language, ArrayList<VideoItem> list) {
        list.clear();
        // The config is read through DataStore on every iteration and every access, so the loop
        // sees its current list each time.
        for (int i = 0; i < DataStore.getVideoConfig().getVideos().size(); i++) {
            try {
                if (DataStore.getVideoConfig().getVideos().get(i).getLanguage().equalsIgnoreCase(language)) {
                    list.add(DataStore.getVideoConfig().getVideos().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAudioData() {
        // English is filled before Marathi; the order does not matter since each list is cleared
        // and filtered on its own.
        addSongsForLanguage(englishLanguage, englishAudioList);
        addSongsForLanguage(marathiLanguage, marathiAudioList);
        for (int i = 0; i < marathiAudioList.size(); i++) {
            Log.d(dialogTag, "Marathi List " + marathiAudioList.get(i).getStrTitle().toString());
        }
        for (int i = 0; i < englishAudioList.size(); i++) {
            Log.d(dialogTag, "English List " + englishAudioList.get(i).getStrTitle().toString());
        }
    }

    /**
     * Same filtering as addVideosForLanguage, applied to the audio playlist's songs and their
     * language field.
     */
    private void addSongsForLanguage(String language, ArrayList<AudioCls> list) {
        list.clear();
        for (int i = 0; i < DataStore.getAudioPlaylist().getSongs().size(); i++) {
            try {
                if (DataStore.getAudioPlaylist().getSongs().get(i).getStrLanguage().equalsIgnoreCase(language)) {
                    list.add(DataStore.getAudioPlaylist().getSongs().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle is created without a toolbar and only keeps the drawer state in sync; its
        // open and close overrides only call through.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toggle with the drawer's current open or closed state after the
        // listener is attached.
        actionBarDrawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps arrive in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(0);
    }

    private void setupClickListeners() {
        // Each audio grid pauses a playing song before handling the click, then passes its own
        // list and adapter so playback and refresh act on that tab.
        marathiAudioGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.play_btn);
                }
                handleSongClick(position, marathiAudioList, marathiAudioAdapter);
            }
        });
        englishAudioGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.play_btn);
                }
                handleSongClick(position, englishAudioList, englishAudioAdapter);
            }
        });
        favoriteAudioGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.play_btn);
                }
                handleSongClick(position, favoriteAudioList, favoriteAudioAdapter);
            }
        });
        // The drawer's About entry reaches this screen by calling performClick on this view.
        aboutUsButton = (ImageView) findViewById(R.id.about_us);
        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Grideview.this, About_us.class);
                startActivity(intent);
            }
        });
        // This view opens the navigation drawer; sharing itself runs from the drawer's share entry
        // through shareApp.
        shareButton = (ImageView) findViewById(R.id.shareimg);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    private void handleSongClick(int position, final ArrayList<AudioCls> songs, final AudioListAdapter adapter) {
        // The shared index is set before anything else because playSong, onPrepared and the
        // previous and next buttons all read AnalyticsConfig.currentIndex.
        AnalyticsConfig.currentIndex = position;
        // COMPLETE plays the song, IN_PROGRESS and IN_QUEUE only show a toast that depends on
        // network state, and INCOMPLETE starts a download. Any other status does nothing before
        // the adapter refresh.
        if (downloadManager.getStatus(songs.get(position).getStrSLink()) == DownloadManager.Status.COMPLETE) {
            if (AppConstants.audioAdActive && AppConstants.adsEnabled) {
                // Interstitials stay blocked while the brand dialog is up; its dismiss listener
                // turns them back on and only then starts the song.
                adsAllowed = false;
                BrandAudioAdDialog brandAudioAdDialog = new BrandAudioAdDialog();
                Bundle bundle = new Bundle();
                brandAudioAdDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        adsAllowed = true;
                        playSong(songs, adapter);
                    }
                });
                brandAudioAdDialog.setArguments(bundle);
                brandAudioAdDialog.show(getSupportFragmentManager(), dialogTag);
            } else {
                playSong(songs, adapter);
            }
        } else if (downloadManager.getStatus(songs.get(position).getStrSLink()) == DownloadManager.Status.IN_PROGRESS) {
            if (networkNotifier.checkNetwork()) {
                networkNotifier.showToast("Song Download in progress");
            } else {
                networkNotifier.showToast("No internet connection available");
            }
        } else if (downloadManager.getStatus(songs.get(position).getStrSLink()) == DownloadManager.Status.IN_QUEUE) {
            if (networkNotifier.checkNetwork()) {
                networkNotifier.showToast("Song Download in progress");
            } else {
                networkNotifier.showToast("No internet connection available");
            }
        } else if (downloadManager.getStatus(songs.get(position).getStrSLink()) == DownloadManager.Status.INCOMPLETE) {
            // The log line reads the position from the full DataStore playlist, not from the
            // clicked list.
            AppLog.info("info", position + "=" + DataStore.getAudioPlaylist().getSongs().get(position).getStrSLink());
            downloadSong(position, songs.get(position).getStrSLink(), songs.get(position).getStrTitle());
        }
        // Only the Marathi and English audio adapters are refreshed here; the favourite adapter
        // refreshes through other paths.
        if (marathiAudioAdapter != null) {
            marathiAudioAdapter.notifyDataSetChanged();
        }
        if (englishAudioAdapter != null) {
            englishAudioAdapter.notifyDataSetChanged();
        }
    }

    private void setupPlayerControls() {
        // Playback starts at index 0 until a song is clicked.
        AnalyticsConfig.currentIndex = 0;
        audioTab = (TextView) findViewById(R.id.xtxtvwAudio);
        audioTab.setOnClickListener(this);
        videoTab = (TextView) findViewById(R.id.xtxtvwVideo);
        videoTab.setOnClickListener(this);
        audioTab.setBackgroundResource(R.color.tab_button_color);
        videoTab.setBackgroundResource(R.color.tab_deselect_color);
        // The default shared preferences are kept for later reads by this activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        nextButton = (ImageView) findViewById(R.id.nextsong);
        previousButton = (ImageView) findViewById(R.id.previousong);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.xstarttimer);
        endTimeText = (TextView) findViewById(R.id.xendtimer);
        songTitleText = (TextView) findViewById(R.id.xrhymesheadeing);
        repeatButton = (ImageView) findViewById(R.id.xbtnrepet);
        repeatButton.setOnClickListener(this);
        // This activity receives seek bar changes in onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);

        playPauseButton = (ImageView) findViewById(R.id.imgbtnplypause);
        playPauseButton.setOnClickListener(this);
        stopButton = (ImageView) findViewById(R.id.imgbtnstop);
        stopButton.setOnClickListener(this);

    }

    private void loadBannerAd() {
        // Builds the banner in code and places it into the adView2 container.
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        // The ad unit id comes from a stored preference, falling back to the banner id string
        // resource when none is saved.
        adView.setAdUnitId(appHelper.getStringPreference(AppConstants.bannerIdKey, getString(R.string.admob_banner_id)));

        Log.d("AdMob Banner", "Loading Banner " + appHelper.getStringPreference(AppConstants.bannerIdKey, ""));

        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView2);
        // Removing old children first keeps a repeated call from stacking several banners.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        // The request is tagged for child-directed treatment.
        AdRequest adRequest = builder.tagForChildDirectedTreatment(true).build();

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is shown only after an ad loads, and hidden again on failure so it
                // takes no space.
                adView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                AnalyticsTracker.getInstance(Grideview.this).trackEvent("Home Screen Banner Ad Shown", "Home Screen Banner Ad Shown", "Home Screen Banner Ad Shown", null);
                // Log the event to Firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Banner Ad Loaded");
                new AppUtils(context).getAnalytics().logEvent("banner_adloaded", bundle);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyticsTracker.getInstance(Grideview.this).trackEvent("Home Screen Banner Ad Opened", "Home Screen Banner Ad Opened", "Home Screen Banner Ad Opened", null);
                // Log the event to Firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Banner Ad Opened");
                new AppUtils(context).getAnalytics().logEvent("banner_adopened", bundle);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AnalyticsTracker.getInstance(Grideview.this).trackEvent("Home Screen Banner Ad Closed", "Home Screen Banner Ad Closed", "Home Screen Banner Ad Closed", null);
                // Log the event to Firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Banner Ad Closed");
                new AppUtils(context).getAnalytics().logEvent("banner_adclosed", bundle);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                AnalyticsTracker.getInstance(Grideview.this).trackEvent("Home Screen Banner Ad FailedToLoad", "Home Screen Banner Ad FailedToLoad", "Home Screen Banner Ad FailedToLoad", null);
                // Log the event to Firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Banner Ad Failed to Load :" + errorCode);
                // The error code is appended to the event name, so error code 3 is logged as
                // banner_adfailed3.
                new AppUtils(context).getAnalytics().logEvent("banner_adfailed" + errorCode, bundle);
            }
        });
        adView.loadAd(adRequest);

    }

    private void readScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Both values are in pixels and stored in static fields.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private void shareApp() {
        // Sends a plain text share through the system chooser.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        // The same message text is placed in EXTRA_TEXT and in the description and sms_body
        // extras, so receivers that read different keys get the same text.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out Free '" + context.getResources().getString(R.string.app_name) + "' app by " + context.getString(R.string.client_name) + " at Google Play Store\n " + context.getString(R.string.bitly_link));
        shareIntent.putExtra(Intent.EXTRA_TITLE, context.getResources().getString(R.string.app_name));
        shareIntent.putExtra("name", context.getResources().getString(R.string.app_name));
        shareIntent.putExtra("description", "Check out Free '" + context.getResources().getString(R.string.app_name) + "' app by " + context.getString(R.string.client_name) + " at Google Play Store\n " + context.getString(R.string.bitly_link));
        shareIntent.putExtra("caption", context.getResources().getString(R.string.app_name));
        shareIntent.putExtra("link", context.getString(R.string.bitly_link));
        shareIntent.setType("text/plain");
        // SMS Share Feature
        shareIntent.putExtra("sms_body", "Check out Free '" + context.getResources().getString(R.string.app_name) + "' app by " + context.getString(R.string.client_name) + " at Google Play Store\n " + context.getString(R.string.bitly_link));
        startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }

    @Override
    protected void onDestroy() {
        // The phone listener registered in onResume is removed before the activity is destroyed.
        unregisterPhoneListener();
        // Location updates still waiting for their first fix stop with the activity.
        if (locationManager != null) {
            // Location updates still running at this point are stopped here.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closing the drawer does not return early, so the same back press also runs the exit
        // flow.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // Either the exit video ad runs first and shows the exit dialog when dismissed, or the
        // exit dialog is shown at once.
        handleBackExit();
    }

    @SuppressLint("InlinedApi")
    void showExitDialog() {
        // The dialog uses the Holo light dialog theme through a themed context wrapper.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        exitDialogBuilder = new AlertDialog.Builder(ctw);
        exitDialogBuilder.setTitle("" + getResources().getString(R.string.app_name));
        exitDialogBuilder.setMessage("Are you sure you want to exit?");
        exitDialogBuilder.setPositiveButton("Yes. Exit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                            finish();
                            // After finish, the process itself is killed, so static state such as
                            // the lists and the ad flag does not survive into the next launch.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } catch (Exception e) {
                            // When any step above throws, the dialog is still dismissed and the
                            // activity finished, without killing the process.
                            e.printStackTrace();
                            dialog.dismiss();
                            finish();
                        }
                    }
                });

        exitDialogBuilder.setNegativeButton("No. Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // The dialog is shown only when the activity is not finishing and the app is in the
        // foreground, so a dismiss that happens while backgrounded shows nothing.
        if (!((Activity) context).isFinishing() && isAppInForeground())
            exitDialogBuilder.show();
    }

    private boolean isAppInForeground() {
        // Returns true only when a running process named like the package has foreground
        // importance; a null process list counts as background.
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        String packageName = this.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            // Only the process whose name equals the package name counts; a separately named
            // process of the app would not match.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void showVideoAd() {
        // Playback pauses before the exit ad plays so the two do not overlap.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.play_btn);
            mediaPlayer.pause();
        }
        adsAllowed = false;
        videoAdDialog = new BrandVideoAdDialog();
        Bundle bundle = new Bundle();

        videoAdDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The exit dialog appears after the ad closes, and ads are enabled again.
                showExitDialog();
                adsAllowed = true;
            }
        });

        videoAdDialog.setArguments(bundle);
        videoAdDialog.show(getSupportFragmentManager(), dialogTag);
    }

    private void handleBackExit() {
        // The exit ad runs only when both the exit video ad setting and the global ads setting are
        // on.
        if (AppConstants.exitVideoAdActive && AppConstants.adsEnabled) {
            showVideoAd();
        } else {
            showExitDialog();
        }
    }

    private void buildExitDialog() {
        // Prepares exitDialogBuilder with the same title, message and buttons as showExitDialog
        // but does not show it.
        String appName = getResources().getString(R.string.app_name);
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        exitDialogBuilder = new AlertDialog.Builder(ctw);
        exitDialogBuilder.setTitle(appName);
        exitDialogBuilder.setMessage("Are you sure you want to exit?");
        exitDialogBuilder.setPositiveButton("Yes. Exit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

        exitDialogBuilder.setNegativeButton("No. Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // EasyTracker's activityStart here is paired with activityStop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
        GoogleAnalytics.getInstance(this).getTracker(AnalyticsConfig.trackingId);
        AnalyticsTracker.getInstance(this).trackEvent("Home Screen",
                "Screen Viewed", "Screen Opened", null);

        // Runs 1000 ms after onStart. When the entry video ad is active, it is shown once and
        // location handling moves to its dismiss listener; when it is active but was already
        // shown, nothing happens here. Otherwise location is requested directly when ads are
        // enabled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.entryVideoAdActive && AppConstants.adsEnabled) {
                    if (!AppConstants.videoEntryShown) {
                        showEntryAd();
                        // The flag is set right after showing, so later onStart calls skip the
                        // entry ad while the flag stays set.
                        AppConstants.videoEntryShown = true;
                    }
                } else {
                    if (AppConstants.adsEnabled) {
                        locationManager = (LocationManager) getSystemService(
                                Context.LOCATION_SERVICE);
                        // Only the GPS provider decides between requesting updates and asking the
                        // user to turn location on.
                        gpsEnabled = locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (gpsEnabled) {
                            requestLocation();
                        } else {
                            showLocationDisabledDialog();
                        }
                    }
                }
            }
        }, 1000);
    }

    public void dismissLocationDialog() {
        // Dismisses the previous location dialog only when one exists and is showing.
        if (enableLocationDialog != null && enableLocationDialog.isShowing()) {
            enableLocationDialog.dismiss();
        }
    }

    private void showLocationDisabledDialog() {
        // Dismissing any earlier dialog first keeps at most one of these dialogs on screen.
        dismissLocationDialog();
        enableLocationDialog = new AlertDialog.Builder(this)
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings screen; the dialog has only this
                        // button and cannot be cancelled, so it closes only through here.
                        Intent myIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        Grideview.this.startActivity(myIntent);
                        enableLocationDialog.dismiss();
                    }
                }).create();
        enableLocationDialog.setMessage("Location is not enabled! Please enable it");
        enableLocationDialog.setCancelable(false);
        enableLocationDialog.show();
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        // Only request updates when fine location permission is granted
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine location permission, no updates are requested and onLocationChanged never
        // runs.
        if (result == PackageManager.PERMISSION_GRANTED) {
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Updates are requested from both GPS and network providers with zero minimum time and
            // distance; the first fix from either one removes both in onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
    }

    private void showEntryAd() {
        // Interstitials stay blocked until the entry ad is dismissed.
        adsAllowed = false;
        videoEntryAdDialog = new BrandVideoEntryAdDialog();
        Bundle bundle = new Bundle();

        videoEntryAdDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adsAllowed = true;
                // After the entry ad, the same GPS check as in onStart runs when ads are enabled.
                if (AppConstants.adsEnabled) {
                    locationManager = (LocationManager) getSystemService(
                            Context.LOCATION_SERVICE);
                    gpsEnabled = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (gpsEnabled) {
                        requestLocation();
                    } else {
                        showLocationDisabledDialog();
                    }
                }
            }
        });

        videoEntryAdDialog.setArguments(bundle);
        videoEntryAdDialog.show(getSupportFragmentManager(), dialogTag);

    }

    private void sendAnalyticsEvent(String category, String action, String label, Long value) {
        // Sends one event hit with the given category, action, label and value through
        // EasyTracker.
        EasyTracker easyTracker = EasyTracker.getInstance(this);

        // MapBuilder.createEvent().build() returns a Map of event fields and values
        // that are set and sent with the hit.
        easyTracker.send(MapBuilder
                .createEvent(category,     // Event category
                        action,  // Event action
                        label,   // Event label
                        value)            // Event value
                .build()
        );
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ads are blocked whenever the activity is paused, so no interstitial shows while another
        // screen covers this one.
        adsAllowed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads resume only outside the video tab, which keeps the video tab's ad block after
        // returning from the video player.
        if (!videoTabSelected) {
            adsAllowed = true;
        }

        // Adapters are refreshed so download and favourite states changed elsewhere show on
        // return.
        if (marathiAudioAdapter != null) {
            marathiAudioAdapter.notifyDataSetChanged();
        }
        if (englishAudioAdapter != null) {
            englishAudioAdapter.notifyDataSetChanged();
        }
        if (favoriteAudioAdapter != null) {
            favoriteAudioAdapter.notifyDataSetChanged();
        }

        // The listener is registered on every resume and removed only in onDestroy.
        registerPhoneListener();
    }

    private void registerPhoneListener() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // Without telephony service no listener is registered, and calls then do not pause
        // playback.
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneListener() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    // Formats seconds as mm:ss, or hh:mm:ss when there are hours
    private String formatTime(int timeSeconds) {
        String output = "";
        // Splits seconds into hours, minutes and seconds and zero pads each part. For 3725 s: 1 h,
        // remainder 125, 2 min, 5 s, giving 01:02:05; for 65 s, hours are 0 and the result is
        // 01:05.
        int hours = timeSeconds / 3600;
        int remainder = timeSeconds % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        if (hours == 0) {
            output = (minutes < 10 ? "0" : "") + minutes + ":"
                    + (seconds < 10 ? "0" : "") + seconds;
        } else {
            output = (hours < 10 ? "0" : "") + hours + ":"
                    + (minutes < 10 ? "0" : "") + minutes + ":"
                    + (seconds < 10 ? "0" : "") + seconds;
        }
        return output;
    }

    private int toSeconds(int time) {
        // Integer division drops the fraction, so 1999 ms becomes 1 s.
        time = time / 1000;
        return time;
    }

    private void updateProgress() {
        if (mediaPlayer != null) {
            // With a null player the last stored positionMs is shown again.
            positionMs = mediaPlayer.getCurrentPosition();
        }
        elapsedText = formatTime(toSeconds(positionMs));
        startTimeText.setText(elapsedText);
        // Progress is in milliseconds because onPrepared sets the seek bar maximum to the duration
        // in milliseconds.
        seekBar.setProgress(positionMs);

        // Schedules the next tick; progressHandler runs it only while the player is still playing.
        progressHandler.sendEmptyMessageDelayed(0, 1000);
        playPauseButton.setImageResource(R.drawable.pause_btn);
        if (marathiAudioAdapter != null) {
            // The shared index is copied so the adapters can mark the current row on redraw.
            currentSongIndex = AnalyticsConfig.currentIndex;
            marathiAudioAdapter.notifyDataSetChanged();
        }
        if (englishAudioAdapter != null) {
            currentSongIndex = AnalyticsConfig.currentIndex;
            englishAudioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Marks the player as resumable so the play button's isPrepared branch can call start
            // directly.
            isPrepared = true;
            seekBar.setProgress(0);
            startTimeText.setText("00 : 00");
            endTimeText.setText("00 : 00");

            // The title comes from the list chosen by the tab flags at the shared index.
            if (marathiTabActive) {
                songTitleText.setText(marathiAudioList
                        .get(AnalyticsConfig.currentIndex).getStrTitle());
                AnalyticsTracker.getInstance(this).trackEvent("Songs Screen",
                        "Song Played", "Song Title - " + marathiAudioList
                                .get(AnalyticsConfig.currentIndex).getStrTitle(), null);
            } else {
                if (englishTabActive) {
                    songTitleText.setText(englishAudioList
                            .get(AnalyticsConfig.currentIndex).getStrTitle());
                    AnalyticsTracker.getInstance(this).trackEvent("Songs Screen",
                            "Song Played", "Song Title - " + englishAudioList
                                    .get(AnalyticsConfig.currentIndex).getStrTitle(), null);
                } else {
                    songTitleText.setText(favoriteAudioList
                            .get(AnalyticsConfig.currentIndex).getStrTitle());
                    AnalyticsTracker.getInstance(this).trackEvent("Songs Screen",
                            "Song Played", "Song Title - " + favoriteAudioList
                                    .get(AnalyticsConfig.currentIndex).getStrTitle(), null);
                }
            }
            // The duration becomes the seek bar maximum, so seek bar positions map directly to
            // milliseconds.
            durationMs = mediaPlayer.getDuration();
            seekBar.setMax(durationMs);
            String totalTime = formatTime(toSeconds(durationMs));
            endTimeText.setText(totalTime);
            mediaPlayer.start();
            // The completion listener is attached here, so automatic repeat or advance in
            // onCompletion needs this callback to have run for the current player.
            mediaPlayer.setOnCompletionListener(this);
            updateProgress();
            if (marathiAudioAdapter != null) {
                currentSongIndex = AnalyticsConfig.currentIndex;
                marathiAudioAdapter.notifyDataSetChanged();
            }
            if (englishAudioAdapter != null) {
                currentSongIndex = AnalyticsConfig.currentIndex;
                englishAudioAdapter.notifyDataSetChanged();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public boolean isHelpScreenShown() {
        // Reads the HelpScreen flag from default preferences, false when it was never written.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("HelpScreen", false);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(previousButton)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Stops the current song, then steps back; an index below 0 wraps to the end of the
            // active list, so index 0 in a list of 12 becomes 11.
            AnalyticsConfig.currentIndex = AnalyticsConfig.currentIndex - 1;
            if (marathiTabActive) {
                if (AnalyticsConfig.currentIndex < 0)
                    AnalyticsConfig.currentIndex = marathiAudioList.size() - 1;
                playSong(marathiAudioList, marathiAudioAdapter);
                AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Previous",
                        "Previous Song : " + marathiAudioList
                                .get(AnalyticsConfig.currentIndex).getStrTitle(), "Previous Song", null);
            } else if (englishTabActive) {
                if (AnalyticsConfig.currentIndex < 0)
                    AnalyticsConfig.currentIndex = englishAudioList.size() - 1;
                playSong(englishAudioList, englishAudioAdapter);
                AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Previous",
                        "Previous Song : " + englishAudioList
                                .get(AnalyticsConfig.currentIndex).getStrTitle(), "Previous Song", null);

            } else {
                if (AnalyticsConfig.currentIndex < 0)
                    AnalyticsConfig.currentIndex = favoriteAudioList.size() - 1;
                playSong(favoriteAudioList, favoriteAudioAdapter);
                AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Previous",
                        "Previous Song : " + favoriteAudioList
                                .get(AnalyticsConfig.currentIndex).getStrTitle(), "Previous Song", null);

            }
            playPauseButton.setImageResource(R.drawable.pause_btn);

        } else if (view.equals(nextButton)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Steps forward and wraps past the end: index 11 in a list of 12 becomes 12, which is
            // above 11, so it resets to 0.
            AnalyticsConfig.currentIndex = AnalyticsConfig.currentIndex + 1;
            if (marathiTabActive) {
                if (AnalyticsConfig.currentIndex > marathiAudioList.size() - 1)
                    AnalyticsConfig.currentIndex = 0;
                playSong(marathiAudioList, marathiAudioAdapter);
                AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Next",
                        "Next Song : " + marathiAudioList
                                .get(AnalyticsConfig.currentIndex).getStrTitle(), "Next Song", null);

            } else if (englishTabActive) {
                if (AnalyticsConfig.currentIndex > englishAudioList.size() - 1)
                    AnalyticsConfig.currentIndex = 0;
                playSong(englishAudioList, englishAudioAdapter);
                AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Next",
                        "Next Song : " + englishAudioList
                                .get(AnalyticsConfig.currentIndex).getStrTitle(), "Next Song", null);
            } else {
                if (AnalyticsConfig.currentIndex > favoriteAudioList.size() - 1)
                    AnalyticsConfig.currentIndex = 0;
                playSong(favoriteAudioList, favoriteAudioAdapter);
                AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Next",
                        "Next Song : " + favoriteAudioList
                                .get(AnalyticsConfig.currentIndex).getStrTitle(), "Next Song", null);
            }
            playPauseButton.setImageResource(R.drawable.pause_btn);
        } else if (view.equals(repeatButton)) {
            // Toggles repeat and its icon; openPlayerActivity later passes the matching icon to
            // PlayerAct.
            if (repeatOn) {
                repeatOn = false;
                repeatButton.setImageResource(R.drawable.repeat_btn);

                Toast.makeText(context, "Repeat : OFF", Toast.LENGTH_SHORT)
                        .show();
            } else {
                repeatOn = true;
                repeatButton.setImageResource(R.drawable.repeat_btn_selected);
                repeatButton.refreshDrawableState();
                Toast.makeText(context, "Repeat : ON", Toast.LENGTH_SHORT).show();
            }
        } else if (view.equals(playPauseButton)) {

            // Playing pauses and logs the title. Not playing resumes a prepared player, or
            // restarts the current song through playSong. With no player at all, the user is asked
            // to pick a downloaded song.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.play_btn);

                    mediaPlayer.pause();
                    try {
                        if (marathiTabActive) {
                            AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Pause",
                                    "Pause Song : " + marathiAudioList
                                            .get(AnalyticsConfig.currentIndex).getStrTitle(), "Pause Song", null);

                        } else if (englishTabActive) {
                            AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Pause",
                                    "Pause Song : " + englishAudioList
                                            .get(AnalyticsConfig.currentIndex).getStrTitle(), "Pause Song", null);
                        } else {
                            AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Pause",
                                    "Pause Song : " + favoriteAudioList
                                            .get(AnalyticsConfig.currentIndex).getStrTitle(), "Pause Song", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!mediaPlayer.isPlaying()) {
                        // A prepared player resumes where it paused and restarts the progress
                        // loop.
                        if (isPrepared) {
                            playPauseButton.setImageResource(R.drawable.pause_btn);
                            mediaPlayer.start();
                            updateProgress();
                            isStopped = false;
                        } else if (isStopped) {
                            try {
                                if (marathiTabActive) {
                                    AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Playing",
                                            "Playing Song : " + marathiAudioList
                                                    .get(AnalyticsConfig.currentIndex).getStrTitle(), "Playing Song", null);
                                    playSong(marathiAudioList, marathiAudioAdapter);
                                } else if (englishTabActive) {
                                    AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Playing",
                                            "Playing Song : " + englishAudioList
                                                    .get(AnalyticsConfig.currentIndex).getStrTitle(), "Playing Song", null);
                                    playSong(englishAudioList, englishAudioAdapter);
                                } else {
                                    AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Playing",
                                            "Playing Song : " + favoriteAudioList
                                                    .get(AnalyticsConfig.currentIndex).getStrTitle(), "Playing Song", null);
                                    playSong(favoriteAudioList, favoriteAudioAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            playPauseButton.setImageResource(R.drawable.pause_btn);
                            updateProgress();
                            isStopped = false;
                        } else {
                            try {
                                if (marathiTabActive) {
                                    AnalyticsTracker.getInstance(this)
                                            .trackEvent("Song Screen : Playing", "Playing Song : " + marathiAudioList
                                                    .get(AnalyticsConfig.currentIndex).getStrTitle(), "Playing Song", null);
                                    playSong(marathiAudioList, marathiAudioAdapter);
                                } else if (englishTabActive) {
                                    AnalyticsTracker.getInstance(this)
                                            .trackEvent("Song Screen : Playing", "Playing Song : " + englishAudioList
                                                    .get(AnalyticsConfig.currentIndex).getStrTitle(), "Playing Song", null);
                                    playSong(englishAudioList, englishAudioAdapter);
                                } else {
                                    AnalyticsTracker.getInstance(this)
                                            .trackEvent("Song Screen : Playing", "Playing Song : " + favoriteAudioList
                                                    .get(AnalyticsConfig.currentIndex).getStrTitle(), "Playing Song", null);
                                    playSong(favoriteAudioList, favoriteAudioAdapter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (mediaPlayer == null) {
                networkNotifier.showToast("Please select the downloaded song.");
            }
        } else if (view.equals(stopButton)) {
            // The stop button resets the player, so the next play press goes through the isStopped
            // branch.
            playPauseButton.setImageResource(R.drawable.play_btn);
            isStopped = true;
            resetPlayer(true);
        } else if (view.equals(audioTab)) {
            // The audio tab re-enables ads and shows only the audio grid of the active tab.
            videoTabSelected = false;
            adsAllowed = true;
            if (marathiTabActive) {
                marathiAudioGrid.setVisibility(View.VISIBLE);
                marathiVideoGrid.setVisibility(View.GONE);
                englishAudioGrid.setVisibility(View.GONE);
                englishVideoGrid.setVisibility(View.GONE);
                favoriteAudioGrid.setVisibility(View.GONE);
                favoriteVideoGrid.setVisibility(View.GONE);
            } else if (englishTabActive) {
                marathiAudioGrid.setVisibility(View.GONE);
                marathiVideoGrid.setVisibility(View.GONE);
                englishAudioGrid.setVisibility(View.VISIBLE);
                englishVideoGrid.setVisibility(View.GONE);
                favoriteAudioGrid.setVisibility(View.GONE);
                favoriteVideoGrid.setVisibility(View.GONE);
            } else {
                favoriteAudioGrid.setVisibility(View.VISIBLE);
                marathiAudioGrid.setVisibility(View.GONE);
                englishAudioGrid.setVisibility(View.GONE);
                marathiVideoGrid.setVisibility(View.GONE);
                englishVideoGrid.setVisibility(View.GONE);
                favoriteVideoGrid.setVisibility(View.GONE);
                // An empty favourite list still becomes visible, with a toast telling the user it
                // is empty.
                if (favoriteAudioList.size() == 0) {
                    appHelper.showToast("Favorite Audio list empty");
                }
            }
            audioTab.setBackgroundResource(R.color.tab_button_color);
            videoTab.setBackgroundResource(R.color.tab_deselect_color);
        } else if (view.equals(videoTab)) {
            // Ads stay blocked while the video tab is selected, and onResume respects this through
            // videoTabSelected.
            videoTabSelected = true;
            adsAllowed = false;
            if (marathiTabActive) {
                marathiAudioGrid.setVisibility(View.GONE);
                englishAudioGrid.setVisibility(View.GONE);
                favoriteAudioGrid.setVisibility(View.GONE);
                marathiVideoGrid.setVisibility(View.VISIBLE);
                englishVideoGrid.setVisibility(View.GONE);
                favoriteVideoGrid.setVisibility(View.GONE);
            } else if (englishTabActive) {
                marathiAudioGrid.setVisibility(View.GONE);
                englishAudioGrid.setVisibility(View.GONE);
                favoriteAudioGrid.setVisibility(View.GONE);
                marathiVideoGrid.setVisibility(View.GONE);
                englishVideoGrid.setVisibility(View.VISIBLE);
                favoriteVideoGrid.setVisibility(View.GONE);
            } else {
                marathiAudioGrid.setVisibility(View.GONE);
                englishAudioGrid.setVisibility(View.GONE);
                favoriteAudioGrid.setVisibility(View.GONE);
                marathiVideoGrid.setVisibility(View.GONE);
                englishVideoGrid.setVisibility(View.GONE);
                favoriteVideoGrid.setVisibility(View.VISIBLE);
                if (favoriteVideoList.size() == 0) {
                    appHelper.showToast("Favorite Video list empty");
                }
            }
            audioTab.setBackgroundResource(R.color.tab_deselect_color);
            videoTab.setBackgroundResource(R.color.tab_button_color);
        }
    }

    private void resetPlayer(boolean resetMediaPlayer) {
        // Clears the time labels and seek bar, then returns the player to its idle state with
        // reset when asked. isPrepared is cleared either way, so the play button cannot resume a
        // player that was reset.
        try {
            seekBar.setProgress(0);
            startTimeText.setText("00:00");
            endTimeText.setText("00:00");
            if (resetMediaPlayer && mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                // After reset the player holds no source and must be given one again, which
                // playSong does by creating a new player.
                mediaPlayer.reset();
            }
            isPrepared = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the song at the shared current index of songs. The player and PlayerAct start only
     * when the download status is COMPLETE and a file path exists. When that file is missing, the
     * song link is used instead. The title, analytics and adapter refresh run either way.
     * resetPlayer comes first, so the old player is reset, and it is released before the field is
     * replaced. A file or link that cannot be played leaves the field null.
     */
    private void playSong(ArrayList<AudioCls> songs,
                          AudioListAdapter adapter) {
        resetPlayer(true);
        String filePath = null;
        // A file path is looked up only for a completed download; any other status leaves it null
        // and skips playback and the player screen.
        if (downloadManager.getStatus(songs.get(AnalyticsConfig.currentIndex).getStrSLink())
                == DownloadManager.Status.COMPLETE) {
            filePath = downloadManager
                    .getFilePath(songs.get(AnalyticsConfig.currentIndex).getStrSLink());
        }
        if (filePath != null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (new File(filePath).exists()) {
                // MediaPlayer.create returns an already prepared player, so start() can follow at
                // once; it returns null when it cannot play the file.
                mediaPlayer = MediaPlayer.create(context, Uri.parse(filePath));
                if (mediaPlayer != null) {
                    mediaPlayer.setOnPreparedListener(this);
                    // Starting new player with the downloaded file
                    mediaPlayer.start();
                }
            } else {
                mediaPlayer = MediaPlayer.create(context, Uri.parse(songs.get(AnalyticsConfig.currentIndex).getStrSLink()));
                if (mediaPlayer != null) {
                    mediaPlayer.setOnPreparedListener(this);
                    // Starting new player with the song link
                    mediaPlayer.start();
                }
            }
            // PlayerAct is opened with request code 1, and its result codes come back to
            // onActivityResult.
            openPlayerActivity(AnalyticsConfig.currentIndex, songs.get(AnalyticsConfig.currentIndex));
        }
        try {
            AnalyticsTracker.getInstance(this).trackEvent("Song Screen : Playing Song", "Playing Song : " + songs
                    .get(AnalyticsConfig.currentIndex).getStrTitle(), "Playing Rhymes", null);
            // The title and analytics run even when no player was created, inside their own catch.
            songTitleText.setText(songs.get(AnalyticsConfig.currentIndex).getStrTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the adapter of the list being played is refreshed here.
        adapter.notifyDataSetChanged();
    }

    private void openPlayerActivity(int index, AudioCls audioCls) {
        Intent intent = new Intent(Grideview.this,
                PlayerAct.class);
        // PlayerAct receives the title and the drawable id of the current repeat icon.
        intent.putExtra("SONG_TITLE",
                audioCls
                        .getStrTitle());

        if (repeatOn) {
            intent.putExtra("REPEAT_SONG", R.drawable.repeat_btn_selected);
        } else {
            intent.putExtra("REPEAT_SONG", R.drawable.repeat_btn);
        }
        // Result codes 100 to 104 from this activity are mapped to button clicks in
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        // Only user drags seek; calls to setProgress from updateProgress report fromUser as false
        // and so do not seek.
        if (fromUser) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished player is reset first, so playSong starts from a clean state.
        isPrepared = false;
        resetPlayer(true);
        // With repeat on, the same index plays again in the active tab's list.
        if (repeatOn) {
            if (marathiTabActive) {
                playSong(marathiAudioList, marathiAudioAdapter);
            } else if (englishTabActive) {
                playSong(englishAudioList, englishAudioAdapter);
            } else {
                playSong(favoriteAudioList, favoriteAudioAdapter);
            }
        } else {
            // Otherwise the index advances and wraps; finishing index 4 of a 5 item list gives 5,
            // above 4, so playback returns to 0.
            AnalyticsConfig.currentIndex = AnalyticsConfig.currentIndex
                    + 1;
            if (marathiTabActive) {
                if (AnalyticsConfig.currentIndex > marathiAudioList.size() - 1) {
                    AnalyticsConfig.currentIndex = 0;
                }
                playSong(marathiAudioList, marathiAudioAdapter);
            } else if (englishTabActive) {
                if (AnalyticsConfig.currentIndex > englishAudioList.size() - 1) {
                    AnalyticsConfig.currentIndex = 0;
                }
                playSong(englishAudioList, englishAudioAdapter);
            } else {
                if (AnalyticsConfig.currentIndex > favoriteAudioList.size() - 1) {
                    AnalyticsConfig.currentIndex = 0;
                }
                playSong(favoriteAudioList, favoriteAudioAdapter);
            }
        }

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Arms the next interstitial attempt interstitialTime from now.
     */
    private void scheduleAd() {
        // Any pending attempt is removed first, so repeated calls leave one pending interstitial
        // timer, not several.
        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        // interstitialTime is in seconds: a value of 60 posts adRunnable 60000 ms later.
        adHandler.postDelayed(adRunnable, AppConstants.interstitialTime * 1000);
    }

    /**
     * Builds a fresh InterstitialAd for every attempt. The ad shows 2000 ms after loading, and
     * only if adsAllowed is true both when loading finishes and when the delay ends. A brand
     * dialog, the video tab or a pause that starts in between therefore cancels the show, and the
     * cancelled show arms the next timer. Closing or failing re-enables ads and arms it too.
     */
    private void showInterstitialAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final InterstitialAd interstitialAd = new InterstitialAd(Grideview.this);

                // set the interstitial ad ID
                interstitialAd.setAdUnitId(appHelper.getStringPreference(AppConstants.interstitialIdKey, getString(R.string.admob_interstitial_id)));

                // create ad request for interstitial ad
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.tagForChildDirectedTreatment(true).build();

                // load interstitial ad with the interstitial ad request
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (adsAllowed) {
                            // The toast tells the user an ad is about to show during the 2000 ms
                            // wait.
                            appHelper.showToast("Loading Ad.");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // code to show Interstitial
                                    if (adsAllowed) {
                                        interstitialAd.show();
                                        // Ads are blocked once one is showing; onAdClosed enables
                                        // them again and arms the next timer.
                                        adsAllowed = false;
                                        AnalyticsTracker.getInstance(Grideview.this)
                                                .trackEvent("Home Screen Interstitial Ads", "Home Screen " +
                                                        "Interstitial AdLoaded", "Admob Interstitial AdLoaded", null);
                                        // Log the event to Firebase
                                        Bundle bundle = new Bundle();
                                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Song Screen Interstitial Ad Loaded");
                                        new AppUtils(context).
                                                getAnalytics().logEvent("SongScreen_interstitial_adload", bundle);

                                    } else {
                                        scheduleAd();
                                    }
                                }
                            }, 2000);
                        } else {
                            scheduleAd();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        AnalyticsTracker.getInstance(Grideview.this)
                                .trackEvent("Home Screen Interstitial Ads", "Home Screen " +
                                        "Interstitial AdOpened", "Admob Interstitial AdOpened", null);
                        // Log the event to Firebase
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Song Screen Interstitial Ad Opened");
                        new AppUtils(context).
                                getAnalytics().logEvent("SongScreen_interstitial_adopen", bundle);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load re-enables ads and arms the next attempt, so the loop
                        // continues after network errors.
                        adsAllowed = true;
                        scheduleAd();
                        AnalyticsTracker.getInstance(Grideview.this)
                                .trackEvent("Home Screen Interstitial Ads", "Home Screen " +
                                        "Interstitial AdFailedToLoad", "Admob Interstitial AdFailedToLoad", null);
                        // Log the event to Firebase
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Song Screen Interstitial Ad Failed to Load :" + errorCode);
                        new AppUtils(context).
                                getAnalytics().logEvent("SongScreen_interstitial_adfailed" + errorCode, bundle);

                    }

                    @Override
                    public void onAdClosed() {

                        adsAllowed = true;
                        scheduleAd();
                        AnalyticsTracker.getInstance(Grideview.this)
                                .trackEvent("Home Screen Interstitial Ads", "Home Screen " +
                                        "Interstitial AdClosed", "Admob Interstitial AdClosed", null);
                        // Log the event to Firebase
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Song Screen Interstitial Ad Closed");
                        new AppUtils(context)
                                .getAnalytics().logEvent("SongScreen_interstitial_adclosed", bundle);

                    }
                });
            }
        });
    }

    public void updateAppOpenCount(int maxCount) {
        // Counts app opens in default preferences under AppOpenCount and shows the rating screen
        // once.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            int currentCount = sharedPreferences.getInt("AppOpenCount", 0);
            // With maxCount 5, stored values 0 to 3 just increase by one. A stored 4 gives 5,
            // which equals 4 plus 1, so 5 is stored and the rating screen opens. A stored 5
            // matches maxCount and nothing more happens.
            if (currentCount != maxCount) {
                if (maxCount == (currentCount + 1)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("AppOpenCount", maxCount);
                    // commit writes synchronously, so the new count is stored before the rating
                    // activity starts.
                    editor.commit();
                    startActivity(new Intent(this, RateDialog.class).putExtra("packagename", getPackageName()).putExtra("Appname", getString(R.string.app_name)));
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("AppOpenCount", (currentCount + 1));
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleVideoClick(int position, final ArrayList<VideoItem> videos) {
        // Mirrors handleSongClick for videos: a completed download plays, possibly after a brand
        // ad; in progress or queued shows a toast; incomplete starts a download.
        if (downloadManager.getStatus(videos.get(position).getVLink()) == DownloadManager.Status.COMPLETE) {
            // The position is kept in videoIndex so the dismiss listener below plays the clicked
            // video.
            videoIndex = position;

            // The brand audio ad is also used before videos; here adsAllowed is left unchanged
            // while it shows.
            if (AppConstants.audioAdActive && AppConstants.adsEnabled) {
                BrandAudioAdDialog brandAudioAdDialog = new BrandAudioAdDialog();
                Bundle bundle = new Bundle();
                brandAudioAdDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        playVideo(videoIndex, videos);
                    }
                });

                brandAudioAdDialog.setArguments(bundle);
                brandAudioAdDialog.show(getSupportFragmentManager(), dialogTag);

            } else {
                playVideo(videoIndex, videos);
            }
        } else if (downloadManager.getStatus(videos.get(position).getVLink()) == DownloadManager.Status.IN_PROGRESS) {
            if (networkNotifier.checkNetwork()) {
                networkNotifier.showToast("Song Download in progress");
            } else {
                networkNotifier.showToast("No internet connection available");
            }
        } else if (downloadManager.getStatus(videos.get(position).getVLink()) == DownloadManager.Status.IN_QUEUE) {
            if (networkNotifier.checkNetwork()) {
                networkNotifier.showToast("Song Download in progress");
            } else {
                networkNotifier.showToast("No internet connection available");
            }
        } else if (downloadManager.getStatus(videos.get(position).getVLink()) == DownloadManager.Status.INCOMPLETE) {
            AppLog.info("info", position + "=" + videos.get(position).getVLink());
            downloadSong(position, videos.get(position).getVLink(), videos.get(position).getTitle());
            // Only the Marathi video adapter is refreshed after a download starts here.
            if (marathiVideoAdapter != null) {
                marathiVideoAdapter.notifyDataSetChanged();
            }
        }
        // send analytics
        AnalyticsTracker.getInstance(this).trackEvent("Song screen",
                "Videos List Item Clicked", null, null);

    }

    private void showVideoInterstitial(final int position, final ArrayList<VideoItem> videos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final InterstitialAd interstitialAd = new InterstitialAd(Grideview.this);

                // set the interstitial ad ID
                interstitialAd.setAdUnitId(appHelper.getStringPreference(AppConstants.interstitialIdKey, getString(R.string.admob_interstitial_id)));

                // create ad request for interstitial ad
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.tagForChildDirectedTreatment(true).build();

                // load interstitial ad with the interstitial ad request
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        appHelper.showToast("Loading Ad.");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adLoadingDialog.dismiss();
                                // code to show Interstitial
                                interstitialAd.show();
                                AnalyticsTracker.getInstance(Grideview.this)
                                        .trackEvent("Home Screen Interstitial Ads", "Home Screen " +
                                                "Interstitial AdLoaded", "Admob Interstitial AdLoaded", null);
                            }
                        }, 2000);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        AnalyticsTracker.getInstance(Grideview.this)
                                .trackEvent("Home Screen Interstitial Ads", "Home Screen " +
                                        "Interstitial AdOpened", "Admob Interstitial AdOpened", null);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        playVideo(position, videos);
                        AnalyticsTracker.getInstance(Grideview.this)
                                .trackEvent("Home Screen Interstitial Ads", "Home Screen " +
                                        "Interstitial AdFailedToLoad", "Admob Interstitial AdFailedToLoad", null);
                    }

                    @Override
                    public void onAdClosed() {
                        AnalyticsTracker.getInstance(Grideview.this)
                                .trackEvent("Home Screen Interstitial Ads", "Home Screen " +
                                        "Interstitial AdClosed", "Admob Interstitial AdClosed", null);
                        playVideo(position, videos);

                    }
                });


            }
        });
    }

    /**
     * Opens VideoPlayerActivity for the item at index. videoLink must be set before
     * isLocalVideoAvailable, which reads it and sets localPath. A downloaded file is passed as
     * local; otherwise the link is streamed. With no network, the method returns without opening
     * the player. Intervals default to an empty list when the item has none.
     */
    private void playVideo(int index, ArrayList<VideoItem> videos) {
        // Starts with an empty list, so the player always receives a non-null interval list.
        ArrayList<VideoTime> localIntervals = new ArrayList<>();
        if (videos != null && videos.get(index).getVideoIntervals() != null) {
            localIntervals = videos.get(index).getVideoIntervals();
        }
        // videoLink must be set before isLocalVideoAvailable, which reads it.
        videoLink = videos.get(index).getVLink();


        Intent intent = new Intent(activity,
                VideoPlayerActivity.class);

        if (isLocalVideoAvailable()) {
            intent.putExtra("localPath", localPath);
            intent.putExtra("isLocal", true);
        } else {
            // Streaming needs a network, so without one the method returns and no player opens.
            if (!appHelper.isNetworkAvailable()) {
                return;
            }
            intent.putExtra("localPath", videoLink);
            intent.putExtra("isLocal", false);
        }
        intent.putExtra("position", index);
        intent.putExtra("videoTitle", videos.get(index).getTitle());
        intent.putParcelableArrayListExtra("VIDEO_INTERVAL",
                localIntervals);

        // The list's language: in the Marathi and English lists every item matched it. The
        // favourites list, of mixed languages, is named as such.
        intent.putExtra("VIDEOTYPE",
                videos == favoriteVideoList ? favoriteLanguage : videos.get(0).getLanguage());
        // The player is started as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Blocks interstitials after the player opens; onResume re-enables them only outside the
        // video tab.
        adsAllowed = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }


    }

    public static String formatMillis(int milliseconds) {
        // Converts milliseconds into zero padded mm:ss. For 125000 ms: 125 s, 2 min, 5 s, giving
        // 02:05. 3600000 ms gives 60 min and 60:00, since only minutes above 60 are replaced by
        // 00.
        int sec = milliseconds / 1000;
        int minutes = sec / 60;
        int seconds = sec % 60;
        String minuteText = Integer.toString(minutes);
        String secondText = Integer.toString(seconds);

        if (minutes < 10) {
            minuteText = "0" + Integer.toString(minutes);
        }
        if (minutes > 60) {
            minuteText = "00";
        }
        if (seconds < 10) {
            secondText = "0" + Integer.toString(seconds);
        }
        if (seconds > 60) {
            secondText = "00";
        }

        String time = minuteText + ":" + secondText;

        // Any result longer than five characters is replaced by 00:00.
        if (time.length() > 5) {
            minuteText = "00";
            secondText = "00";
            time = minuteText + ":" + secondText;
        }
        // The result is also 00:00 whenever the shared player is not playing.
        if (!mediaPlayer.isPlaying()) {
            minuteText = "00";
            secondText = "00";
            time = minuteText + ":" + secondText;
        }
        return time;

    }

    private boolean isLocalVideoAvailable() {
        // Returns true only when the download for videoLink is COMPLETE and its file exists;
        // localPath is written either way.
        localPath = downloadManager
                .getFilePath(videoLink);
        if (downloadManager
                .getStatus(videoLink) == DownloadManager.Status.COMPLETE) {
            localPath = downloadManager
                    .getFilePath(videoLink);
            // A completed download whose file is missing falls through and returns false, so
            // playVideo streams the link instead.
            if (new File(localPath).exists()) {
                AppLog.debug("VideoListActivity",
                        "playing local video file = "
                                + localPath);
                return true;
            }
        } else {
            if (localPath != null) {
                AppLog.debug("VideoListActivity",
                        "no local video file = "
                                + localPath);
            } else {
                AppLog.debug("VideoListActivity", "no download file = "
                        + videoLink);
            }

        }
        return false;
    }

    @Override
    public void onDownloadProgress(String link, int progress) {
        // Progress is stored per link, then every adapter is refreshed so progress bars redraw.
        synchronized (link) {
            downloadProgressMap.put(link, progress);
            try {
                if (marathiAudioAdapter != null) {
                    marathiAudioAdapter.notifyDataSetChanged();
                }
                if (englishAudioAdapter != null) {
                    englishAudioAdapter.notifyDataSetChanged();
                }
                if (favoriteAudioAdapter != null) {
                    favoriteAudioAdapter.notifyDataSetChanged();
                }
                if (marathiVideoAdapter != null) {
                    marathiVideoAdapter.notifyDataSetChanged();
                }
                if (englishVideoAdapter != null) {
                    englishVideoAdapter.notifyDataSetChanged();
                }
                if (favoriteVideoAdapter != null) {
                    favoriteVideoAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Searches the visible rows of the Marathi video grid for the reporting link and
            // rebinds that row in place by calling getView with its existing child view; the loop
            // stops at the first match.
            for (int i = marathiVideoGrid.getFirstVisiblePosition(); i <= marathiVideoGrid
                    .getLastVisiblePosition(); i++) {
                if (link.equalsIgnoreCase(marathiVideoList
                        .get(i).getVLink())) {
                    // Child views are indexed from the first visible position, so row i is child i
                    // minus getFirstVisiblePosition.
                    View view = marathiVideoGrid.getChildAt(i - marathiVideoGrid.getFirstVisiblePosition());
                    marathiVideoGrid.getAdapter()
                            .getView(i, view, marathiVideoGrid);
                    break;
                }
            }
            // The same in-place rebind is done for the Marathi audio grid; other grids rely on the
            // adapter refreshes above.
            for (int i = marathiAudioGrid.getFirstVisiblePosition(); i <= marathiAudioGrid
                    .getLastVisiblePosition(); i++) {
                if (link.equalsIgnoreCase(marathiAudioList
                        .get(i).getStrSLink())) {
                    View view = marathiAudioGrid.getChildAt(i - marathiAudioGrid.getFirstVisiblePosition());
                    marathiAudioGrid.getAdapter()
                            .getView(i, view, marathiAudioGrid);
                    break;
                }
            }
        }
    }

    @Override
    public void onDownloadStateChanged(Downloader.DownloadStatus state,
                                       String link, String filePath) {
        // Any download state change refreshes all six adapters so status icons update.
        try {
            if (marathiAudioAdapter != null) {
                marathiAudioAdapter.notifyDataSetChanged();
            }
            if (englishAudioAdapter != null) {
                englishAudioAdapter.notifyDataSetChanged();
            }
            if (favoriteAudioAdapter != null) {
                favoriteAudioAdapter.notifyDataSetChanged();
            }
            if (marathiVideoAdapter != null) {
                marathiVideoAdapter.notifyDataSetChanged();
            }
            if (englishVideoAdapter != null) {
                englishVideoAdapter.notifyDataSetChanged();
            }
            if (favoriteVideoAdapter != null) {
                favoriteVideoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStatusChanged(DownloadManager.Status status, String link, String filePath) {
    }

    @Override
    public void onDownloadQueued(int position, String link) {
    }

    @Override
    public void onDownloadRequested(int position, String link) {
        // Called through the adapter callback when a download button is pressed.
        AnalyticsTracker.getInstance(this).trackEvent("Song screen",
                "Item Download Button Clicked", null, null);
        AppLog.info("info", position + "=" + link);
        // The title is empty here, so the analytics label reads just the prefix.
        downloadSong(position, link, "");
    }

    @Override
    public void onFavouriteChanged(int position) {
        // Refreshes all six adapters. The favourite lists themselves are rebuilt from the database
        // only when the favourites drawer entry is chosen.
        if (marathiAudioAdapter != null) {
            marathiAudioAdapter.notifyDataSetChanged();
        }
        if (englishAudioAdapter != null) {
            englishAudioAdapter.notifyDataSetChanged();
        }
        if (favoriteAudioAdapter != null) {
            favoriteAudioAdapter.notifyDataSetChanged();
        }
        if (marathiVideoAdapter != null) {
            marathiVideoAdapter.notifyDataSetChanged();
        }
        if (englishVideoAdapter != null) {
            englishVideoAdapter.notifyDataSetChanged();
        }
        if (favoriteVideoAdapter != null) {
            favoriteVideoAdapter.notifyDataSetChanged();
        }
    }

    private void downloadSong(int position, String link, String title) {
        AnalyticsTracker.getInstance(this)
                .trackEvent("Song Screen : Downloading Song", "Downloading Song : " + title, "Downloading Rhymes", null);
        // The storage check comes first; a download starts only when the link is not already
        // complete and enough storage is reported.
        boolean eligible = appHelper.hasEnoughStorage();
        try {
            if (downloadManager.getStatus(link) != DownloadManager.Status.COMPLETE && eligible) {
                downloadManager.startDownload(link);
            } else {
                appHelper.showToast("Song Already Downloaded");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadCancelled(int rowId, String link) {

    }

    @Override
    public void onDownloadPaused(int rowId, String link) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses the result code alone, whatever the request code. Codes 100, 101, 102
        // and 104 replay the play, next, previous and repeat buttons through performClick, so they
        // run the same onClick logic.
        switch (resultCode) {
            case 9:
                // Result code 9: tell the user when no network is available
                if (!appHelper.isNetworkAvailable()) {
                    appHelper.showToast(AppConstants.networkErrorMessage);
                }
                break;
            case 100:
                if (playPauseButton != null) {
                    playPauseButton.performClick();
                }
                break;
            case 101:
                if (nextButton != null) {
                    nextButton.performClick();
                }
                break;
            case 102:
                if (previousButton != null) {
                    previousButton.performClick();
                }
                break;
            case 103:
                downloadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 2000 ms, reads the interstitial counter and resets it to 0 when
                        // the count plus one reaches interstitialCountLimit; with limit 3 and a
                        // stored 2, 3 is at least 3, so it becomes 0.
                        int count = appHelper.getIntPreference("ADS_COUNT_INTERSTITIAL", 0);
                        int newAdsCount = count + 1;
                        if (newAdsCount >= AppConstants.interstitialCountLimit) {
                            appHelper.putIntPreference("ADS_COUNT_INTERSTITIAL", 0);
                        }
                    }
                }, 2 * 1000);
                break;
            case 104:
                if (repeatButton != null) {
                    repeatButton.performClick();
                }
                break;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Only the first fix builds gpsTracker; later fixes find it set and skip the lookup.
        if (location != null && gpsTracker == null) {
            gpsTracker = new GPSTracker(this);
            gpsTracker.setLocation(location);
            gpsTracker.setLatitude(latitude);
            gpsTracker.setLongitude(longitude);
            // The city lookup is posted to run after this callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    sendLocationInfo();
                }
            });
        }
        if (locationManager != null) {
            // Updates stop after any fix, removing both the GPS and network requests.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    private void sendLocationInfo() {
        // The city lookup and analytics run only when the tracker reports it can get a location.
        if (gpsTracker.canGetLocation()) {
            gpsTracker.getCityName(this);
            String city = gpsTracker.getCityName(this);
            // The prefixed city is stored in AppConstants so later aggregate events can include
            // it.
            AppConstants.userCity = "City -" + city;

            AnalyticsTracker.getInstance(this).trackEvent("User City",
                    "User City - " + city, "User City - " + city, null);
            // Sends one event combining the city with the other AppConstants info strings as both
            // action and label.
            AnalyticsTracker.getInstance(this).trackEvent("User Data Aggregate",
                    AppConstants.userCity + AppConstants.installDateInfo
                            + AppConstants.appOpenCountInfo + AppConstants.historyShownInfo
                            + AppConstants.mythologyShownInfo + AppConstants.deityShownInfo,
                    AppConstants.userCity + AppConstants.installDateInfo
                            + AppConstants.appOpenCountInfo + AppConstants.historyShownInfo
                            + AppConstants.mythologyShownInfo + AppConstants.deityShownInfo, null);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Language entries set the tab flags, show the matching audio grid, then click the audio
        // tab so the highlight and ad flag match.
        switch (item.getItemId()) {
            case R.id.nav_aboutus:
                aboutUsButton.performClick();
                break;
            case R.id.nav_marathi:
                marathiTabActive = true;
                englishTabActive = false;
                favoriteTabActive = false;
                currentTabTitle = marathiAudioLabel;
                showTabForLanguage(marathiLanguage);
                this.audioTab.performClick();
                break;
            case R.id.nav_english:
                marathiTabActive = false;
                englishTabActive = true;
                favoriteTabActive = false;
                currentTabTitle = englishAudioLabel;
                showTabForLanguage(englishLanguage);
                this.audioTab.performClick();
                break;
            case R.id.nav_favourite:
                marathiTabActive = false;
                englishTabActive = false;
                favoriteTabActive = true;
                // Favourites are rebuilt from the database before the grid is shown, so recent
                // changes appear.
                loadFavorites();

                showTabForLanguage(favoriteLanguage);
                this.audioTab.performClick();

                break;
            case R.id.nav_share:
                shareApp();
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after any entry, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void loadFavorites() {
        // Both favourite lists are cleared and rebuilt from database rows; the static list objects
        // stay the same, so adapters keep working on them.
        favoriteAudioList.clear();
        favoriteAudioRows = favoriteAudioDao.getAllItems();

        if (favoriteAudioRows != null && favoriteAudioRows.size() > 0) {
            for (int i = 0; i < favoriteAudioRows.size(); i++) {
                // Each row is copied field by field into a new AudioCls.
                AudioCls cls = new AudioCls();
                cls.setiId(favoriteAudioRows.get(i).getId());
                cls.setStrTitle(favoriteAudioRows.get(i).getTitle());
                cls.setStrTlink(favoriteAudioRows.get(i).getTLink());
                cls.setStrSLink(favoriteAudioRows.get(i).getSlink());
                cls.setStrLanguage(favoriteAudioRows.get(i).getLanguage());

                favoriteAudioList.add(cls);
            }
        }

        favoriteVideoList.clear();
        favoriteVideoRows = favoriteVideoDao.getAllItems();

        if (favoriteVideoRows != null && favoriteVideoRows.size() > 0) {
            for (int i = 0; i < favoriteVideoRows.size(); i++) {
                VideoItem cls = new VideoItem();
                cls.setId(favoriteVideoRows.get(i).getId());
                cls.setTitle(favoriteVideoRows.get(i).getTitle());
                cls.setTLink(favoriteVideoRows.get(i).getTLink());
                cls.setVLink(favoriteVideoRows.get(i).getVLink());
                cls.setLanguage(favoriteVideoRows.get(i).getLanguage());
                // Copy the intervals from the configured video with the same link
                for (int j = 0; j < DataStore
                        .getVideoConfig().getVideos().size(); j++) {
                    if (favoriteVideoRows.get(i).getVLink().equalsIgnoreCase(DataStore
                            .getVideoConfig().getVideos().get(j).getVLink())) {
                        cls.setVideoIntervals(DataStore
                                .getVideoConfig().getVideos().get(j).getVideoIntervals());
                    }
                }

                favoriteVideoList.add(cls);
            }
        }
    }

    public void updateMenuChecked(MenuItem item) {
        // Checks only the menu item that is the same object as item and unchecks all others.
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            if (item == navigationView.getMenu().getItem(i)) {
                navigationView.getMenu().getItem(i).setChecked(true);
            } else {
                navigationView.getMenu().getItem(i).setChecked(false);
            }
        }
    }

    private void showTabForLanguage(String language) {
        // The three checks are independent and ignore case; a language that matches none changes
        // no grid. Only audio grids become visible here, and the audio tab click then keeps that
        // view.
        if (language.equalsIgnoreCase(marathiLanguage)) {
            marathiAudioGrid.setVisibility(View.VISIBLE);
            englishAudioGrid.setVisibility(View.GONE);
            favoriteAudioGrid.setVisibility(View.GONE);
            marathiVideoGrid.setVisibility(View.GONE);
            englishVideoGrid.setVisibility(View.GONE);
            favoriteVideoGrid.setVisibility(View.GONE);
            if (marathiAudioAdapter != null) {
                marathiAudioAdapter.notifyDataSetChanged();
            }
        }
        if (language.equalsIgnoreCase(englishLanguage)) {
            marathiAudioGrid.setVisibility(View.GONE);
            englishAudioGrid.setVisibility(View.VISIBLE);
            favoriteAudioGrid.setVisibility(View.GONE);
            marathiVideoGrid.setVisibility(View.GONE);
            englishVideoGrid.setVisibility(View.GONE);
            favoriteVideoGrid.setVisibility(View.GONE);
            if (englishAudioAdapter != null) {
                englishAudioAdapter.notifyDataSetChanged();
            }
        }
        if (language.equalsIgnoreCase(favoriteLanguage)) {
            marathiAudioGrid.setVisibility(View.GONE);
            englishAudioGrid.setVisibility(View.GONE);
            favoriteAudioGrid.setVisibility(View.VISIBLE);
            marathiVideoGrid.setVisibility(View.GONE);
            englishVideoGrid.setVisibility(View.GONE);
            favoriteVideoGrid.setVisibility(View.GONE);
            if (favoriteAudioAdapter != null) {
                favoriteAudioAdapter.notifyDataSetChanged();
            }
        }
    }
}
