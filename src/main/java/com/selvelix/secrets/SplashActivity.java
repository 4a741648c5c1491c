/*
 * Launcher activity that waits one second on a main-thread Handler, then asks Navigator to open
 * the categories screen.
 */
package com.selvelix.secrets;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.selvelix.secrets.utils.Navigator;

/**
 * Launcher screen: opens the categories screen after SPLASH_DURATION (1000 ms).
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Runnable runs on the UI thread once the main looper has advanced 1000 ms, which is
        // what AppStartTest drives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Navigator.openCategories(SplashActivity.this, null);
            }
        }, 1000);
    }
}
