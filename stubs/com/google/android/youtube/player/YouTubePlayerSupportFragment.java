// Stand-in for the video player SDK's fragment: the player shows the cued video id as text, no network.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private String videoId;
    private TextView view;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * The key is ignored and onInitializationSuccess is always called, posted to the main looper;
     * the SDK can call onInitializationFailure instead.
     */
    public void initialize(String key, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new YouTubePlayer() {
                    @Override
                    public void setPlayerStyle(PlayerStyle style) {
                    }

                    @Override
                    public void setShowFullscreenButton(boolean show) {
                    }

                    @Override
                    public void cueVideo(String id) {
                        videoId = id;
                        if (view != null) {
                            view.setText(id);
                        }
                    }

                    @Override
                    public void play() {
                    }
                }, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(inflater.getContext());
        view.setText(videoId);
        return view;
    }
}
