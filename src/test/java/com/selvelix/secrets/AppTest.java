/*
 * Every test extends this base. start builds an activity through its whole setup and drains the
 * main looper, database copies the shipped database, follow starts the activity a screen launched
 * last, and rows flattens a RecyclerView to one string per row. The After hook runs after each
 * test.
 */
package com.selvelix.secrets;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvelix.secrets.database.DataRepository;
import com.selvelix.secrets.utils.AnalyticsTrackers;
import com.selvelix.secrets.utils.Counters;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts screens as the app joins them, and after each test undoes the statics that a new
 * start refuses (the tracker) or that would carry over (the screen counter, Glide's instance with loads in flight).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetStatics() throws Exception {
        // The field is private, so reflection clears it to null, letting the next test's start
        // create a new tracker.
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Counters.count = 0;
        // Nulling Glide's static singleton drops any instance still loading images for the
        // previous test.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DataRepository database() throws Exception {
        DataRepository database = new DataRepository(RuntimeEnvironment.getApplication());
        // Does nothing when the database file already exists, so tests may call it repeatedly.
        database.createDatabase();
        return database;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start, resume and visible; idling then runs
        // anything those callbacks posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given one started last, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is resolved from the intent's component, so the started intent must be
        // explicit; an implicit one has a null component.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The texts of each row of a list, joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // An exact 1080 px width and up to 100000 px of height lay out far more rows than one
        // screen, so getChildCount sees the rows a test needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        // Views that are invisible or gone are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is taken whole and not descended into, empty ones add nothing, and
        // the first text gets no separator.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
