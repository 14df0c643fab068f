/*
 * Prints, rather than asserts, what a user would first see. launch builds any activity named by an
 * intent's component and prints its texts. start hands it the launcher intent first and then the
 * intent the splash starts.
 */
package com.jalberix.callerid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host example, outside the default test run: starts the server stand-in (AppTestBase), then the
 * app as Android would (BaseApp from the manifest, then the launcher activity), lets the splash pass
 * and prints the screen that opens with its visible texts.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + app.getClass().getName());
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Three seconds covers the splash delay. Without it the next started activity would be
        // null and launch would fail on it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity opened = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println(opened.getClass().getSimpleName() + " opened after the splash.");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Screen " + screen.getSimpleName() + ":");
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // Hidden and empty text views are skipped, and groups are walked depth-first so texts
        // print in view order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
