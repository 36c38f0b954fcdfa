/*
 * Plays a YouTube lesson video inside an ExoPlayer view and shows its title and description beside
 * it. A link passed in the launching intent is reduced to an 11-character video id and turned into
 * a watch URL, handed to StreamExtractor, and the first extracted video stream URL is loaded into
 * the shared PlayerManager player. Lifecycle callbacks keep that one player in step with the
 * screen: onPause stops it and remembers the position, onResume extracts again and seeks back, and
 * onStop, onDestroy and back navigation release it. Orientation changes resize the player
 * container, and a one-second timer counts time spent on the screen.
 */
package com.LorriZa.main.app.video.YoutubeExo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.common.base.util.media.player.PlayerManager;
import app.common.base.util.media.player.extractor.ExtractionException;
import app.common.base.util.media.player.extractor.StreamExtractor;
import app.youtube.format.Format;
import app.common.base.util.media.player.extractor.model.YouTubePlayer;
import common.ApiUtils;
import com.google.android.exoplayer2.PlaybackParameters;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YoutubeExoPlayerActivity extends AppCompatActivity {
    public static final String TAG = "YoutubeExo";
    public SimpleExoPlayerView playerView;
    /**
     * Raw link taken from the intent extra "video_link" or from saved state; it feeds id
     * extraction in loadYoutubeVideo and decides in onResume whether to extract again.
     */
    public String url;
    public String youtubeBaseUrl = "https://www.youtube.com";
    /**
     * Written by loadYoutubeVideo and read by extractStreams, so extraction must come after
     * loadYoutubeVideo has set it or it works on the empty default.
     */
    public String watchUrl = "";
    public WebView descriptionWebView;
    public TextView descriptionView;
    /**
     * Player position in milliseconds saved by onPause; 0 means there is nothing to seek back to
     * in onResume.
     */
    public long playbackPosition = 0;

    public LinearLayout infoLayout;

    public LinearLayout detailLayout;
    public TextView titleView, descView;

    public View rootLayout;
    public Button speedButton;
    /**
     * Taken once in onCreate and paired with exitTime, which is stamped only when back navigation
     * actually leaves the screen.
     */
    public Timestamp startTime;

    public Timestamp exitTime;

    public RecyclerView marqueeList;

    public TextView floatingText;

    public String pendingText;

    public int scrollCount = 0;
    public ImageView screenButton;
    /**
     * Tracks which orientation the screen button last requested; back navigation from landscape
     * resets it to false.
     */
    public boolean fullscreen = false;
    /**
     * Read from the "CourseID" preferences under "Course_Id"; an absent entry leaves it empty.
     */
    public String course_id = "";
    /**
     * Seconds on screen since onCreate; only the main thread increments it, through
     * startElapsedTimer.
     */
    public int elapsedSeconds = 0;
    public Timer elapsedTimer;

    /**
     * The intent or saved state supplies either a Video or, when the "data" extra is not a Video,
     * a Curriculam.File_meta; onCreate shows the title and description of whichever one is set.
     */
    public Video video;
    public Curriculam.File_meta fileMeta;

    /**
     * Falls back to cutting the id out of the raw text when the app's pattern finds none. Example:
     * "xyz/ABCDEFGHIJK?t=5 more" loses everything from "?" to give "xyz/ABCDEFGHIJK", whose first
     * word ends in "ABCDEFGHIJK", and that is returned.
     */
    public static String extractVideoId(String ytUrl) {
        String vId = "";

        // A link of a form the app's YouTube pattern knows (watch?v=, youtu.be/, embed/) names its id.
        if (AppUtils.extractYoutubeId(ytUrl) != null) {
            return AppUtils.extractYoutubeId(ytUrl);
        }
        // Swapping "?" for "~" before splitting keeps only the text ahead of the first query mark,
        // so a trailing query string never counts toward the last 11 characters.
        if (ytUrl.contains("?")) {
            ytUrl = ytUrl.replace("?", "~");

            String[] a = ytUrl.split("~");

            ytUrl = a[0];

        }

        ytUrl = ytUrl.trim();
        // Only the first whitespace-separated word counts; an all-blank input trims to "" and
        // splits to a single empty word, which yields an empty id.
        String[] splitted = ytUrl.split("\\s+");
        String vid = splitted[0];

        // A first word too short to end in an 11-character id leaves the id empty.
        if (vid.length() >= 11) {
            vId = vid.substring(vid.length() - 11);
        }

        return vId;
    }

    /**
     * Builds a fresh dialog each time it is opened. The first four options set the shared player's
     * speed to 0.5, 1.0, 1.5 and 2.0 respectively; the last two only close the dialog and show a
     * toast, leaving the speed unchanged.
     */
    private void showSpeedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.speed_dailog);

        TextView smallTv = dialog.findViewById(R.id.tvSmall);
        TextView mediumTv = dialog.findViewById(R.id.tvMedium);
        TextView largeTv = dialog.findViewById(R.id.tvLarge);

        TextView tv720 = dialog.findViewById(R.id.tv720);
        TextView tv1080 = dialog.findViewById(R.id.tv1080);
        TextView tvHighRes = dialog.findViewById(R.id.tvHighRes);

        smallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance(getApplicationContext()).setSpeed(0.5f);
                dialog.dismiss();
                // The speed button label is cleared rather than showing the chosen rate.
                speedButton.setText("");
            }
        });
        mediumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance(getApplicationContext()).setSpeed(1.0f);
                dialog.dismiss();
                speedButton.setText("");
            }
        });
        largeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance(getApplicationContext()).setSpeed(1.5f);
                dialog.dismiss();
                speedButton.setText("");
            }
        });
        tv720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance(getApplicationContext()).setSpeed(2.0f);
                dialog.dismiss();
                speedButton.setText("");
            }
        });
        tv1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();

            }
        });
        tvHighRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "HIGH_RES", Toast.LENGTH_SHORT).show();

            }
        });
        dialog.show();
    }

    /**
     * Extracts streams for watchUrl asynchronously through StreamExtractor, after prepare. A
     * failure shows the exception message in a long toast; a success with either format list empty
     * shows the "unable to play" message and plays nothing.
     */
    private void extractStreams() {
        new StreamExtractor(new StreamExtractor.Callback() {
            @Override
            public void onSuccess(@NonNull List<Format> videoFormats,
                                  @NonNull List<Format> audioFormats,
                                  @NonNull List<Object> dashManifestUrls,
                                  @NonNull YouTubePlayer youTubePlayer
            ) {

                if (videoFormats.isEmpty()) {
                    Toast.makeText(YoutubeExoPlayerActivity.this, getResources().getString(R.string.unable_to_play_video), Toast.LENGTH_SHORT).show();
                    return;
                } else if (audioFormats.isEmpty()) {
                    Toast.makeText(YoutubeExoPlayerActivity.this, getResources().getString(R.string.unable_to_play_video), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first video format is a stream with its sound (the extractor lists those first).
                Format videoFormat = videoFormats.get(0);

                // Only this one URL is played; the audio formats and DASH manifest URLs are
                // checked for emptiness but never loaded.
                String videoUrl = videoFormat.getUrl();
                playExtractedStream(videoUrl);
            }

            @Override
            public void onError(@NonNull ExtractionException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        })
                .prepare()
                .extract(watchUrl);
    }

    /**
     * The Timer thread fires every second after a one-second delay and posts the increment to the
     * main thread, so elapsedSeconds is never written off the main thread; onDestroy cancels the
     * timer.
     */
    private void startElapsedTimer() {
        elapsedTimer = new Timer();
        elapsedTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        elapsedSeconds++;

                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Called from back navigation, onStop and onDestroy, so one visit can release the shared
     * player more than once.
     */
    private void releasePlayer() {
        // Reset playback speed and pitch to normal before releasing
        PlayerManager.getInstance(this).getPlayerWrapper().getPlayer().setPlaybackParameters(new PlaybackParameters(Float.valueOf(1), 1));
        PlayerManager.getInstance(this).release();
    }

    /**
     * Turns url into watchUrl and then starts stream extraction.
     */
    private void loadYoutubeVideo() {
        String id = extractVideoId(url);
        // An empty id means no 11-character id could be cut out, so the trimmed link itself is
        // handed to the extractor as the watch URL.
        if (id.equals("")) {
            watchUrl = url.replaceAll("", "").trim();

            final String vidId = "ID YOUTUBE: " + id;
            final String vidd = "URL YOUTUBE: " + watchUrl;

        } else {
            // With id "ABCDEFGHIJK" this gives youtubeBaseUrl followed by "/watch?v=ABCDEFGHIJK".
            watchUrl = ApiUtils.concat(
                    new StringBuilder(),
                    youtubeBaseUrl,
                    "/watch?v=",
                    id
            );

            final String vidId = "ID YOUTUBE: " + id;
            final String vidd = "URL YOUTUBE: " + watchUrl;

        }
        extractStreams();
    }

    /**
     * The view is bound to the PlayerManager's player before the URL is loaded into that same
     * player.
     */
    private void playExtractedStream(@NonNull String videoUrl) {
        playerView.setPlayer(PlayerManager.getInstance(this).getPlayerWrapper().getPlayer());
        PlayerManager.getInstance(this).loadUrl(videoUrl);

        // The floating overlay stays hidden only when its text is exactly "Yes"; any other text,
        // empty included, makes it visible once playback begins.
        floatingText.setVisibility(floatingText.getText().toString().equals("Yes") ? View.GONE : View.VISIBLE);
    }

    /**
     * Wraps the base context in the "app_lang" locale from AppPreferences, but only on API levels
     * above N_MR1; older devices keep the unwrapped context.
     */
    @Override
    public void attachBaseContext(Context newBase) {

        String lang = AppPreferences.getInstance().getString("app_lang");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            newBase = LocaleContextWrapper.createLocalizedContext(newBase, lang);
        }


        super.attachBaseContext(newBase);

    }

    /**
     * In landscape, back only requests portrait and stays on the screen; in any other orientation
     * it stamps exitTime, releases the player and leaves.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


            fullscreen = false;

        } else {

            exitTime = new Timestamp(System.currentTimeMillis());
            String exittt = String.valueOf(exitTime.getTime());
            releasePlayer();
            super.onBackPressed();
        }


    }

    /**
     * Resizes the player container to match the new orientation, with any failure printed and
     * ignored so a layout problem cannot end the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {

            final String newOrientation = newConfig.orientation + "";
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Portrait height starts at 220 dp converted to pixels with rounding, e.g. density
                // 2.0 gives 220 * 2.0 + 0.5 = 440.5, cast to 440 px.
                int extraDp = 220;
                float scale = getResources().getDisplayMetrics().density;
                int heightDp = (int) (extraDp * scale + 0.5f);

                final int screenSize = getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK;

                final boolean isLarge = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
                final boolean isXLarge = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;

                // Large screens use 320 dp (640 px at density 2.0) and extra-large screens 420 dp
                // (840 px); all other sizes keep 220 dp.
                if (isLarge) {
                    extraDp = 320;
                    heightDp = (int) (extraDp * scale + 0.5f);
                } else if (isXLarge) {
                    extraDp = 420;
                    heightDp = (int) (extraDp * scale + 0.5f);
                }

                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        heightDp
                );
                rootLayout.setLayoutParams(params);
            } else {
                // Landscape hides the status bar and lets the container fill the whole window in
                // both directions.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,


                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                rootLayout.setLayoutParams(params);
            }
        } catch (final Exception ex) {


            ex.printStackTrace();
        }
    }

    /**
     * The layout must be set before any view lookup, and the views must be looked up before
     * loadYoutubeVideo, because extraction ends in playExtractedStream, which reads playerView and
     * floatingText.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setupWindow(this);

        SharedPreferences preferences = getSharedPreferences("CourseID", Context.MODE_PRIVATE);
        course_id = preferences.getString("Course_Id", "");

        // The elapsed-time counter and startTime begin here, before the intent is read, so they
        // measure the whole visit.
        startElapsedTimer();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startTime = new Timestamp(System.currentTimeMillis());
        String sttaa = String.valueOf(startTime.getTime());

        // Saved state is read first and intent extras after it, so any extras present replace the
        // restored url and video.
        if (savedInstanceState != null) {
            video = (Video) savedInstanceState.getSerializable("data");
            url = savedInstanceState.getString("url");
        }
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            url = extras.getString("video_link");
            video = (Video) getIntent().getSerializableExtra("video");
            // The "data" extra is tried as a Video first; if that cast throws, the same extra is
            // read as a File_meta instead.
            try {
                video = (Video) getIntent().getSerializableExtra("data");
            } catch (Exception e) {
                fileMeta = (Curriculam.File_meta) getIntent().getSerializableExtra("data");
            }

        }
        setContentView(R.layout.activity_youtube_exo_player);
        // url must be non-null by this point, from the intent or saved state, because trim on null
        // throws.
        String finalUrl = "" + url.trim();

        playerView = findViewById(R.id.player);
        rootLayout = findViewById(R.id.root_new);


        descriptionView = findViewById(R.id.txt_desc);
        descriptionWebView = findViewById(R.id.description_TV);
        descriptionWebView.setBackgroundColor(getResources().getColor(R.color.white));

        marqueeList = findViewById(R.id.marqueRV);
        floatingText = findViewById(R.id.floatingText_new);

        infoLayout = findViewById(R.id.ll_info);
        speedButton = findViewById(R.id.speed);
        screenButton = (ImageView) findViewById(R.id.screen);

        detailLayout = findViewById(R.id.detailLL1);
        titleView = findViewById(R.id.ibt_frag_watch_title);
        descView = findViewById(R.id.ibt_frag_watch_desc);


        // The overlay starts hidden; playExtractedStream decides its final visibility once a
        // stream is playing.
        floatingText.setVisibility(View.GONE);
        String val = floatingText.getText().toString();

        // A File_meta takes precedence over a Video; both paths hide the info block, show the
        // detail block and fill title and description, and any exception in them is swallowed.
        if (fileMeta != null) {

            try {


                infoLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                titleView.setText(fileMeta.getTitle());
                descView.setText(fileMeta.getDescription());

                floatingText.setText(String.format("",
                        "                                                                              ",

                        AppPreferences.getInstance().getUser().getName() + "  " + AppPreferences.getInstance().getUser().getMobile(),
                        "                                                                              "));
            } catch (Exception e) {
                // ignored
            }
        } else {

            try {
                if (video != null) {


                    infoLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.VISIBLE);
                    titleView.setText(video.getTitle());
                    descView.setText(video.getDescription());

                    floatingText.setText(String.format("",
                            "                                                                              ",

                            AppPreferences.getInstance().getUser().getName() + "  " + AppPreferences.getInstance().getUser().getMobile(),
                            "                                                                              "));
                } else {

                    descriptionView.setText(video.getTitle());
                    descriptionWebView.loadData(TextUtils.isEmpty(video.getDescription().trim()) ? "" : video.getDescription().trim(), "text/html", "UTF-8");
                    floatingText.setText(String.format("",
                            "                                                                              ",
                            AppPreferences.getInstance().getUser().getName() + "  " + AppPreferences.getInstance().getUser().getMobile(),
                            "                                                                              "));


                    floatingText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);


                    floatingText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // ignored
            }

        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 3000);
        // Initialize Player
        loadYoutubeVideo();


        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpeedDialog();
            }
        });


        // Toggles between requested landscape and portrait, keeping fullscreen in step with the
        // request.
        screenButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


                    fullscreen = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    fullscreen = true;
                }
            }
        });

    }


    /**
     * Cancels the timer so no further increments are posted, then releases the player.
     */
    @Override
    public void onDestroy() {
        elapsedTimer.cancel();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Stops playback and records the position only when the shared player exists.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (PlayerManager.getInstance(this).getPlayerWrapper().getPlayer() != null) {
            PlayerManager.getInstance(this).getPlayerWrapper().getPlayer().stop();
            // The position is read after stop, so it is the value the player reports once stopped.
            playbackPosition = PlayerManager.getInstance(this).getPlayerWrapper().getPlayer().getCurrentPosition();
        }


    }

    /**
     * Restores the same "data" and "url" keys written by onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        video = (Video) savedInstanceState.getSerializable("data");
        url = savedInstanceState.getString("url");
    }

    /**
     * Every return to the foreground extracts the stream again from watchUrl, so a non-empty url
     * is enough to restart playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Play video when the view is again in focus
        if (!TextUtils.isEmpty(url)) {
            extractStreams();
        }

        // A non-zero saved position is applied with seekTo on the shared player right after
        // extraction is started.
        if (playbackPosition != 0) {
            PlayerManager.getInstance(this).getPlayerWrapper().getPlayer().seekTo(playbackPosition);

            String ppos = playbackPosition + "";
        }


    }

    /**
     * Stores the video and link under the keys onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("data", video);
        outState.putString("url", url);
    }

    /**
     * Releases the player whenever the screen stops being visible, so onResume has to build
     * playback again through extraction.
     */
    @Override
    public void onStop() {
        releasePlayer();
        super.onStop();
    }
}
