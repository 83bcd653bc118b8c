package com.brilevik.makermglpub.permissions;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.brilevik.makermglpub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless prompt for runtime permissions. Show the fragment that CheckForPermission returns; it
 * asks for the permissions still missing and calls onSuccess once all are granted (at once if they
 * already are) or onFail otherwise. After a plain denial it shows the rationale and offers to ask
 * again; after a denial the system no longer asks about, it shows the settings text and offers the
 * app's settings screen. It removes itself when done.
 */
public class BEICM_PermissionFragment extends DialogFragment {

    private static final int REQUEST_CODE = 1201;

    private String[] permissions;
    private String rationale;
    private String settingsText;
    private OnPermissionresult listener;

    /**
     * Result of one permission check.
     */
    public interface OnPermissionresult {
        void onSuccess();

        void onFail();
    }

    public BEICM_PermissionFragment() {
    }

    /**
     * Makes a new prompt for the given permissions.
     *
     * @param permissions  the permissions the task needs
     * @param rationale    shown when the user denied and may be asked again
     * @param settingsText shown when the user denied for good, with a way to the app settings
     * @param listener     told the outcome once
     */
    public BEICM_PermissionFragment CheckForPermission(String[] permissions, String rationale, String settingsText, OnPermissionresult listener) {
        BEICM_PermissionFragment fragment = new BEICM_PermissionFragment();
        fragment.permissions = permissions;
        fragment.rationale = rationale;
        fragment.settingsText = settingsText;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (listener == null) {
            // Restored by the system without its caller: nobody waits for an answer.
            dismissAllowingStateLoss();
            return;
        }
        String[] missing = missingPermissions();
        if (missing.length == 0) {
            finish(true);
        } else {
            ask(missing);
        }
    }

    private String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private void ask(String[] missing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(missing, REQUEST_CODE);
        } else {
            finish(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        final String[] missing = missingPermissions();
        if (missing.length == 0) {
            finish(true);
            return;
        }
        boolean askAgain = false;
        for (String permission : missing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission)) {
                askAgain = true;
            }
        }
        if (askAgain) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(missing);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish(false);
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage(settingsText)
                    .setCancelable(false)
                    .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getActivity().getPackageName(), null)));
                            finish(false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish(false);
                        }
                    })
                    .show();
        }
    }

    /**
     * Removes this fragment, then tells the listener the outcome.
     */
    private void finish(boolean granted) {
        OnPermissionresult result = listener;
        listener = null;
        dismissAllowingStateLoss();
        if (granted) {
            result.onSuccess();
        } else {
            result.onFail();
        }
    }
}
