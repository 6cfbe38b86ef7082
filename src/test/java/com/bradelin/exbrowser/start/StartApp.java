package com.bradelin.exbrowser.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the manifest's launcher activity under Robolectric with the app's
 * own application class, optionally with a VIEW intent for the URL given as the first argument, prints each
 * visible view (class, id name, text) and writes a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Arguments: the URL to open (absent or empty means the launcher), then the word "accept" to
     * click through the first-start dialog.
     */
    public static void main(String[] args) {
        // a system property, since the class that runs under Robolectric is another copy of this one
        System.setProperty("start.url", args.length > 0 && args[0] != null ? args[0] : "");
        // Only the exact word "accept" clicks the dialog's accept button. Anything else stops the
        // run at the dialog.
        System.setProperty("start.accept", args.length > 1 && args[1] != null ? args[1] : "");
        // JUnitCore keeps failures in its result rather than printing them, so their traces are
        // printed here. The exit code is 0 only when the test passed.
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String url = System.getProperty("start.url", "");
        // An empty property means no URL, the same as no argument at all.
        url = url.isEmpty() ? null : url;
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // a link opens in the activity whose VIEW filter takes it, as on a phone; else the launcher (the splash)
        Intent intent = url == null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        // The explicit class name is what the build below reads. If no activity of the package
        // takes the URL, resolveActivity has nothing to give and this line throws.
        if (url != null) intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) { // first start: the privacy policy
            System.out.println("Dialog over " + activity.getClass().getName() + ":");
            print(dialog.getWindow().getDecorView(), 0);
            if (!"accept".equals(System.getProperty("start.accept"))) {
                // Both windows are drawn, the activity first, so the picture shows the dialog over
                // its screen.
                screenshot(activity.getWindow().getDecorView(), dialog.getWindow().getDecorView());
                return;
            }
            dialog.findViewById(com.bradelin.exbrowser.R.id.privacy_accept).performClick();
            idle();
            // Robolectric records started activities without launching them, so the next one is
            // built here by hand. If none was started, the run stays on the current activity.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + (url == null ? "" : " for " + url) + ":");
        print(root, 0);
        screenshot(root);
    }

    /** Draws the windows' views one over the other (a dialog over its activity) into target/screen.png. */
    private static void screenshot(View... layers) throws IOException {
        // The first layer sets the picture's size. Later layers are drawn at the same origin over
        // it.
        View root = layers[0];
        // Bitmap.createBitmap throws for a zero width or height, which a view not yet laid out
        // has, so 1 x 1 is the least.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View layer : layers) layer.draw(canvas);
        // The target directory has to exist already, and the file is overwritten on each run.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Waits about 3 s in all: 30 rounds of 100 ms, each running the main looper's queued work, so
     * results posted from other threads get handled.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) { // the tabs and the config come on background threads
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void print(View view, int depth) {
        // A hidden view and everything under it are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        int id = view.getId();
        if (id != View.NO_ID) {
            // generated ids (no resource package byte) have no name
            line.append(" #").append(id >>> 24 == 0 ? String.valueOf(id) : view.getResources().getResourceEntryName(id));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
