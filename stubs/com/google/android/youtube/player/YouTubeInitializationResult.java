// Stand-in for the video player SDK's initialisation result (initialising never fails here).
package com.google.android.youtube.player;

/**
 * No constants here, unlike the SDK's enum.
 */
public enum YouTubeInitializationResult {
}
