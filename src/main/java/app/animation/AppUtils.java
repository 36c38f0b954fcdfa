package app.animation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Common.BaseABNoNavActivity;
import com.LorriZa.main.app.CustomViews.ExoSpeedDemo.PlayerActivity;
import com.LorriZa.main.app.CustomViews.WebViewActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.ProfileActivity;
import com.LorriZa.main.app.Feeds.Activity.YouTubeVideoPlayer;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.NimbusRetrofitApi;
import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.offline.download.OfflineDataStore;

/**
 * The app's shared screen helpers: connectivity, language, window set-up, messages and error
 * states, the version check, opening the app's screens and players, text fields, sharing and the
 * letter avatars.
 */
public class AppUtils {

    /**
     * The Google sign-in client of the sign-in screen, kept here so its static sign-out can reach
     * it.
     */
    public static GoogleSignInClient googleSignInClient;

    /**
     * A dialog that the sign-up screen closes once its registration request is answered.
     */
    public static Dialog dialogHandler;

    /**
     * Finds the id in a YouTube link, e.g. "abc" in "https://youtu.be/abc" or
     * "https://www.youtube.com/watch?v=abc".
     */
    public static final String YOUTUBE_ID_PATTERN = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

    // ---- connectivity

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the device sends its traffic through a proxy.
     */
    public static boolean isProxyEnabled(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- the object store

    /**
     * The app's persistent object store: Serializable values under keys such as "category",
     * "subCatsPrefs", "user", "study" or "offline_feeds", kept across restarts of the app.
     */
    public static OfflineDataStore getPreferences(Context context) {
        return new OfflineDataStore(context, context.getPackageName(), 1);
    }

    // ---- language

    /**
     * Switches the app's resources to the language code, e.g. "en" or "bn".
     */
    public static void setLocale(String language, Context context) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * Applies the chosen language: preference "language" 1 uses "app_lang" with "en" as the
     * default, 2 with "bn"; other values leave the locale as it is.
     */
    public static void applyLanguage(Activity activity) {
        int language = AppPreferences.getInstance().getInt("language");
        if (language == 1) {
            setLocale(AppPreferences.getInstance().getString("app_lang", "en"), activity);
        } else if (language == 2) {
            setLocale(AppPreferences.getInstance().getString("app_lang", "bn"), activity);
        }
    }

    // ---- window

    /**
     * Lets the window draw the system bar backgrounds, so the theme's status bar colour shows.
     */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Hides the status bar, for the players.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setupWindow(activity);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
    }

