/*
 * Plays one video URL in ExoPlayer and, when the video has a chat node, shows a Firebase live chat
 * under the player. The "live" extra picks the source: "stream" plays as HLS through the shared
 * bandwidth-metered factory, and anything else plays as a progressive stream cached on disk.
 * onCreate reads the intent and views and starts the chat; initializePlayer builds the player on
 * onStart (API above 23) or onResume, and releasePlayer tears it down on onStop or onPause. The
 * resume window, position and play-when-ready state carry over between those calls. Player
 * callbacks update the error state and retry button, and rebuild playback when the stream falls
 * behind the live window. Optional DRM and reflection-loaded IMA ads are driven by intent extras,
 * and orientation changes resize the player and hide the chat in landscape.
 */
package com.LorriZa.main.app.CustomViews.ExoSpeedDemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.video.Model.chatPojo;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import app.media.info.TrackSelectionHelper;
import app.animation.AppUtils;
import app.animation.AppPreferences;
import common.ApiUtils;
import app.chat.ChatAdapter;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;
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
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Acts as its own click listener, player event listener and controller-visibility listener, so
 * clicks, playback state, errors and control visibility all arrive here.
 */
@SuppressWarnings("ALL")
public class LiveAwsActivity extends AppCompatActivity
        implements View.OnClickListener, Player.EventListener, PlaybackControlView.VisibilityListener {

    /**
     * Intent extra holding a UUID string; when present, initializePlayer builds a DRM session
     * manager for that scheme before creating the player.
     */
    public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";

    /**
     * Intent extra with the license server URL that the HTTP DRM callback posts key requests to.
     */
    public static final String DRM_LICENSE_URL_EXTRA = "drm_license_url";

    /**
     * Intent extra with a flat String array of alternating key/value header pairs that are added
     * to every DRM key request.
     */
    public static final String DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties";

    /**
     * Intent boolean extra; in debug builds it raises the extension renderer mode from ON to
     * PREFER.
     */
    public static final String PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders";
    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";

    /**
     * Intent extra giving a file extension that buildMediaSource receives for the single URI.
     */
    public static final String EXTENSION_EXTRA = "extension";

    public static final String ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST";

    public static final String URI_LIST_EXTRA = "uri_list";

    public static final String EXTENSION_LIST_EXTRA = "extension_list";

    /**
     * Intent extra with an ad tag URI; when present the media source is wrapped in an IMA ads
     * source.
     */
    public static final String AD_TAG_URI_EXTRA = "ad_tag_uri";

    public static final String TAG = PlayerActivity.class.getSimpleName();

    /**
     * Static, so every instance shares one meter: it feeds adaptive track selection and any data
     * source factory built with useBandwidthMeter true.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Installed in onCreate as the process-wide CookieHandler, so HTTP data sources share its
     * cookies.
     */
    public static final CookieManager DEFAULT_COOKIE_MANAGER;

    /**
     * Bandwidth-metered factory from the application, used for HLS and for the ads media source.
     */
    public DataSource.Factory mediaDataSourceFactory;
    /**
     * Null whenever no player exists; initializePlayer builds a new one only while this is null,
     * and releasePlayer sets it back to null.
     */
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public TrackSelectionHelper trackSelectionHelper;
    public DebugTextViewHelper debugViewHelper;
    /**
     * Set to true only when playback reaches the ended state and isVideoPurchased is true.
     */
    public boolean isVideoEnd = false;
    /**
     * Last track group array seen by onTracksChanged, compared by reference so the
     * unsupported-track toasts fire once per new set of tracks.
     */
    public TrackGroupArray lastSeenTrackGroupArray;
    /**
     * Play-when-ready flag applied to a new player; releasePlayer copies the player's current
     * value here so playback resumes in the same paused or playing state.
     */
    public boolean shouldAutoPlay;
    public int rootHeight;
    /**
     * True after any player error; it makes updateControls show the retry button and is cleared by
     * initializePlayer.
     */
    public boolean inErrorState;
    public long countVideoPlayInMS;
    public long lastVideoPlayInMS;
    public EventLogger eventLogger;

    // For ad playback only.

    public Object imaAdsLoader;
    /**
     * Ad tag the current loader was built for; a different tag in a later initializePlayer
     * releases the loader so a new one is made.
     */
    public Uri loadedAdTagUri;

    public int width;
    /**
     * Screen height in pixels from the display metrics, used to place the floating text a third of
     * the way down in portrait.
     */
    public int height;

    static {
        // Accepts cookies only from the server that set them; done once when the class loads.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public Handler mainHandler;
    public View rootView;
    public LinearLayout debugRootView;

    public SimpleExoPlayerView simpleExoPlayerView;
    public TextView floatingText;
    public Button retryButton;
    public TextView textOverLay;
    public TextView txtDesc;

    public EditText messageEditText;
    public ImageView sendButton;

    /**
     * The source most recently prepared, possibly wrapped with ads; rebuilt on every
     * initializePlayer call.
     */
    public MediaSource mediaSource;

    public RecyclerView recyclerChat;
    public LinearLayout llChat;
    public TextView tvHeading;

    /**
     * Saved content position in milliseconds; meaningful only while resumeWindow is not -1.
     */
    public long resumePosition;
    /**
     * Window index to resume in; -1 means no saved position, and initializePlayer then prepares
     * from the default position.
     */
    public int resumeWindow;
    /**
     * If non-zero, initializePlayer seeks to this many milliseconds after prepare, after any saved
     * resume seek.
     */
    public int startPosition;

    public String videoUrl;
    public String liveFlag;
    public ViewGroup adOverlayViewGroup;
    public ChatAdapter chatAdapter;
    public ArrayList<chatPojo> chatMessages = new ArrayList<>();
    /**
     * Points at this video's chat node once initChat runs; stays null when the video has no chat
     * node, which onDestroy checks.
     */
    public DatabaseReference mFirebaseDatabaseReference;   // firebase realtime database
    /**
     * Kept so onDestroy can detach the listener from the database reference.
     */
    private ValueEventListener chatValueListener;
    private ChildEventListener chatChildListener;

    public boolean isVideoPurchased;

    public TextView chatBtn;
    public TextView indexBtn;
    public TextView bookmarkBtn;
    public Video video;
    public TextView debugTextView;

    /**
     * Static accessor used by the anonymous chat listener to reach the list for scrolling.
     */
    public static RecyclerView getRecyclerChat(LiveAwsActivity liveAwsActivity) {
        return liveAwsActivity.recyclerChat;
    }

    public static TrackSelectionHelper getTrackSelectionHelper(LiveAwsActivity liveAwsActivity) {
        return liveAwsActivity.trackSelectionHelper;
    }

    /**
     * Builds a DRM session manager whose key requests go over HTTP to licenseUrl through a
     * non-metered HTTP factory. Header pairs are read two at a time, so an odd trailing element is
     * skipped: with five entries the loop runs for i = 0 and 2, adding pairs (0,1) and (2,3) and
     * ignoring entry 4. Throws UnsupportedDrmException when the device cannot create the framework
     * DRM for the UUID; initializePlayer maps that to an error message.
     */
    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid,
                                                     String licenseUrl, String[] keyRequestPropertiesArray)
            throws UnsupportedDrmException {

        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl,
                buildHttpDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                        keyRequestPropertiesArray[i + 1]);
            }
        }
        // Events from the session manager are posted on mainHandler to eventLogger, so both must
        // be set before this runs.
        return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid),
                drmCallback, null, mainHandler, eventLogger);

    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {

        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        // Compared case-insensitively, so "Stream" also selects HLS; liveFlag comes from the
        // "live" extra read in onCreate.
        if (liveFlag.equalsIgnoreCase("stream")) {
            return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);

        } else {
            // Progressive playback goes through a disk cache capped at 100 MiB (104857600 bytes),
            // split into cache files of at most 5 MiB (5242880 bytes), with default extractors
            // choosing the container parser.
            return new ExtractorMediaSource(uri, new CacheDataSourceFactory(this, 100 * 1024 * 1024, 5 * 1024 * 1024), new DefaultExtractorsFactory(), null, null);
        }

    }

    /**
     * Wraps the content source in an IMA ads source created by reflection. The first call creates
     * the loader for adTagUri and adds a fresh overlay FrameLayout to the player view; later calls
     * reuse both until releaseAdsLoader clears them. Throws if the IMA extension classes cannot be
     * found or instantiated, which initializePlayer turns into the ima_not_loaded message.
     */
    private MediaSource wrapWithAdsMediaSource(MediaSource mediaSource, Uri adTagUri) throws Exception {
        // Load the extension source using reflection.
        // The ads loader is reused for multiple playbacks.
        Class<?> loaderClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
        if (imaAdsLoader == null) {
            // The loader is built only while none exists, so adTagUri matters only on that first
            // call; initializePlayer releases the old loader beforehand when the tag changes.
            imaAdsLoader = loaderClass.getConstructor(Context.class, Uri.class).newInstance(this, adTagUri);
            adOverlayViewGroup = new FrameLayout(this);
            simpleExoPlayerView.getOverlayFrameLayout().addView(adOverlayViewGroup);
        }

        Class<?> mediaFactoryClass = Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsMediaSource");
        Constructor<?> mediaFactoryConstructor = mediaFactoryClass.getConstructor(MediaSource.class,
                DataSource.Factory.class, loaderClass, ViewGroup.class);

        return (MediaSource) mediaFactoryConstructor.newInstance(mediaSource, mediaDataSourceFactory, imaAdsLoader,
                adOverlayViewGroup);
    }

    public static DefaultTrackSelector getTrackSelector(LiveAwsActivity liveAwsActivity) {
        return liveAwsActivity.trackSelector;
    }

    /**
     * Delegates to the application, which must be a CareerPoint; passing the shared meter lets
     * bandwidth estimates include these transfers.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((CareerPoint) getApplication())
                .createDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Same delegation as buildDataSourceFactory but returns an HTTP-only factory, as the DRM
     * callback needs.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((CareerPoint) getApplication())
                .createBaseDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    public static DatabaseReference getFirebaseDatabaseReference(LiveAwsActivity liveAwsActivity) {
        return liveAwsActivity.mFirebaseDatabaseReference;
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only errors whose type field is 0 qualify. The whole cause chain is walked, so a matching cause
     * wrapped at any depth still returns true.
     */
    public static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Non-source errors return false right away, before any cause is inspected.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private void showErrorMessage(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * Places the floating watermark text for the given orientation; orientations other than
     * portrait and landscape leave its layout unchanged.
     */
    @SuppressLint("RtlHardcoded")
    private void adjustFloatingTextLayout(int orientation) {

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Top margin is a third of the screen height in integer pixels; with height 1920
                // it is 1920 * 1 / 3 = 640.
                lp2.setMargins(0, height * 1 / 3, 0, 0);
                this.floatingText.setLayoutParams(lp2);
                this.floatingText.setPadding(10, 10, 10, 10);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // In landscape the text is pinned to the bottom of its RelativeLayout parent
                // instead of using a top margin.
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                this.floatingText.setLayoutParams(lp2);
                this.floatingText.setPadding(10, 10, 10, 10);
                break;
        }
    }

    /**
     * Clears the saved position so the next initializePlayer call prepares from the default
     * position; called at creation, on a new intent and when the stream falls behind the live
     * window.
     */
    private void resetPlaybackState() {
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    /**
     * Connects the chat list and send button to this video's Firebase node. Sent messages are not
     * added locally; they show up only when the child listener reports them, so the list always
     * mirrors the database. Needs video set and recyclerChat found, so onCreate calls it after
     * both.
     */
    private void initChat() {
        // Every message for this video lives under "lorriza_chat/" followed by the video's chat
        // node.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference().child("lorriza_chat/" + video.getChat_node());

        sendButton = (ImageView) findViewById(R.id.iv_send);
        messageEditText = (EditText) findViewById(R.id.et_message);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View view) {

                Calendar time;
                time = Calendar.getInstance();
                // Timestamp in a 12-hour clock with AM/PM marker, for example "03:07 PM", using
                // the device's default locale and time zone.
                String tt = new SimpleDateFormat("hh:mm aa").format(time.getTime());

                if (chatMessages.size() == 0) {
                    HashMap<String, Object> users = new HashMap<>();
                    users.put("name", AppPreferences.getInstance().getUser().getName());
                    users.put("id", AppPreferences.getInstance().getUser().getId());
                    users.put("date", tt);
                }

                // Empty input shows a snackbar instead of writing; any non-empty text, even only
                // spaces, is sent.
                if (!messageEditText.getText().toString().equals("")) {
                    chatPojo p = new chatPojo(ApiUtils.getUserId(), AppPreferences.getInstance().getUser().getIs_expert(),
                            messageEditText.getText().toString(), AppPreferences.getInstance().getUser().getName(), tt, "1",
                            AppPreferences.getInstance().getUser().getProfile_picture(), "user", "text");

                    // push() creates a new child with a generated, time-ordered key, so each
                    // message is stored under its own key and arrives in onChildAdded in send
                    // order.
                    getFirebaseDatabaseReference(LiveAwsActivity.this).push().setValue(p);
                    // Cleared only after setValue is issued; a failed write is not reported here
                    // and the text is gone.
                    messageEditText.setText("");
                } else {
                    AppUtils.showSnackbar(sendButton, "Please enter your query first.");
                }
            }
        });

        // Cleared before the adapter is built so the child listener's replay of existing messages
        // starts from an empty list.
        chatMessages.clear();
        chatAdapter = new ChatAdapter(this, "", chatMessages);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerChat.setLayoutManager(layoutManager);
        // Stacking from the end keeps the newest messages at the bottom of the view when the list
        // is shorter than the screen.
        layoutManager.setStackFromEnd(true);
        recyclerChat.setAdapter(chatAdapter);

        chatValueListener = mFirebaseDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() == null) {
                    String tag = TAG;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // Firebase calls onChildAdded once for each message already stored and then for each new
        // one, so this listener both loads history and receives live messages.
        chatChildListener = mFirebaseDatabaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String tag = TAG;
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                String tag = TAG;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {


                // Deserializes the child into a chatPojo, which requires the stored fields to
                // match that class.
                chatPojo chat = dataSnapshot.getValue(chatPojo.class);

                String tag = TAG;
                String message = "onChildAdded: " + chat.getId();
                chatMessages.add(chat);
                chatAdapter.notifyDataSetChanged();
                // Scrolls to the last index, size - 1, which is the message just appended.
                getRecyclerChat(LiveAwsActivity.this).smoothScrollToPosition(chatMessages.size() - 1);

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                String tag = TAG;
            }
        });

    }

    /**
     * Creates the player only when none exists, then always builds the media source and prepares
     * it, so calling it with a live player re-prepares the same player. Steps in order: track
     * selector and logger, optional DRM, renderers, player and view wiring, media source, optional
     * ads wrap, resume seek, prepare, start seek. An early return for a DRM failure or a pending
     * storage permission leaves the source unprepared; the permission callback calls this method
     * again.
     */
    private void initializePlayer() {
        Intent intent = getIntent();

        boolean needNewPlayer = player == null;
        if (needNewPlayer) {

            // Adaptive selection lets the player switch variant quality based on the shared
            // bandwidth meter's estimates.
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, adaptiveTrackSelectionFactory);
            lastSeenTrackGroupArray = null;
            eventLogger = new EventLogger(trackSelector);
            boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false);
            @SuppressWarnings("unchecked")
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            UUID drmSchemeUuid = intent.hasExtra(DRM_SCHEME_UUID_EXTRA)
                    ? UUID.fromString(intent.getStringExtra(DRM_SCHEME_UUID_EXTRA)) : null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA);
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA);
                int errorStringId = R.string.error_drm_unknown;
                // Framework DRM needs API 18, so on older devices no manager is built and the
                // not-supported message is shown.
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);
                    } catch (UnsupportedDrmException e) {
                        // Only e.reason of 1 maps to the unsupported-scheme message. Any other reason
                        // keeps the generic DRM message.
                        errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown;
                    }
                }
                // Only reached when a DRM UUID was given; returning here leaves player null, so
                // the next onResume tries again.
                if (drmSessionManager == null) {
                    showErrorMessage(errorStringId);
                    return;
                }
            }
            // Debug builds enable extension renderers, preferring them when the intent asks; all
            // other builds turn extension decoders off.
            int extensionRendererMode = ((CareerPoint) getApplication()).isDebugBuild()
                    ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                    : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                    : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, drmSessionManager, extensionRendererMode);

            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
            player.addListener(this);

            // The same logger instance receives player events, audio and video renderer debug
            // events and metadata, so it is cast to each listener interface.
            player.addListener((Player.EventListener) eventLogger);
            player.addAudioDebugListener((AudioRendererEventListener) eventLogger);
            player.addVideoDebugListener((VideoRendererEventListener) eventLogger);
            player.addMetadataOutput(eventLogger);
            simpleExoPlayerView.setPlayer(player);


            SurfaceView surfaceView = (SurfaceView) simpleExoPlayerView.getVideoSurfaceView();
            // Secure surfaces keep the video out of screenshots and screen recordings; the cast
            // requires the player view to use a SurfaceView.
            surfaceView.setSecure(true);

            // When the video type is "5", the fast-forward and rewind buttons are collapsed to
            // zero size; a missing view is caught and only logged.
            if (video.getVideo_type().equals("5")) {

                try {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 0);

                    View ffwd = simpleExoPlayerView.findViewById(R.id.exo_ffwd);
                    ffwd.setLayoutParams(param);

                    View rew = simpleExoPlayerView.findViewById(R.id.exo_rew);
                    rew.setLayoutParams(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            player.setPlayWhenReady(shouldAutoPlay);
            // The debug text view is refreshed from the player while the helper runs;
            // releasePlayer stops it.
            debugViewHelper = new DebugTextViewHelper(player, debugTextView);
            debugViewHelper.start();


            if (video.getVideo_type().equals("0")) {
                player.stop();
                player.release();
            }

        }
        String action = intent.getAction();
        // A single URI is always built from videoUrl, so mediaSources has one entry and no
        // concatenation happens.
        Uri[] uris = new Uri[]{Uri.parse(videoUrl)};
        String[] extensions = new String[]{intent.getStringExtra(EXTENSION_EXTRA)};
        // Returns true when the URI needs storage permission and a request was started;
        // onRequestPermissionsResult then re-enters this method.
        if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
            return;
        }
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
        }

        mediaSource = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);

        String adTagUriString = intent.getStringExtra(AD_TAG_URI_EXTRA);
        if (adTagUriString != null) {
            Uri adTagUri = Uri.parse(adTagUriString);
            // Uri equality against a null loadedAdTagUri is false, so the first tag always counts
            // as new.
            if (!adTagUri.equals(loadedAdTagUri)) {
                releaseAdsLoader();
                loadedAdTagUri = adTagUri;
            }
            try {
                // If the IMA classes are absent, the exception is caught, a message is shown and
                // the unwrapped content source is kept.
                mediaSource = wrapWithAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
            } catch (Exception e) {
                showErrorMessage(R.string.ima_not_loaded);
            }
        } else {
            // Without an ad tag any earlier loader is released so a stale ad overlay is not left
            // on screen.
            releaseAdsLoader();
        }
        boolean haveResumePosition = resumeWindow != -1;
        // With a saved window the seek happens before prepare, and prepare is told not to reset
        // the position so the seek holds; without one, prepare resets to the default start.
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        player.prepare(mediaSource, !haveResumePosition, false);
        if (startPosition != 0) player.seekTo(startPosition);
        inErrorState = false;
        updateControls();
        // Always uses the portrait layout here; onConfigurationChanged applies other orientations
        // later.
        adjustFloatingTextLayout(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Releases the IMA loader through its release method by reflection and clears the overlay
     * views. Does nothing when no loader exists. A reflection failure is rethrown as
     * IllegalStateException, so the loader fields are not cleared in that case.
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
     * Saves play-when-ready and position before releasing, then nulls the player, track selector,
     * helper and logger so the next initializePlayer builds a fresh set. Safe to call repeatedly,
     * since a null player skips everything.
     */
    private void releasePlayer() {
        if (player != null) {
            debugViewHelper.stop();
            debugViewHelper = null;
            shouldAutoPlay = player.getPlayWhenReady();
            savePlaybackPosition();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }

    }

    private void onPlaybackEnded() {

    }

    /**
     * Rebuilds the debug control row so it holds only the retry button, shown while inErrorState
     * is true and hidden otherwise; the later checks return early when there is no player or no
     * mapped track info.
     */
    private void updateControls() {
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

    /**
     * Clamps a negative content position to 0, so a resume seek never gets a negative time.
     */
    private void savePlaybackPosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());

    }


    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onLoadingChanged(boolean enabled) {
        // Do nothing.
    }

    /**
     * Only the ended state has an effect besides the controls refresh: it marks the video as
     * finished for purchased videos.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (playbackState == Player.STATE_READY || playbackState == Player.STATE_IDLE
                || playbackState == Player.STATE_BUFFERING) {
        } else if (playbackState == Player.STATE_ENDED) {
            if (isVideoPurchased) {
                isVideoEnd = true;
            }
            onPlaybackEnded();
        }
        updateControls();
    }

    /**
     * Decoder-specific messages are built only when e.type is 1. Every error sets the error state,
     * which shows the retry button.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                }
            }
        }
        // Messages are built only for decoder initialization failures, so other errors show no
        // toast but still enter the error state.
        if (errorString != null) showToast(errorString);
        inErrorState = true;
        // A live stream that fell behind its window is restarted from the live default position by
        // clearing the resume state and re-preparing the same player.
        if (isBehindLiveWindow(e)) {
            resetPlaybackState();
            initializePlayer();
        } else {
            // Other errors keep the current position so pressing retry, which calls
            // initializePlayer, resumes there.
            savePlaybackPosition();
            updateControls();
            onPlaybackEnded();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        updateControls();
        // Reference comparison: the toasts run once for each new track group array object, not on
        // every track selection change.
        if (trackGroups != lastSeenTrackGroupArray) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // The video message is shown when getTrackTypeRendererSupport(2) returns 1, and the audio
                // message when getTrackTypeRendererSupport(1) returns 1.
                if (mappedTrackInfo.getTrackTypeRendererSupport(2) == 1) {
                    showErrorMessage(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(1) == 1) {
                    showErrorMessage(R.string.error_unsupported_audio);
                }
            }
            lastSeenTrackGroupArray = trackGroups;
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // The debug and retry row shows and hides together with the player's playback controls.
        debugRootView.setVisibility(visibility);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The activity handles the key first; only keys it leaves unhandled go to the player view,
        // such as media keys for the controls.
        return super.dispatchKeyEvent(event) || simpleExoPlayerView.dispatchKeyEvent(event);
    }

    /**
     * Retry re-runs initializePlayer. A button inside the debug row opens the track selection
     * dialog, using its label as title and its tag, which must be an Integer, as the renderer
     * index.
     */
    @Override
    public void onClick(View view) {
        if (view == retryButton) {
            initializePlayer();
        } else if (view.getParent() == debugRootView) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                trackSelectionHelper.showSelectionDialog(this, ((Button) view).getText(), trackSelector.getCurrentMappedTrackInfo(), (int) view.getTag());
            }
        }
    }

    /**
     * Portrait shows the chat and gives the player a 250 dp tall area; landscape hides the chat
     * and lets the player fill the parent. The floating text is repositioned to match in both
     * cases.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String s = "" + newConfig.orientation;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            recyclerChat.setVisibility(View.VISIBLE);
            llChat.setVisibility(View.VISIBLE);
            tvHeading.setVisibility(View.VISIBLE);

            final float scale = this.getResources().getDisplayMetrics().density;
            // Converts 250 dp to pixels, rounding to nearest: at density 3.0 it is 750 + 0.5,
            // truncated to 750, and at 2.625 it is 656.25 + 0.5, truncated to 656.
            int pixels = (int) (250 * scale + 0.5f);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
            rootView.setLayoutParams(lp);


        } else {

            recyclerChat.setVisibility(View.GONE);
            llChat.setVisibility(View.GONE);
            tvHeading.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(lp);
        }
        adjustFloatingTextLayout(newConfig.orientation);
    }

    /**
     * Reads the intent, finds views and starts the chat, but does not create the player; onStart
     * or onResume does that. The intent must carry "video_link", "live" and "video" extras, and
     * video must have a non-null chat node.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupWindow(this);
        shouldAutoPlay = true;
        // Starts with no saved position, so the first prepare begins at the default start.
        resetPlaybackState();
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();
        // Sets the process-wide default only when it differs, so repeated launches reuse the same
        // cookie manager.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        setContentView(R.layout.player_activity_new1);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoUrl = getIntent().getExtras().getString("video_link");
        liveFlag = getIntent().getExtras().getString("live");
        video = (Video) getIntent().getSerializableExtra("video");
        String urlMessage = "URL: " + videoUrl;


        rootView = findViewById(R.id.root_new);
        rootHeight = rootView.getHeight();
        height = getResources().getDisplayMetrics().heightPixels;
        rootView.setOnClickListener(this);

        recyclerChat = (RecyclerView) findViewById(R.id.recycler_view);
        llChat = (LinearLayout) findViewById(R.id.linearLayout);
        tvHeading = (TextView) findViewById(R.id.tvHeading);

        debugRootView = (LinearLayout) findViewById(R.id.controls_root_new);
        debugTextView = (TextView) findViewById(R.id.debug_text_view_new);
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view_new);
        floatingText = (TextView) findViewById(R.id.floatingText_new);


        if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_username())) {
            // The name is padded on both sides with long runs of spaces, so the scrolling marquee
            // shows blank space between passes.
            floatingText.setText(String.format("%s%s%s", "                                                                              ", AppPreferences.getInstance().getUser().getDams_username(), "                                                                              "));
        } else {
            floatingText.setText(String.format("%s%s%s", "                                                                              ", AppPreferences.getInstance().getUser().getEmail(), "                                                                              "));
        }

        floatingText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        floatingText.setSingleLine(true);
        // A repeat limit of -1 makes the marquee scroll forever.
        floatingText.setMarqueeRepeatLimit(-1);
        // A single-line TextView only scrolls its marquee while selected or focused, so this
        // starts the scroll.
        floatingText.setSelected(true);

        retryButton = (Button) findViewById(R.id.retry_button_new);
        retryButton.setOnClickListener(this);
        textOverLay = (TextView) findViewById(R.id.video_overlay_txt);
        txtDesc = (TextView) findViewById(R.id.txt_desc);


        floatingText = (TextView) findViewById(R.id.floatingText_new);
        // Shows the username, or the email when the username is empty, with the same padding as
        // above.
        floatingText.setText(String.format("%s%s%s", "                                                                              ", TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_username()) ? AppPreferences.getInstance().getUser().getEmail() : AppPreferences.getInstance().getUser().getDams_username(), "                                                                              "));

        floatingText.measure(0, 0);


        retryButton = (Button) findViewById(R.id.retry_button_new);
        retryButton.setOnClickListener(this);

        simpleExoPlayerView.setControllerVisibilityListener(this);
        simpleExoPlayerView.requestFocus();

        // Chat is set up only for a non-empty chat node; otherwise the heading and input row stay
        // hidden and no Firebase listener is attached.
        if (!video.getChat_node().isEmpty()) {
            initChat();
            tvHeading.setText("Live Chat");
            tvHeading.setVisibility(View.VISIBLE);
            llChat.setVisibility(View.VISIBLE);
        } else {
            tvHeading.setVisibility(View.GONE);
            tvHeading.setText("");
            llChat.setVisibility(View.GONE);
        }

        // Opens the track selection dialog for renderer index 0; it needs the player to exist,
        // since trackSelector is null until initializePlayer runs.
        findViewById(R.id.quality).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    trackSelectionHelper.showSelectionDialog(LiveAwsActivity.this, "Quality", trackSelector.getCurrentMappedTrackInfo(), 0);
                }
            }
        });

    }

    /**
     * Releases the ads loader and detaches both Firebase chat listeners so database updates stop
     * reaching this destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAdsLoader();
        if (mFirebaseDatabaseReference != null) {
            if (chatValueListener != null) {
                mFirebaseDatabaseReference.removeEventListener(chatValueListener);
            }
            if (chatChildListener != null) {
                mFirebaseDatabaseReference.removeEventListener(chatChildListener);
            }
        }
    }

    /**
     * ******** CacheDataSourceFactory is used for download the video part on disk *********
     */

    public class CacheDataSourceFactory implements DataSource.Factory {

        public final Context context;
        public final DefaultDataSourceFactory defaultDatasourceFactory;
        /**
         * maxFileSize limits each cache file written by the sink; maxCacheSize is passed on when
         * the shared cache is obtained.
         */
        public final long maxFileSize, maxCacheSize;

        public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
            super();
            this.context = context;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;
            // The user agent is built from the app name, and the HTTP factory uses its own
            // bandwidth meter, separate from the shared BANDWIDTH_METER.
            String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            defaultDatasourceFactory = new DefaultDataSourceFactory(this.context, bandwidthMeter,
                    new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
        }

        @Override
        public DataSource createDataSource() {
            // The cache comes from PlayerActivity.getMediaCache with maxCacheSize, so every source
            // made here uses the cache that method returns.
            SimpleCache simpleCache = PlayerActivity.getMediaCache(context, maxCacheSize);
            return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                    new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                    3, null);
        }
    }


    /**
     * Releases the current player and clears the saved position so the coming onStart or onResume
     * builds a fresh player for the new intent, which setIntent makes visible to getIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        releasePlayer();
        shouldAutoPlay = true;
        resetPlaybackState();
        setIntent(intent);
    }

    /**
     * Up to API 23 the player lives from onResume to onPause; later versions use onStart and
     * onStop instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {

            releasePlayer();
        }
    }


    /**
     * An empty grant array, as from a cancelled request, counts as denied and closes the activity;
     * a grant re-runs initializePlayer to finish the prepare that was paused for permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showErrorMessage(R.string.storage_permission_denied);
            finish();
        }
    }

    /**
     * Up to API 23 the player is built here; on later versions this only rebuilds it when it is
     * null, such as after a DRM failure left it unbuilt.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();


        }

    }

    /**
     * Above API 23 the player is built as soon as the activity becomes visible, matching the
     * release in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    /**
     * Above API 23 the player is released only once the activity is no longer visible, so it keeps
     * playing while paused in multi-window mode.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * Returns a factory whose every source opens a new SimpleCache in the external storage root
     * with an LRU evictor capped at 50 MiB (52428800 bytes), reading upstream through a
     * bandwidth-metered application factory and capping cache files at the same 50 MiB.
     */
    public DataSource.Factory buildCacheDataSourceFactory() {
        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024);
                File file = Environment.getExternalStorageDirectory();
                SimpleCache simpleCache1 = new SimpleCache(file, evictor);
                return new CacheDataSource(simpleCache1, buildDataSourceFactory(true).createDataSource(), 5, 50 * 1024 * 1024);
            }
        };
    }
}
