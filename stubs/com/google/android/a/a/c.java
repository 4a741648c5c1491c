// Stand-in for the video player SDK's player, its init listener (a), provider (c_2) and style (b).
package com.google.android.a.a;

public interface c {

    void a(b style);

    void a(boolean fullscreenButton);

    void a(String videoId);

    void a();

    interface a {

        void a(c_2 provider, c player, boolean restored);

        void a(c_2 provider, com.google.android.a.a.b result);
    }

    interface c_2 {
    }

    enum b {
        DEFAULT
    }
}
