package com.brilevik.makermglpub;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brilevik.makermglpub.activities.BEICM_PosterList_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part only: starts the launcher under Robolectric, grants what a user would grant, taps
 * the views named in -Dtaps (comma separated: an id name, "text:Label", or "back"; "name#2" takes the
 * second match), follows the activities they start, and saves the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void start() throws Exception {
        BEICM_TestSupport.grantAll();
        Activity activity = Robolectric.buildActivity(BEICM_PosterList_Activity.class).setup().get();
        BEICM_TestSupport.settle();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            if (tap.equals("back")) {
                activity.onBackPressed();
            } else {
                String[] parts = tap.split("#");
                View view = BEICM_TestSupport.find(root(activity), parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
                if (view == null) throw new IllegalArgumentException("no view " + tap);
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
            }
            BEICM_TestSupport.settle();
            Activity next = BEICM_TestSupport.follow(activity);
            if (next != null) activity = next;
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

    /** The latest dialog's window while it shows, else the activity's. */
    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }
}
