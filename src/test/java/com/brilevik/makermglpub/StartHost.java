package com.brilevik.makermglpub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevik.makermglpub.activities.BEICM_PosterList_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part only: starts the launcher under Robolectric, grants what a user would grant, taps
 * the views named in -Dtaps (comma separated: an id name, "text:Label", or "back"; "name#2" takes the
 * second match), follows the activities they start, and saves the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(BEICM_PosterList_Activity.class).setup().get();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            View root = root(activity);
            if (tap.equals("back")) {
                activity.onBackPressed();
            } else {
                String[] parts = tap.split("#");
                View view = find(root, parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1, new int[1]);
                if (view == null) throw new IllegalArgumentException("no view " + tap);
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
            }
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            settle();
        }
        View root = root(activity);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png of " + activity.getClass().getSimpleName());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    /** The latest dialog's window while it shows, else the activity's. */
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static View find(View view, String name, int nth, int[] seen) {
        if (view.getVisibility() != View.VISIBLE) return null;
        boolean match = name.startsWith("text:")
                ? view instanceof TextView && ((TextView) view).getText().toString().equals(name.substring(5))
                : view.getId() != View.NO_ID && view.getId() == view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
        if (match && ++seen[0] == nth) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name, nth, seen);
                if (found != null) return found;
            }
        }
        return null;
    }
}