    /**
     * Fades between the screen just left and the one just started or resumed.
     */
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Keeps the keyboard closed when the screen opens, until a field is tapped.
     */
    public static void setupKeyboardBehavior(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Closes the keyboard of the activity's window; context is the activity.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- messages

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Shows or hides the error layout of the main screens and keeps url for their "Try again"
     * button. show 1 shows the error instead of the content; type 1 is the no-internet state, 2
     * the server error state. Other screens are left as they are.
     */
    public static void showErrorState(String url, Activity activity, int show, int type) {
        if (activity instanceof BaseABNavActivity) {
            BaseABNavActivity host = (BaseABNavActivity) activity;
            host.searchQuery = url;
            host.showErrorState(show, type);
        } else if (activity instanceof BaseABNoNavActivity) {
            BaseABNoNavActivity host = (BaseABNoNavActivity) activity;
            host.pendingQuery = url;
            host.showErrorState(show, type);
        }
    }

    /**
     * A dialog with a post's title and description.
     */
    public static void showPostInfo(Activity activity, String title, String description) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(description == null ? "" : Html.fromHtml(description))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // ---- version

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Asks for the newer version the server announced. The dialog can't be dismissed: "Update"
     * opens the store page and closes the app.
     */
    public static void showUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_app))
                .setMessage(activity.getString(R.string.update_avail_msg))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.update), (dialog, which) -> {
                    openPlayStore(activity);
                    activity.finishAffinity();
                })
                .show();
    }

    public static void openPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // ---- login screens and the session

    public static void openLoginScreen(Activity activity, String fragType, int type) {
        openLoginScreen(activity, "", type, fragType, false);
    }

    public static void openLoginScreen(Activity activity, String otp, String fragType, boolean resetPass) {
        openLoginScreen(activity, otp, 0, fragType, resetPass);
    }

    /**
     * Opens the login host on the fragment named by fragType ("mobileverification",
     * "otpverification", "changepassword" ...) with the OTP sent, the OTP type and whether a
     * password is being reset.
     */
    public static void openLoginScreen(Activity activity, String otp, int type, String fragType, boolean resetPass) {
        Intent intent = new Intent(activity, LoginCatActivity.class);
        intent.putExtra("frag_type", fragType);
        intent.putExtra("otp", otp);
        intent.putExtra("type", type);
        intent.putExtra("reset_pass", resetPass);
        activity.startActivity(intent);
    }

    /**
     * Opens the feed as the only screen of the task.
     */
    public static void navigateToHome(Context context) {
        Intent intent = new Intent(context, FeedsActivity.class);
        intent.putExtra("frag_type", "Feeds");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Starts the app again from the splash screen, in a new task.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, SplashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Ends the session: forgets the user, the login flags and the token, then opens the intro
     * of the login screens as the only screen.
     */
    public static void logout(Context context) {
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setBoolean("is_user_logged_in", false);
        preferences.setBoolean("is_user_reg_done", false);
        preferences.remove("jwt");
        preferences.resetUser();
        Intent intent = new Intent(context, LoginCatActivity.class);
        intent.putExtra("frag_type", "intro");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // ---- the app's screens

    /**
     * Opens the post screen on fragType ("comment", "post_frag" ...) for post, which may be null.
     */
    public static void openPost(Activity activity, PostResponse post, String fragType) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra("frag_type", fragType);
        intent.putExtra("post", post);
        activity.startActivity(intent);
    }

    /**
     * As openPost, for a new post of the kind newPostType (e.g. 1 MCQ, 2 video, 3 exam
     * experience, 4 query, 5 info).
     */
    public static void openPost(Activity activity, PostResponse post, String fragType, int newPostType) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra("frag_type", fragType);
        intent.putExtra("post", post);
        intent.putExtra("new_post_type", newPostType);
        activity.startActivity(intent);
    }

    /**
     * Opens the comments of the post with this id.
     */
    public static void openPostById(String postId, Activity activity) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra("frag_type", "comment");
        intent.putExtra("post_id", postId);
        activity.startActivity(intent);
    }

    /**
     * Opens the post screen on fragType with the extra "type", e.g. the registration form opened
     * from the profile.
     */
    public static void openRegistration(Activity activity, String fragType, String type) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra("frag_type", fragType);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void openNotifications(Activity activity) {
        Intent intent = new Intent(activity, PostActivity.class);
        intent.putExtra("frag_type", "notification");
        activity.startActivity(intent);
    }

    public static void openUserProfile(Activity activity, String userId, boolean isMyProfile) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("id", userId);
        intent.putExtra("PROFILE", isMyProfile);
        activity.startActivity(intent);
    }

    public static void openWebPage(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The app's page in the system settings, where denied permissions can be granted.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    // ---- videos and files

    /**
     * Plays url in the app's player. type tells the player what url is: "stream", "live" or
     * "vimeo_video_stream".
     */
    public static void playVideo(Activity activity, String url, String type) {
        playVideo(activity, url, null, type);
    }

    public static void playVideo(Activity activity, String url, Video video) {
        playVideo(activity, url, video, "stream");
    }

    /**
     * As playVideo(Activity, String, String), with the video whose details and chat the player
     * shows.
     */
    public static void playVideo(Activity activity, String url, Video video, String type) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("video_link", url);
        intent.putExtra("live", type);
        if (video != null) {
            intent.putExtra("video", video);
        }
        activity.startActivity(intent);
    }

    /**
     * Plays a YouTube link in the YouTube player.
     */
    public static void openYoutubeVideo(Activity activity, String url) {
        Intent intent = new Intent(activity, YouTubeVideoPlayer.class);
        intent.putExtra("youtube_id", extractYoutubeId(url));
        activity.startActivity(intent);
    }

    /**
     * The id of the first YouTube link in text, or null when it has none.
     */
    public static String extractYoutubeId(String text) {
        if (text == null) {
            return null;
        }
        Pattern pattern = Pattern.compile(YOUTUBE_ID_PATTERN, Pattern.MULTILINE);
        for (String word : text.trim().split("\\s+")) {
            Matcher matcher = pattern.matcher(word);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * Downloads a post's file into the public Downloads folder, with the system's download
     * notification.
     */
    public static void downloadFile(Context context, PostFile file) {
        String name = TextUtils.isEmpty(file.getFile_info()) ? Uri.parse(file.getLink()).getLastPathSegment() : file.getFile_info();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file.getLink()));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(context, "Downloading " + name, Toast.LENGTH_SHORT).show();
    }

    /**
     * A width x height thumbnail of the image at path, or null when it can't be decoded.
     */
    public static Bitmap createThumbnail(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    public static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
        }
        return bytes;
    }

    /**
     * Free bytes in the app's storage, where downloads are saved.
     */
    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    // ---- sharing

    /**
     * Shares text (plain) and html through the apps that can send it.
     */
    public static void shareText(Activity activity, String subject, String text, String html) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Shares a link to the post with this id. The link opens the app's store page and carries the
     * post id, which the splash screen stores as "postId" when the app is opened from it.
     */
    public static void sharePost(String postId, Activity activity) {
        String link = Uri.parse("https://play.google.com/store/apps/details").buildUpon()
                .appendQueryParameter("id", activity.getPackageName())
                .appendQueryParameter("postId", postId)
                .build().toString();
        String subject = activity.getString(R.string.app_name);
        shareText(activity, subject, "Check out this post on " + subject + ": " + link,
                "<p>Check out this post on " + subject + ". <a href=\"" + link + "\">Click Here</a>!</p>");
    }

    // ---- text fields

    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Marks an empty required field and moves the focus to it. Always false, so callers can use
     * the result as "valid".
     */
    public static boolean validateRequired(EditText editText) {
        editText.setError("This field is required");
        editText.requestFocus();
        return false;
    }

    /**
     * Marks a field whose value is wrong: type 1 an invalid email, 2 an invalid mobile number,
     * 3 a password shorter than 8 characters. Always false, as validateRequired.
     */
    public static boolean showFieldError(EditText editText, int type) {
        String message;
        switch (type) {
            case 1:
                message = "Please enter a valid email";
                break;
            case 2:
                message = "Please enter a valid mobile number";
                break;
            case 3:
                message = "Password must be at least 8 characters";
                break;
            default:
                message = "Please enter a valid value";
        }
        editText.setError(message);
        editText.requestFocus();
        return false;
    }

    public static void requestFocus(EditText editText) {
        editText.requestFocus();
    }

    /**
     * A multi-line text box whose keyboard action is "Done".
     */
    public static void setupEditText(EditText editText) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    public static boolean isValidText(String text) {
        return !TextUtils.isEmpty(text) && !text.equalsIgnoreCase("null");
    }

    // ---- formatting

    /**
     * Each word with a capital first letter and the rest lower case, e.g. "john DOE" gives
     * "John Doe".
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        StringBuilder builder = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return builder.toString();
    }

    /**
     * A title from the server, which may hold HTML entities and tags, as display text.
     */
    public static CharSequence formatTitle(String title) {
        return title == null ? "" : Html.fromHtml(title);
    }

    /**
     * The signed-in user's name and mobile number, floated over the videos they watch.
     */
    public static String getMarqueeText() {
        User user = AppPreferences.getInstance().getUser();
        if (user == null) {
            return "";
        }
        return TextUtils.isEmpty(user.getMobile()) ? user.getName() : user.getName() + " " + user.getMobile();
    }

    /**
     * Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05".
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * The start of a live class (epoch milliseconds) as e.g. "05 Jan 2021, 04:30 PM".
     */
    public static String formatLiveOn(long time) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Makes the first occurrence of clickableText inside the text view tappable.
     */
    public static void setClickableSpan(TextView textView, String clickableText, ClickableSpan span) {
        SpannableString text = new SpannableString(textView.getText());
        int start = text.toString().indexOf(clickableText);
        if (start >= 0) {
            text.setSpan(span, start, start + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // ---- avatars

    /**
     * A round avatar with the first letter of name, in a colour that stays the same for the
     * person's id.
     */
    public static TextDrawable createAvatar(String name, Context context, String id) {
        String letter = TextUtils.isEmpty(name) ? "?" : name.trim().substring(0, 1).toUpperCase();
        float hue = Math.abs((id == null ? "" : id).hashCode()) % 360;
        return createTextDrawable(letter, context, Color.HSVToColor(new float[]{hue, 0.5f, 0.8f}));
    }

    /**
     * A round badge with white text on color.
     */
    public static TextDrawable createTextDrawable(String text, Context context, int color) {
        return TextDrawable.builder()
                .beginConfig()
                .withBorder(4)
                .textColor(context.getResources().getColor(R.color.white))
                .endConfig()
                .buildRound(text, color);
    }

    // ---- saved exam preferences

    /**
     * The sub-categories of the stream a moderator picked (preference
     * "moderator_selected_stream"), or of every stream when none is picked, as tags.
     */
    public static List<Tags> getSavedTags() {
        ArrayList<Tags> tags = new ArrayList<>();
        MasterRegistrationResponse registration = AppPreferences.getInstance().getMasterRegistrationResponse();
        if (registration == null || registration.getMain_sub_category() == null) {
            return tags;
        }
        String streamId = AppPreferences.getInstance().getString("moderator_selected_stream");
        for (SubStreamResponse subStream : registration.getMain_sub_category()) {
            if (TextUtils.isEmpty(streamId) || streamId.equals(subStream.getParent_id())) {
                Tags tag = new Tags();
                tag.id = subStream.getId();
                tag.text = subStream.getText_name();
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * The names of the exam streams the user chose, from the stored "category" map.
     */
    public static ArrayList<String> getCategoryNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        Object stored = getPreferences(context).get("category");
        if (stored instanceof LinkedHashMap) {
            for (Object key : ((Map<?, ?>) stored).keySet()) {
                if (key instanceof StreamResponse) {
                    names.add(((StreamResponse) key).getText_name());
                }
            }
        }
        return names;
    }

    // ---- location

    /**
     * The street address at location, or "" when the geocoder finds none.
     */
    public static String getAddressFromLocation(Location location, Context context) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            // A one-line address has no line 1, so the street comes from the thoroughfare. Line 0
            // holds commas, which would shift the locality that callers read as piece 1.
            String street = address.getAddressLine(1) != null ? address.getAddressLine(1) : address.getThoroughfare();
            return new StringBuilder().append(address.getFeatureName()).append(" ").append(street == null ? "" : street)
                    .append(" ,  ").append(address.getLocality()).append(" ,  ").append(address.getAdminArea())
                    .append(" ,  ").append(address.getCountryName()).append(" ,  ").append(address.getPostalCode()).toString();
        } catch (IOException e) {
            return "";
        }
    }

    // ---- partner login

    public static NimbusRetrofitApi createNimbusApi() {
        return CareerPoint.createService(NimbusRetrofitApi.class);
    }

    // ---- picked files

    /**
     * Path of the file behind a picked Uri: the Uri's own path for file:// Uris, otherwise the
     * MediaStore DATA column of the content Uri, or null when the provider has none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {android.provider.MediaStore.MediaColumns.DATA};
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
