/*
 * Stand-in for the YouTube Android Player API 1.2 (com.google.android.youtube.player), a jar that
 * no registry here serves. Only the members the app calls. The app never initializes the player
 * view, so no player is ever handed out and nothing plays.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity a YouTubePlayerView must live in. */
public class YouTubeBaseActivity extends Activity {
}
