package com.brilevik.makermglpub.permissions;

import static com.brilevik.makermglpub.BEICM_TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * The permission prompt the editor shows before it reads the template or opens the camera: the
 * user's answers reach onSuccess or onFail through the platform's result path.
 */
@RunWith(RobolectricTestRunner.class)
public class BEICM_PermissionFragmentTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private final StringBuilder heard = new StringBuilder();

    @Test
    public void allowingCallsOnSuccessAndDenyingCallsOnFailAfterTheRationaleAndSettingsPrompts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        show(host);
        answer(host, true);
        assertEquals("success ", heard.toString());
        assertNull(host.getFragmentManager().findFragmentByTag("prompt"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], true);
        show(host);
        answer(host, false);
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("rationale", shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], false);
        answer(host, false);
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("settings", shadowOf(settings).getMessage().toString());
        assertEquals("success ", heard.toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("success fail ", heard.toString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        assertNull(host.getFragmentManager().findFragmentByTag("prompt"));
    }

    private void show(Activity host) {
        BEICM_Utils.BEICMPermissionFragment.CheckForPermission(CAMERA, "rationale", "settings", new BEICM_PermissionFragment.OnPermissionresult() {
            @Override
            public void onSuccess() {
                heard.append("success ");
            }

            @Override
            public void onFail() {
                heard.append("fail ");
            }
        }).show(host.getFragmentManager(), "prompt");
        settle();
    }

    /** Answers the prompt's pending request as the system does once the user allowed or denied. */
    private static void answer(Activity host, boolean allow) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1201, asked.requestCode);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Fragment prompt = host.getFragmentManager().findFragmentByTag("prompt");
        Field who = Fragment.class.getDeclaredField("mWho");
        who.setAccessible(true);
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", CAMERA)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(host).internalCallDispatchActivityResult("@android:requestPermissions:" + who.get(prompt), asked.requestCode, Activity.RESULT_OK, result);
        settle();
    }
}
