/*
 * Stand-in for ExoPlayer 2.7 (com.google.android.exoplayer2), which the registry does not serve
 * at a version with this API. Only the members the app calls; nothing is decoded or rendered.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * The player's controls. It shows the app's own controller layout, named
 * exo_playback_control_view, when the app has one, and wires its play, pause, fast-forward and
 * rewind buttons (ids exo_play, exo_pause, exo_ffwd, exo_rew) to the player. It hides itself
 * after a few seconds without use and tells its listener when it shows or hides.
 */
public class PlaybackControlView extends FrameLayout {

    /** Told when the controls show or hide. */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private static final int SHOW_TIMEOUT_MS = 5000;
    private static final int FAST_FORWARD_MS = 15000;
    private static final int REWIND_MS = 5000;

    private Player player;
    private VisibilityListener visibilityListener;

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String packageName = context.getPackageName();
        int layoutId = getResources().getIdentifier("exo_playback_control_view", "layout", packageName);
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
        }
        wire("exo_play", new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        });
        wire("exo_pause", new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        });
        wire("exo_ffwd", new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.seekTo(player.getCurrentPosition() + FAST_FORWARD_MS);
                }
            }
        });
        wire("exo_rew", new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    player.seekTo(Math.max(0, player.getCurrentPosition() - REWIND_MS));
                }
            }
        });
    }

    private void wire(String idName, OnClickListener listener) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View button = id == 0 ? null : findViewById(id);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(VISIBLE);
            }
        }
        removeCallbacks(hideAction);
        postDelayed(hideAction, SHOW_TIMEOUT_MS);
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(GONE);
            }
            removeCallbacks(hideAction);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
