/*
 * Reads and writes two app settings in a private shared-preferences file named after the package,
 * through one editor created in the constructor. Each setter commits synchronously.
 */
package com.selvelix.secrets.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    int mode = Context.MODE_PRIVATE;
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public Preferences(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("com.selvelix.secrets", mode);
        editor = prefs.edit();
    }

    public int getLastCategory() {
        // Returns 0 when no category has been saved yet.
        return prefs.getInt("last_category", 0);
    }

    public void setLastCategory(int category) {
        editor.putInt("last_category", category);
        editor.commit();
    }

    public void setLargeText(boolean isLarge) {
        editor.putBoolean("large_text", isLarge);
        editor.commit();
    }

    public boolean isLargeText() {
        // Large text is the default when nothing has been saved.
        return prefs.getBoolean("large_text", true);
    }
}
