/*
 * Drives a custom overlay on a YouTubePlayerView. The constructor binds the overlay views and
 * wires their clicks. onReady later stores the player, attaches playerTracker and loads videoId,
 * and from then on the player callbacks keep the seek bar, duration label, loading panel and
 * control visibility in step. Click handlers read playback state from playerTracker, while
 * onStateChange keeps its own playerState to detect the first start. Forward, rewind, play/pause
 * and panel taps reset lastPosition, and onCurrentSecond hides the controls after four more
 * seconds of playback. The fullscreen button toggles the view, whose callbacks here change
 * orientation and overlay size.
 */
package app.video.youtube.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.PlaybackParams;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

import app.animation.AppPreferences;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener;

import java.util.ArrayList;

/**
 * Custom controls for a YouTubePlayerView: play/pause, rewind/forward, a seek bar,
 * a fullscreen toggle and a floating text with the user's e-mail.
 */
public class VideoDetailPlayer extends AbstractYouTubePlayerListener implements YouTubePlayerFullScreenListener, YouTubePlayerSeekBarListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared between the player and this class. onReady() passes it to the player, and the click
     * handlers and onCurrentSecond() read the current state from it through getState().
     */
    public final YouTubePlayerTracker playerTracker;
    /**
     * Root of the overlay layout; bindViews looks every control up inside it, and the full-screen
     * callbacks resize it through its layout params.
     */
    public final View playerUi;
    public View panel;
    public View progressbar;
    /**
     * Host whose detailLayout is hidden in full screen and whose requested orientation the
     * full-screen callbacks change.
     */
    public Video_Detail_IBT fragment;
    public YouTubePlayerView youTubePlayerView;
    /**
     * Null until onReady stores it; seekTo and the panel tap handler check for that.
     */
    public YouTubePlayer youTubePlayer;
    public Context context;
    /**
     * Flipped only by the fullscreen button after each enter or exit call, so it follows toggles
     * made through that button.
     */
    public boolean fullscreen = false;
    public boolean seekPending = false;
    /**
     * Passed to the ArrayAdapter in bindViews as its backing list.
     */
    public ArrayList<String> playbackSpeeds = new ArrayList<>();
    /**
     * Position in seconds at the last user action. onCurrentSecond() hides the controls once playback is more
     * than 4 seconds past it.
     */
    public float lastPosition = 0;
    public ImageView playPauseButton;
    /**
     * Starts at normal speed and is overwritten by each onPlaybackRateChange.
     */
    public PlayerConstants.PlaybackRate playbackRate = PlayerConstants.PlaybackRate.RATE_1;
    /**
     * Last state from onStateChange other than BUFFERING; it starts as UNKNOWN, so the first
     * reported state is compared against UNKNOWN.
     */
    public PlayerConstants.PlayerState playerState = PlayerConstants.PlayerState.UNKNOWN;
    public YouTubePlayerSeekBar seekBar;
    public ImageView rewindButton,forwardButton;
    public ImageView menu_buttn;
    public LinearLayout player_controls;
    /**
     * Static, so every instance shares it and it holds the view bound by the most recently
     * constructed player.
     */
    public static TextView floatingText;
    public String videoId;

    /**
     * playerUi must already contain the overlay ids, because bindViews calls methods on the
     * looked-up views straight away; the player itself is not available yet and arrives later in
     * onReady.
     */
    public VideoDetailPlayer(Video_Detail_IBT fragment,Context context, View playerUi, YouTubePlayerView youTubePlayerView, String videoId) {
        this.playerUi = playerUi;
        this.context = context;
        this.youTubePlayerView = youTubePlayerView;
        this.videoId = videoId;
        playerTracker = new YouTubePlayerTracker();
        this.fragment = fragment;
        // Registers this class as the full-screen listener.
        this.youTubePlayerView.addFullScreenListener((YouTubePlayerFullScreenListener) this);
        bindViews(playerUi);
    }

    private void bindViews(View view) {

        panel = view.findViewById(R.id.panel);
        progressbar = view.findViewById(R.id.progress);
        playPauseButton = view.findViewById(R.id.play_pause_button);
        player_controls = view.findViewById(R.id.player_controls);

        rewindButton = view.findViewById(R.id.play_rewind_button);
        forwardButton = view.findViewById(R.id.play_forward_button);


        seekBar = view.findViewById(R.id.youtube_player_seekbar);
        menu_buttn = view.findViewById(R.id.menu_button);
        // Makes this object the seek bar's listener, so seeks the user makes on the bar come back
        // through seekTo(float).
        seekBar.setYoutubePlayerSeekBarListener(this);

        // the user's e-mail, padded with spaces, shown over the player
        String blankSpace = "                                                                              ";
         floatingText  =  view.findViewById(R.id.floatingText_new);
         floatingText.setText(blankSpace  + AppPreferences.getInstance().getUser().getEmail() + blankSpace);

        // Passing 0, 0 gives UNSPECIFIED measure specs, so the text view works out its natural
        // size for the long padded string with no width limit from its parent.
        floatingText.measure(0, 0);

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YouTubePlayerTracker tracker = playerTracker;

                // Ten seconds past the value from tracker.getCurrentSecond(). lastPosition follows it so the
                // 4-second auto-hide counts from the new position.
                float time = (tracker.getCurrentSecond() + 10);
                // seekTo reaches the player only after onReady has stored it; before that, the tap
                // changes only lastPosition.
                seekTo(time);
                lastPosition = time;
            }
        });

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YouTubePlayerTracker tracker = playerTracker;

                // Mirrors the forward button: at 42.3 s the target is 32.3 s, and lastPosition
                // moves there too.
                float time = (tracker.getCurrentSecond() - 10);
                seekTo(time);
                lastPosition = time;
            }
        });


        ImageView fullscreenButton = view.findViewById(R.id.fullscreen_button);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, playbackSpeeds);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    // youTubePlayer stays null until onReady() stores it, so taps before that do
                    // nothing.
                    if (youTubePlayer == null)
                        return;
                    YouTubePlayerTracker tracker = playerTracker;

                    // While the tracker reports UNSTARTED, taps leave the controls as they are.
                    if (tracker.getState() == PlayerConstants.PlayerState.UNSTARTED) {
                        return;
                    }
                    // Hiding uses INVISIBLE, which keeps the space the controls take up in the
                    // layout.
                    if (player_controls.getVisibility() == View.VISIBLE)
                        player_controls.setVisibility(View.INVISIBLE);
                    else {
                        player_controls.setVisibility(View.VISIBLE);
                        // Showing the controls restarts the 4-second auto-hide window in onCurrentSecond() from
                        // the current seek bar position.
                        lastPosition = seekBar.getSeekBar().getProgress();
                        // The icon shows what the next tap on playPauseButton will do: pause while
                        // playing, play in any other state.
                        if (tracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                            playPauseButton.setImageResource(R.drawable.icons8_pause_shadow);
                        } else
                            playPauseButton.setImageResource(R.drawable.play_shadow);
                    }
                } catch (Exception ex) {

                }
            }
        });


        menu_buttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resetting here keeps the controls up for at least four seconds of playback after
                // the tap; with progress 30 they hide once onCurrentSecond passes 34.
                lastPosition = seekBar.getSeekBar().getProgress();
                YouTubePlayerTracker tracker = playerTracker;

                // Only PLAYING and PAUSED lead to a player call; in states such as BUFFERING or
                // ENDED the tap only resets lastPosition.
                if (tracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                    youTubePlayer.pause();
                    playPauseButton.setImageResource(R.drawable.play_shadow);
                }
                else if (tracker.getState() == PlayerConstants.PlayerState.PAUSED) {
                    youTubePlayer.play();
                    playPauseButton.setImageResource(R.drawable.icons8_pause_shadow);
                }
            }
        });



        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // enterFullScreen and exitFullScreen make the view call back
                // onYouTubePlayerEnterFullScreen or onYouTubePlayerExitFullScreen on this
                // registered listener, and those set orientation and size; this handler itself
                // only shows or hides the host's detail layout.
                if(fullscreen) {
                    youTubePlayerView.exitFullScreen();
                    fragment.detailLayout.setVisibility(View.VISIBLE);

                }
                else {
                    youTubePlayerView.enterFullScreen();
                    fragment.detailLayout.setVisibility(View.GONE);
                }

                // Flipped after the call so the next tap takes the other branch.
                fullscreen = !fullscreen;
            }
        });
    }

    /**
     * Turns a time in seconds into a clock string, rounding to the nearest whole second first. For
     * example, 125.6 gives 00:02:06, 3725 gives 01:02:05 and 90061 gives 1 days 01:01:01. Hours
     * and days come from integer division, so they are whole counts.
     */
    public String formatTime(float number) {
        int seconds = Math.round(number) % 60;
        int minutes = Math.round(number) / 60;
        int hours = 0;

        if (minutes >= 60) {
            hours = Math.round(minutes / 60);
            minutes = minutes % 60;

            if (hours >= 24) {
                int days = Math.round(hours / 24);
                hours = hours % 24;

                return String.format("%d days %02d:%02d:%02d", days, hours, minutes, seconds);
            }

            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

        // Under one hour the string still has a literal 00 hours field, e.g. 59.4 gives 00:00:59.
        return String.format("00:%02d:%02d", minutes, seconds);
    }


    @Override
    public void onYouTubePlayerExitFullScreen() {
        // portrait, player height wraps its content
        try {

            ViewGroup.LayoutParams layoutParams = playerUi.getLayoutParams();
            fragment.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerUi.setLayoutParams(layoutParams);

        } catch (Exception ex) {
        }

    }

    @Override
    public void seekTo(float v) {
        if (youTubePlayer != null)
            youTubePlayer.seekTo(v);

    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
        super.onApiChange(youTubePlayer);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float v) {
        try {
            // The seek bar max is the duration truncated to whole seconds, matching the
            // whole-second progress set in onCurrentSecond().
            seekBar.getSeekBar().setMax((int) v);
            // The label rounds while setMax truncates: a 125.7 s video gets max 125 and the label
            // 00:02:06.
            seekBar.getVideoDurationTextView().setText(formatTime(v));
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playerError) {
        super.onPlaybackQualityChange(youTubePlayer, playerError);

    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
        super.onPlaybackRateChange(youTubePlayer, playbackRate);

        this.playbackRate = playbackRate;
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        try {
             if (state == PlayerConstants.PlayerState.PLAYING) {

                 // Makes the seek bar visible every time playback reaches PLAYING.
                 seekBar.setVisibility(View.VISIBLE);
                 if (playerState == PlayerConstants.PlayerState.UNSTARTED) {
                     // A Handler built with no arguments binds to the calling thread's looper, so
                     // the runnable runs on the thread that delivered this callback.
                     Handler handler = new Handler();
                     handler.postDelayed(new Runnable() {
                         @Override
                         public void run() {

                             panel.animate().alpha(0f).setDuration(2000);
                             progressbar.setVisibility(View.GONE);

                         }
                     }, 3000);
                 }

            } else if (state == PlayerConstants.PlayerState.UNSTARTED && playerState == PlayerConstants.PlayerState.UNSTARTED) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        panel.animate().alpha(0f).setDuration(2000);
                        progressbar.setVisibility(View.GONE);

                    }
                }, 3000);

            }
            // Skipping BUFFERING keeps playerState at the state before buffering began, so the
            // UNSTARTED checks above look through buffering.
            if (state != PlayerConstants.PlayerState.BUFFERING) {
                playerState = state;
            }
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String s) {
        super.onVideoId(youTubePlayer, s);

    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {

        // landscape, player fills the screen
        try {

            ViewGroup.LayoutParams layoutParams = playerUi.getLayoutParams();
            fragment.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerUi.setLayoutParams(layoutParams);

        } catch (Exception ex) {
        }
    }

    @Override
    public void onReady(YouTubePlayer initializedYouTubePlayer) {


        try {
           // Stored first so the click handlers and seekTo(float) stop seeing null. The tracker is then
           // passed to the player before loadVideo(videoId, 0F) is called.
           youTubePlayer = initializedYouTubePlayer;
            youTubePlayer.addListener(playerTracker);
            youTubePlayer.loadVideo(this.videoId, 0F);
        }
        catch(Exception ex)
        {

        }

    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction) {
        super.onVideoLoadedFraction(youTubePlayer, loadedFraction);

    }

    // builds 2x speed playback params; they are not applied to the player
    public void applyPlaybackParams() {

        PlaybackParams params = new PlaybackParams();
        float paramFloat = 2.0f;
        params.setSpeed(paramFloat);
        params.setPitch(1.0F);
        // 0 is PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT.
        params.setAudioFallbackMode(0);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCurrentSecond(YouTubePlayer youTubePlayer, final float second) {
        try {
            if (player_controls.getVisibility() == View.VISIBLE) {
                YouTubePlayerTracker tracker = playerTracker;
                if (tracker.getState() == PlayerConstants.PlayerState.PLAYING &&
                        (second - lastPosition) > 4)
                    player_controls.setVisibility(View.INVISIBLE);
            }

            seekBar.getSeekBar().setProgress((int) second);

        } catch (Exception ex) {

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        if (!item.equals("Select play speed")) {
            Toast.makeText(parent.getContext(), "Selected: " + item, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
