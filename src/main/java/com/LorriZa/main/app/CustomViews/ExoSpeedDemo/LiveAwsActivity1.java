/*
 * Plays one video with ExoPlayer and surrounds it with a moving user-id watermark, a Firebase live
 * chat with presence, pushed live quiz questions with response statistics, bookmark and index
 * tabs, and a remaining-watch-time countdown reported to a Retrofit API. The Video model, URL and
 * URL type come from the Bundle or the Intent in onCreate, and almost every later method reads
 * them. The player is built in onCreate or onStart depending on API level, and released in onStop,
 * onBackPressed or onDestroy. The VOD countdown and both quiz timers share countDownTimer and
 * totalRemainingtime, so starting one replaces another.
 */
package com.LorriZa.main.app.CustomViews.ExoSpeedDemo;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.ViewAnimations;
import app.animation.network.NetworkManager;
import app.notes.retrofit.AuthErrorHandler;
import app.bookmark.BookmarkAdapter;
import app.bookmark.BookmarkListener;
import app.bookmark.SimpleBookmarkAdapter;
import app.chat.ChatAdapter;
import app.course.item.LoadingDialog;
import app.media.info.CloudFrontCredentials;
import com.google.android.exoplayer2.util.EventLogger;
import app.media.info.TrackSelectionHelper;
import app.course.item.model.MediaItem;
import app.ui.AppConstants;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.LorriZa.main.app.Model.Bookmark;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Model.videoTimeUpdate.Data;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.service.SensorService;
import com.LorriZa.main.app.video.Model.chatPojo;
import com.LorriZa.main.app.video.Model.live_quiz.LiveQuiz;
import com.LorriZa.main.app.video.Model.live_quiz.ProgressPojo;
import com.LorriZa.main.app.video.Model.live_quiz.QuestionBank;
import com.LorriZa.main.app.video.Model.live_quiz.quizPojo;
import com.LorriZa.main.app.video.Model.live_quiz.quiz_response;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.tuyenmonkey.mkloader.MKLoader;

import common.ApiUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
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
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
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
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

/**
 * Registers itself as the retry button's click listener, the player's event listener and the
 * player view's controller visibility listener, so the callbacks further down run for those
 * objects without separate listener classes. The BookmarkListener methods seek to a selected
 * bookmark or call the bookmark API to delete one.
 */
public class LiveAwsActivity1 extends AppCompatActivity implements View.OnClickListener, Player.EventListener, PlaybackControlView.VisibilityListener, BookmarkListener {

    // Activity extras
    public static final String
            DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid", DRM_LICENSE_URL_EXTRA = "drm_license_url",
            DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties", PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders";
    // Actions
    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW", EXTENSION_EXTRA = "extension";
    // Intent extras
    public static final String
            ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST", uriListExtra = "uri_list", extensionListExtra = "extension_list";
    // Ad extras
    public static final String adTagUriExtra = "ad_tag_uri";
    public static final String TAG = "LiveAwsActivity1";
    /**
     * One meter shared by every instance: the adaptive track selection reads it, and the data
     * source factories receive it when asked to measure bandwidth, so estimates carry over from
     * one player to the next.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Installed as the process-wide CookieHandler in onResume whenever some other handler is the
     * default.
     */
    public static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();

    /**
     * Period in seconds for the fixed-rate task scheduled by startViewTimeTracker, which first
     * waits 5 seconds.
     */
    public static int viewTime = 10;
    /**
     * Static, so it outlives this instance. submitBookmark clears and refills this same list
     * object, so bookmarkAdapter, which was given it in onCreate, shows the server's list after
     * notifyDataSetChanged.
     */
    public static List<Bookmark> books;

