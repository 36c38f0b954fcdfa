/*
 * Drives a custom control overlay for an embedded YouTube player on a live-streaming screen,
 * reacting to player callbacks, seek bar events and taps on its own buttons. The constructor
 * stores the views and strings, registers for full-screen events and wires every click handler
 * through bindViews(); onReady() then stores the player, attaches the tracker and loads the video,
 * and from then on the tracker's state gates the panel and play/pause taps. Progress from
 * onCurrentSecond() both moves the seek bar and hides the controls once playback runs more than
 * four seconds past lastSeekTime, which seeks and taps reset. Full-screen taps flip a static flag,
 * and the enter and exit callbacks resize the root view and request an orientation from the
 * fragment. The speed options, speed menu and chat layout it changes belong to the fragment.
 */
package app.video.youtube.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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

import androidx.annotation.NonNull;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.LiveStreamingYoutube;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

import app.animation.AppUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener;

import java.util.ArrayList;

/**
 * Acts as player listener, full-screen listener, seek bar listener and spinner listener at once;
 * the constructor registers it only with the player view and, through bindViews(), with the seek
 * bar, so the player callbacks fire only once it is also added as a listener to the player.
 */
public class PlayerOverlay extends AbstractYouTubePlayerListener implements YouTubePlayerFullScreenListener, YouTubePlayerSeekBarListener, AdapterView.OnItemSelectedListener {
    public final View playerUi;
    /**
     * Created in the constructor and attached to the player in onReady(); its state and current
     * second drive the tap handlers.
     */
    public final YouTubePlayerTracker playerTracker;
    public Context context;
    public String videoId;
    public LiveStreamingYoutube fragment;
    public YouTubePlayerView youTubePlayerView;
    /**
     * Null until onReady() stores it; the panel handler and seekTo() check for that.
     */
    public YouTubePlayer youTubePlayer;
    public View progressbar;
    public View panel;
    public ImageView playPauseButton;
    public YouTubePlayerSeekBar seekBar;
    public ImageView rewindButton;
    public ImageView forwardButton;
    public ImageView menu_buttn;
    /**
     * Static, so each new overlay's bindViews() replaces the view every overlay refers to.
     */
    public static ImageView chatImage;
    public String chat_node;
    /**
     * Compared with "1" by the full-screen handler to decide whether the chat container is
     * switched too.
     */
    public String is_live;
    public LinearLayout player_controls;
    /**
     * Static, so the value is shared by every overlay; each new overlay starts it at false.
     */
    public static boolean chatPanelVisible = false;
    public boolean isSeeking = false;
    public ArrayList<String> speedOptions = new ArrayList<String>();
    /**
     * Playback second the auto-hide countdown starts from; seeks, panel reveals and play/pause
     * taps reset it, and onCurrentSecond() hides the controls once the reported second exceeds it
     * by more than 4.
     */
    public float lastSeekTime = 0;
    /**
     * Kept current by onPlaybackRateChange(); the menu tap uses its ordinal to choose which speed
     * option to highlight.
     */
    public PlayerConstants.PlaybackRate playbackRate = PlayerConstants.PlaybackRate.RATE_1;
    /**
     * Static and, unlike chatPanelVisible, not reset by the constructor, so its value carries over
     * to later overlays.
     */
    public static boolean chatEnabled=false;
    public static TextView floatingText;



    /*
      INSTANCE
      */
    public PlayerOverlay(LiveStreamingYoutube fragment, Context context, View playerUi, YouTubePlayerView youTubePlayerView, String videoId, String chat_node, String is_live) {
        this.playerUi = playerUi;
        this.context = context;
        this.youTubePlayerView = youTubePlayerView;
        this.videoId = videoId;
        this.chat_node = chat_node;
        this.is_live = is_live;

        this.playerTracker = new YouTubePlayerTracker();

        // Assigned before bindViews() runs, because the handlers wired there read the fragment's
        // speed options, speed menu and chat views.
        this.fragment = fragment;
        chatPanelVisible = false;

        // Registers this class as the full-screen listener.
        this.youTubePlayerView.addFullScreenListener((YouTubePlayerFullScreenListener) this);
        bindViews(playerUi);
    }

