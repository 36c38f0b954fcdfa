/*
 * Plays one video URL with ExoPlayer and reports viewing time to a server for time-limited videos.
 * onCreate reads the URL and the Video from the intent and sets up the views, the fullscreen
 * button and the speed menu. The player itself is built in initializePlayer from onStart or
 * onResume, and releasePlayer tears it down after saving the window and position for the next
 * build. For videos whose type is "0" and is_vod is "1", onPlayerStateChanged runs countdowns over
 * the remaining milliseconds, and a server time_left of zero or less stops playback and shows the
 * overlay. A 3-second Timer shows an uncancelable dialog while a presentation display is
 * connected.
 */
package com.LorriZa.main.app.CustomViews.ExoSpeedDemo;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.Gson;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.LorriZa.main.app.Model.videoTimeUpdate.Data;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import com.google.android.exoplayer2.util.EventLogger;
import app.media.info.TrackSelectionHelper;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.animation.AppPreferences;
import app.ui.AppConstants;
import app.notes.retrofit.AuthErrorHandler;

import java.io.File;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import common.ApiUtils;

/**
 * An activity that plays media using {@link SimpleExoPlayerView}.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, Player.EventListener, PlaybackControlView.VisibilityListener, ApiCaller.ApiCallback {
    public static final String TAG = PlayerActivity.class.getSimpleName();
    /**
     * Intent extra names read by initializePlayer: a DRM scheme UUID string, its license URL, and
     * key request properties given as alternating names and values.
     */
    public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    /**
     * Static, so it is shared by every instance. onResume and onPlayerStateChanged set it true
     * while playing; onPause and a stop in playback set it false. The periodic update reads it,
     * and onPlayerStateChanged uses it to decide whether to start the countdowns.
     */
    public static boolean isActivityLive = false;
    public static final String DRM_LICENSE_URL_EXTRA = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties";
    /**
     * Read by initializePlayer only in debug builds, where true picks the prefer-extension
     * renderer mode over the plain on mode.
     */
    public static final String PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders";
    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
    /**
     * Optional file extension extra, passed to buildMediaSource together with the URL.
     */
    public static final String EXTENSION_EXTRA = "extension";
    public static final String ACTION_VIEW_LIST =
            "com.google.android.exoplayer.demo.action.VIEW_LIST";
    public static final String URI_LIST_EXTRA = "uri_list";
    public static final String EXTENSION_LIST_EXTRA = "extension_list";
    /**
     * When this extra is present, initializePlayer wraps the source in an IMA ads source loaded by
     * reflection; when it is absent, any loaded ads loader is released.
     */
    public static final String AD_TAG_URI_EXTRA = "ad_tag_uri";
    /**
     * Interval in seconds for the periodic view update. It is also sent as the view time in
     * createCall.
     */
    public static int viewTime = 10;
    /**
     * One meter shared by all instances. It feeds adaptive track selection and, when a factory is
     * asked for one, the data source factories from the application object.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    public static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        // onCreate installs this as the process-wide default handler. ACCEPT_ORIGINAL_SERVER keeps
        // only cookies whose domain matches the server that sent them.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * The track selector, helper, event logger, debug helper and player are created together in
     * initializePlayer and nulled in releasePlayer, so they are valid only between those calls.
     */
    public TrackSelectionHelper trackSelectionHelper;
    public DataSource.Factory mediaDataSourceFactory;
    public SimpleExoPlayerView simpleExoPlayerView;
    public LinearLayout debugRootView;
    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer player;
    public FrameLayout mFullScreenButton;
    public ImageView mFullScreenIcon;
    public Dialog mFullScreenDialog;
    public TextView speedTV;
    /**
     * Carries playWhenReady across a release: releasePlayer stores the player's value and the next
     * initializePlayer applies it.
     */
    public boolean shouldAutoPlay;
    /**
     * Set by onPlayerError and cleared after each prepare. While it is set, the retry button shows
     * and onPositionDiscontinuity keeps the resume point current.
     */
    public boolean inErrorState;
    public DebugTextViewHelper debugViewHelper;
    /**
     * Last track groups checked for unsupported video or audio, so each new set triggers the
     * warning toasts once. It is nulled whenever a new player is built.
     */
    public TrackGroupArray lastSeenTrackGroupArray;
    public EventLogger eventLogger;
    public TextView debugTextView;
    public Button retryButton;
    /**
     * Holds an ImaAdsLoader created by reflection. It is typed as Object so this class compiles
     * without the IMA extension.
     */
    public Object imaAdsLoader;
    public Uri loadedAdTagUri;
    public ViewGroup adOverlayViewGroup;
    /**
     * Identifiers and times sent with the view-time requests; totalTime is the Video's playtime
     * string.
     */
    public String courseId = "";
    public String totalTime = "";
    public String videoId = "";
    /**
     * Creation time in epoch milliseconds, as text. sendVideoViewTime sends it as the start of an
     * interval that ends at the time of that call.
     */
    public String starttime = "";
    public long startTimeMillis = 0;
    /**
     * Remaining seconds as text. updateVideoView sets it unless a restore is in progress, and it
     * is saved under the key leftTime.
     */
    public String remainingTimeText;
    public String Url;
    /**
     * A resumeWindow of -1 means there is no saved position, and only then does prepare reset to
     * the default position.
     */
    public long resumePosition;
    public int resumeWindow;
    public Handler mainHandler;
    /**
     * Created only by startPeriodicUpdate, so it stays null for videos that never start the
     * periodic update. It is shut down when time runs out or in onDestroy.
     */
    public ScheduledExecutorService executorService;
    public final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";
    /**
     * Set once back is handled in portrait. Server responses then call finish, and onDestroy skips
     * a second update.
     */
    public boolean isOnBackpress = false;
    public TextView textOverLay;
    /**
     * Background timer that polls for presentation displays every 3 seconds; onDestroy cancels it.
     */
    public Timer adTimer;

    /**
     * countDownTimer tracks totalRemainingtime and ends the allowed time when it finishes.
     * countDownTimer2 only tracks totalRemainingtime1, which feeds the elapsed-seconds value.
     */
    public CountDownTimer countDownTimer = null;
    public CountDownTimer countDownTimer2 = null;

    /**
     * True after onRestoreInstanceState and false after onSaveInstanceState. While it is true,
     * updateVideoView keeps the restored remaining text and sendVideoViewTime sends 0 elapsed
     * seconds.
     */
    public boolean isRestoring = false;
    public Video video;
    /**
     * Starts at 18,000,000 ms and is counted down by the secondary countdown. sendVideoViewTime
     * subtracts it from the same constant, so after 90 seconds of ticks it is near 17,910,000 and
     * the elapsed value sent is 90.
     */
    public long totalRemainingtime1 = new BigInteger("18000000").intValue();
    /**
     * Remaining allowed time in milliseconds, taken from the Video's remaining_time seconds times
     * 1000; for example "120" gives 120000. The primary countdown updates it every second.
     */
    public long totalRemainingtime;
    /**
     * Saved under playerFullscreen. When it is true, onResume reapplies the shrink icon and the
     * landscape lock.
     */
    public boolean mExoPlayerFullscreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupWindow(this);

        // Restores the fields saved by onSaveInstanceState. Most of them are overwritten below
        // from the intent and preferences, while mExoPlayerFullscreen and remainingTimeText keep
        // their restored values.
        if (savedInstanceState != null) {
            WebInterface api = CareerPoint.createService(WebInterface.class);

            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
            video = (Video) savedInstanceState.getSerializable("data");
            courseId = savedInstanceState.getString("courseId");
            videoId = savedInstanceState.getString("videoid");
            totalTime = savedInstanceState.getString("totalTime");
            remainingTimeText = savedInstanceState.getString("leftTime");
            totalRemainingtime = savedInstanceState.getLong("totalRemainingtime");
            Url = savedInstanceState.getString("url");

            ApiUtils.newBuilder("onCreate:").append(new Gson().toJson(video)).toString();
        }

        // Autoplay with no resume point, so the first prepare starts at the default position.
        shouldAutoPlay = true;
        resetResumePosition();

        // Built before setContentView. The ads source wrapper reuses this factory, while the main
        // media source uses its own caching factory.
        mediaDataSourceFactory = createDataSourceFactory(true);
        mainHandler = new Handler();
        // Compared by reference, so the default is replaced only when another handler, or none, is
        // installed.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        setContentView(R.layout.player_activity);

        // Shows a blocking dialog while a presentation (mirroring) display is connected
        adTimer = new Timer();
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread every 3000 ms, starting at once. With no presentation
                // displays it dismisses a shown dialog and clears the flag, so a later connection
                // shows the dialog again. Otherwise it asks the UI thread to show one.
                if (((DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE)).getDisplays("android.hardware.display.category.PRESENTATION").length == 0) {
                    if (mirrorDialog != null) {
                        isMirroringDialogShown = false;
                        mirrorDialog.dismiss();
                    }
                } else {
                    showMirroringMessage(true);
                }
            }
        }, 0, 3000);

        // getExtras must be non-null and carry video_link; the video extra is also expected, since
        // a missing Video makes the getId call below throw.
        Url = getIntent().getExtras().getString("video_link");
        video = (Video) getIntent().getSerializableExtra("video");

        ApiUtils.newBuilder("URL: ").append(Url).toString();
        final View rootView = findViewById(R.id.root);
        rootView.setOnClickListener(this);
        debugRootView = findViewById(R.id.controls_root);
        debugTextView = findViewById(R.id.debug_text_view);
        retryButton = findViewById(R.id.retry_button);
        textOverLay = findViewById(R.id.video_overlay_txt);

        retryButton.setOnClickListener(this);
        AppConstants.sessionId = "true";
        simpleExoPlayerView = findViewById(R.id.player_view);
        simpleExoPlayerView.setControllerVisibilityListener(this);
        simpleExoPlayerView.requestFocus();


        videoId = video.getId();

        // The course id comes from the shared app preferences under id, not from the intent.
        courseId = AppPreferences.getInstance().getString("id");

        totalTime = video.getPlaytime();

        
        // BigInteger accepts any integer text and throws NumberFormatException for anything else.
        // For example, remaining_time "120" gives 120000 ms.
        totalRemainingtime = new BigInteger(video.getRemaining_time()).intValue() * 1000;
        // Sent later as the start time of this viewing session.
        startTimeMillis = System.currentTimeMillis();
        starttime = String.valueOf(startTimeMillis);
        // Only a type "0", is_vod "1" video with a non-zero playtime is time-limited here. If no
        // remaining seconds are left, the overlay shows at once; otherwise the periodic server
        // update starts.
        if(video.getVideo_type().equals("0") &&
                video.getIs_vod().equals("1") &&
                !video.getPlaytime().equals("0"))
            if (Integer.parseInt(video.getRemaining_time()) <= 0) {
                textOverLay.setVisibility(View.VISIBLE);
            } else {
                startPeriodicUpdate();
            }
        // Fullscreen dialog
        createFullscreenDialog();
        // Set up player controls
        initControls();
    }

    /**
     * Playing means READY with playWhenReady set, so a paused or buffering player counts as not
     * playing. The player is read through the view, which must already hold one.
     */
    private boolean isPlayingVideo() {
        return simpleExoPlayerView.getPlayer().getPlaybackState() == Player.STATE_READY
                && simpleExoPlayerView.getPlayer().getPlayWhenReady() == true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The current player is released first, so the following onResume builds a fresh one for
        // the new intent's URL, starting from the beginning.
        releasePlayer();
        shouldAutoPlay = true;
        resetResumePosition();
        setIntent(intent);
        // Reads the same extras as onCreate; courseId and starttime keep their earlier values.
        Url = intent.getExtras().getString("video_link");
        video = (Video) intent.getSerializableExtra("video");
        videoId = video.getId();
        totalTime = video.getPlaytime();
        totalRemainingtime = new BigInteger(video.getRemaining_time()).intValue() * 1000;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API levels above 23 the player lives from onStart to onStop, so it keeps playing
        // while visible but paused, as in multi-window. Older levels use onResume and onPause
        // instead.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        isActivityLive = true;
        super.onResume();
        // Also builds a player when onStart did not leave one, for example after a permission
        // request or a DRM failure made initializePlayer return early.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }

        // After recreation with fullscreen saved, this restores the icon and the landscape lock.
        // enterFullscreen is not called, so the flag itself is not changed here.
        if (mExoPlayerFullscreen) {
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.ic_fullscreen_skrink));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onPause() {
        isActivityLive = false;
        super.onPause();
        // Every pause posts the viewing interval so far, before the player may be released on
        // older API levels.
        sendVideoViewTime();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presentation-display polling, so the timer thread does not outlive the
        // activity.
        cancelAdTimer();
        if (executorService != null) {
            executorService.shutdown();
        }
        releaseImaAdsLoader();
        // Skipped after a back press, since onBackPressed already posted the update, and skipped
        // for videos whose remaining_time is already "0".
        if (video.getVideo_type().equals("0") &&
                video.getIs_vod().equals("1")
                && !video.getRemaining_time().equals("0")
                && !isOnBackpress) {
            updateVideoView();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. The read-storage request comes from initializePlayer,
        // and a denial closes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showToastFromResource(R.string.storage_permission_denied);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        return super.dispatchKeyEvent(event) || simpleExoPlayerView.dispatchKeyEvent(event);
    }

    /**
     * Prevents a new dialog from opening on each 3-second poll while one is already shown.
     */
    public boolean isMirroringDialogShown = false;

    /**
     * Called from the Timer thread, but the dialog must be created on the UI thread, so the work
     * is posted there. A false argument does nothing, because dismissal happens in the timer task.
     */
    public void showMirroringMessage(final boolean show) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {

                    if (!isMirroringDialogShown) {

                        showMirroringDialog();

                    }

                }

            }
        });

    }
    public Dialog mirrorDialog;

    public void showMirroringDialog() {

        isMirroringDialogShown = true;
        // Neither the back key nor an outside touch cancels it, so it stays until the timer task
        // sees no presentation display and dismisses it.
        mirrorDialog = new Dialog(PlayerActivity.this);
        mirrorDialog.setCancelable(false);
        mirrorDialog.setCanceledOnTouchOutside(false);
        mirrorDialog.setContentView(R.layout.dialog);
        mirrorDialog.setTitle("Mirroring Message");
        mirrorDialog.show();
    }

    @Override
    public void onBackPressed() {

        // In landscape the back key is ignored completely. The user must first leave fullscreen,
        // which sets portrait.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE)
            return;

        // Set before the update so its response callback finishes the activity, and so onDestroy
        // does not send the update again.
        isOnBackpress = true;

        // For time-limited videos the countdown is stopped and the player released first, so
        // totalRemainingtime is frozen at the value that updateVideoView sends.
        if(video.getVideo_type().equals("0") &&
                video.getIs_vod().equals("1") &&
                !video.getRemaining_time().equals("0")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            releasePlayer();
            updateVideoView();
        }else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        // In debug builds, back logs out through AppUtils instead of running the default back
        // handling.
        if (AppConstants.isDebug) {
            AppUtils.logout((Context) this);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    // OnClickListener methods
    public void onClick(View view) {
        if (view == retryButton) {
            initializePlayer();
        } else if (view.getParent() == debugRootView) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                trackSelectionHelper.showSelectionDialog(this, ((Button) view).getText(),
                        trackSelector.getCurrentMappedTrackInfo(), (Integer)
                                view.getTag());
            }
        }
    }

    // PlaybackControlView.VisibilityListener implementation
    @Override
    public void onVisibilityChange(int visibility) {
        // The debug controls show and hide together with the playback controls.
        debugRootView.setVisibility(visibility);
    }

    /**
     * Only one primary countdown runs: a running one is cancelled before a new one starts from the
     * given milliseconds, ticking each second into totalRemainingtime.
     */
    private void startCountDown(long totalTime) {
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(totalTime, 1000) {

            public void onTick(long millisUntilFinished) {
                totalRemainingtime = millisUntilFinished;
            }

            // When time runs out for a video with a non-zero playtime, remaining_time becomes "0"
            // and the periodic updates stop. Both the remaining-time update and the viewing
            // interval are then sent.
            public void onFinish() {
                try {
                    if (!video.getPlaytime().equals("0")) {
                        textOverLay.setVisibility(View.VISIBLE);
                    }
                } catch(Exception e) {

                }
                if (!video.getPlaytime().equals("0")) {
                    video.setRemaining_time("0");
                    if (executorService != null) {
                        executorService.shutdown();
                    }
                    updateVideoView();
                    sendVideoViewTime();
                }

            }
        }.start();
    }

    // Internal methods
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {

        // The application object builds the factory; passing null leaves it without a bandwidth
        // listener.
        return ((CareerPoint) this.getApplication())
                .createDataSourceFactory((useBandwidthMeter ? BANDWIDTH_METER : null));
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory createHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((CareerPoint) this.getApplication())
                .createBaseDataSourceFactory((useBandwidthMeter ? BANDWIDTH_METER : null));
    }

    /**
     * Every URI becomes an ExtractorMediaSource read through a new CacheDataSourceFactory, with a
     * 100 MiB (104,857,600-byte) cache limit and 5 MiB cache files. All such factories share the
     * one cache from getMediaCache.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {

        if (TextUtils.isEmpty(overrideExtension)) {
            Util.inferContentType(uri);
        } else {
            Util.inferContentType("." + overrideExtension);
        }
        return new ExtractorMediaSource(uri, new CacheDataSourceFactory(this, 100 * 1024 * 1024, 5 * 1024 * 1024), new DefaultExtractorsFactory(), null, null);
    }

    /**
     * Class.forName throws when the IMA extension is absent; initializePlayer catches that, shows
     * a toast and keeps the unwrapped source. The loader and its overlay view are made once and
     * reused until releaseImaAdsLoader clears them.
     */
    private MediaSource wrapWithAdsMediaSource(MediaSource mediaSource, Uri adTagUri) throws Exception {
        Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
        if (imaAdsLoader == null) {
            imaAdsLoader = loaderClass.getConstructor(Context.class, Uri.class).newInstance(this, adTagUri);
            adOverlayViewGroup = new FrameLayout(this);
            simpleExoPlayerView.getOverlayFrameLayout().addView(adOverlayViewGroup);
        }
        Class<?> sourceClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsMediaSource");
        Constructor<?> constructor = sourceClass.getConstructor(MediaSource.class, DataSource.Factory.class, loaderClass, ViewGroup.class);
        return (MediaSource) constructor.newInstance(mediaSource, mediaDataSourceFactory, imaAdsLoader, adOverlayViewGroup);
    }

    /**
     * Releases the loader through reflection and rethrows any failure as IllegalStateException.
     * Clearing loadedAdTagUri makes the next ad tag build a new loader.
     */
    private void releaseImaAdsLoader() {
        if (imaAdsLoader != null) {
            try {
                Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
                loaderClass.getMethod("release").invoke(imaAdsLoader);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            imaAdsLoader = null;
            loadedAdTagUri = null;
            simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    /**
     * Only errors whose type field is 0 are checked. The whole cause chain is walked, so a wrapped
     * match still counts.
     */
    public static boolean isBehindLiveWindowError(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // getSourceException is valid only for source errors, which is why the type check comes
        // first.
        for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
        }
        return false;
    }

    private void showToastFromResource(int msgId) {
        showToast(getString(msgId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts a secondary countdown that writes the remaining milliseconds to totalRemainingtime1
     * each second; its finish does nothing.
     */
    private void startSecondaryCountDown(long totalTime) {
        countDownTimer2 = new CountDownTimer(totalTime, 1000) {

            public void onTick(long millisUntilFinished) {
                totalRemainingtime1 = millisUntilFinished;
            }

            public void onFinish() {


            }
        }.start();
    }

    /**
     * Sends the remaining seconds to the server and reacts to the time_left value in its answer.
     */
    private void updateVideoView() {

        // For example, 125400 ms left gives "125". The Video copy is updated too, so the value is
        // saved with the instance state. While restoring, the restored text is sent unchanged.
        if (!isRestoring)  {
            remainingTimeText = String.valueOf(totalRemainingtime / 1000);
            video.setRemaining_time(remainingTimeText);
        }
        ApiUtils.newBuilder("leftTime====").append(remainingTimeText)
                .append("totalTime:")
                .append(totalTime)
                .append(":leftTime:").append(remainingTimeText)
                .toString();


        // With no network only a toast is shown, and nothing is queued for later.
        if (AppUtils.isNetworkAvailable(this))
        {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            // The call gets the user id, a fixed "1", the course and video ids, the playtime and
            // the remaining seconds text.
            webInterface.API_UPDATE_VIDEO_VIEW(
                    ApiUtils.getUserId(),
                    "1",
                    courseId,
                    videoId,
                    totalTime,
                    remainingTimeText
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body, as Retrofit gives for HTTP error codes, is ignored.
                    if (response.body() != null) {
                        JsonElement res = response.body();
                        try {
                            JSONObject obj = new JSONObject(res.toString());
                            Gson jsonparser = new Gson();
                            PlayerActivity.this.getLocalClassName();
                            String logMessage = "URL ACTIVE LINK : " + obj.toString();

                            // On status "true" the data object is parsed. A time_left of zero or
                            // less, such as "0" or "-5", stops the periodic updates and the
                            // player, and shows the overlay for type "0", is_vod "1" videos.
                            if (obj.optString("status").equals("true")) {

                                String json = obj.getJSONObject("data").toString();
                                Data data = jsonparser.fromJson(json, Data.class);
                                int timeLeft = Integer.parseInt(data.getTimeLeft());
                                if (timeLeft <= 0) {
                                    if (executorService != null) {
                                        executorService.shutdown();
                                    }
                                    if (player != null) {
                                        player.stop();
                                    }
                                    if (video.getVideo_type().equals("0") &&
                                            video.getIs_vod().equals("1")) {
                                        textOverLay.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The response closes the activity only after a back press.
                                if (isBackPressed(PlayerActivity.this)) {
                                    finish();
                                }
                            } else {
                                // Any other status goes to the auth error handler with its
                                // auth_code; onError in this class is empty.
                                AuthErrorHandler.handleAuthError(PlayerActivity.this, obj.optString("auth_code"));
                                onError(getResources().getString(R.string.Retry_with_Internet_connection)
                                        , "https://courses.example/index.php/data_model/courses/course/update_video_view_time");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_SHORT).show();

                }
            });
        }
        else
        {
            Toast.makeText(this,
                    R.string.Retry_with_Internet_connection,
                    Toast.LENGTH_LONG).
                    show();
        }
    }


    /**
     * Posts one viewing interval: the start time from onCreate, the end time now, the remaining
     * seconds from totalRemainingtime, and the elapsed seconds from the secondary countdown.
     */
    private void sendVideoViewTime() {


        long diffSec = 0;
        // diffSec stays 0 while restoring. Otherwise, a totalRemainingtime1 of 17,700,000 gives
        // 300,000 ms, which is 300 seconds.
        if (!isRestoring) {
            long diff = (18000000 - totalRemainingtime1);
            diffSec = diff / 1000;
        }

        String endTime = String.valueOf(System.currentTimeMillis());
        ApiUtils.newBuilder("leftTime====").append(remainingTimeText)
                .append(":courseId:").append(courseId)
                .append(":videoid:").append(videoId)
                .append(":totalTime:")
                .append(totalTime)
                .append(":leftTime:").append(remainingTimeText)
                .append(":JWT:").append(AppPreferences.getInstance().getString("jwt")).toString();

        if (AppUtils.isNetworkAvailable(this))
        {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            // Unlike updateVideoView, this sends the video's own is_vod value, and it takes the
            // remaining seconds straight from totalRemainingtime rather than from
            // remainingTimeText.
            webInterface.API_VIDEO_VIEW_TIME(
                    ApiUtils.getUserId(),
                    video.getIs_vod(),
                    courseId,
                    videoId,
                    starttime,
                    endTime,
                    "1",
                    String.valueOf(totalRemainingtime / 1000),
                    String.valueOf(diffSec)
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if(response.body() != null) {
                        try {
                            JSONObject responseJson = new JSONObject(response.body().toString());
                            Gson jsonparser = new Gson();
                            PlayerActivity.this.getLocalClassName();
                            String logMessage = "URL ACTIVE LINK : " + responseJson.toString();

                            // On success nothing changes locally; the activity closes only if back
                            // was pressed.
                            if (responseJson.optString("status").equals("true")) {

                                responseJson.getJSONObject("data");
                                if (isBackPressed(PlayerActivity.this)) {
                                    finish();
                                }
                            }else {
                                // Other statuses go to the auth error handler, as in
                                // updateVideoView.
                                AuthErrorHandler.handleAuthError(PlayerActivity.this, responseJson.optString("auth_code"));
                                onError(getResources().getString(R.string.Retry_with_Internet_connection)
                                        ,"https://courses.example/index.php/data_model/courses/course/user_video_view_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds the player once per release cycle, then prepares it with the media source. It runs
     * again for a retry, after a permission grant and after a behind-live-window error.
     */
    private void initializePlayer() {
        Intent intent = getIntent();
        // An existing player is kept and only prepared again, as on a retry.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, trackSelectionFactory);
            lastSeenTrackGroupArray = null;
            eventLogger = new EventLogger(trackSelector);

            // DRM is used only when the intent names a scheme UUID; UUID.fromString throws
            // IllegalArgumentException on a malformed string.
            UUID drmSchemeUuid = intent.hasExtra(DRM_SCHEME_UUID_EXTRA)
                    ? UUID.fromString(intent.getStringExtra(DRM_SCHEME_UUID_EXTRA)) : null;
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA);
                String[] keyRequestPropertiesArray =
                        intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA);
                // Below API 18 no DRM manager is made. Any failure leaves drmSessionManager null,
                // so the matching message shows and the method returns before a player exists.
                int errorStringId = Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                        : R.string.error_drm_unknown;
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        drmSessionManager = createDrmSession(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);
                    } catch (UnsupportedDrmException e) {
                        // Reason 1: the DRM scheme is not supported
                        errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                                ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown;
                    }
                }
                if (drmSessionManager == null) {
                    showToastFromResource(errorStringId);
                    return;
                }
            }

            boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false);
            // 0: extensions off, 1: extensions on, 2: prefer extensions
            int extensionsRendererMode = ((CareerPoint) getApplication()).isDebugBuild()
                    ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON) : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            // Extension renderers are used only in debug builds of the application; other builds
            // turn them off.
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this, drmSessionManager, extensionsRendererMode),
                    trackSelector);
            // The activity and the event logger both listen to the player; the logger also
            // receives the audio, video and metadata debug events.
            player.addListener(this);
            player.addListener((Player.EventListener) eventLogger);
            player.addAudioDebugListener((AudioRendererEventListener) eventLogger);
            player.addVideoDebugListener((VideoRendererEventListener) eventLogger);
            player.addMetadataOutput(eventLogger);
            simpleExoPlayerView.setPlayer(player);
            // shouldAutoPlay restores the play or pause state from before the last release.
            player.setPlayWhenReady(shouldAutoPlay);
            debugViewHelper = new DebugTextViewHelper(player, debugTextView);
            debugViewHelper.start();
        }
        String action = intent.getAction();

        // There is always exactly one URI, taken from Url, plus one optional extension from the
        // intent.
        Uri[] uris = new Uri[1];
        String[] extensions = new String[1];

        uris[0] = Uri.parse(Url);
        extensions[0] = intent.getStringExtra(EXTENSION_EXTRA);
        // Returns true when a read-storage permission request was started for a local file. The
        // player is then prepared later, from onRequestPermissionsResult.
        if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
            return;
        }

        MediaSource mediaSource;
        if (uris.length == 1) {
            mediaSource = buildMediaSource(uris[0], extensions[0]);
        } else {
            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < uris.length; i++) {
                mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
            }
            mediaSource = new ConcatenatingMediaSource(mediaSources);
        }
        // A changed ad tag releases the old loader first, so wrapWithAdsMediaSource builds one for
        // the new tag; the same tag reuses the existing loader.
        String adTagUriString = intent.getStringExtra(AD_TAG_URI_EXTRA);
        if (adTagUriString != null) {
            Uri adTagUri = Uri.parse(adTagUriString);
            if (!adTagUri.equals(loadedAdTagUri)) {
                releaseImaAdsLoader();
                loadedAdTagUri = adTagUri;
            }
            try {
                mediaSource = wrapWithAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
            } catch (Exception e) {
                showToastFromResource(R.string.ima_not_loaded);
            }
        } else {
            releaseImaAdsLoader();
        }
        // With a saved window, playback seeks there and prepare keeps that position; otherwise
        // prepare resets to the default start.
        boolean haveResumePosition = resumeWindow != -1;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        player.prepare(mediaSource, !haveResumePosition, false);
        inErrorState = false;
        updateDebugViews();
    }

    /**
     * Builds a manager whose license requests go to drmLicenseUrl through an HTTP factory without
     * the bandwidth meter. Its events go to the event logger on the main handler.
     */
    private DrmSessionManager<FrameworkMediaCrypto> createDrmSession(UUID drmSchemeUuid,
                                      String drmLicenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(drmLicenseUrl,
                        createHttpDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            // Properties come as name and value pairs, and a trailing unpaired entry is skipped;
            // for example, {A, 1, B} sets only A=1.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }
        return new DefaultDrmSessionManager<>(drmSchemeUuid, FrameworkMediaDrm.newInstance(drmSchemeUuid), drmCallback, null,
                mainHandler, eventLogger);
    }

    /**
     * A window of -1 marks no resume point. The position value is one above Long.MIN_VALUE and is
     * never read while the window is -1.
     */
    private void resetResumePosition() {
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }


    private void saveResumeState() {
        // Negative positions are clamped to 0.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());

    }

    private static SimpleCache mediaCache;

    /**
     * Keeps one SimpleCache per process in the cache directory's media folder, and synchronized
     * makes concurrent first calls create a single instance. maxCacheSize counts only on the first
     * call, so a later call with 50 MiB still gets the 100 MiB evictor.
     */
    static synchronized SimpleCache getMediaCache(Context context, long maxCacheSize) {
        if (mediaCache == null) {
            mediaCache = new SimpleCache(new File(context.getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(maxCacheSize));
        }
        return mediaCache;
    }

    /**
     * cancel stops future polls, and purge drops the cancelled task from the timer's queue.
     */
    private void cancelAdTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer.purge();
        }
    }

    /**
     * Rebuilds the debug controls with only the retry button, which is visible only in the error
     * state. The returns below end the method without adding track buttons.
     */
    private void updateDebugViews() {
        debugRootView.removeAllViews();
        retryButton.setVisibility(inErrorState ? View.VISIBLE : View.GONE);
        debugRootView.addView(retryButton);
        if (player == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // Saving means the state is fresh, not restored. If the activity is recreated,
        // onRestoreInstanceState then sets isRestoring true.
        isRestoring = false;

        // These keys must match the ones read in onCreate and onRestoreInstanceState.
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        outState.putSerializable("data", video);
        outState.putString("courseId", courseId);
        outState.putString("videoid", videoId);
        outState.putString("totalTime", totalTime);
        outState.putString("leftTime", remainingTimeText);
        outState.putLong("totalRemainingtime", totalRemainingtime);
        outState.putString("url", Url);

        String logMessage = "onSaveInstanceState:" + new Gson().toJson(video);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        WebInterface api = CareerPoint.createService(WebInterface.class);

        // Runs after onStart on recreation, so these restored values replace the ones onCreate
        // read from the intent. isRestoring makes the next updates send the restored remaining
        // text.
        isRestoring = true;

        video = (Video) savedInstanceState.getSerializable("data");
        courseId = savedInstanceState.getString("courseId");
        videoId = savedInstanceState.getString("videoid");
        totalTime = savedInstanceState.getString("totalTime");
        remainingTimeText = savedInstanceState.getString("leftTime");
        totalRemainingtime = savedInstanceState.getLong("totalRemainingtime");
        Url = savedInstanceState.getString("url");

        ApiUtils.newBuilder("onRestoreInstanceState:").append(new Gson().toJson(video)).toString();
    }

    /**
     * Caching factory used by buildMediaSource. Reads go through the shared media cache and fall
     * back to an upstream factory that handles local and HTTP URIs, with the app name as user
     * agent.
     */
    public class CacheDataSourceFactory implements DataSource.Factory {

        public final Context context;
        public final long maxCacheSize;
        /**
         * Largest single cache file in bytes, used by the cache sink; longer downloads are split
         * across several files.
         */
        public final long maxFileSize;
        public final DefaultDataSourceFactory defaultDatasourceFactory;

        public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
            super();
            this.context = context;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;
            String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
            // This meter is separate from BANDWIDTH_METER, so adaptive track selection does not
            // see these transfers.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            defaultDatasourceFactory = new DefaultDataSourceFactory(this.context, bandwidthMeter,
                    new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
        }

        /**
         * Each call reuses one shared cache in the app's cache directory under "media".
         */
        @Override
        public DataSource createDataSource() {
            SimpleCache cache = getMediaCache(context, maxCacheSize);
            // Flags 3: block on cache and ignore the cache on error
            return new CacheDataSource(cache, defaultDatasourceFactory.createDataSource(), new FileDataSource(),
                    new CacheDataSink(cache,  maxFileSize), 3, null);
        }
    }

    /**
     * Each created data source builds a new SimpleCache in the external storage root with a 50 MiB
     * LRU evictor, unlike CacheDataSourceFactory, which shares one cache.
     */
    public DataSource.Factory createCacheDataSourceFactory() {
        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024);
                java.io.File externalStorageDirectory = Environment.getExternalStorageDirectory();

                SimpleCache cache = new SimpleCache(externalStorageDirectory, cacheEvictor);
                DataSource dataSourceFactory = createDataSourceFactory(true).createDataSource();
                CacheDataSource cacheDataSource = new CacheDataSource(cache, dataSourceFactory, 5, 50 * 1024 * 1024);
                return cacheDataSource;
            }
        };
    }

    /**
     * A single background thread waits 5 seconds, then fires every viewTime seconds. Each tick
     * moves to the UI thread and sends the update only while the video plays and the activity is
     * live.
     */
    private void startPeriodicUpdate() {
        executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleAtFixedRate(new Runnable() {

            public void run() {
            runOnUiThread(new Runnable() {

                public void run() {
                        if (isPlayerPlaying(PlayerActivity.this)
                                && isActivityLive()) {
                            updateVideoView();
                        }
                    }
                });
            }
        }, 5, viewTime, TimeUnit.SECONDS);
    }

    /**
     * Reads the static flag set by the resume, pause and player-state callbacks.
     */
    public static boolean isActivityLive() {
        return isActivityLive;
    }

    /**
     * Looks up the custom controls inside the player view's controller layout. The speed label
     * shows only for type "0", is_vod "1" videos.
     */
    private void initControls() {
        PlaybackControlView playerControl = simpleExoPlayerView.findViewById(R.id.exo_controller);
        mFullScreenIcon = playerControl.findViewById(R.id.exo_fullscreen_icon);
        speedTV = (TextView) playerControl.findViewById(R.id.speedTV);
        if (speedTV != null) {
            speedTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpeedMenu();
                }
            });
            if(video.getVideo_type().equals("0") &&
                    video.getIs_vod().equals("1")) {
                speedTV.setVisibility(View.VISIBLE);
            }else {
                speedTV.setVisibility(View.GONE);
            }
        }

        // Reapplies a chosen speed such as "1.5x" as 1.5f, with pitch 1; an empty value keeps the
        // default speed.
        if (!TextUtils.isEmpty(playbackSpeed)) {
            player.setPlaybackParameters(new PlaybackParameters(Float.valueOf(playbackSpeed.replace("x", "")),1f));
        }

        mFullScreenButton = playerControl.findViewById(R.id.exo_fullscreen_button);
        // The button toggles between fullscreen and normal, based on mExoPlayerFullscreen.
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isExoPlayerFullscreen(PlayerActivity.this))
                {
                    enterFullscreenFor(PlayerActivity.this);
                } else
                {
                    exitFullscreenFor(PlayerActivity.this);
                }
            }
        });
    }

    /**
     * Fullscreen here means a landscape orientation lock plus the shrink icon; no dialog is shown.
     */
    private void enterFullscreen() {
        // Set the full screen image.
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.ic_fullscreen_skrink));
        mExoPlayerFullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Locking portrait also lets back work again in onBackPressed.
     */
    private void exitFullscreen() {
        mExoPlayerFullscreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.ic_fullscreen_expand));
    }

    /**
     * Builds a fullscreen-themed dialog whose back key leaves fullscreen before the normal
     * dismissal.
     */
    private void createFullscreenDialog() {

        mFullScreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

            @Override
            public void onBackPressed() {
                if (isExoPlayerFullscreen(PlayerActivity.this))
                    exitFullscreenFor(PlayerActivity.this);
                super.onBackPressed();
            }
        };
    }

    private void showDebugView() {
        debugRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the play state and resume position and cancels both countdowns before the release, so
     * the next initializePlayer continues where this player stopped. A second call does nothing,
     * since player is then null.
     */
    private void releasePlayer() {
        if (player != null) {
            debugViewHelper.stop();
            debugViewHelper = null;
            shouldAutoPlay = player.getPlayWhenReady();
            saveResumeState();
            if (countDownTimer != null)
                countDownTimer.cancel();
            if (countDownTimer2 != null)
                countDownTimer2.cancel();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }
    }

    /**
     * These static accessors expose private state and methods to the anonymous listeners and to
     * callers outside this class.
     */
    public static boolean isExoPlayerFullscreen(PlayerActivity playerActivity) {
        return playerActivity.mExoPlayerFullscreen;
    }

    public static void exitFullscreenFor(PlayerActivity playerActivity) {
        playerActivity.exitFullscreen();
    }

    public static void enterFullscreenFor(PlayerActivity playerActivity) {
        playerActivity.enterFullscreen();
    }

    /**
     * Last chosen speed label, such as "2x"; it stays empty until the speed menu is used.
     */
    public String playbackSpeed = "";
    public boolean isCountingDown = true;

    /**
     * Menu items are the speed_values resource strings with "x" appended, so "1.25" becomes
     * "1.25x". A pick strips the x again, parses 1.25f and applies it with pitch 1. An empty array
     * shows no menu, and picks are ignored while no player exists.
     */
    private void showSpeedMenu(){
        PopupMenu popup = new PopupMenu(this, speedTV, R.style.MyPopupMenu);
        Menu menu = popup.getMenu();
        String[] speed = getResources().getStringArray(R.array.speed_values);
        if(speed.length != 0){
            for (String s : speed) {
                menu.add(s + "x");
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String title = item.getTitle().toString();
                    if(player != null){
                        playbackSpeed = title;
                        speedTV.setText(title);
                        player.setPlaybackParameters(new PlaybackParameters(Float.valueOf(title.replace("x", "")),1f));

                    }

                    return false;
                }
            });
            popup.show();
        }

    }

    public static boolean isBackPressed(PlayerActivity playerActivity) {
        return playerActivity.isOnBackpress;
    }

    public static void showSpeedMenuFor(PlayerActivity playerActivity) {
        playerActivity.showSpeedMenu();
    }

    public static TextView getSpeedTextView(PlayerActivity playerActivity) {
        return playerActivity.speedTV;
    }

    public static SimpleExoPlayer getPlayer(PlayerActivity playerActivity) {
        return playerActivity.player;
    }

    public static boolean isPlayerPlaying(PlayerActivity activity) {
        return activity.isPlayingVideo();
    }

    public static void updateVideoView(PlayerActivity activity) {
        activity.updateVideoView();
    }

    public static ScheduledExecutorService getExecutorService(PlayerActivity playerActivity) {
        return playerActivity.executorService;
    }

    public static void sendVideoViewTime(PlayerActivity playerActivity) {
        playerActivity.sendVideoViewTime();
    }

    public static TextView getTextOverLay(PlayerActivity playerActivity) {
        return playerActivity.textOverLay;
    }

    /**
     * Sets the remaining milliseconds and returns the same value; for example, 60000 means one
     * minute left.
     */
    public static long setRemainingTime(PlayerActivity activity, long remaining){
        activity.totalRemainingtime = remaining;
        return remaining;
    }

    public static long setSecondaryRemainingTime(PlayerActivity activity, long remaining){
        activity.totalRemainingtime1 = remaining;
        return remaining;
    }

    @Override
    public Builders.Any.B createCall(String reqUrl) {
        // Builds an Ion request only for the update-view-time URL, with a 12,000 ms timeout, type
        // and course_id both fixed at "1", and view_time taken from viewTime. Any other URL gives
        // null.
        switch (reqUrl) {
            case "https://courses.example/index.php/data_model/courses/course/update_video_view_time":
                return (Builders.Any.B) ApiUtils.addUserParam(
                        Ion.with(this)
                                .load("https://courses.example/index.php/data_model/courses/course/update_video_view_time")
                                .setTimeout(12000),
                        "user_id")
                        .setBodyParameter("type", "1")
                        .setBodyParameter("course_id", "1")
                        .setBodyParameter("video_id", videoId)
                        .setBodyParameter("total_time", totalTime)
                        .setBodyParameter("view_time", "" + viewTime);
        }
        return null;
    }

    @Override
    public void onSuccess(JSONObject object, String reqUrl) throws JSONException {
        Gson jsonparser = new Gson();

        // Handles the answer as the Retrofit response in updateVideoView does: a time_left of zero
        // or less stops the updates and the player and shows the overlay, and other statuses go to
        // the empty onError.
        switch (reqUrl) {
            case "https://courses.example/index.php/data_model/courses/course/update_video_view_time":
                if (object.optString("status").equals("true")) {
                    String json = object.getJSONObject("data").toString();
                    Data data = jsonparser.fromJson(json, Data.class);
                    int timeLeft = Integer.parseInt(data.getTimeLeft());
                    if (timeLeft <= 0) {
                        executorService.shutdown();
                        player.stop();
                        textOverLay.setVisibility(View.VISIBLE);
                    }
                } else {
                    onError(object.optString("message"), reqUrl);
                }

                break;
        }
    }

    @Override
    public void onError(String message, String url) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // While in the error state, each jump updates the resume point, so a retry resumes at the
        // position seen last.
        if (inErrorState) {

            saveResumeState();
        }
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Only renderer errors from decoder initialization get a message: a failed decoder query,
        // a missing secure decoder, no decoder for the MIME type, or a named decoder that could
        // not start.
        String errorString = null;
        // Type 1: renderer error
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // A behind-live-window error restarts at the default position at once. Any other error
        // saves the position and shows the retry controls.
        inErrorState = true;
        if (isBehindLiveWindowError(e)) {
            resetResumePosition();
            initializePlayer();
        } else {
            saveResumeState();
            updateDebugViews();
            showDebugView();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        updateDebugViews();
        // Compared by reference, so the unsupported-track toasts appear once per new track group
        // array.
        if (trackGroups != lastSeenTrackGroupArray) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo
                    != null) {
                // Track type 2: video, 1: audio; support 1: unsupported tracks
                if (mappedTrackInfo.getTrackTypeRendererSupport(2)
                        == 1) {
                    showToastFromResource(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(1)
                        == 1) {
                    showToastFromResource(R.string.error_unsupported_audio);
                }
            }
            lastSeenTrackGroupArray = trackGroups;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, int playbackState) {
        // State 4: playback ended
        if (playbackState == Player.STATE_ENDED) {
            showDebugView();
        }
        // For type "0", is_vod "1" videos the countdowns follow playback. They start when playing
        // begins while the flag is false, and when playback stops both are cancelled and the flag
        // is cleared.
        if (video.getVideo_type().equals("0") &&
                video.getIs_vod().equals("1")) {
            if (isPlayingVideo()) {
                if (!isActivityLive) {
                    startCountDown(totalRemainingtime);
                    startSecondaryCountDown(totalRemainingtime1);
                }
                isActivityLive = true;
            } else {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                if (countDownTimer2 != null)
                    countDownTimer2.cancel();
                isActivityLive = false;
            }
        }
        // With a non-zero playtime, each change while playing restarts the countdown from the
        // current totalRemainingtime; startCountDown drops the one running before.
        if (!video.getPlaytime().equals("0") && isPlayingVideo())
            startCountDown(totalRemainingtime);

        updateDebugViews();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {

    }

}
