package com.brilevik.makermglpub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilevik.makermglpub.activities.BEICM_CropActivity;
import com.brilevik.makermglpub.activities.BEICM_MainActivity;
import com.brilevik.makermglpub.activities.BEICM_PosterList_Activity;
import com.brilevik.makermglpub.modelclass.Poster;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/**
 * What the tests and the start command share: the user's grants, letting the main looper and the
 * background tasks finish, following a started activity, and finding views as a user sees them.
 */
public final class BEICM_TestSupport {

    private BEICM_TestSupport() {
    }

    /**
     * Grants storage and camera, as a user answering the permission dialogs would, on this test's
     * new storage folders.
     */
    public static void grantAll() {
        forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper until the posted work, background tasks and short delays are done. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Starts the activity that {@code from} started last, or returns null when it started none. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        return activity;
    }

    /** Opens the first template of the home screen in the editor, the way a new user does. */
    public static BEICM_MainActivity openFirstTemplate() throws ClassNotFoundException {
        grantAll();
        Activity home = Robolectric.buildActivity(BEICM_PosterList_Activity.class).setup().get();
        settle();
        find(home.getWindow().getDecorView(), "posterimage", 1).performClick();
        settle();
        return (BEICM_MainActivity) follow(home);
    }

    /**
     * The nth visible view (from 1) with the id named {@code name}, or showing the text after
     * "text:"; null when there is none.
     */
    public static View find(View root, String name, int nth) {
        return find(root, name, nth, new int[1]);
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

    /**
     * Opens the crop screen that {@code from} started for a result, taps Done and hands the crop
     * screen's result back to {@code from}; returns the started intent.
     */
    public static Intent cropAndReturn(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity crop = Robolectric.buildActivity(BEICM_CropActivity.class, started.intent).setup().get();
        find(crop.getWindow().getDecorView(), "cropdone", 1).performClick();
        shadowOf(from).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        return started.intent;
    }

    /**
     * Makes FileProvider read its roots again: it keeps them in a static cache that outlives a
     * test, while each test gets new storage folders.
     */
    public static void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Answers the latest permission prompt of {@code activity} as a user allowing or denying it
     * (a denial the system may ask about again), through the platform's result path.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        for (String permission : asked.requestedPermissions) {
            if (allow) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data);
        settle();
    }

    /** Compares two colours channel by channel, allowing for JPEG rounding. */
    public static void assertColour(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
    }

    /** The Poster record the editor keeps of the design. */
    public static Poster poster(BEICM_MainActivity editor) {
        return ReflectionHelpers.getField(editor, "BEICMPoster");
    }

    /** Opens the editor tab {@code tab}, taps the first tile named {@code tile} and the dialog's {@code choice}. */
    public static void chooseInDialog(BEICM_MainActivity editor, int tab, String tile, int choice) {
        editor.findViewById(tab).performClick();
        settle();
        find(editor.getWindow().getDecorView(), tile, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        settle();
    }

    /** Drags the bar's thumb with the finger to the pixel nearest the given progress. */
    public static void slide(SeekBar bar, int progress) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, bar.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
