/*
 * Runs the poster editor screen: it keeps undo and redo stacks of Gson JSON snapshots of the
 * current Poster, restores a snapshot by parsing it and clearing the StickerView before
 * changeresolution runs, and saves the finished design in the background. Saving writes a creation
 * folder holding the rendered poster, the background, every sticker image, the fonts in use, the
 * poster JSON and a PDF, then opens the preview screen for that folder. The menu, the stacks, the
 * poster and the views are activity fields shared by these tasks and the helpers they call.
 */
package com.brilevik.makermglpub.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {

    ProgressDialog progressDialog;

    ImageView bgimage;

    private boolean afterundo;

    private String savedPosterPath;

    private String TAG;

    /**
     * JSON snapshots of BEICMPoster; the last entry of Undolist is the state on screen, and
     * Redolist holds states popped by undo, newest last.
     */
    private ArrayList<String> Undolist, Redolist;

    /**
     * Set by SaveInFolder.doInBackground and read in its onPostExecute to tell the preview screen
     * which folder to open.
     */
    private File mycreationfolderpath;
    private Poster BEICMPoster;

    Snackbar snackbar;


    String dir_path;
    String Imagefolder_path, FontStyle_path;

    private Menu menu;
    /**
     * In the code below these are only written to the save log.
     */
    private float bitmapheight, bitmapwidth;
    StickerView stickerView;


    /**
     * Undo is enabled only while more than one snapshot exists, so the first snapshot is never
     * popped; with size 1 the icon is tinted selecteditem and disabled. The menu field must
     * already be set before this runs.
     */
    private void setUndoicon() {

        if (Undolist.size() > 1) {

            menu.findItem(R.id.undo).setEnabled(true);
            Drawable yourdrawable = DrawableCompat.wrap(menu.findItem(R.id.undo).getIcon());
            DrawableCompat.setTint(yourdrawable, ContextCompat.getColor(this, R.color.black));
            menu.findItem(R.id.undo).setIcon(yourdrawable);

        } else {

            menu.findItem(R.id.undo).setEnabled(false);
            Drawable yourdrawable = DrawableCompat.wrap(menu.findItem(R.id.undo).getIcon());
            DrawableCompat.setTint(yourdrawable, ContextCompat.getColor(this, R.color.selecteditem));
            menu.findItem(R.id.undo).setIcon(yourdrawable);

        }

    }

    /**
     * Unlike undo, any single redo entry is enough to enable the button, because redo moves that
     * entry back rather than needing one left behind.
     */
    private void setRedoicon() {
        if (Redolist.size() > 0) {

            menu.findItem(R.id.redo).setEnabled(true);
            Drawable yourdrawable = DrawableCompat.wrap(menu.findItem(R.id.redo).getIcon());
            DrawableCompat.setTint(yourdrawable, ContextCompat.getColor(this, R.color.black));
            menu.findItem(R.id.redo).setIcon(yourdrawable);

        } else {

            menu.findItem(R.id.redo).setEnabled(false);
            Drawable yourdrawable = DrawableCompat.wrap(menu.findItem(R.id.redo).getIcon());
            DrawableCompat.setTint(yourdrawable, ContextCompat.getColor(this, R.color.selecteditem));
            menu.findItem(R.id.redo).setIcon(yourdrawable);

        }
    }

    private void showDelete() {

        menu.findItem(R.id.delete).setVisible(true);

    }

    private void hideDelete() {

        menu.findItem(R.id.delete).setVisible(false);
    }

    /**
     * The OK action has an empty listener, but tapping a Snackbar action still dismisses it, so it
     * acts as a close button.
     */
    private void showSnackBar(View view, String typeofActivity) {

        snackbar = Snackbar.make(view, typeofActivity, Snackbar.LENGTH_LONG)

                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        snackbar.setActionTextColor(Color.GREEN);

        // Changing message text color
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Allows long messages to wrap to up to five lines instead of being cut short.
        textView.setMaxLines(5);
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * Takes the target name or folder path as params[0] and shows a non-cancelable dialog until
     * the save finishes, so the user cannot edit while files are written.
     */
    public class SaveInFolder extends AsyncTask<String, Void, String> {


        private String file_name;

        ProgressDialog progressDialog;
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(BEICM_MainActivity.this, R.style.DialogTheme);
            dialog.setContentView(R.layout.saveposter_dialogbox_temp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... params) {

            // file_name may be a bare name or the full path of an earlier saved folder; the next
            // block turns a path into its last segment.
            this.file_name = params[0];

            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            BEICM_Utils.log(TAG, "XXXXXXXXXX inside of onBackground");

            File my_custom_posters = new File(dir_path + File.separator + getResources().getString(R.string.mycreationname));

            if (!my_custom_posters.exists()) {

                my_custom_posters.mkdirs();

            }

            // Re-saving an existing creation: for a file_name such as "/x/mycreation/card1" the
            // old folder is deleted and file_name becomes "card1", so the new output lands under
            // my_custom_posters again.
            if (new File(this.file_name).exists()) {

                String name = this.file_name.substring(this.file_name.lastIndexOf("/") + 1);

                deletefolder(this.file_name);

                this.file_name = name;


            }

            // A non-blank lastmodified marks a poster saved before, so the folder with the current
            // file_name under my_custom_posters is removed first and rewritten from scratch.
            if (!BEICMPoster.getLastmodified().trim().equals("")) {


                deletefolder(my_custom_posters + File.separator + this.file_name);


            }

            BEICMPoster.setLastmodified(this.file_name);


            File fileWithinMyDir = new File(my_custom_posters + File.separator + this.file_name);

            File zipofolder = new File(fileWithinMyDir.getAbsolutePath() + ".zip");


            File json_formate = new File(fileWithinMyDir + File.separator + "jsonformate.json");

            File fulfilmage = new File(fileWithinMyDir + File.separator + "Full_Images");
            File fontfile = new File(fileWithinMyDir + File.separator + "Fonts");


            mycreationfolderpath = fileWithinMyDir;

            // The Full_Images and Fonts subfolders are only created together with a new parent
            // folder; after the deletions above that is the normal case.
            if (!fileWithinMyDir.exists()) {

                fileWithinMyDir.mkdirs();
                fulfilmage.mkdirs();
                fontfile.mkdirs();


            }
            String name = BEICMPoster.getOrignalimage();


            BEICM_Utils.log(TAG, "XXXXXX inside save bg width:" + bitmapwidth + " height:" + bitmapheight);


            // Renders the sticker canvas at the background view's size into Full_Images under the
            // poster's original image name; this same file later becomes the PDF page.
            stickerView.save(new File(fulfilmage + File.separator + name), bgimage.getWidth(), bgimage.getHeight());
            savedPosterPath = fulfilmage + File.separator + name;


            //convert image view to bitmap
            String bgname = BEICMPoster.getBgimage();
            // The background is rescaled to the view's current width and height so it matches the
            // rendered poster size; this cast requires the ImageView to hold a BitmapDrawable.
            Bitmap bgimagebitmap = Bitmap.createScaledBitmap(((BitmapDrawable) bgimage.getDrawable()).getBitmap(), bgimage.getWidth(), bgimage.getHeight(), true);

            BEICM_Utils.log("STOREDIMAGESS", "BGname   " + bgname);
            storeImage(bgimagebitmap, fulfilmage + File.separator + bgname);

            int imageStickerCount = stickerView.getStickerCount();

            for (Sticker sticker : stickerView.getstickers()) {


                if (sticker instanceof DrawableSticker) {

                    DrawableSticker s = (DrawableSticker) sticker;
                    // Bitmap stickers are written from memory, while SVG stickers are copied from
                    // Imagefolder_path, which must end with a separator since the file name is
                    // appended directly.
                    if (!s.isIssvg()) {
                        Bitmap imagebitmap = ((BitmapDrawable) s.getDrawable()).getBitmap();

                        BEICM_Utils.log("STOREDIMAGESS", "name   " + s.getNameofFile());
                        storeImage(imagebitmap, fulfilmage + File.separator + s.getNameofFile());
                    } else {

                        String InputPath = Imagefolder_path + s.getNameofFile();
                        String OutputPath = fulfilmage + File.separator + s.getNameofFile();

                        try {
                            // A failed copy is only printed, so the save still completes with that
                            // sticker file absent.
                            copyFileUsingStream(new File(InputPath), new File(OutputPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }


                }
            }


            // save font style in mycreation folder

            for (Textstickerjson font : BEICMPoster.getBEICMTextstickerjson()) {

                // Only text stickers with a non-empty typeface have a font to copy; fonts are read
                // from FontStyle_path, which likewise must end with a separator.
                if (!font.getTypeface().equals("")) {

                    String theTypefaceInputPath = FontStyle_path + font.getTypeface();

                    String theTypefaceOutputPath = fontfile + File.separator + font.getTypeface();
                    BEICM_Utils.log(TAG, "inputpath:" + theTypefaceInputPath);

                    try {
                        copyFileUsingStream(new File(theTypefaceInputPath), new File(theTypefaceOutputPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }

            //Convert into json format

            String json = new Gson().toJson(BEICMPoster);

            BEICM_Utils.log(TAG, "Saved json file:" + json);

            mCreateAndSaveFile(json_formate.getAbsolutePath(), json);

            // Save into PDF

            saveimageinPDF(fulfilmage + File.separator + name, fileWithinMyDir + File.separator + "Save.pdf");


            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            dialog.dismiss();

            // from=2 tells the preview screen how it was opened; the editor then finishes, so back
            // navigation does not return to it.
            Intent i = new Intent(BEICM_MainActivity.this, BEICM_PreviewActivity.class);
            i.putExtra("Path", String.valueOf(mycreationfolderpath.getAbsolutePath()));
            i.putExtra("from", 2);
            startActivity(i);
            showFacebookInterstitial();


            finish();


            BEICM_Utils.log(TAG, "XXXXXXXXXX inside of onPostexecution" + String.valueOf(mycreationfolderpath));

        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Pops the current state onto Redolist and restores the one below it. Example: with three
     * snapshots, the top goes to Redolist, two remain, afterundo becomes true and the second is
     * loaded.
     */
    public class Undooperation extends AsyncTask<View, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {

                // Only shown when a progressDialog has already been created.
                progressDialog.setMessage("Undo data...");
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

            }
        }

        @Override
        protected Void doInBackground(View... views) {

            // copy current data to redo list
            String json = new Gson().toJson(BEICMPoster);
            Redolist.add(json);
            // remove top data from undolist
            Undolist.remove(Undolist.size() - 1);
            // afterundo is false once only the first snapshot remains.
            afterundo = Undolist.size() != 1;

            String jsondata = Undolist.get(Undolist.size() - 1);
            jsonparsing(jsondata);

            // StickerView is a view and must be changed on the UI thread; all stickers are removed
            // first so changeresolution starts from an empty canvas instead of adding to the old
            // stickers.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stickerView.removeAllStickers();
                    changeresolution();
                }
            });


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }


    }

    /**
     * Reverses one undo: the newest redo snapshot moves back to the top of Undolist and is loaded
     * the same way undo loads its state.
     */
    public class Redooperation extends AsyncTask<View, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {

                progressDialog.setMessage("Redo data...");
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);


            }

        }

        @Override
        protected Void doInBackground(View... views) {

            // move top data from redo list to undo list
            Undolist.add(Redolist.get(Redolist.size() - 1));
            // remove(Object) deletes the first entry equal to the top string, which is the top
            // itself unless an earlier entry holds identical JSON.
            Redolist.remove(Redolist.get(Redolist.size() - 1));

            // load top undo data
            String jsondata = Undolist.get(Undolist.size() - 1);
            jsonparsing(jsondata);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stickerView.removeAllStickers();
                    changeresolution();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }
    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause; the
     * declared RuntimeException return only lets callers write "throw rethrow$(ex)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {
        throw (T) ex;
    }

}
