package com.LorriZa.main.app.video.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LorriZa.main.app.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.video.youtube.overlay.PlayerOverlay;

/**
 * A live or recorded class on YouTube ("data" Video, "video_list", "type") with its live chat:
 * LiveStreaming's screen and chat, played through the app's own controls (PlayerOverlay) with the
 * speed menu, the chat toggle and full screen.
 */
public class LiveStreamingYoutube extends LiveStreaming {

    public TextView speed1Option, speed2Option, speed3Option, speed4Option, speed5Option;
    public View speedMenu;
    public LinearLayout chatLayout;
    public View liveChatContainer;

    @Override
    protected void initViews() {
        super.initViews();
        speedMenu = findViewById(R.id.setting_option);
        speed1Option = findViewById(R.id.speed_0_25);
        speed2Option = findViewById(R.id.speed_0_5);
        speed3Option = findViewById(R.id.speed_1);
        speed4Option = findViewById(R.id.speed_1_5);
        speed5Option = findViewById(R.id.speed_2);
        chatLayout = chatContainer;
        liveChatContainer = findViewById(R.id.live_chat_container);
    }

    @Override
    protected void setupPlayer(YouTubePlayerView playerView) {
        getLifecycle().addObserver(playerView);
        View playerUi = playerView.inflateCustomPlayerUi(R.layout.custom_player_ui);
        // Live status "1" is a class being streamed now: full screen then also hides the chat.
        String isLive = "1".equals(video.getLive_status()) ? "1" : "0";
        playerView.addYouTubePlayerListener(new PlayerOverlay(this, this, playerUi, playerView,
                extractYoutubeId(video.getFile_url()), video.getChat_node(), isLive));
    }
}