    static {
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Built in onCreate before any player exists; used for HLS sources and passed to the
     * reflective ads source.
     */
    public DataSource.Factory mediaDataSourceFactory;
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    public MediaSource mVideoSource;

    public FrameLayout mFullScreenButton;
    public ImageView mFullScreenIcon;
    public Dialog mFullScreenDialog;
    /**
     * Saved under STATE_PLAYER_FULLSCREEN and reapplied in onResume by requesting landscape again.
     */
    public boolean mExoPlayerFullscreen = false;

    public DebugTextViewHelper debugViewHelper;
    public DefaultTrackSelector trackSelector;
    public SensorService mSensorService;
    public Intent sensorIntent;

    public TrackSelectionHelper trackSelectionHelper;
    public TrackGroupArray lastSeenTrackGroupArray;
    public EventLogger eventLogger;

    /**
     * Bundle keys for the resume window, resume position and fullscreen flag, written in
     * onSaveInstanceState and read back in onCreate.
     */
    public final String STATE_RESUME_WINDOW = "resumeWindow";
    public final String STATE_RESUME_POSITION = "resumePosition";
    public final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";

    public Handler mainHandler;
    public LinearLayout debugRootView, trans_llChat;
    public TextView debugTextView;
    public Button retryButton;
    public SimpleExoPlayerView simpleExoPlayerView;
    public PlaybackControlView playbackControlView;

    /**
     * A resumeWindow of -1 means no saved position, and initializePlayer then prepares from the
     * default position. mResumeWindow and mResumePosition only carry the restored bundle values
     * across the clearResumePosition call in onCreate.
     */
    public int resumeWindow;
    public long resumePosition;
    public int mResumeWindow;
    public long mResumePosition;
    public int seekPosition;

    /**
     * Set true in onCreate and onNewIntent, and copied from the player's play-when-ready state in
     * releasePlayer, so a rebuilt player continues paused or playing as before.
     */
    public boolean shouldAutoPlay;
    /**
     * Set by onPlayerError and cleared at the end of each initializePlayer pass. While true the
     * retry button shows, bookmarking is hidden, the portrait chat bar stays hidden and selected
     * bookmarks are refused.
     */
    public boolean inErrorState;
    public boolean isVideoPurchased;
    public long lastVideoPlayInMS;
    public long countVideoPlayInMS;
    /**
     * The single timer slot shared by the VOD countdown and both quiz timers; each start method
     * overwrites it, and every cancel call elsewhere stops whichever one was started last.
     */
    public CountDownTimer countDownTimer = null;
    /**
     * Created by startViewTimeTracker for VOD videos and shut down when viewing time runs out or
     * the activity is destroyed.
     */
    public ScheduledExecutorService executorService;

    public ImageView sendIcon, transSendIcon, liveChatImage;
    public EditText chatInput, chatInputTrans;
    public LinearLayout llChat;
    public RelativeLayout quizDetailLayout;
    public RelativeLayout study_single_itemLL;
    public TextView indexBtn, bookmarkBtn, chatBtn, txtDesc, addBookmark, textOverLay, quizTimerText,
            pointsText;

    public RecyclerView recyclerChat, trans_recycler_view;
    /**
     * One list backs both chatAdapter and transChatAdapter, so a message added by the chat child
     * listener appears in the portrait and the landscape list once both are notified.
     */
    public ArrayList<chatPojo> chatMessages = new ArrayList<>();
    public ChatAdapter chatAdapter, transChatAdapter;
    public NestedScrollView scrollView, scrollView1;
    public BookmarkAdapter bookmarkAdapter;
    public SimpleBookmarkAdapter indexAdapter;

    public int retryCount = 0;
    public View rootView;
    public int rootViewHeight;
    public int height;
    public int width;
    public boolean isVideoEnd = false;
    public int count = 0;
    public String leftTimeText;
    public int unusedCounter = 0;
    /**
     * mFirebaseDatabaseReference is the chat node and 1 the presence node; 2 and 3 are the
     * per-quiz question and response nodes, attached only after the matching child appears under
     * Main2 and Main3.
     */
    public DatabaseReference mFirebaseDatabaseReference, mFirebaseDatabaseReference1,
            mFirebaseDatabaseReference2, mFirebaseDatabaseReference3,
            mFirebaseDatabaseReference_Main2, mFirebaseDatabaseReference_Main3;
    /**
     * Kept so onDestroy can detach each listener from the reference it was added to; a null
     * listener means that reference was never attached.
     */
    private ValueEventListener chatValueListener;
    private ChildEventListener chatChildListener, quizNodeListener, quizResponseNodeListener,
            quizListener, quizResponseListener;

    public String courseId = "";
    public String totalTime = "";
    public String videoId = "";
    /**
     * Remaining watch time in milliseconds. Set from the video's remaining seconds in onCreate and
     * overwritten on every tick of whichever countdown is running, the quiz timers included;
     * updateViewTime and submitLiveQuiz send it divided by 1000.
     */
    public long totalRemainingtime;
    /**
     * Parallel lists: optionViews, optionLayouts and optionTexts get one entry per displayed
     * answer option in creation order, so a view's position in optionViews equals the index stored
     * in its tag; the three result lists follow the same rule for the statistics rows.
     */
    public List<View> optionViews, optionLayouts, optionTexts, resultViews, resultLayouts, optionTextViews;
    public Activity hostActivity;
    public Context appContext;
    public View.OnClickListener optionClickHandler;
    public LinearLayout optionLayout, viewLayout;
    public String youtubeBaseUrl = "https://www.youtube.com/watch?v=";

    public CardView liveQuizCard;
    public MKLoader progressLoader;
    public TextView messageText, tvHeading;

    public WebView questionWebView;
    /**
     * Loop-exit flags for populateQuizOptions and showQuizResult; each method resets its own flag
     * after the loop so the next question starts with every option eligible again.
     */
    public boolean optionsLimitReached = false, allOptionsEmpty = false;
    /**
     * True from the moment an active question is pushed until an active response record arrives.
     * onQuizResponse ignores records while it is false, and startQuizCountdown collapses the
     * panels only when it is false.
     */
    public boolean quizActive = false;
    public LinearLayout mcqOptionsLayout, mcqOptionsLayout1, answerLayout, matchLayout;
    /**
     * Progress targets collected while result rows are built, animated after a delay in
     * showQuizResult.
     */
    public ArrayList<ProgressPojo> progressItems = new ArrayList<>();
    public WebView answerWebView;
    public RecyclerView matchRecycler1, matchRecycler2;

    /**
     * Zero-based index of the chosen option, or -1 for none. It is submitted as selectedOption + 1
     * and compared the same way with the one-based answer.
     */
    public int selectedOption = -1;
    public quizPojo currentQuizPojo;
    public quiz_response currentQuizResponse;
    public Button submitButton;
    /**
     * Filled by createQuizResultOption when it builds the row for the user's chosen option, then
     * shown by showQuizResult.
     */
    public String selectedOptionText = "", yourAnswerLabel = "";
    /**
     * Captured from the pushed quiz record in onQuizPushed and sent unchanged by submitLiveQuiz.
     */
    public String quizId, questionId, questionPoint;
    /**
     * urlType alone decides the source kind in buildMediaSource: "stream" in any letter case gives
     * HLS, anything else a cached progressive source.
     */
    public String videoUrl, urlType;
    public String activityType = "";
    /**
     * True after state is restored from a Bundle, false again after the next onSaveInstanceState.
     * While true, updateViewTime sends the restored leftTimeText instead of recomputing it from
     * totalRemainingtime.
     */
    public boolean restoring = false;
    public Video video;
    public CloudFrontCredentials cookieData;
    public QuestionBank currentQuestion;
    public TextView floatingText;
    public TextView txtTimer, speedTV;
    public SparseArray<MediaItem> mediaItems;
    public NetworkManager networkManager;
    public ViewGroup adOverlayViewGroup;
    /**
     * Held as Object because the IMA loader class is reached only by reflection, so the activity
     * compiles and runs without that extension.
     */
    public Object imaAdsLoader;
    public Uri loadedAdTagUri;
    /**
     * Set by onBackPressed in portrait. A successful view-time response then finishes the
     * activity, and onPause skips its own update so the time is not reported twice.
     */
    public boolean isOnBackpress = false;
    /**
     * False while the detection dialog is open, so repeated service results do not stack dialogs;
     * the dialog's Yes button sets it back.
     */
    public boolean allowToast = true;
    /**
     * True while the VOD countdown is treated as running. onPlayerStateChanged restarts the
     * countdown only when this is false, and several handlers clear it so the next
     * ready-and-playing state restarts it.
     */
    public boolean isActivityLive = false;
    /**
     * Label picked in the speed menu: a resource value with "x" appended. While empty, the
     * player's speed is left alone; otherwise initializePlayer and initFullscreenButton strip the
     * x and apply the number.
     */
    public String playbackSpeed = "";

    public LinearLayout linearLayout;

    /**
     * The shared option click handler is a single-choice toggle. It reads the tapped view's
     * Integer tag, selects that view and deselects every other one; tapping an already selected
     * option deselects it and resets selectedOption to -1. Example: with option 2 chosen, tapping
     * index 2 again leaves nothing chosen, while tapping index 0 selects view 0 and clears view 2.
     */
    public LiveAwsActivity1() {
        optionClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption = (Integer) view.getTag();
                for (int i = 0; i < optionViews.size(); i++) {
                    if (selectedOption == i) {
                        if (!optionViews.get(i).isSelected()) {
                            optionViews.get(i).setSelected(true);
                        } else {
                            optionViews.get(i).setSelected(false);
                            selectedOption = -1;
                        }
                    } else {
                        optionViews.get(i).setSelected(false);
                    }
                }
            }
        };
    }

    // Sums the answer counts of all ten options.
    private long getTotalResponses(quiz_response response) {
        // The switch inside the loop just visits opt_1 through opt_10 once each. Every count is
        // parsed with BigInteger and narrowed with intValue, so a null string throws
        // NullPointerException and an empty or non-numeric one throws NumberFormatException.
        // Example: counts 3, 5 and 2 with seven zeros give 10.
        long total = 0;
        for (int i1 = 1; i1 <= 10; i1++) {
            switch (i1) {
                case 9:
                    total += new BigInteger(response.getOpt_9()).intValue();
                    break;
                case 10:
                    total += new BigInteger(response.getOpt_10()).intValue();
                    break;
                case 8:
                    total += new BigInteger(response.getOpt_8()).intValue();
                    break;
                case 7:
                    total += new BigInteger(response.getOpt_7()).intValue();
                    break;
                case 6:
                    total += new BigInteger(response.getOpt_6()).intValue();
                    break;
                case 5:
                    total += new BigInteger(response.getOpt_5()).intValue();
                    break;
                case 4:
                    total += new BigInteger(response.getOpt_4()).intValue();
                    break;
                case 3:
                    total += new BigInteger(response.getOpt_3()).intValue();
                    break;
                case 2:
                    total += new BigInteger(response.getOpt_2()).intValue();
                    break;
                case 1:
                    total += new BigInteger(response.getOpt_1()).intValue();
                    break;
                default:
                    break;
            }
        }
        return total;
    }

    /**
     * Posting defers the scroll until the view has been laid out, so getTop is valid. The
     * horizontal offset is fixed at 100 and the vertical one is the view's top within its parent,
     * so the target should be a direct child of the scrolled content.
     */
    public static void scrollToView(final NestedScrollView nestedScrollView, final View view) {
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.scrollTo(100, view.getTop());
            }
        });
    }

    /**
     * Behaves exactly like scrollToView; callers use the two names for different panels but the
     * scroll is the same.
     */
    public static void scrollToChild(final NestedScrollView nestedScrollView, final View view) {
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.scrollTo(100, view.getTop());
            }
        });
    }

    /**
     * Only source errors can wrap a BehindLiveWindowException, and the loop walks the whole cause
     * chain because it may be nested. onPlayerError uses a true result to rebuild the player from
     * the live edge instead of keeping the saved position.
     */
    public static boolean isBehindLiveWindow(ExoPlaybackException error) {
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        for (Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // The debug root holds the retry button, so it appears and disappears together with the
        // playback controls.
        this.debugRootView.setVisibility(visibility);
    }

    public DataSource.Factory createCacheFactory() {
        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                DataSource upstream;
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(52428800L);
                SimpleCache cache = new SimpleCache(Environment.getExternalStorageDirectory(), evictor);
                upstream = createMediaDataSourceFactory(true).createDataSource();

                return new CacheDataSource(cache, upstream, 5, 52428800L);
            }
        };
    }

    /**
     * Both factories come from the application object. Passing the shared meter lets loaded bytes
     * feed the bandwidth estimate, while null skips measuring, as the DRM license requests do.
     */
    private HttpDataSource.Factory createHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((CareerPoint) getApplication()).createBaseDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private DataSource.Factory createMediaDataSourceFactory(boolean useBandwidthMeter) {
        return ((CareerPoint) getApplication()).createDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    // Moves the watermark text to a random spot on the player and shows it again every 45 seconds.
    private void positionFloatingText() {
        try {
            count++;

            // Hidden while it moves; the move waits for the next pre-draw pass so the player's
            // measured size is current.
            floatingText.setVisibility(View.INVISIBLE);
            simpleExoPlayerView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first makes each call reposition exactly once;
                            // the repetition comes from the delayed re-entry below, not from later
                            // draws.
                            simpleExoPlayerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            try {
                                int height = simpleExoPlayerView.getMeasuredHeight();
                                int width = simpleExoPlayerView.getMeasuredWidth();
                                int randomX = 5;
                                int randomY = 5;
                                // Random spots are drawn in [text width, player width - text
                                // width). Example: a 1000 px player and 300 px text give x between
                                // 300 and 699. When the text is more than half the player's width,
                                // the origin is not below the bound, nextInt throws
                                // IllegalArgumentException, the catch below absorbs it and the old
                                // position stays.
                                if (floatingText.getWidth() > 0 && (width - floatingText.getWidth()) > 0) {
                                    randomX = ThreadLocalRandom.current().nextInt(floatingText.getWidth(),
                                            width - floatingText.getWidth());
                                }

                                if (floatingText.getHeight() > 0 && (height - floatingText.getHeight()) > 0) {
                                    randomY = ThreadLocalRandom.current().nextInt(floatingText.getHeight(),
                                            height - floatingText.getHeight());
                                }

                                String msg = "textView.getWidth():" + floatingText.getWidth() + ":textView.getHeight():" + floatingText.getHeight();
                                // After a random draw the text always fits, so these shifts only
                                // act on the default of 5. Example: 1200 px text in a 1000 px
                                // player keeps randomX at 5, and because 5 + 1200 > 1000 the text
                                // is placed at x = -1195.
                                if ((randomX + floatingText.getWidth()) > width) {
                                    floatingText.setX(randomX - floatingText.getWidth());
                                } else {
                                    floatingText.setX(randomX);
                                }
                                if ((randomY + floatingText.getHeight()) > height) {
                                    floatingText.setY(randomY - floatingText.getHeight());
                                } else {
                                    floatingText.setY(randomY);
                                }
                            } catch (IllegalArgumentException illegalArgumentException) {
                                String msgError = "onPreDraw: " + illegalArgumentException.getMessage();
                            }
                            // This Handler is created on the main thread that runs onPreDraw, so
                            // the worker thread's post lands there. The cycle is: hidden and
                            // moved, 45 seconds on a sleeping worker thread, shown, then 3 seconds
                            // later this method runs again and hides it. Each pass starts a new
                            // thread.
                            final Handler handler = new Handler();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000 * 45);
                                    } catch (Exception ex) {
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            floatingText.setVisibility(View.VISIBLE);
                                            final Handler handler = new Handler(Looper.getMainLooper());
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    positionFloatingText();
                                                }
                                            }, 3000);
                                        }
                                    });
                                }
                            }).start();
                            return true;
                        }
                    });
        } catch (IllegalArgumentException illegalArgumentException) {
            String msgError = "onPreDraw: " + illegalArgumentException.getMessage();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Window -1 is the marker initializePlayer checks before seeking; the position gets a sentinel
     * that is not read while the window is -1.
     */
    private void clearResumePosition() {
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    /**
     * Only the flag, orientation request and icon change here; the layout itself is switched in
     * onConfigurationChanged once the portrait configuration arrives.
     */
    private void closeFullscreen() {
        mExoPlayerFullscreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(LiveAwsActivity1.this, R.drawable.ic_fullscreen_expand));
    }

    /**
     * Writes presence first, then binds the chat node and the two quiz parent nodes. Both send
     * icons write through push, so the sender's own message appears only when the child listener
     * receives it back. The chat lists are then wired to the shared message list and the listeners
     * attached; onDestroy removes all of them.
     */
    private void initChat() {
        initChatReference();
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference()
                .child("lorriza_chat/" + video.getChat_node());
        mFirebaseDatabaseReference_Main2 = FirebaseDatabase.getInstance().getReference()
                .child("lorriza_quiz");
        mFirebaseDatabaseReference_Main3 = FirebaseDatabase.getInstance().getReference()
                .child("lorriza_quiz_response");

        sendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user id of "0" is refused with the guest toast before anything is written.
                if (AppPreferences.getInstance().getUser().getId().equalsIgnoreCase("0")) {
                    Toast.makeText(hostActivity, hostActivity.getString(R.string.guest_login_toast), Toast.LENGTH_SHORT).show();
                } else {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    String mssgDt = sdf.format(cal.getTime());
                    if (chatMessages.size() == 0) {
                        HashMap<String, String> dateMap = new HashMap<String, String>();
                        dateMap.put("name", AppPreferences.getInstance().getUser().getName());
                        dateMap.put("id", AppPreferences.getInstance().getUser().getId());
                        dateMap.put("date", mssgDt);
                    }
                    if (!chatInput.getText().toString().equals("")) {
                        chatPojo chatMessageee = new chatPojo(ApiUtils.getUserId(),
                                AppPreferences.getInstance().getUser().getIs_expert(),
                                chatInput.getText().toString(),
                                AppPreferences.getInstance().getUser().getName(), mssgDt,
                                "1", AppPreferences.getInstance().getUser().getProfile_picture(),
                                "android", "text");
                        // push creates a child with a generated key under the chat node; the chat
                        // child listener then adds it to the list on every connected device, this
                        // one included.
                        mFirebaseDatabaseReference.push().setValue(chatMessageee);
                        chatInput.setText("");
                        AppUtils.hideKeyboard(LiveAwsActivity1.this);
                    } else {
                        AppUtils.showSnackbar(sendIcon, "Please enter your query first.");
                    }
                }
            }
        });

        transSendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                String mssgDt = sdf.format(cal.getTime());
                if (chatMessages.size() == 0) {
                    HashMap<String, String> dateMap = new HashMap<String, String>();
                    dateMap.put("name", AppPreferences.getInstance().getUser().getName());
                    dateMap.put("id", AppPreferences.getInstance().getUser().getId());
                    dateMap.put("date", mssgDt);
                }
                if (!chatInputTrans.getText().toString().trim().equals("")) {
                    chatPojo chatMessageee = new chatPojo(ApiUtils.getUserId(),
                            AppPreferences.getInstance().getUser().getIs_expert(),
                            chatInputTrans.getText().toString().trim(),
                            AppPreferences.getInstance().getUser().getName(), mssgDt,
                            "1", AppPreferences.getInstance().getUser().getProfile_picture(),
                            "android", "text");
                    mFirebaseDatabaseReference.push().setValue(chatMessageee);
                    chatInputTrans.setText("");
                    AppUtils.hideKeyboard(LiveAwsActivity1.this);
                } else {
                    AppUtils.showSnackbar(transSendIcon, "Please enter your query first.");
                }
            }
        });
        // Cleared before the adapters are made because both share this list and the child listener
        // refills it from the node's existing children.
        chatMessages.clear();
        chatAdapter = new ChatAdapter(LiveAwsActivity1.this, "", chatMessages);
        transChatAdapter = new ChatAdapter(LiveAwsActivity1.this, "trans", chatMessages);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerChat.setLayoutManager(mLayoutManager);
        // Stacking from the end keeps the newest messages at the bottom of the portrait list.
        mLayoutManager.setStackFromEnd(true);
        recyclerChat.setAdapter(chatAdapter);

        trans_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        trans_recycler_view.setAdapter(transChatAdapter);
        chatValueListener = mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Watches the parent quiz node. Firebase calls onChildAdded for every existing child when
        // a listener attaches, so a quiz node created before the activity opened is found as well
        // as one created later. Only the child whose key equals the video's live quiz node
        // attaches the per-quiz listener.
        quizNodeListener = mFirebaseDatabaseReference_Main2.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                dataSnapshot.getKey();
                if (dataSnapshot.getKey().equalsIgnoreCase(video.getLive_quiz_node())) {
                    listenQuiz();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }
        });
        // Same pattern for responses: the per-quiz response listener is attached only once the
        // matching key exists under the response parent.
        quizResponseNodeListener = mFirebaseDatabaseReference_Main3.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                dataSnapshot.getKey();
                if (dataSnapshot.getKey().equalsIgnoreCase(video.getLive_quiz_node())) {
                    listenQuizResponse();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }
        });
        // Decides which messages this user sees. Experts see all of them. Others see their own
        // non-admin messages, admin replies whose original was sent by them, admin messages with
        // no original, and any message flagged as from an expert. Anything else is dropped, and a
        // record that cannot be mapped or has a null field is skipped by the catch.
        chatChildListener = mFirebaseDatabaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                try {
                    chatPojo chatMessageee = dataSnapshot.getValue(chatPojo.class);
                    String string = "onChildAdded: " + chatMessageee.getId();
                    string = "onChildAdded: " + chatMessageee;
                    if (AppPreferences.getInstance().getUser().getIs_expert().equalsIgnoreCase("1")) {
                        chatMessages.add(chatMessageee);
                    } else if ((AppPreferences.getInstance().getUser().getId().equalsIgnoreCase(chatMessageee.getId()) && !chatMessageee.getType().equalsIgnoreCase("admin")) || (chatMessageee.getOriginal() != null && chatMessageee.getOriginal().getId().equalsIgnoreCase(AppPreferences.getInstance().getUser().getId()))) {
                        chatMessages.add(chatMessageee);
                    } else if (chatMessageee.getType().equalsIgnoreCase("admin") && chatMessageee.getOriginal() == null) {
                        chatMessages.add(chatMessageee);
                    } else if (chatMessageee.getis_expert() != null && chatMessageee.getis_expert().equalsIgnoreCase("1")) {
                        chatMessages.add(chatMessageee);
                    }

                    chatAdapter.notifyDataSetChanged();
                    transChatAdapter.notifyDataSetChanged();
                    // Scrolling to the list size, one past the last index, aims at the newest
                    // message.
                    recyclerChat.smoothScrollToPosition(chatMessages.size());
                    trans_recycler_view.smoothScrollToPosition(chatMessages.size());
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }
        });
    }

    private void listenQuiz() {

        // Every child under this quiz node is treated as a pushed question: existing children on
        // attach, new ones as they arrive, and moved ones; changed children are ignored.
        mFirebaseDatabaseReference2 = FirebaseDatabase.getInstance().getReference()
                .child("eCareerPoint_quiz/" + video.getLive_quiz_node());

        quizListener = mFirebaseDatabaseReference2.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                onQuizPushed(dataSnapshot);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                onQuizPushed(dataSnapshot);
                String msggg = "onChildChanged1: " + s;
            }
        });
    }

    private void listenQuizResponse() {

        // Every child under the response node, on attach, on add and on move, goes to
        // onQuizResponse, which ignores it unless a question is currently active.
        mFirebaseDatabaseReference3 = FirebaseDatabase.getInstance().getReference()
                .child("eCareerPoint_quiz_response/" + video.getLive_quiz_node());

        quizResponseListener = mFirebaseDatabaseReference3.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                onQuizResponse(dataSnapshot);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                onQuizResponse(dataSnapshot);
            }
        });
    }

    private void startViewTimeTracker() {
        executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlayerPlaying()) {
                            boolean playingLive = isActivityLive;
                        }
                    }
                });

            }
        }, 5, viewTime, TimeUnit.SECONDS);

    }

    /**
     * Looks up the custom controls inside the player's controller, so simpleExoPlayerView must be
     * found first. The speed label shows only for video type "0" with is_vod "1", the combination
     * this class treats as VOD throughout; an exception from missing video fields is swallowed.
     */
    private void initFullscreenButton() {
        PlaybackControlView exoPlayerControlView = (PlaybackControlView) simpleExoPlayerView.findViewById(R.id.exo_controller);
        mFullScreenIcon = (ImageView) exoPlayerControlView.findViewById(R.id.exo_fullscreen_icon);
        speedTV = (TextView) exoPlayerControlView.findViewById(R.id.speedTV);
        if (speedTV != null) {
            speedTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSpeedMenu();
                }
            });
            try {
                if (video.getVideo_type().equals("0") && video.getIs_vod().equals("1")) {
                    speedTV.setVisibility(View.VISIBLE);
                } else {
                    speedTV.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

        }
        // Re-applies a chosen speed. In onCreate playbackSpeed is still empty, so the
        // not-yet-built player is not touched. Example: "1.5x" becomes 1.5f, with pitch kept at
        // 1.0.
        if (!TextUtils.isEmpty(playbackSpeed)) {
            player.setPlaybackParameters(new PlaybackParameters(Float.valueOf(playbackSpeed.replace("x", "")).floatValue(), 1.0F));
        }

        mFullScreenButton = (FrameLayout) exoPlayerControlView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mExoPlayerFullscreen)
                    openFullscreen();
                else
                    closeFullscreen();
            }
        });
    }

    private void initFullscreenDialog() {
        // Fullscreen dialog whose back key leaves fullscreen mode before the default back handling
        // dismisses it.
        mFullScreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreen();
                super.onBackPressed();
            }
        };
    }

    private void showSpeedMenu() {
        // Builds one menu item per value of the speed_values resource with "x" appended; an empty
        // array shows no menu. The pick is stored so later player rebuilds reuse it, and nothing
        // changes while the player is released.
        PopupMenu popupMenu = new PopupMenu(this, speedTV, R.style.MyPopupMenu);
        Menu menu = popupMenu.getMenu();
        String[] speeds = getResources().getStringArray(R.array.speed_values);
        if (speeds.length != 0) {
            for (String speed : speeds) {
                menu.add(speed + "x");
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String selectedSpeed = item.getTitle().toString();
                    if (player != null) {
                        playbackSpeed = selectedSpeed;
                        speedTV.setText(selectedSpeed);
                        player.setPlaybackParameters(new PlaybackParameters(Float.valueOf(selectedSpeed.replace("x", "")).floatValue(), 1.0F));
                    }
                    return false;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Works in two phases. The first builds the player, track selector, helpers and debug view
     * only when player is null, so the retry button and the error path reuse a living player. The
     * second runs on every call: it builds the source from videoUrl, optionally wraps it for ads,
     * restores the saved position and prepares the player.
     */
    private void initializePlayer() {
        Intent intent = getIntent();
        if (player == null) {
            AdaptiveTrackSelection.Factory audioTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(audioTrackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, audioTrackSelectionFactory);
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            lastSeenTrackGroupArray = null;
            eventLogger = new EventLogger(trackSelector);
            UUID drmSchemeUuid = null;
            // A malformed UUID string throws IllegalArgumentException from UUID.fromString.
            if (intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                drmSchemeUuid = UUID.fromString(intent.getStringExtra(DRM_SCHEME_UUID_EXTRA));
            }
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA);
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA);
                int errorStringId = R.string.error_drm_unknown;
                // Below API 18 no DRM manager is built and the toast reports lack of support. Any
                // failure leaves drmSessionManager null, and the method returns before a player
                // exists, so player stays null.
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);
                    } catch (UnsupportedDrmException e) {
                        if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            errorStringId = R.string.error_drm_unsupported_scheme;
                        }
                    }
                }
                if (drmSessionManager == null) {
                    showToastRes(errorStringId);
                    return;
                }
            }
            boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false);
            // Extension decoders are used only on debug builds of the application, where the
            // intent extra chooses between preferring them and merely allowing them; release
            // builds switch them off.
            int extensionRendererMode = ((CareerPoint) getApplication()).isDebugBuild()
                    ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON) : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this, drmSessionManager, extensionRendererMode), trackSelector);
            player.addListener(this);
            // The event logger is registered for player events, audio and video debug events and
            // metadata; buildDrmSessionManager also passes it as the DRM event listener.
            player.addListener((Player.EventListener) eventLogger);
            player.addAudioDebugListener((AudioRendererEventListener) eventLogger);
            player.addVideoDebugListener((VideoRendererEventListener) eventLogger);
            player.addMetadataOutput(eventLogger);
            simpleExoPlayerView.setPlayer(player);
            // For video type "5" the fast-forward and rewind buttons are collapsed to zero size,
            // so they take no room in the controller.
            if (video.getVideo_type().equals("5")) {
                try {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                    View forward = simpleExoPlayerView.findViewById(R.id.exo_ffwd);
                    forward.setLayoutParams(params);
                    View rewind = simpleExoPlayerView.findViewById(R.id.exo_rew);
                    rewind.setLayoutParams(params);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            player.setPlayWhenReady(shouldAutoPlay);
            // A player rebuilt on return (onStart) plays at the speed the label still shows.
            if (!TextUtils.isEmpty(playbackSpeed)) {
                player.setPlaybackParameters(new PlaybackParameters(Float.valueOf(playbackSpeed.replace("x", "")).floatValue(), 1.0F));
            }
            debugViewHelper = new DebugTextViewHelper(player, debugTextView);
            debugViewHelper.start();
        }
        intent.getAction();
        // Only one URI is built, so the loop yields one source and the concatenating branch is not
        // taken; extensions is index-aligned with uris.
        Uri[] uris = new Uri[]{Uri.parse(videoUrl)};
        String[] extensions = new String[]{intent.getStringExtra(EXTENSION_EXTRA)};
        // When a read-storage permission request is started, this pass stops;
        // onRequestPermissionsResult calls initializePlayer again after a grant or finishes the
        // activity on denial.
        if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
            return;
        }
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i1 = 0; i1 < uris.length; i1++) {
            mediaSources[i1] = buildMediaSource(uris[i1], extensions[i1]);
        }
        mediaSource = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
        String adTagUriString = intent.getStringExtra(adTagUriExtra);
        String adTagMessage = "adTagUriString:" + adTagUriString;
        // A new tag URI releases the previous ads loader so createAdsMediaSource builds a fresh
        // one, while the same tag keeps the loader. If the reflective build fails, the plain
        // content source plays and a toast says ads were not loaded.
        if (adTagUriString != null) {
            Uri adTagUri = Uri.parse(adTagUriString);
            if (!adTagUri.equals(loadedAdTagUri)) {
                releaseAdsLoader();
                loadedAdTagUri = adTagUri;
            }
            try {
                mediaSource = createAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
            } catch (Exception e) {
                showToastRes(R.string.ima_not_loaded);
            }
        } else {
            releaseAdsLoader();
        }
        // Seeking before prepare and passing resetPosition false keeps the saved window and
        // position; with no saved window the player starts at its default position. Example:
        // stopped at window 0 and 42000 ms, playback resumes at 42 seconds.
        boolean haveResumePosition = resumeWindow != -1;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        player.prepare(mediaSource, !haveResumePosition, false);
        if (seekPosition != 0) {
            player.seekTo(seekPosition);
        }
        // Reaching this point means a source was prepared, so the error flag is cleared before the
        // debug view rebuilds the retry button.
        inErrorState = false;
        refreshDebugView();
        unusedHook(1);
    }

    /**
     * Requesting landscape triggers onConfigurationChanged, which does the layout work.
     */
    private void openFullscreen() {
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(LiveAwsActivity1.this, R.drawable.ic_fullscreen_skrink));
        mExoPlayerFullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Reports watched time for the current video. leftTimeText is the remaining seconds from
     * totalRemainingtime unless state was just restored, in which case the bundle value is kept.
     * Example: 125400 ms left gives "125". The request is sent only when isCallApi is true and a
     * network is available.
     */
    private void updateViewTime(boolean isCallApi) {
        if (!restoring) {
            leftTimeText = String.valueOf(totalRemainingtime / 1000);
            video.setRemaining_time(leftTimeText);
        }
        String text = "leftTime====" + leftTimeText + ":totalTime:" + totalTime + ":leftTime:" + leftTimeText;
        if (isCallApi) {

            if (AppUtils.isNetworkAvailable(hostActivity)) {
                WebInterface mApiInterface = CareerPoint.createService(WebInterface.class);
                Call<JsonObject> call = null;
                String isFirstTime = "1";
                // A playtime of "0" sends zeros for both durations; otherwise the total playtime
                // and the remaining seconds are sent. The first-time argument is always "1".
                if (video.getPlaytime().equals("0")) {
                    call = mApiInterface.API_UPDATE_VIDEO_VIEW(ApiUtils.getUserId(), isFirstTime, courseId, videoId, "0", "0");
                } else {
                    call = mApiInterface.API_UPDATE_VIDEO_VIEW(ApiUtils.getUserId(), isFirstTime, courseId, videoId, totalTime, leftTimeText);
                }
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() != null) {
                            JsonObject c1 = response.body();

                            try {
                                JSONObject jsonRootObject = new JSONObject(c1.toString());
                                Gson jsonParser = new Gson();
                                hostActivity.getLocalClassName();
                                String msg = "URL ACTIVE LINK : " + jsonRootObject.toString();
                                if (jsonRootObject.optString("status").equals("true")) {
                                    Data data = jsonParser.fromJson(jsonRootObject.getJSONObject("data").toString(), Data.class);

                                    // The server's time-left value decides whether viewing is
                                    // over: zero or less stops the tracker and the player, and for
                                    // VOD hides bookmarking.
                                    if (Integer.parseInt(data.getTimeLeft()) <= 0) {
                                        if (executorService != null) {
                                            executorService.shutdown();
                                        }
                                        if (player != null) {
                                            player.stop();
                                        }

                                        if (video.getVideo_type().equals("0") && video.getIs_vod().equals("1")) {
                                            addBookmark.setVisibility(View.GONE);
                                        }
                                    }
                                    // After a back press the activity is finished once the server
                                    // has answered with status "true".
                                    if (isOnBackpress) {
                                        finish();
                                    }
                                } else {
                                    // Any other status passes the auth code to the shared handler
                                    // and shows the retry message.
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonRootObject.optString("auth_code"));
                                    String message = getResources().getString(R.string.Retry_with_Internet_connection);
                                    showApiError(message, "https://learning.example/index.php/data_model/courses/course/update_video_view_time");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(hostActivity, getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_SHORT).show();
                    }

                });

            } else {
                Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Reflection keeps the IMA extension optional; a failed release is rethrown as
     * IllegalStateException. Emptying the overlay frame removes the ad view group that
     * createAdsMediaSource added, together with the loader.
     */
    private void releaseAdsLoader() {
        if (imaAdsLoader != null) {
            try {
                Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
                Method releaseMethod = loaderClass.getMethod("release");
                releaseMethod.invoke(imaAdsLoader);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            imaAdsLoader = null;
            loadedAdTagUri = null;
            simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    /**
     * Play-when-ready and the position are read before release, since the player cannot be queried
     * afterwards. Nulling player and the selector makes the next initializePlayer build everything
     * again.
     */
    private void releasePlayer() {
        if (player != null) {
            debugViewHelper.stop();
            debugViewHelper = null;
            shouldAutoPlay = player.getPlayWhenReady();
            saveResumeState();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }
    }

    /**
     * Shows the bookmark list in the shared recycler. A remaining time of zero or less, parsed
     * with Integer.parseInt, hides quality and bookmarking and, for VOD, shows the overlay text;
     * non-numeric text throws NumberFormatException.
     */
    private void showBookmarks() {
        recyclerChat.setVisibility(View.VISIBLE);
        recyclerChat.setLayoutManager(new LinearLayoutManager(this));
        llChat.setVisibility(View.GONE);
        if (inErrorState) {
            addBookmark.setVisibility(View.GONE);
        } else {
            addBookmark.setVisibility(View.VISIBLE);
        }
        if (Integer.parseInt(video.getRemaining_time()) <= 0) {
            if (video.getIs_vod().equals("1")) {
                textOverLay.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.quality).setVisibility(View.GONE);
            addBookmark.setVisibility(View.GONE);

        }
        // All three tabs are reset to off-white, then the active tab is painted white, so exactly
        // one tab looks selected.
        updateTabColors();
        bookmarkBtn.setBackgroundColor(getResources().getColor(android.R.color.white));
        recyclerChat.setAdapter(bookmarkAdapter);
    }

    private void showChat() {
        addBookmark.setVisibility(View.GONE);
        // The message input shows only when the video is not the VOD combination and is_live is
        // "1"; otherwise it keeps its earlier visibility.
        if ((!video.getVideo_type().equals("0") || !video.getIs_vod().equals("1")) && video.getIs_live().equals("1")) {
            llChat.setVisibility(View.VISIBLE);
        }
        updateTabColors();
        chatBtn.setBackgroundColor(getResources().getColor(android.R.color.white));
        recyclerChat.setAdapter(chatAdapter);
    }

    private void showIndex() {
        // The index tab reuses the same recycler with a fresh layout manager and hides both
        // bookmark adding and the chat input.
        recyclerChat.setVisibility(View.VISIBLE);
        recyclerChat.setLayoutManager(new LinearLayoutManager(this));
        addBookmark.setVisibility(View.GONE);
        llChat.setVisibility(View.GONE);
        updateTabColors();
        indexBtn.setBackgroundColor(getResources().getColor(android.R.color.white));
        recyclerChat.setAdapter(indexAdapter);
    }

    /**
     * Builds one statistics row. option is the answer count for this option, index its zero-based
     * position and totalResponse the sum from getTotalResponses. The row is green with a check
     * when index + 1 equals the question's one-based answer, and red with a cross otherwise.
     */
    public LinearLayout createQuizResultOption(final QuestionBank questions, String option, final String optionAlphabet, final String optionText, final String imageUrl, boolean isDisable, int index, long totalResponse) {

        LinearLayout quizResultLayout = (LinearLayout) View.inflate(hostActivity, R.layout.livequizresult_layout, null);
        final TextView optionIconTV = (TextView) quizResultLayout.findViewById(R.id.optionIconTV);
        final TextView optionAnsTV = (TextView) quizResultLayout.findViewById(R.id.ans);
        final ProgressBar progressbar = (ProgressBar) quizResultLayout.findViewById(R.id.progressbar);
        final RelativeLayout relativeLL = (RelativeLayout) quizResultLayout.findViewById(R.id.relativeLL);
        final ImageButton imageButton = (ImageButton) quizResultLayout.findViewById(R.id.sign);
        viewLayout = (LinearLayout) quizResultLayout.findViewById(R.id.viewLL1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 4, 0, 0);
        quizResultLayout.setLayoutParams(lp);
        optionIconTV.setText(optionAlphabet);
        optionIconTV.setGravity(Gravity.CENTER);
        optionAnsTV.setText(option + "");
        int ans = index + 1;
        // Side effect: when this row is the user's choice, its text and letter label are kept for
        // the answer panel in showQuizResult.
        if (selectedOption + 1 == ans) {
            selectedOptionText = optionText;
            yourAnswerLabel = "Your Ans:- (" + optionAlphabet + ") ";
        }
        if (ans == Integer.parseInt(questions.getAnswer())) {
            progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
            relativeLL.setBackground(getResources().getDrawable(R.drawable.circle));

            imageButton.setBackground(getResources().getDrawable(R.drawable.ic_check_black_24dp));
        } else {
            progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
            relativeLL.setBackground(getResources().getDrawable(R.drawable.circle9));
            imageButton.setBackground(getResources().getDrawable(R.drawable.ic_close_black_24dp));
        }
        // Integer percentage; a zero total records 0, avoiding division by zero. Example: 7 of 20
        // responses gives 7 * 100 / 20 = 35. The bar is not moved yet; animateProgress runs later
        // over progressItems.
        if (totalResponse != 0) {
            long progress = (Integer.parseInt(option) * 100 / totalResponse);
            progressItems.add(new ProgressPojo(progressbar, (int) progress));
        } else {
            progressItems.add(new ProgressPojo(progressbar, 0));
        }
        quizResultLayout.setTag(index);

        // viewLayout is overwritten on every call, so after the loop it refers to the last row
        // only; the lists keep every row.
        resultViews.add(quizResultLayout);
        resultLayouts.add(viewLayout);
        optionTextViews.add(optionIconTV);
        return quizResultLayout;
    }

    /**
     * Builds one answerable option. The option HTML is rendered in a WebView, the radio button is
     * hidden when isDisable is true, and the zero-based index goes into the tag that
     * optionClickHandler reads. The view is appended to optionViews, so its list position matches
     * that tag as long as populateQuizOptions cleared the list first.
     */
    public LinearLayout createQuizOptionView(final QuestionBank questionBank, final String optionAlphabet, final String optionText, final String imageUrl, boolean isDisable, int index) {

        LinearLayout quizOptionViewLayout = (LinearLayout) View.inflate(hostActivity, R.layout.layout_option_test_view, null);
        final TextView optionIconTV = (TextView) quizOptionViewLayout.findViewById(R.id.optionIconTV);

        final WebView optionTextTV = (WebView) quizOptionViewLayout.findViewById(R.id.optionTextTV);
        final RadioButton radioButton = (RadioButton) quizOptionViewLayout.findViewById(R.id.radioRB);
        optionLayout = (LinearLayout) quizOptionViewLayout.findViewById(R.id.viewLL);
        optionLayout.setBackground(getResources().getDrawable(R.drawable.bg_mcq_selected_livequiz));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 10, 0, 0);
        if (isDisable) {
            radioButton.setVisibility(View.GONE);
        }
        quizOptionViewLayout.setLayoutParams(lp);
        optionIconTV.setText(optionAlphabet);
        optionIconTV.setGravity(Gravity.CENTER);
        optionTextTV.loadData(optionText, "text/html", "UTF-8");
        quizOptionViewLayout.setTag(index);

        optionViews.add(quizOptionViewLayout);
        optionLayouts.add(optionLayout);

        optionTexts.add(optionIconTV);

        quizOptionViewLayout.setOnClickListener(this.optionClickHandler);

        return quizOptionViewLayout;
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {
    }

    /**
     * Retry only rebuilds the source while a player still exists, because initializePlayer skips
     * construction for a non-null player. A button inside the debug root with an Integer tag opens
     * the track dialog for that renderer index.
     */
    @Override
    public void onClick(View view) {
        if (view == retryButton) {
            initializePlayer();
        } else if (view.getParent() == debugRootView && trackSelector.getCurrentMappedTrackInfo() != null) {
            trackSelectionHelper.showSelectionDialog(this, ((Button) view).getText(), trackSelector.getCurrentMappedTrackInfo(), ((Integer) view.getTag()).intValue());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only when the activity handles the orientation change itself; otherwise Android
        // recreates it. Portrait restores the tabs, heading and list, shows the chat bar only
        // without an error and outside the VOD case, and sets the player height to 220 dp in
        // pixels. Example: density 2.0 gives 220 * 2.0 + 0.5 = 440 px.
        super.onConfigurationChanged(newConfig);
        try {
            String config = "onConfigurationChanged: " + newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                trans_llChat.setVisibility(View.GONE);
                chatInputTrans.setVisibility(View.GONE);
                liveChatImage.setVisibility(View.GONE);
                study_single_itemLL.setVisibility(View.VISIBLE);
                recyclerChat.setVisibility(View.VISIBLE);
                trans_recycler_view.setVisibility(View.GONE);
                if (!inErrorState && (!video.getVideo_type().equals("0") || !video.getIs_vod().equals("1"))) {
                    llChat.setVisibility(View.VISIBLE);
                } else {
                    llChat.setVisibility(View.GONE);
                }
                tvHeading.setVisibility(View.VISIBLE);
                int dpValue = 220;
                float d = this.getResources().getDisplayMetrics().density;
                int margin = (int) (dpValue * d + 0.5f);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, margin);
                rootView.setLayoutParams(layoutParams2);
            } else {
                chatInputTrans.setVisibility(View.VISIBLE);
                trans_llChat.setVisibility(View.VISIBLE);
                addBookmark.setVisibility(View.GONE);
                if (liveChatImage.isSelected()) {
                    if (!inErrorState) {
                        if (video.getVideo_type().equals("0") && video.getIs_vod().equals("1")) {
                            trans_llChat.setVisibility(View.GONE);
                            liveChatImage.setVisibility(View.GONE);
                        } else {
                            liveChatImage.setVisibility(View.VISIBLE);
                            trans_llChat.setVisibility(View.VISIBLE);

                        }

                    } else {
                        trans_llChat.setVisibility(View.GONE);
                        liveChatImage.setVisibility(View.GONE);
                    }
                } else {
                    trans_llChat.setVisibility(View.GONE);
                }

                if (video.getVideo_type().equals("5"))
                    liveChatImage.setVisibility(View.VISIBLE);

                trans_recycler_view.setVisibility(View.VISIBLE);
                recyclerChat.setVisibility(View.GONE);
                study_single_itemLL.setVisibility(View.GONE);
                recyclerChat.setVisibility(View.GONE);
                llChat.setVisibility(View.GONE);
                tvHeading.setVisibility(View.GONE);
                AppUtils.setFullScreen(LiveAwsActivity1.this);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.setLayoutParams(layoutParams2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Restores from the Bundle first, then lets intent extras overwrite the video, URL, URL
        // type and cookies whenever the intent has extras, so the intent wins. video must be
        // non-null after these blocks, since nearly every later line reads it.
        super.onCreate(bundle);
        AppUtils.setFullScreen(LiveAwsActivity1.this);
        if (bundle != null) {
            WebInterface mApiInterface = CareerPoint.createService(WebInterface.class);
            restoring = true;
            mResumeWindow = bundle.getInt(STATE_RESUME_WINDOW);
            mResumePosition = bundle.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = bundle.getBoolean(STATE_PLAYER_FULLSCREEN);

            activityType = getIntent().getStringExtra("type");
            video = (Video) bundle.getSerializable("data");
            courseId = bundle.getString("courseId");
            videoId = bundle.getString("videoid");
            totalTime = bundle.getString("totalTime");
            leftTimeText = bundle.getString("leftTime");
            totalRemainingtime = bundle.getLong("totalRemainingtime");
            videoUrl = bundle.getString("url");
            urlType = bundle.getString("Urltype");
            cookieData = (CloudFrontCredentials) bundle.getSerializable("cookie_data");
            String string1 = "onCreate:" + new Gson().toJson(video);

        }
        if (getIntent().getExtras() != null) {
            videoUrl = getIntent().getExtras().getString("video_link");
            urlType = getIntent().getExtras().getString("live");

            video = (Video) getIntent().getSerializableExtra("video");
            cookieData = (CloudFrontCredentials) getIntent().getSerializableExtra("cookie_data");

        }

        String urlMessage = "url:" + videoUrl;

        shouldAutoPlay = true;
        // clearResumePosition runs first and the restored values are copied back afterwards, so a
        // fresh launch starts at the default position and a recreated activity at the saved one.
        clearResumePosition();
        if (bundle != null) {
            resumeWindow = mResumeWindow;
            resumePosition = mResumePosition;
        }

        // The media factory must exist before initializePlayer, which this method may call near
        // its end.
        mediaDataSourceFactory = createMediaDataSourceFactory(true);
        mainHandler = new Handler();
        hostActivity = this;
        appContext = this;

        setContentView(R.layout.player_activity_new);

        String string1 = "URL: " + videoUrl;
        rootView = findViewById(R.id.root_new);
        // Before the first layout pass getHeight returns 0.
        rootViewHeight = rootView.getHeight();
        rootView.setOnClickListener(this);
        recyclerChat = (RecyclerView) findViewById(R.id.recycler_view);
        trans_recycler_view = (RecyclerView) findViewById(R.id.trans_recycler_view);
        trans_llChat = (LinearLayout) findViewById(R.id.trans_Layout);

        llChat = (LinearLayout) findViewById(R.id.linearLayout);
        liveChatImage = (ImageView) findViewById(R.id.live_chat_image);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        sendIcon = (ImageView) findViewById(R.id.iv_send);
        transSendIcon = (ImageView) findViewById(R.id.trans_iv_send);
        chatInput = (EditText) findViewById(R.id.et_message);
        chatInputTrans = (EditText) findViewById(R.id.chat_massage);
        addBookmark = (TextView) findViewById(R.id.add_bookmark);
        study_single_itemLL = (RelativeLayout) findViewById(R.id.study_single_itemLL);
        debugRootView = (LinearLayout) findViewById(R.id.controls_root_new);
        debugTextView = (TextView) findViewById(R.id.debug_text_view_new);
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view_new);
        mcqOptionsLayout = (LinearLayout) findViewById(R.id.mcqoptions);
        mcqOptionsLayout1 = (LinearLayout) findViewById(R.id.mcqoptions1);
        answerWebView = (WebView) findViewById(R.id.answer);
        answerLayout = (LinearLayout) findViewById(R.id.AnswerLL);
        matchLayout = (LinearLayout) findViewById(R.id.LLmatchinquestion);
        matchRecycler1 = (RecyclerView) findViewById(R.id.rvmatchinquestion1);
        matchRecycler2 = (RecyclerView) findViewById(R.id.rvmatchinquestion2);
        matchRecycler1.setLayoutManager(new LinearLayoutManager(hostActivity));
        matchRecycler2.setLayoutManager(new LinearLayoutManager(hostActivity));
        matchRecycler2.setHasFixedSize(true);


        questionWebView = (WebView) findViewById(R.id.tv_question);
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        scrollView1 = (NestedScrollView) findViewById(R.id.nested_scroll_view1);
        liveQuizCard = (CardView) findViewById(R.id.live_quiz);
        quizDetailLayout = (RelativeLayout) findViewById(R.id.quiz_detail);
        progressLoader = (MKLoader) findViewById(R.id.progess_loder);
        messageText = (TextView) findViewById(R.id.messege);
        submitButton = (Button) findViewById(R.id.submit);
        quizTimerText = (TextView) findViewById(R.id.txtTimer1);
        pointsText = (TextView) findViewById(R.id.points);
        optionViews = new ArrayList<>();
        optionLayouts = new ArrayList<>();
        optionTexts = new ArrayList<>();
        resultViews = new ArrayList<>();
        resultLayouts = new ArrayList<>();
        optionTextViews = new ArrayList<>();
        // Submitting without a choice only shows a toast; with one it calls submitLiveQuiz.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOption != -1) {
                    submitLiveQuiz();
                } else {
                    Toast.makeText(hostActivity, "Please select any option.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The fullscreen button is wired only after simpleExoPlayerView is found, because it
        // searches for controls inside the player view.
        initFullscreenDialog();
        initFullscreenButton();
        indexBtn = (TextView) findViewById(R.id.index_btn);
        txtTimer = (TextView) findViewById(R.id.txt_timer);
        indexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIndex();
            }
        });
        bookmarkBtn = (TextView) findViewById(R.id.bookmark_btn);
        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBookmarks();
            }
        });
        chatBtn = (TextView) findViewById(R.id.chat_btn);
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChat();
            }
        });
        textOverLay = (TextView) findViewById(R.id.video_overlay_txt);
        txtDesc = (TextView) findViewById(R.id.txt_desc);
        floatingText = (TextView) findViewById(R.id.floatingText_new);


        // The watermark is the user id padded with spaces on both sides; the view is measured with
        // unspecified constraints before the repositioning loop starts.
        floatingText.setText(String.format("%s%s%s", "                                                                              ", ApiUtils.getUserId(), "                                                                              "));

        floatingText.measure(0, 0);
        retryButton = (Button) findViewById(R.id.retry_button_new);
        retryButton.setOnClickListener(this);
        simpleExoPlayerView.setControllerVisibilityListener(this);

        simpleExoPlayerView.requestFocus();

        // Chat is set up only when the video has a chat node; a live_status of "1" labels the tab
        // "Live Chat".
        if (!video.getChat_node().isEmpty()) {
            initChat();
            this.tvHeading.setText("Live Chat");
            if (video.getLive_status().equals("1")) {
                ((TextView) findViewById(R.id.chat_btn)).setText("Live Chat");
            } else {
                ((TextView) findViewById(R.id.chat_btn)).setText("Chat");
            }
            this.tvHeading.setVisibility(View.VISIBLE);
            llChat.setVisibility(View.VISIBLE);
            showChat();
        } else {
            this.tvHeading.setVisibility(View.GONE);
            this.tvHeading.setText("");
            llChat.setVisibility(View.GONE);
        }


        // Quality always opens the track dialog for renderer index 0, and only once the selector
        // has mapped tracks.
        findViewById(R.id.quality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trackSelector.getCurrentMappedTrackInfo() != null) {
                    trackSelectionHelper.showSelectionDialog(LiveAwsActivity1.this, "Quality", trackSelector.getCurrentMappedTrackInfo(), 0);
                }
            }
        });
        // Toggles the overlay chat; the selected state is what onConfigurationChanged checks when
        // switching to landscape.
        liveChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    if (liveChatImage.isSelected()) {
                        liveChatImage.setSelected(false);
                        trans_llChat.setVisibility(View.GONE);

                    } else {
                        liveChatImage.setSelected(true);
                        trans_llChat.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {

                }

            }
        });
        // videoId starts as the video's id; onQuizPushed later overwrites it with the video id in
        // the quiz record. courseId comes from the stored "id" preference.
        videoId = video.getId();
        courseId = AppPreferences.getInstance().getString("id");
        totalTime = video.getPlaytime();
        // Remaining time arrives in seconds and is kept in milliseconds. Example: "90" becomes
        // 90000.
        totalRemainingtime = new BigInteger(video.getRemaining_time()).intValue() * 1000;
        study_single_itemLL.setVisibility(View.GONE);
        liveChatImage.setSelected(false);
        txtDesc.setText(video.getTitle());
        // VOD videos hide the chat inputs, hide the index tab when the index list is empty (a null
        // list is swallowed by the catch) and start the tracker; other videos show only the chat
        // tab.
        if (video.getVideo_type().equals("0") && video.getIs_vod().equals("1")) {
            try {
                if (video.getIndex().size() == 0) {
                    indexBtn.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            llChat.setVisibility(View.GONE);
            trans_llChat.setVisibility(View.GONE);
            Integer.parseInt(video.getRemaining_time());
            startViewTimeTracker();
        } else {
            findViewById(R.id.index_btn).setVisibility(View.GONE);
            findViewById(R.id.bookmark_btn).setVisibility(View.GONE);
            findViewById(R.id.chat_btn).setVisibility(View.VISIBLE);
        }

        books = video.getBookmark();
        bookmarkAdapter = new BookmarkAdapter(this, books);
        indexAdapter = new SimpleBookmarkAdapter(this, video.getIndex());
        AppConstants.sessionId = "true";

        // When Util.SDK_INT is above 23, the player is created in onStart and released in onStop
        // instead. Otherwise it is created here and kept across stops.
        if (Util.SDK_INT <= 23) {
            initializePlayer();
        }
        // The watermark loop starts last, once the player view and the text view exist.
        floatingText.setVisibility(View.VISIBLE);

        positionFloatingText();
    }


    private void unusedHook(int newval) {
    }

    @Override
    public void onDestroy() {
        // sensorIntent is created only in onResume, so stopping it fails if that never ran; the
        // catch absorbs it.
        try {
            stopService(sensorIntent);
        } catch (Exception e) {
        }
        if (executorService != null) {
            executorService.shutdown();
        }
        // The player and ads loader are released before the Firebase listeners are detached; each
        // listener is removed from the reference it was added to, and only if it was attached.
        releasePlayer();
        releaseAdsLoader();
        if (chatValueListener != null) mFirebaseDatabaseReference.removeEventListener(chatValueListener);
        if (chatChildListener != null) mFirebaseDatabaseReference.removeEventListener(chatChildListener);
        if (quizNodeListener != null) mFirebaseDatabaseReference_Main2.removeEventListener(quizNodeListener);
        if (quizResponseNodeListener != null) mFirebaseDatabaseReference_Main3.removeEventListener(quizResponseNodeListener);
        if (quizListener != null) mFirebaseDatabaseReference2.removeEventListener(quizListener);
        if (quizResponseListener != null) mFirebaseDatabaseReference3.removeEventListener(quizResponseListener);
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Releasing and clearing the resume position make the next initializePlayer rebuild the
        // player and start the new intent's video from its default position.
        releasePlayer();
        shouldAutoPlay = true;
        clearResumePosition();
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // In landscape the press does nothing. In portrait it marks the back press, cancels any
        // timer and, for VOD, releases the player and reports the watched time before leaving;
        // when AppConstants.isDebug is true it navigates home instead of the normal back handling.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            isOnBackpress = true;
            if (video.getVideo_type().equals("0") && video.getIs_vod().equals("1")) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                releasePlayer();
                updateViewTime(true);
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

            }
            if (AppConstants.isDebug) {
                AppUtils.navigateToHome((Context) LiveAwsActivity1.this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        // The detection service runs only while the activity is in the foreground. VOD time is
        // reported on every pause unless the back press already reported it.
        isActivityLive = false;
        stopService(sensorIntent);
        super.onPause();
        if (video.getVideo_type().equals("0") && video.getIs_vod().equals("1") && !isOnBackpress) {
            updateViewTime(true);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked: a grant retries initializePlayer, a denial finishes
        // the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showToastRes(R.string.storage_permission_denied);
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        // Runs after onStart with the same bundle onCreate received and repeats the same field
        // restore; restoring stays true until the next save.
        super.onRestoreInstanceState(bundle);
        WebInterface mApiInterface = CareerPoint.createService(WebInterface.class);
        restoring = true;
        video = (Video) bundle.getSerializable("data");
        courseId = bundle.getString("courseId");
        videoId = bundle.getString("videoid");
        totalTime = bundle.getString("totalTime");
        leftTimeText = bundle.getString("leftTime");
        totalRemainingtime = bundle.getLong("totalRemainingtime");
        videoUrl = bundle.getString("url");
        urlType = bundle.getString("Urltype");
        cookieData = (CloudFrontCredentials) bundle.getSerializable("cookie_data");
        String string1 = "onRestoreInstanceState:" + new Gson().toJson(video);
    }

    @Override
    public void onResume() {
        // The player view is null here only if onCreate did not find it; then it is looked up and
        // the fullscreen button rewired.
        super.onResume();
        if (simpleExoPlayerView == null) {
            simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view_new);
            initFullscreenButton();
        }
        // A new service object is made on each resume just to supply the class for the intent. The
        // static listener is replaced each time; a positive result is moved to the main thread,
        // clears isActivityLive and opens the confirmation dialog unless one is already open or
        // the activity is destroyed.
        mSensorService = new SensorService(getAppContext());
        sensorIntent = new Intent(getAppContext(), mSensorService.getClass());

        SensorService.setListener(new SensorService.DetectionListener() {
            @Override
            public void onDetectionResult(boolean flagRecord, final String source, final int type) {
                String msg = "flagRecord:" + flagRecord;
                if (flagRecord) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isActivityLive = false;
                            if (allowToast && !isDestroyed()) {
                                showConfirmDialog(source, type);

                            }
                        }
                    });
                }
            }
        });
        // The recording and mirroring checks run in the service while the player is shown.
        startService(sensorIntent);

        // Reinstalls the shared cookie manager when another handler has become the process
        // default.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // Presence is written once per instance; the null check inside makes repeated resumes do
        // nothing.
        initChatReference();
        if (mExoPlayerFullscreen) {
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(LiveAwsActivity1.this, R.drawable.ic_fullscreen_skrink));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saving clears restoring, so the next updateViewTime recomputes leftTimeText from
        // totalRemainingtime. Without a player the resume fields keep the values releasePlayer
        // saved.
        restoring = false;
        if (player != null) {
            saveResumeState();
        }
        bundle.putInt(STATE_RESUME_WINDOW, resumeWindow);
        bundle.putLong(STATE_RESUME_POSITION, resumePosition);
        bundle.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        bundle.putSerializable("data", video);
        bundle.putString("courseId", courseId);
        bundle.putString("videoid", videoId);
        bundle.putString("totalTime", totalTime);
        bundle.putString("leftTime", leftTimeText);
        bundle.putLong("totalRemainingtime", totalRemainingtime);
        bundle.putString("url", videoUrl);
        bundle.putString("Urltype", urlType);
        bundle.putSerializable("cookie_data", cookieData);
        String string1 = "onSaveInstanceState:" + new Gson().toJson(video);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop; the onCreate path covers older
        // versions.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onStop() {
        // The VOD countdown is cancelled with the player, and on every stop the presence node's
        // online value becomes a server timestamp.
        if (Util.SDK_INT > 23) {
            releasePlayer();
            if (countDownTimer != null && video.getVideo_type().equals("0") && video.getIs_vod().equals("1")) {
                countDownTimer.cancel();
            }
        }
        updateOnlineTimestamp();
        super.onStop();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // While in error, the saved position follows each discontinuity, so retry resumes at the
        // latest point.
        if (inErrorState) {
            saveResumeState();
        }
    }

    @Override
    public void onBookmarkSelected(Bookmark bookmark) {
        // Parses an hh:mm:ss bookmark time into seconds. Example: "01:02:03" gives 3600 + 120 + 3
        // = 3723 seconds and a seek to 3723000 ms; fewer than three parts throws
        // ArrayIndexOutOfBoundsException. Seeking is refused in error state or with no time left.
        // Setting isActivityLive true means the ready callback after the seek does not restart the
        // countdown.
        String bookmarkTime = bookmark.getTime();
        long bookSecond = 0;

        String bookmarkSecond[] = bookmarkTime.split(":");
        bookSecond = bookSecond + Integer.parseInt(bookmarkSecond[0]) * 60 * 60;
        bookSecond = bookSecond + Integer.parseInt(bookmarkSecond[1]) * 60;
        bookSecond = bookSecond + Integer.parseInt(bookmarkSecond[2]);

        if (inErrorState) {
            Toast.makeText(this, "Unable to play video", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Integer.parseInt(video.getRemaining_time()) > 0) {
            isActivityLive = true;
            player.seekTo(bookSecond * 1000L);
        } else {
            Toast.makeText(this, "Video Time exhausted", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBookmarkDeleted(Bookmark bookmark) {
        // Action "2" deletes the bookmark by id with empty time and title; showDialog uses action
        // "1" to add one.
        submitBookmark(bookmark.getId(), "", "", "2");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A message is built only for decoder initialisation failures: a decoder query error, no
        // secure decoder, no decoder for the mime type, or a named decoder that failed to start.
        String errorString = null;
        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = error.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderException = (MediaCodecRenderer.DecoderInitializationException) cause;
                String decoderName = decoderException.decoderName;
                if (decoderName == null) {
                    if (decoderException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder, decoderException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder, decoderName);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // Every player error enters error state: the countdown stops and bookmarking is hidden.
        inErrorState = true;
        if (inErrorState) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            addBookmark.setVisibility(View.GONE);

        }
        // Falling behind the live window clears the saved position and rebuilds the source at the
        // live edge; other errors keep the position for the retry button.
        if (isBehindLiveWindow(error)) {
            clearResumePosition();
            initializePlayer();
        } else {
            saveResumeState();
            refreshDebugView();
            showControls();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        refreshDebugView();

        // Toasts appear once per new track group array, not on every selection. The support query
        // uses type 2 for the video toast and type 1 for the audio toast, and a result of 1
        // triggers each.
        if (trackGroups != lastSeenTrackGroupArray) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                if (mappedTrackInfo.getTrackTypeRendererSupport(2) == 1) {
                    showToastRes(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(1) == 1) {
                    showToastRes(R.string.error_unsupported_audio);
                }
            }
            lastSeenTrackGroupArray = trackGroups;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // VOD only: ready and playing restarts the countdown from totalRemainingtime when it is
        // not already considered running and playtime is not "0"; ready but paused cancels it.
        // Example: paused with 300000 ms left, pressing play starts a new 300000 ms timer, so time
        // resumes where it stopped. Ended cancels the timer for any video.
        if (playbackState == Player.STATE_READY) {
            if (video.getVideo_type().equals("0") && video.getIs_vod().equals("1")) {

                if (isPlayerPlaying()) {

                    isVideoEnd = false;
                    if (!isActivityLive && !video.getPlaytime().equals("0")) {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        startVodCountdown2(totalRemainingtime);
                    }
                    isActivityLive = true;
                } else {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    isActivityLive = false;
                }
            }

        } else if (playbackState == Player.STATE_ENDED) {
            isVideoEnd = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();

            }
            isActivityLive = false;
            showControls();
        }
        refreshDebugView();
    }

    /**
     * The apiUrl argument is accepted, but only the message is shown.
     */
    public void showApiError(String message, String apiUrl) {

        showToast(message);
    }

    /**
     * Playing means ready with play-when-ready set; the player is read through the view, so the
     * view must have one.
     */
    private boolean isPlayerPlaying() {
        return simpleExoPlayerView.getPlayer().getPlaybackState() == Player.STATE_READY
                && simpleExoPlayerView.getPlayer().getPlayWhenReady();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The activity handles keys first; keys it does not consume go to the player view so its
        // controls receive them.
        return super.dispatchKeyEvent(keyEvent) || simpleExoPlayerView.dispatchKeyEvent(keyEvent);
    }

    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        // Key request properties come as a flat name/value array; the loop takes pairs and ignores
        // a trailing unpaired entry. Example: ["A", "1", "B"] sets only A = 1. License requests do
        // not use the bandwidth meter.
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, createHttpDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            for (int i1 = 0; i1 < keyRequestPropertiesArray.length - 1; i1 += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i1], keyRequestPropertiesArray[i1 + 1]);
            }
        }

        return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler, eventLogger);
    }

    /**
     * Both IMA classes are loaded by name, so a missing extension throws here and initializePlayer
     * falls back to the plain source. The loader and its overlay view group are created once and
     * reused while the tag URI stays the same.
     */
    private MediaSource createAdsMediaSource(MediaSource source, Uri uri) throws Exception {
        Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
        if (imaAdsLoader == null) {
            Constructor<?> loaderConstructor = loaderClass.getConstructor(Context.class, Uri.class);
            imaAdsLoader = loaderConstructor.newInstance(this, uri);
            adOverlayViewGroup = new FrameLayout(this);
            simpleExoPlayerView.getOverlayFrameLayout().addView(adOverlayViewGroup);
        }
        Class<?> mediaSourceClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsMediaSource");
        Constructor<?> mediaSourceConstructor = mediaSourceClass.getConstructor(MediaSource.class, DataSource.Factory.class,
                loaderClass, ViewGroup.class);
        return (MediaSource) mediaSourceConstructor.newInstance(source, mediaDataSourceFactory, imaAdsLoader,
                adOverlayViewGroup);
    }

    /**
     * The source kind depends only on urlType: "stream", ignoring case, builds an HLS source on
     * the shared factory; any other value builds a progressive source read through a new cache
     * factory with a 100 * 1024 * 1024 byte cache limit and a 5 * 1024 * 1024 byte file limit.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        if (TextUtils.isEmpty(overrideExtension)) {
            Util.inferContentType(uri);
        } else {
            Util.inferContentType("." + overrideExtension);
        }
        if (urlType.equalsIgnoreCase("stream")) {
            return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
        } else {
            return new ExtractorMediaSource(uri, new CacheDataSourceFactory(this, 100 * 1024 * 1024, 5 * 1024 * 1024),
                    new DefaultExtractorsFactory(), null, null);
        }
    }

    /**
     * Builds a new cache-backed source for each request. All calls share the one cache of
     * PlayerActivity.getMediaCache, and pass maxFileSize on.
     */
    public class CacheDataSourceFactory implements DataSource.Factory {

        /**
         * Limits in bytes: maxCacheSize goes to the shared cache lookup, maxFileSize to the cache
         * sink.
         */
        public final Context context;
        public final long maxCacheSize;
        public final long maxFileSize;
        public final DefaultDataSourceFactory defaultDatasourceFactory;

        public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
            this.context = context;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;

            // Network reads use their own bandwidth meter, separate from BANDWIDTH_METER, and a
            // user agent built from the app name.
            String ua = Util.getUserAgent(context, context.getString(R.string.app_name));

            DefaultBandwidthMeter listener = new DefaultBandwidthMeter();

            this.defaultDatasourceFactory = new DefaultDataSourceFactory(this.context,
                    listener,
                    new DefaultHttpDataSourceFactory(ua, listener));
        }

        @Override
        public DataSource createDataSource() {
            // FileDataSource reads cached data and CacheDataSink writes new data in pieces of at
            // most maxFileSize; flag value 3 is passed with no event listener.
            SimpleCache sink = PlayerActivity.getMediaCache(context, maxCacheSize);

            return new CacheDataSource(sink, defaultDatasourceFactory.createDataSource(),
                    new FileDataSource(),
                    new CacheDataSink(sink, maxFileSize),
                    3,
                    null);
        }
    }

    /**
     * Returns the activity itself, stored as appContext in onCreate.
     */
    public Context getAppContext() {
        return appContext;
    }

    private boolean isServiceRunning(Class<?> cls) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void refreshDebugView() {
        // The debug root is rebuilt to hold only the retry button, visible only in error state.
        debugRootView.removeAllViews();
        retryButton.setVisibility(inErrorState ? View.VISIBLE : View.GONE);
        debugRootView.addView(retryButton);

        if (player == null) {
            return;
        }

        trackSelector.getCurrentMappedTrackInfo();

    }

    private void showControls() {
    }

    private void saveResumeState() {

        // A negative content position is clamped to 0 before saving.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());

    }

    private void showToast(String message) {

        // Uses the application context, so the toast does not depend on this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

    }

    private void showToastRes(int id) {

        showToast(getString(id));

    }

    private void initChatReference() {
        // Writes the user's presence record once per instance: online "true", name, picture, token
        // and platform. onResume calls this on every resume regardless of the chat node, and the
        // null check turns later calls into no-ops. Failures are printed and ignored.
        if (mFirebaseDatabaseReference1 == null) {
            try {
                mFirebaseDatabaseReference1 = FirebaseDatabase.getInstance().getReference()
                        .child("lorriza_Live/" + video.getChat_node());
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("online").setValue((Object) "true");
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("name").setValue((Object) AppPreferences.getInstance().getUser().getName());
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("profile_picture").setValue((Object) AppPreferences.getInstance().getUser().getProfile_picture());
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("erp_token").setValue((Object) AppPreferences.getInstance().getUser().getDams_tokken());
                mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("type").setValue((Object) "android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Stores the server timestamp as the user's last "online" value.
    private void updateOnlineTimestamp() {
        if (!isDestroyed()) {
            // ServerValue.TIMESTAMP is a placeholder the database replaces with its own time, so
            // the stored value uses server time rather than the device clock.
            if (mFirebaseDatabaseReference1 != null && ServerValue.TIMESTAMP != null) {
                try {
                    mFirebaseDatabaseReference1.child(AppPreferences.getInstance().getUser().getId()).child("online").setValue(ServerValue.TIMESTAMP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onQuizResponse(final DataSnapshot dataSnapshot) {
        // Only while a question is active, and only for an active record, does a response end the
        // question: quizActive and AppConstants.isEnabled are cleared, the question is found by
        // quiz id and question id, result rows are built and the result countdown starts. Example:
        // active_for "2" gives 2 * 1000 * 60 = 120000 ms.
        currentQuizResponse = dataSnapshot.getValue(quiz_response.class);
        String am = "live_quiz: " + dataSnapshot.toString();
        String as = "live_quiz: " + dataSnapshot.getValue(quiz_response.class);
        if (quizActive) {
            if (currentQuizResponse.getIs_active().equalsIgnoreCase("1")) {
                AppConstants.isEnabled = false;
                quizActive = false;
                if (video.getLive_quiz().size() > 0) {
                    for (LiveQuiz liveQuiz : video.getLive_quiz()) {
                        if (liveQuiz.getId().equalsIgnoreCase(currentQuizResponse.getQuiz_id())) {
                            for (QuestionBank questionBank : liveQuiz.getQuestionBank()) {
                                if (questionBank.getQuestion_id().equalsIgnoreCase(currentQuizResponse.getQuestion_id())) {

                                    showQuizResult(questionBank, currentQuizResponse);
                                    long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
                                    String ts = "Timestamp:  " + timeStamp;
                                    Long.toHexString(timeStamp);
                                    int nSec = (new BigInteger(currentQuizResponse.getActive_for())).intValue() * 1000 * 60;
                                    startQuizCountdown(questionBank, nSec);
                                    currentQuestion = questionBank;
                                }
                            }
                        }
                    }

                }
                // The question card closes and a waiting message shows; 3000 ms later the answer
                // statistics, the user's answer and the details expand, one second before
                // showQuizResult animates the bars.
                ViewAnimations.collapse(quizDetailLayout);
                ViewAnimations.collapse(liveQuizCard);
                ViewAnimations.expandWithCallback(progressLoader, new ViewAnimations.AnimationCallback() {
                    @Override
                    public void onFinished() {
                        scrollToChild(scrollView1, progressLoader);

                    }
                });
                ViewAnimations.expandWithCallback(messageText, new ViewAnimations.AnimationCallback() {
                    @Override
                    public void onFinished() {
                        scrollToChild(scrollView1, messageText);

                    }
                });
                messageText.setText("Please wait while preparing the leaderboard.");


                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ViewAnimations.collapse(progressLoader);
                        ViewAnimations.collapse(messageText);
                        ViewAnimations.expandWithCallback(mcqOptionsLayout1, new ViewAnimations.AnimationCallback() {
                            @Override
                            public void onFinished() {
                                scrollToView(scrollView, mcqOptionsLayout1);

                            }
                        });

                        ViewAnimations.expandWithCallback(answerLayout, new ViewAnimations.AnimationCallback() {
                            @Override
                            public void onFinished() {
                                scrollToView(scrollView, answerLayout);

                            }
                        });
                        ViewAnimations.expandWithCallback(quizDetailLayout, new ViewAnimations.AnimationCallback() {
                            @Override
                            public void onFinished() {
                                scrollToView(scrollView1, quizDetailLayout);

                            }
                        });

                    }
                }, 3000);


            }
        }

    }

    private void showConfirmDialog(String msg, final int type) {
        // Non-cancelable confirmation for a detection result. allowToast stays false until Yes is
        // pressed; for the mirroring type, Yes also clears a stored running flag when a reset
        // value in the stored master registration response is 1.
        allowToast = false;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder1.setMessage(msg);
        builder1.setCancelable(true);
        builder1.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        allowToast = true;
                        dialog.cancel();
                        if (type == SensorService.TYPE_MIRRORING) {
                            if (AppPreferences.getInstance().getMasterRegistrationResponse().getChromecast().getResetChromecast().intValue() == 1)
                                AppPreferences.getInstance().setBoolean("is_chromcast_running", false);
                        }
                    }
                });
        Dialog alertDialog = builder1.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow();
        AppUtils.setFullScreen(LiveAwsActivity1.this);
        alertDialog.show();
    }

    /**
     * Animates the bar's progress property from its current value to the target over 5000 ms,
     * slowing near the end.
     */
    private void animateProgress(final ProgressBar progressBar, int targetProgress) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress",
                progressBar.getProgress(), targetProgress);
        animation.setDuration(5000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

    }

    private void onQuizPushed(final DataSnapshot dataSnapshot) {
        // Only active records act. The matching question is shown, and its timer is what remains
        // of live_quiz_time after subtracting the seconds since push_time. Example: live_quiz_time
        // "60" and a push 15 seconds ago give 45 seconds, so 45000 ms. A late joiner past the
        // window gets 0, so the timer finishes at once.
        currentQuizPojo = dataSnapshot.getValue(quizPojo.class);
        String am = "live_quiz: " + dataSnapshot.toString();
        String as = "live_quiz: " + dataSnapshot.getValue(quizPojo.class);

        if (currentQuizPojo.getIs_active().equalsIgnoreCase("1")) {
            quizActive = true;
            if (video.getLive_quiz().size() > 0) {
                for (LiveQuiz liveQuiz : video.getLive_quiz()) {
                    if (liveQuiz.getId().equalsIgnoreCase(currentQuizPojo.getQuiz_id())) {
                        for (QuestionBank questionBank : liveQuiz.getQuestionBank()) {
                            if (questionBank.getQuestion_id().equalsIgnoreCase(currentQuizPojo.getQuestion_id())) {
                                showQuestion(questionBank);
                                long millis = System.currentTimeMillis();
                                long secondsago = Long.parseLong(currentQuizPojo.getPush_time()) - millis;
                                String StringTime = new SimpleDateFormat("hh:mm:ss a").format(new Date(Long.parseLong(String.valueOf(secondsago))));
                                String StringTimeLocal = new SimpleDateFormat("hh:mm:ss a").format(new Date(millis));
                                String StringTimePush = new SimpleDateFormat("hh:mm:ss a").format(new Date(Long.parseLong(currentQuizPojo.getPush_time())));
                                String localLabel = "Sam_local   " + StringTimeLocal;
                                String pushLabel = "Sam_push    " + StringTimePush;
                                long nowSeconds = millis / 1000;
                                String remainLabel = "Sam_remain   " + (nowSeconds - Long.parseLong(currentQuizPojo.getPush_time()) / 1000);
                                long tmsp = nowSeconds - Long.parseLong(currentQuizPojo.getPush_time()) / 1000;
                                int nSec = 0;
                                if (Long.parseLong(currentQuizPojo.getLive_quiz_time()) > tmsp) {
                                    nSec = (new BigInteger(String.valueOf(Long.parseLong(currentQuizPojo.getLive_quiz_time()) - tmsp))).intValue() * 1000;
                                } else {
                                    nSec = 0;

                                }
                                // The question timer takes the shared countDownTimer slot; the ids
                                // and points stored next are what submitLiveQuiz sends, and
                                // videoId is replaced by the record's video id.
                                startQuizTimer(questionBank, nSec);
                                currentQuestion = questionBank;
                                videoId = currentQuizPojo.getVideo_id();
                                quizId = currentQuizPojo.getQuiz_id();
                                questionPoint = currentQuizPojo.getQuestion_point();
                                pointsText.setText(currentQuizPojo.getQuestion_point());
                                questionId = currentQuizPojo.getQuestion_id();
                            }
                        }
                    }
                }

            }
            // A waiting message shows for 5000 ms while earlier result panels collapse, then the
            // question card expands.
            ViewAnimations.expandWithCallback(progressLoader, new ViewAnimations.AnimationCallback() {
                @Override
                public void onFinished() {
                    scrollToChild(scrollView1, progressLoader);

                }
            });
            ViewAnimations.expandWithCallback(messageText, new ViewAnimations.AnimationCallback() {
                @Override
                public void onFinished() {
                    scrollToChild(scrollView1, messageText);

                }
            });
            messageText.setText("Please wait for Quiz");
            ViewAnimations.collapse(quizDetailLayout);
            ViewAnimations.collapse(liveQuizCard);
            ViewAnimations.collapse(mcqOptionsLayout1);
            ViewAnimations.collapse(answerLayout);

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ViewAnimations.collapse(progressLoader);
                    ViewAnimations.collapse(messageText);
                    ViewAnimations.expandWithCallback(quizDetailLayout, new ViewAnimations.AnimationCallback() {
                        @Override
                        public void onFinished() {
                            scrollToChild(scrollView1, quizDetailLayout);

                        }
                    });
                    ViewAnimations.expandWithCallback(liveQuizCard, new ViewAnimations.AnimationCallback() {
                        @Override
                        public void onFinished() {
                            scrollToView(scrollView, liveQuizCard);

                        }
                    });

                }
            }, 5000);


        }
    }

    /**
     * Sends the chosen option as a one-based number with the seconds left on the question timer,
     * since that timer writes totalRemainingtime. A successful answer sets AppConstants.isEnabled
     * so the timer's finish does not submit again, and switches to the leaderboard wait message.
     */
    private void submitLiveQuiz() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            WebInterface mApiInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = mApiInterface.API_SAVE_LIVE_QUIZ(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), videoId, quizId,
                    String.valueOf(selectedOption + 1), String.valueOf(totalRemainingtime / 1000), questionId, questionPoint, video.getLive_quiz_node());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(response.body().toString());
                            new Gson();
                            hostActivity.getLocalClassName();
                            String msg = "API : " + jsonRootObject.toString();

                            if (jsonRootObject.optString("status").equals("true")) {
                                AppConstants.isEnabled = true;
                                ViewAnimations.collapse(quizDetailLayout);
                                ViewAnimations.collapse(liveQuizCard);
                                ViewAnimations.expandWithCallback(progressLoader, new ViewAnimations.AnimationCallback() {
                                    @Override
                                    public void onFinished() {
                                        scrollToChild(scrollView1, progressLoader);

                                    }
                                });
                                ViewAnimations.expandWithCallback(messageText, new ViewAnimations.AnimationCallback() {
                                    @Override
                                    public void onFinished() {
                                        scrollToChild(scrollView1, messageText);

                                    }
                                });
                                messageText.setText("Please wait while preparing the leaderboard.");
                                Toast.makeText(LiveAwsActivity1.this, jsonRootObject.optString("message"), Toast.LENGTH_SHORT).show();

                            } else {
                                AuthErrorHandler.handleAuthError(LiveAwsActivity1.this.hostActivity, jsonRootObject.optString("auth_code"));
                                String message = getResources().getString(R.string.Retry_with_Internet_connection);
                                showApiError(message, "https://learning.example/index.php/data_model/courses/course/update_video_view_time");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(hostActivity, getResources().getString(R.string.Retry_with_Internet_connection), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    private void submitBookmark(String bookmarkId, String time, String title, String action) {
        // Adds (action "1") or deletes (action "2") a bookmark. The loading dialog is cancelled on
        // every path. On success the returned list replaces the contents of books in place and the
        // adapter is refreshed; a null list leaves books unchanged.
        final LoadingDialog loadingDialog = new LoadingDialog(hostActivity);
        loadingDialog.show();
        if (AppUtils.isNetworkAvailable(this)) {
            CareerPoint.createService(WebInterface.class).API_USER_BOOKMARK(ApiUtils.getUserId(), bookmarkId, videoId, time, title, action)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            loadingDialog.cancel();
                            ApiUtils.handleError(t, hostActivity, 0);
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            loadingDialog.cancel();
                            Gson jsonParser = new Gson();
                            if (response.body() != null) {
                                JSONObject jsonRootObject = null;
                                try {
                                    jsonRootObject = new JSONObject(response.body().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonRootObject.optString("status").equals("true")) {
                                    Type type = new TypeToken<ArrayList<Bookmark>>() {
                                    }.getType();
                                    List list = (List) jsonParser.fromJson(jsonRootObject.optJSONArray("data").toString(), type);
                                    if (list != null) {
                                        books.clear();
                                        books.addAll(list);
                                        bookmarkAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    loadingDialog.cancel();
                                    AuthErrorHandler.handleAuthError(hostActivity, jsonRootObject.optString("auth_code"));
                                }
                            }
                        }
                    });
        } else {
            loadingDialog.cancel();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void startVodCountdown2(long millisInFuture) {
        // Ticks once per second. Each tick shows the remaining whole seconds, so 3725000 ms shows
        // 3725, and stores the milliseconds left in totalRemainingtime, which onPlayerStateChanged
        // uses to restart after a pause.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) millisUntilFinished / 1000;

                String message = "";
                String vodTime = "VOD Time\n ";
                vodTime = vodTime + "<font color='red'>";

                String textTime = AppUtils.formatSeconds(progress);
                message = message + "</font>";

                message = vodTime + textTime + message;

                txtTimer.setText(Html.fromHtml(message));
                totalRemainingtime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // On expiry the video is marked as having no time left, quality and bookmarking
                // are hidden, the overlay shows, the player stops and the final time is reported.
                findViewById(R.id.quality).setVisibility(View.GONE);
                textOverLay.setVisibility(View.VISIBLE);
                addBookmark.setVisibility(View.GONE);
                video.setRemaining_time("0");
                if (executorService != null) {
                    executorService.shutdown();
                }
                if (player != null) {
                    player.stop();
                }

                updateViewTime(true);
                txtTimer.setText(Html.fromHtml("VOD Time\n <font color='red'>00:00:00</font>"));
            }
        }.start();

    }

    private void startQuizCountdown(final QuestionBank questionBank, long millisInFuture) {
        // Counts down the result display. When it ends and no new question has become active,
        // every quiz panel collapses; a new active question keeps them.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) millisUntilFinished / 1000;
                String message = "";
                String vodTime = "Time\n ";
                String textTime = AppUtils.formatSeconds(progress);
                message = vodTime + textTime;
                quizTimerText.setText(Html.fromHtml(message));
                totalRemainingtime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                totalRemainingtime = 0;
                String message = "Time\n 00:00";
                quizTimerText.setText(Html.fromHtml(message));
                if (!quizActive) {
                    ViewAnimations.collapse(quizDetailLayout);
                    ViewAnimations.collapse(liveQuizCard);
                    ViewAnimations.collapse(progressLoader);
                    ViewAnimations.collapse(messageText);
                    ViewAnimations.collapse(mcqOptionsLayout1);
                    ViewAnimations.collapse(answerLayout);
                }

            }
        }.start();


    }

    private void startQuizTimer(final QuestionBank questionBank, long millisInFuture) {
        // Counts down the answer window. At zero, a chosen answer not yet submitted is submitted
        // automatically; otherwise the flag is reset and the question card closes without sending
        // anything.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) millisUntilFinished / 1000;
                String message = "";
                String vodTime = "Time\n ";
                String textTime = AppUtils.formatSeconds(progress);
                message = vodTime + textTime;
                quizTimerText.setText(Html.fromHtml(message));
                totalRemainingtime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                totalRemainingtime = 0;
                String message = "Time\n 00:00";
                quizTimerText.setText(Html.fromHtml(message));
                if (selectedOption != -1 && !AppConstants.isEnabled) {
                    submitLiveQuiz();

                } else {
                    AppConstants.isEnabled = false;
                    ViewAnimations.collapse(quizDetailLayout);
                    ViewAnimations.collapse(liveQuizCard);
                }

            }
        }.start();
    }

    public void showQuestion(QuestionBank questionBank) {

        // Match questions show the match layout without building options, fill-in-the-blank
        // questions change nothing, and every other type shows the question as HTML with
        // JavaScript enabled and builds multiple-choice options. A null question type throws
        // NullPointerException from the string switch.
        switch (questionBank.getQuestionType()) {
            case "MT": {
                mcqOptionsLayout.setVisibility(View.GONE);
                matchLayout.setVisibility(View.VISIBLE);
                questionWebView.requestFocus();
                questionWebView.getSettings().setLightTouchEnabled(true);
                questionWebView.setBackgroundColor(Color.TRANSPARENT);
                questionWebView.getSettings().setJavaScriptEnabled(true);
                questionWebView.getSettings().setGeolocationEnabled(true);
                questionWebView.setSoundEffectsEnabled(true);
                questionWebView.loadData("Ques. " + questionBank.getQuestion(), "text/html", "UTF-8");

            }
            break;
            case "FIB":
                break;

            default: {
                mcqOptionsLayout.setVisibility(View.VISIBLE);
                matchLayout.setVisibility(View.GONE);
                questionWebView.requestFocus();
                questionWebView.getSettings().setLightTouchEnabled(true);
                questionWebView.setBackgroundColor(Color.TRANSPARENT);
                questionWebView.getSettings().setJavaScriptEnabled(true);
                questionWebView.getSettings().setGeolocationEnabled(true);
                questionWebView.setSoundEffectsEnabled(true);
                questionWebView.loadData("Ques. " + questionBank.getQuestion(), "text/html", "UTF-8");
                populateQuizOptions(questionBank);
            }
            break;
        }
    }

    // Adds one selectable view per option until the first empty option.
    private void populateQuizOptions(QuestionBank questionBank) {
        // Clears the previous question's views first. Example: options 1 to 4 filled and option 5
        // empty give views A to D with tags 0 to 3, and an empty option 1 gives none. The flag is
        // reset afterwards because it is a field.
        if (optionViews != null) {
            optionViews.clear();
        }
        if (mcqOptionsLayout != null) {
            mcqOptionsLayout.removeAllViews();
        }
        if (optionLayouts != null) {
            optionLayouts.clear();
        }
        for (int i1 = 1; i1 <= 10; i1++) {
            if (optionsLimitReached) {
                break;
            }
            switch (i1) {
                case 1:
                    if (!questionBank.getOption1().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "A", questionBank.getOption1(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 2:
                    if (!questionBank.getOption2().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "B", questionBank.getOption2(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 3:
                    if (!questionBank.getOption3().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "C", questionBank.getOption3(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 4:
                    if (!questionBank.getOption4().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "D", questionBank.getOption4(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 5:
                    if (!questionBank.getOption5().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "E", questionBank.getOption5(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 6:
                    if (!questionBank.getOption6().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "F", questionBank.getOption6(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 7:
                    if (!questionBank.getOption7().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "G", questionBank.getOption7(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 8:
                    if (!questionBank.getOption8().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "H", questionBank.getOption8(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 9:
                    if (!questionBank.getOption9().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "I", questionBank.getOption9(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
                case 10:
                    if (!questionBank.getOption10().isEmpty()) {
                        mcqOptionsLayout.addView(createQuizOptionView(questionBank, "J", questionBank.getOption10(), "11", false, i1 - 1));
                    } else {
                        optionsLimitReached = true;
                    }
                    break;
            }
        }
        optionsLimitReached = false;
    }

    private void showQuizResult(QuestionBank questionBank, quiz_response quizResponse) {
        // Total Response
        long totalQuiz = getTotalResponses(quizResponse);

        // Old rows and progress targets are cleared first. Rows stop at the first empty option,
        // with the same rule as populateQuizOptions, and the flag reset after the loop lets the
        // next result start with every option.
        if (resultViews != null) {
            resultViews.clear();
        }
        if (progressItems != null) {
            progressItems.clear();
        }
        if (mcqOptionsLayout1 != null) {
            mcqOptionsLayout1.removeAllViews();
        }
        if (resultLayouts != null) {
            resultLayouts.clear();
        }
        for (int i1 = 1; i1 <= 10; i1++) {
            if (allOptionsEmpty) {
                break;
            }
            switch (i1) {
                case 1:

                    if (!questionBank.getOption1().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_1(), "A", questionBank.getOption1(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 2:
                    if (!questionBank.getOption2().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_2(), "B", questionBank.getOption2(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 3:
                    if (!questionBank.getOption3().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_3(), "C", questionBank.getOption3(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 4:
                    if (!questionBank.getOption4().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_4(), "D", questionBank.getOption4(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 5:
                    if (!questionBank.getOption5().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_5(), "E", questionBank.getOption5(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 6:
                    if (!questionBank.getOption6().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_6(), "F", questionBank.getOption6(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 7:
                    if (!questionBank.getOption7().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_7(), "G", questionBank.getOption7(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 8:
                    if (!questionBank.getOption8().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_8(), "H", questionBank.getOption8(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 9:
                    if (!questionBank.getOption9().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_9(), "I", questionBank.getOption9(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
                case 10:
                    if (!questionBank.getOption10().isEmpty()) {
                        mcqOptionsLayout1.addView(createQuizResultOption(questionBank, quizResponse.getOpt_10(), "J", questionBank.getOption10(), "11", false, i1 - 1, totalQuiz));
                    } else {
                        allOptionsEmpty = true;
                    }
                    break;
            }
        }
        answerWebView.requestFocus();
        answerWebView.getSettings().setLightTouchEnabled(true);
        answerWebView.setBackgroundColor(Color.TRANSPARENT);
        answerWebView.getSettings().setJavaScriptEnabled(true);
        answerWebView.getSettings().setGeolocationEnabled(true);
        answerWebView.setSoundEffectsEnabled(true);
        // The answer panel shows the text saved while building rows; with no choice the label
        // reads N/A.
        if (selectedOption != -1) {
            answerWebView.loadData(selectedOptionText, "text/html", "UTF-8");
            ((TextView) findViewById(R.id.optionIconTV)).setText(yourAnswerLabel);
        } else {
            ((TextView) findViewById(R.id.optionIconTV)).setText("Your Ans N/A");
        }
        // The 4000 ms delay lets the bars animate after onQuizResponse expands the result layout
        // at 3000 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i1 = 0; i1 < progressItems.size(); i1++) {

                    animateProgress(progressItems.get(i1).getProgressBar(), progressItems.get(i1).getProgress_to());
                }
            }
        }, 4000);
        allOptionsEmpty = false;
    }

    /**
     * Formats milliseconds as hh:mm:ss with two-digit fields; hours are not wrapped. Example:
     * 3723000 ms gives 01:02:03, and values below 1 give 00:00:00.
     */
    private String formatDuration(long millis) {
        if (millis < 1L) {
            return "00:00:00";
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toHours(millis)),
                Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))),
                Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    public void updateTabColors() {
        bookmarkBtn.setBackgroundColor(getResources().getColor(R.color.off_white));
        indexBtn.setBackgroundColor(getResources().getColor(R.color.off_white));
        chatBtn.setBackgroundColor(getResources().getColor(R.color.off_white));
    }

    /**
     * Opens the add-bookmark dialog for the current position, refusing guest id "0". The time is
     * captured when the dialog opens, not when Submit is pressed. Clearing isActivityLive lets the
     * next ready-and-playing callback restart the countdown. An empty title only shows a toast.
     */
    public void showDialog(View view) {
        if (AppPreferences.getInstance().getUser().getId().equalsIgnoreCase("0")) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.guest_login_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        isActivityLive = false;
        final String bookmarkTime = formatDuration(player.getCurrentPosition());
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.add_book_dialog);
        ((TextView) dialog.findViewById(R.id.text_dialog_time)).setText("Time :" + bookmarkTime);
        final EditText titleInput = (EditText) dialog.findViewById(R.id.nameTV);
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleInput.getText().toString();
                if (title.length() > 0) {
                    dialog.dismiss();
                    submitBookmark("", bookmarkTime, title, "1");
                } else {
                    Toast.makeText(hostActivity, "Add Tittle", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
}
