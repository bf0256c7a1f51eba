/*
 * Base class for the Robolectric tests. Before each test it clears the SDKHelper, LabelUtil,
 * FloatBtn, VideoFloatBtn and VivoAdUtil singletons and reloads the ids from assets. Helpers then
 * set labels and ids, launch the manifest's launcher activity with or without stored consent, move
 * the main looper's clock, send touches and find shown views by their text.
 */
package game.happy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qyg.vivoad.VivoAdUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;

import game.happy.afloat.FloatBtn;

/**
 * Starts the app as its launcher does, with fresh singletons, settings and timers, and reads what
 * it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void resetSingletons() throws Exception {
        // A field whose type is its own class is taken to be the singleton; setting it to null
        // makes getInstance build a new one.
        for (Class<?> c : new Class<?>[]{SDKHelper.class, LabelUtil.class, FloatBtn.class, VideoFloatBtn.class, VivoAdUtil.class})
            for (Field f : c.getDeclaredFields())
                if (f.getType() == c) {
                    f.setAccessible(true);
                    // The old helper's Handler messages are removed first, so its timers cannot
                    // fire during the next case on the same looper.
                    if (c == SDKHelper.class && f.get(null) != null)
                        for (Field handler : c.getDeclaredFields())
                            if (handler.getType() == Handler.class) {
                                handler.setAccessible(true);
                                ((Handler) handler.get(f.get(null))).removeCallbacksAndMessages(null);
                            }
                    f.set(null, null);
                }
        // Rebuilds params from params.properties, which undoes any earlier id calls.
        MainApplication.application.onCreate();
    }

    protected static void labels(String text) throws Exception {
        // A new Properties is set before LabelUtil loads anything, so the shipped file is not read
        // and missing keys fall back to their defaults.
        LabelUtil.getInstance().labels = new Properties();
        LabelUtil.getInstance().labels.load(new StringReader(text));
    }

    protected static void id(String key, String value) {
        // Changes only the in-memory ids; the next resetSingletons restores them.
        MainApplication.application.params.values.setProperty(key, value);
    }

    /** Starts the app as Android's launcher does: the manifest's launcher activity. */
    protected static Activity launch() throws Exception {
        Context app = MainApplication.application;
        // The launch intent comes from the manifest, so the test goes through the app's real entry
        // point, FirstActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the activity visible, so FirstActivity's
        // onCreate starts the helper.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Launches the app with consent stored. */
    protected static Activity start() throws Exception {
        // commit writes synchronously, so the flag is stored before FirstActivity reads it.
        MainApplication.application.getSharedPreferences("agree", Context.MODE_PRIVATE).edit().putBoolean("isagree", true).commit();
        return launch();
    }

    protected static void idle(int seconds) {
        // Runs every main-looper task that falls due within the given seconds; the helper's timers
        // move forward only through this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void touch(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Sends a down event at 1,1 through the activity, which FirstActivity forwards to the
        // helper.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    protected static VivoAdUtil ads() {
        return VivoAdUtil.getInstance();
    }

    /** The shown view with this text, or null. */
    protected static View find(View view, String text) {
        // isShown needs the view and all its ancestors to be visible and attached, so hidden menu
        // entries are not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches depth-first and returns the first shown match in child order.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }
}
