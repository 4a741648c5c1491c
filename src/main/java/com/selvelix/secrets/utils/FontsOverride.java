/*
 * Loads a font from assets and writes it into a static Typeface field by reflection; AppStartTest
 * shows SERIF ending up as the asset font.
 */
package com.selvelix.secrets.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontsOverride {

    /**
     * Puts the asset font in place of one of Typeface's static defaults (for example SERIF).
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
