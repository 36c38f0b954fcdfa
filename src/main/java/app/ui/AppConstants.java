package app.ui;

/**
 * App-wide state shared between screens while the app runs, as static fields.
 */
public class AppConstants {

    /** SystemClock.elapsedRealtime() of the last handled tap; taps within a second of it are dropped. */
    public static long lastSyncTime;

    /** "0" for a course the user bought, "1" for one not bought; the course screens set it. */
    public static String currentUserName = "1";
    public static String sessionId = "false";
    public static String deviceId = "false";
    public static String index = "0";
    public static String currentToken = "";
    public static String apiKey = "";
    public static String pendingUrl = "";
    /** Country code (pendingTitle) and mobile number (pendingMessage) waiting for OTP verification. */
    public static String pendingTitle = "";
    public static String pendingMessage = "";

    public static boolean isDebug;
    public static boolean isEnabled;
    public static boolean isRefreshing;
    public static boolean isVisible;

    public static int selectedIndex;
    public static int retryLimit;
}
