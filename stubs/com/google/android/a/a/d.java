// Stand-in for the video player SDK's fragment: the player shows the cued video id as text, no network.
package com.google.android.a.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class d extends Fragment implements c.c_2 {

    private String videoId;
    private TextView view;

    public static d a() {
        return new d();
    }

    public void a(String key, final c.a listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(d.this, new c() {
                    @Override
                    public void a(c.b style) {
                    }

                    @Override
                    public void a(boolean fullscreenButton) {
                    }

                    @Override
                    public void a(String id) {
                        videoId = id;
                        if (view != null) {
                            view.setText(id);
                        }
                    }

                    @Override
                    public void a() {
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
