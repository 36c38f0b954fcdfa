/*
 * Stand-in for the YouTube Android Player API 1.2 (com.google.android.youtube.player), a jar that
 * no registry here serves. Only the members the app calls. The app never initializes the player
 * view, so no player is ever handed out and nothing plays.
 */
package com.google.android.youtube.player;

/** Why the player could not be set up; reported only when one is asked for. */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
