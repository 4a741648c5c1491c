/*
 * Application hook that runs once per process, which AnalyticsTrackers.initialize needs because a
 * second call throws. It also stores itself statically, builds the app tracker and passes
 * FontsOverride a "SERIF" name and a font asset path.
 */
package com.selvelix.secrets.utils;

import android.app.Application;

public class StarterApplication extends Application {

    public static final String TAG = StarterApplication.class.getSimpleName();

    private static StarterApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);

        FontsOverride.setDefaultFont(getApplicationContext(),
                "SERIF", "fonts/NotoKufiArabic-Regular.ttf");

    }
}
