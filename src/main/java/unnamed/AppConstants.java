/*
 * Plain static fields with no locking or persistence: values assigned at run time last only until
 * the process ends, and then these initializers apply again.
 */
package unnamed;

/**
 * App-wide settings: ad and campaign switches filled from the config at start-up, preference
 * keys, user messages and analytics fragments.
 */
public class AppConstants {

    // Preference keys
    public static String bannerIdKey = "bannerIdKey";
    public static String interstitialIdKey = "interstitialIdKey";
    public static String lastTokenSyncKey = "lastTokenSyncKey";

    // Ads and campaign
    public static boolean adsEnabled;
    /**
     * Unset booleans are false and unset strings are null, so anything read before assignment
     * finds every switch off and no URLs.
     */
    public static boolean bannerEnabled;
    public static boolean interstitialEnabled;
    public static int interstitialTime = 90;
    public static int interstitialCountLimit = 3;
    public static boolean campaignActive;
    public static boolean audioAdActive;
    public static String audioAdUrl;
    public static String audioAdClickUrl;
    public static String audioAdThumbUrl;
    public static boolean streamAudioAd;
    public static boolean entryVideoAdActive;
    public static String entryVideoAdUrl;
    public static String entryVideoAdClickUrl;
    public static boolean videoEntryShown;
    public static boolean exitVideoAdActive;
    public static String exitVideoAdUrl;
    public static String exitVideoAdClickUrl;

    // Messages and app details
    public static String networkErrorMessage;
    public static String serverErrorMessage;
    public static String dataNotAvailableMessage;
    public static String appName;
    public static String googleAnalyticsId;
    public static boolean launchFlag;

    // Session
    public static String sessionCategory = "";
    public static String sessionTitle = "";
    public static String sessionImage = "";
    public static String sessionExtra = "";
    public static String sessionUrl = "";

    // Analytics fragments about the user
    public static String userDisplayName;
    public static String userCity = "";
    public static String userCityInfo = "";
    public static String hourOfDayInfo = "";
    public static String languageInfo = "";
    public static String deviceDetailsInfo = "";
    public static String genderInfo = "";
    public static String installDateInfo = "";
    public static String appOpenCountInfo = "";
    public static String historyShownInfo = "";
    public static String mythologyShownInfo = "";
    public static String deityShownInfo = "";
}