    /**
     * Looks up every control under rootView and attaches its listener; it runs once, from the
     * constructor, and the handlers it installs share this object's fields.
     */
    private void bindViews(View rootView) {
        this.panel = rootView.findViewById(R.id.panel);
        this.progressbar = rootView.findViewById(R.id.progress);
        this.playPauseButton = rootView.findViewById(R.id.play_pause_button);
        this.player_controls = rootView.findViewById(R.id.player_controls);
        this.rewindButton=rootView.findViewById(R.id.play_rewind_button);
        this.forwardButton= rootView.findViewById(R.id.play_forward_button);
        this.seekBar = rootView.findViewById(R.id.youtube_player_seekbar);
        this.menu_buttn = rootView.findViewById(R.id.menu_button);
        this.chatImage = rootView.findViewById(R.id.live_chat_image);
        this.floatingText=rootView.findViewById(R.id.floatingText_new);

        // Blank padding placed on both sides of the text from AppUtils.getMarqueeText(), so the
        // text has empty space before and after it.
        String fill_space = "                                                                              ";

        // set floating marquee text
        this.floatingText.setText(
                String.format("%s%s%s", fill_space, AppUtils.getMarqueeText(), fill_space)
        );

        // Both arguments being 0 means MeasureSpec.UNSPECIFIED, so the view measures to the
        // natural size of the padded text.
        floatingText.measure(0, 0);

        // The seek bar reports user drags through this object's seekTo(float).
        this.seekBar.setYoutubePlayerSeekBarListener(this);
        // Each of the five speed options, as wired here, only hides fragment.speedMenu and
        // swallows any exception; none of these handlers sets the playback rate.
        this.fragment.speed1Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    fragment.speedMenu.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        });
        this.fragment.speed2Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    fragment.speedMenu.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        });
        this.fragment.speed3Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    fragment.speedMenu.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        });
        this.fragment.speed4Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    fragment.speedMenu.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        });
        this.fragment.speed5Option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    fragment.speedMenu.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        });
        // Seeks 10 seconds ahead of the tracker's current second, which is in seconds as returned
        // by getCurrentSecond(); at 95.5 it seeks to 105.5 and sets lastSeekTime so the controls
        // stay up for another 4 seconds of playback.
        this.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float currentPositionMs = playerTracker.getCurrentSecond();
                float newPositionMs = currentPositionMs + 10;
                seekTo(newPositionMs);
                lastSeekTime = newPositionMs;
            }
        });
        // Seeks 10 seconds back; the result is passed on as is with no lower bound applied here,
        // so at 4 seconds the requested position is -6.
        this.rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float currentPositionSec = playerTracker.getCurrentSecond();
                float newPositionSec = currentPositionSec - 10;
                seekTo(newPositionSec);
                lastSeekTime = newPositionSec;
            }
        });

        ImageView fullscreenButton = rootView.findViewById(R.id.fullscreen_button);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, speedOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);



        // Toggles the control bar; taps are ignored before onReady() has stored the player and
        // while the tracker still reports UNSTARTED.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    if (youTubePlayer == null)
                        return;
                    if (playerTracker.getState() == PlayerConstants.PlayerState.UNSTARTED) return;
                    if (player_controls.getVisibility() == View.VISIBLE) {
                        player_controls.setVisibility(View.INVISIBLE);
                    } else {
                        player_controls.setVisibility(View.VISIBLE);


                        // Resets the auto-hide countdown from the current progress. Progress is
                        // set from whole seconds, so this matches the units of second in onCurrentSecond().
                        lastSeekTime = seekBar.getSeekBar().getProgress();

                        // Syncs the icon with the tracker on reveal: a pause icon while playing,
                        // the play icon in every other state.
                        if (playerTracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                            playPauseButton.setImageResource(R.drawable.icons8_pause_shadow);
                        } else {
                            playPauseButton.setImageResource(R.drawable.play_shadow);
                        }

                    }
                } catch (Exception e) {

                }

            }
        });

        // The icon and chat visibility follow the value before the flip: chatEnabled starts false,
        // so the first tap shows the disabled icon and hides the chat layout, and the second tap
        // shows it again.
        this.chatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(chatEnabled){
                    chatImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.chat_active));
                    fragment.chatLayout.setVisibility(View.VISIBLE);
                }else{
                    chatImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.chat_disable));
                    fragment.chatLayout.setVisibility(View.GONE);
                }

                chatEnabled = !chatEnabled;
            }

        });

        // Clears the highlight from all five speed options, then grays the one matching the stored
        // playback rate.
        menu_buttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Reset first so that after a rate change only one option stays gray.
                    fragment.speed1Option.setBackgroundResource(R.drawable.speed_player_option);
                    fragment.speed2Option.setBackgroundResource(R.drawable.speed_player_option);
                    fragment.speed3Option.setBackgroundResource(R.drawable.speed_player_option);
                    fragment.speed4Option.setBackgroundResource(R.drawable.speed_player_option);
                    fragment.speed5Option.setBackgroundResource(R.drawable.speed_player_option);

                    // highlight the option of the current playback rate
                    switch (playbackRate.ordinal()) {
                        case 1:
                            fragment.speed1Option.setBackgroundColor(Color.GRAY);
                            break;
                        case 2:
                            fragment.speed2Option.setBackgroundColor(Color.GRAY);
                            break;
                        case 3:
                            fragment.speed3Option.setBackgroundColor(Color.GRAY);
                            break;
                        case 4:
                            fragment.speed4Option.setBackgroundColor(Color.GRAY);
                            break;
                        case 5:
                            fragment.speed5Option.setBackgroundColor(Color.GRAY);
                            break;
                    }

                } catch (Exception e) {

                }
            }
        });

        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the auto-hide countdown from the current progress, so the controls stay
                // for 4 more seconds of playback after the tap.
                lastSeekTime = seekBar.getSeekBar().getProgress();
                // Only PLAYING and PAUSED switch playback; in any other tracker state, such as
                // buffering, the tap changes nothing but lastSeekTime.
                if (playerTracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                    youTubePlayer.pause();
                    playPauseButton.setImageResource(R.drawable.play_shadow);
                } else if (playerTracker.getState() == PlayerConstants.PlayerState.PAUSED) {
                    youTubePlayer.play();
                    playPauseButton.setImageResource(R.drawable.icons8_pause_shadow);
                }
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only is_live equal to "1" with a non-empty chat_node also switches
                // liveChatContainer. Other cases only enter or exit full screen.
                if(is_live.equals("1")){
                    if(!chat_node.isEmpty()){
                        // With a chat node, entering full screen hides liveChatContainer and
                        // exiting shows it again.
                        if (chatPanelVisible) {
                            youTubePlayerView.exitFullScreen();
                            fragment.liveChatContainer.setVisibility(View.VISIBLE);
                        } else {
                            youTubePlayerView.enterFullScreen();
                            fragment.liveChatContainer.setVisibility(View.GONE);
                        }

                    }else{
                        if (!chatPanelVisible)  youTubePlayerView.enterFullScreen();
                        else youTubePlayerView.exitFullScreen();
                    }
                }else{
                    if (!chatPanelVisible) youTubePlayerView.enterFullScreen();
                    else youTubePlayerView.exitFullScreen();

                }

                // Flipped after the branch, so the branch always acts on the previous value. It
                // starts false, so the first tap enters full screen.
                chatPanelVisible = !chatPanelVisible;

            }

        });
    }

    /*
    PLAYER STATES
    */
    @Override
    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
        // Stores the player so seekTo() and the tap handlers can reach it; exceptions from setup
        // are swallowed.
        try {
            this.youTubePlayer = youTubePlayer;
            // The tracker is added before loadVideo(videoId, 0F) so it is in place before that call. The
            // panel and play/pause taps read its state.
            this.youTubePlayer.addListener(playerTracker);
            // Starts loading from second 0, the beginning of the video.
            this.youTubePlayer.loadVideo(videoId, 0F);
        } catch (Exception e) {

        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
        try {

            // Hides only while the controls are visible and the tracker reports PLAYING; with
            // lastSeekTime at 30, a report of 34.5 gives 4.5, which exceeds 4 and hides them,
            // while 34.0 does not.
            if (player_controls.getVisibility() == View.VISIBLE && playerTracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                if (second - lastSeekTime > 4) {
                    player_controls.setVisibility(View.INVISIBLE);
                }

            }
            // Truncated to whole seconds, matching the whole-second max set in onVideoDuration();
            // 12.9 becomes 12.
            seekBar.getSeekBar().setProgress((int) second);
        } catch (Exception e) {

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {
        try {
            // The duration is truncated for the bar's max and formatted for the label; 3725
            // seconds shows as "01:02:05".
            seekBar.getSeekBar().setMax((int) duration);
            seekBar.getVideoDurationTextView().setText(formatTime(duration));
        } catch (Exception e) {

        }
    }

    @Override
    public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {
        super.onPlaybackRateChange(youTubePlayer, playbackRate);
        // Stored so the menu tap can highlight the matching speed option.
        this.playbackRate = playbackRate;
    }

    /**
     * Last state other than BUFFERING that onStateChange() saw; it starts UNKNOWN and lets the
     * method tell the first PLAYING after UNSTARTED apart from later ones.
     */
    public PlayerConstants.PlayerState playerState = PlayerConstants.PlayerState.UNKNOWN;

    @Override
    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
        try {


            // Because BUFFERING is never stored, UNSTARTED, then BUFFERING, then PLAYING still
            // counts as the first start and schedules the fade.
            if (state == PlayerConstants.PlayerState.PLAYING) {


                seekBar.setVisibility(View.VISIBLE);
                if (playerState == PlayerConstants.PlayerState.UNSTARTED) {
                    // A Handler built with no Looper uses the calling thread's Looper, so the
                    // runnable runs on that thread 3000 ms later.
                    final Handler handler1 = new Handler();

                    final Runnable runnableCode = new Runnable() {
                        @Override
                        public void run() {
                            // Do something here on the main thread
                            panel.animate().alpha(0f).setDuration(2000); // in milliseconds
                            progressbar.setVisibility(View.GONE);
                        }
                    };

                    handler1.postDelayed(runnableCode, 3000);
                }
            }
            else if (state == PlayerConstants.PlayerState.UNSTARTED && playerState == PlayerConstants.PlayerState.UNSTARTED) {

                // Two UNSTARTED reports in a row schedule the same fade without playback starting;
                // the first report only records the state.
                final Handler handler2 = new Handler();

                final Runnable runnableCode = new Runnable() {
                    @Override
                    public void run() {
                        // Do something here on the main thread
                        panel.animate().alpha(0f).setDuration(2000); // in milliseconds
                        progressbar.setVisibility(View.GONE);
                    }
                };

                handler2.postDelayed(runnableCode, 3000);
            }

            // BUFFERING is skipped so that the checks above compare against the last settled
            // state.
            if (state != PlayerConstants.PlayerState.BUFFERING) playerState = state;
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {
        super.onPlaybackQualityChange(youTubePlayer, playbackQuality);
    }

    /*
    Fullscreen listener
    */
    @Override
    public void onYouTubePlayerEnterFullScreen() {
        // Called by the library after enterFullScreen(); it asks for sensor landscape and
        // stretches the overlay root to fill its parent in both directions.
        try {
            ViewGroup.LayoutParams params = playerUi.getLayoutParams();
            fragment.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerUi.setLayoutParams(params);
        } catch (Exception e) {

        }
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        // Reverses the full-screen change: sensor portrait, full width and a height that wraps the
        // content.
        try {
            ViewGroup.LayoutParams params = playerUi.getLayoutParams();
            fragment.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerUi.setLayoutParams(params);
        } catch (Exception e) {

        }
    }

    /*
    OTHER
    */
    @Override
    public void seekTo(float time) {
        // Seek bar events can arrive before onReady() has stored the player.
        if (youTubePlayer != null) {
            youTubePlayer.seekTo(time);
        }
    }


    /**
     * Splits seconds into fields: 125 gives "00:02:05"; 3725 gives 62 minutes, so hours 1 and
     * "01:02:05"; 90000 gives 25 hours, so "1 days 01:00:00".
     */
    public String formatTime(float sec) {
        int seconds = (int) (sec % 60);
        int minutes = (int) (sec / 60);
        String form = "00:%02d:%02d", form2 = "%02d:%02d:%02d";
        if (minutes >= 60) {
            // minutes / 60 is integer division, so the value is already truncated and the rounding
            // leaves it unchanged; the same holds for days.
            int hours = Math.round(minutes / 60);
            minutes = minutes % 60;
            if (hours >= 24) {
                int days = Math.round(hours / 24);
                hours = hours % 24;
                return String.format("%d days %02d:%02d:%02d", days, hours, minutes, seconds);
            }
            return String.format(form2, hours, minutes, seconds);
        }
        return String.format(form, minutes, seconds);

    }

    @Override
    public void onApiChange(@androidx.annotation.Nullable YouTubePlayer youTubePlayer) {
        super.onApiChange(youTubePlayer);




    }

    @Override
    public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float loadedFraction) {
        super.onVideoLoadedFraction(youTubePlayer, loadedFraction);
    }

    @Override
    public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String videoId) {
        super.onVideoId(youTubePlayer, videoId);
    }


    /**
     * Shows the chosen text in a toast unless the placeholder "Select play speed" is selected.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedItemText = parent.getItemAtPosition(position).toString();

        // If user change the default selection
        if (!selectedItemText.equals("Select play speed")) {
            // Notify the selected item text
            Toast.makeText
                    (parent.getContext(), "Selected: " + selectedItemText, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void applyPlaybackParams() {
        PlaybackParams playbackParams = new PlaybackParams();
        playbackParams.setSpeed(2);
        playbackParams.setPitch(1.0f);
        playbackParams.setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT);
    }

}
