package com.brilevik.makermglpub.utilclasses;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.permissions.BEICM_PermissionFragment;

import java.io.File;

/**
 * Small helpers shared by the screens: logging, the app's folders and the permission prompt.
 */
public class BEICM_Utils {

    /**
     * Hands out permission prompts: each CheckForPermission call returns a new fragment to show.
     */
    public static BEICM_PermissionFragment BEICMPermissionFragment = new BEICM_PermissionFragment();

    /**
     * Debug log line under the given tag.
     */
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Makes the app folder on external storage with its unzip and My Creations folders, where
     * missing. Without storage permission the folders are simply not made.
     */
    public static void setfonderpaths(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.appfolder_name));
        new File(dir, context.getResources().getString(R.string.unzipfilename)).mkdirs();
        new File(dir, context.getResources().getString(R.string.mycreationname)).mkdirs();
    }
}
