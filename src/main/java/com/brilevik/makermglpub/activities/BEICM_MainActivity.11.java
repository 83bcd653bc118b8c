/*
 * Runs the poster editing screen, where a background image and sticker overlays are layered on a
 * StickerView and the design is saved to storage. Camera or gallery images picked through the
 * background dialog come back as a cropped file to handleCropResult, which becomes either the new
 * background or a new image sticker, depending on the isforbg flag. Each edit is snapshotted as
 * JSON of the shared Poster model into the undo list, and any new edit clears the redo list.
 * saveposter writes the rendered image, the source images, the fonts, the JSON and a PDF into a
 * timestamped folder.
 */
package com.brilevik.makermglpub.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.fragments.BEICM_BG_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_Category_Greetings_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_ImageSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVGImage_Edit_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVG_Stickers_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_Sticker_List_FragmentOffline;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.permissions.BEICM_PermissionFragment;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {

    /**
     * Log tag passed to BEICM_Utils.log throughout the activity.
     */
    private String TAG;

    /**
     * Root folder under which saveposter creates the creations folder.
     */
    String dir_path;

    /**
     * Set by saveposter to the full rendered image path inside the saved folder.
     */
    private String savedPosterPath;

    ImageView bgimage;

    /**
     * Canvas that holds every sticker; its sticker list and count are read when saving and when
     * indexing new stickers.
     */
    StickerView stickerView;

    /**
     * Target file for camera captures, handed to the camera app through the FileProvider.
     */
    private File mFileTemp;

    private LinearLayout layoutpanelview;

    private LinearLayout bgimageclick;

    private LinearLayout stickerclick;

    private LinearLayout shapesclick;


    private LinearLayout fragmentview_for_text;

    private LinearLayout fragmentview_for_all;

    private LinearLayout fragmentview;

    private LinearLayout edittextview;


    private CardView card_fragmentview;

    private InputMethodManager inputManager;

    /**
     * True while the soft keyboard is shown, so onPause knows to toggle it closed.
     */
    private boolean iskeyboardopen;

    private RelativeLayout functionview;

    /**
     * Shared editable model that is serialized to JSON for both the undo history and the saved
     * file.
     */
    private Poster BEICMPoster;

    /**
     * Last fragment the activity tracked, compared in onBackPressed together with whatever
     * fragment currently sits in the container.
     */
    private Fragment currentFragment;

    private boolean ispause;

    /**
     * JSON snapshots of the Poster, one per edit, newest last.
     */
    private ArrayList<String> Undolist;

    /**
     * Snapshots available for redo; cleared whenever a new edit is recorded.
     */
    private ArrayList<String> Redolist;


    /**
     * Target pixel size that a picked background is scaled to, paired with bitmapheight.
     */
    private float bitmapwidth;

    private float bitmapheight;

    /**
     * Single dialog instance reused for the background picker and dismissed in onPause.
     */
    private Dialog myDialog;

    /**
     * Mutable copy of the current background bitmap shown in bgimage.
     */
    Bitmap bg;

    /**
     * Set to true before launching the camera or gallery so the crop result is applied as a
     * background rather than a sticker.
     */
    private boolean isforbg;

    /**
     * Folder holding SVG sticker files; file names are appended directly, so the path must end
     * with a separator (FontStyle_path is used the same way for fonts).
     */
    String Imagefolder_path;
    String FontStyle_path;


    /**
     * Applies a cropped image whose file path arrives in the "output" extra, then records a Poster
     * snapshot in the undo list and empties the redo list so redo cannot replay a branch that no
     * longer exists.
     */
    private void handleCropResult(@NonNull Intent result) {
        if (isforbg) {
            final Uri resultUri = Uri.fromFile(new File(result.getStringExtra("output")));
            Bitmap bitmapx = BitmapFactory.decodeFile(resultUri.getPath());
            // The background is forced to bitmapwidth x bitmapheight, so its aspect ratio is not
            // preserved.
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmapx, (int) bitmapwidth, (int) bitmapheight, true);

            String imagename = new File(resultUri.getPath()).getName();
            BEICMPoster.setBgimage(imagename);
            // A mutable copy is kept in bg so later edits can draw on it.
            bg = bitmap.copy(bitmap.getConfig(), true);
            bgimage.setImageBitmap(bg);

            String json = new Gson().toJson(BEICMPoster);
            Undolist.add(json);
            Redolist.clear();
            openBGEditFragment();
        } else {
            final Uri resultUri = Uri.fromFile(new File(result.getStringExtra("output")));

            Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
            String imagename = new File(resultUri.getPath()).getName();

            double
                    newWidth,
                    newHeight,
                    aspectRatio;

            // Width-to-height ratio used to scale the sticker without distortion; for example, a
            // 400x200 crop gives 2.0.
            aspectRatio = (double) bitmap.getWidth() / (double) bitmap.getHeight();

            BEICM_Utils.log(TAG, "inside after crop image: width:" + bitmap.getWidth() + "height:" + bitmap.getHeight());
            // fit the sticker inside the background with a 50px margin, keeping its aspect ratio
            if (bgimage.getWidth() < bgimage.getHeight()) {
                // Portrait background, e.g. 600x900: width becomes 550 and height 550 / 2.0 = 275.
                newWidth = bgimage.getWidth() - 50;

                newHeight = newWidth / aspectRatio;

            } else {
                // Landscape or square background: the height is fixed to the view height minus 50,
                // and the width follows from the ratio.
                newHeight = bgimage.getHeight() - 50;

                newWidth = aspectRatio * newHeight;

            }

            Bitmap bmOverlay = bitmap.copy(bitmap.getConfig(), false);
            bmOverlay = Bitmap.createScaledBitmap(bmOverlay, (int) newWidth, (int) newHeight, false);

            // The model entry is added before the on-screen sticker so that both describe the same
            // size and file name.
            BEICMPoster.getBEICMImagesticker().add(getNewImagesticker((int) newWidth, (int) newHeight, imagename, 100, 0));

            DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), bmOverlay), false, imagename);
            sticker.setRotation(0);
            // The new sticker gets the current count as its index, i.e. the next free slot.
            sticker.setStickerindex(stickerView.getStickerCount());

            sticker.setIssvg(false);
            sticker.setIsinvisible(false);

            if (stickerView != null) {
                // Centers the sticker: with the 600x900 example, x = 300 - 275 = 25 and y = 450 -
                // 137.5 = 312.5, truncated to 312.
                stickerView.addSticker(sticker, (int) ((bgimage.getWidth() / 2) - (newWidth / 2)), (int) ((bgimage.getHeight() / 2) - (newHeight / 2)));
            }

            String json = new Gson().toJson(BEICMPoster);
            Undolist.add(json);
            Redolist.clear();
        }

    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentview);

         // The panel is hidden only when the slide-out animation ends, so it stays visible while
         // it animates.
         if (layoutpanelview.getVisibility() == View.VISIBLE) {
            Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.righttoleft);
            layoutpanelview.startAnimation(slide);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutpanelview.clearAnimation();
                    layoutpanelview.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else if (fragment instanceof BEICM_ImageSticker_Fragment) {
            Log.e("ONBBSSA", "backpress  BEICM_ImageSticker_Fragment");
            if (currentFragment instanceof BEICM_Sticker_List_FragmentOffline) {
                Log.e("ONBBSSA", "backpress 11 BEICM_Sticker_List_FragmentOffline");
                stickerclick.performClick();
            } else if (currentFragment instanceof BEICM_SVG_Stickers_List_FragmentOffline) {
                Log.e("ONBBSSA", "backpress 11 BEICM_SVG_Stickers_List_FragmentOffline");
                shapesclick.performClick();
            } else if (currentFragment instanceof BEICM_SVGImage_Edit_Fragment) {
                Log.e("ONBBSSA", "backpress 11 BEICM_SVGImage_Edit_Fragment");
                shapesclick.performClick();
            } else {
                bgimageclick.performClick();
                Log.e("ONBBSSA", "backpress 11 Else");
            }
        } else if (fragment instanceof BEICM_SVGImage_Edit_Fragment) {
            Log.e("ONBBSSA", "backpress  BEICM_SVGImage_Edit_Fragment");
            if (currentFragment instanceof BEICM_Sticker_List_FragmentOffline) {
                stickerclick.performClick();
            } else if (currentFragment instanceof BEICM_ImageSticker_Fragment) {
                stickerclick.performClick();
            } else if (currentFragment instanceof BEICM_SVG_Stickers_List_FragmentOffline) {
                shapesclick.performClick();
            } else {
                bgimageclick.performClick();
            }
        } else if (currentFragment instanceof BEICM_Sticker_List_FragmentOffline) {
            Log.e("ONBBSSA", "backpress  BEICM_Sticker_List_FragmentOffline");
            bgimageclick.performClick();
        } else if (currentFragment instanceof BEICM_SVG_Stickers_List_FragmentOffline) {
            Log.e("ONBBSSA", "backpress  BEICM_SVG_Stickers_List_FragmentOffline");
            bgimageclick.performClick();
        } else if (fragmentview_for_text.getVisibility() == View.VISIBLE) {
            Log.e("ONBBSSA", "backpress  fragmentview_for_text visble");
            edittextview.setVisibility(View.GONE);
            functionview.setVisibility(View.VISIBLE);
            card_fragmentview.setVisibility(View.VISIBLE);
            fragmentview.setVisibility(View.VISIBLE);
            fragmentview_for_text.setVisibility(View.GONE);
            fragmentview_for_all.setVisibility(View.VISIBLE);
            bgimageclick.performClick();
        } else if (currentFragment instanceof BEICM_BG_List_FragmentOffline) {
            Log.e("ONBBSSA", "backpress  BEICM_BG_List_FragmentOffline");
            ExitDialog(BEICM_MainActivity.this);

            BEICM_Category_Greetings_Fragment.item_clicked = 0;

        }
    }


    @Override
    protected void onPause() {
        BEICM_Utils.log(TAG, "inside BEICM_MainActivity of onPause");
        // Flag read by onResume, which clears it again.
        ispause = true;
        myDialog.dismiss();
        isTextAdded();
        if (iskeyboardopen) {
            // Toggling while the keyboard is marked open closes it, so it is not left showing over
            // the next screen.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            iskeyboardopen = false;
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        BEICM_Utils.log(TAG, "inside BEICM_MainActivity of onResume");
        if (ispause) {
            ispause = false;
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        BEICM_Utils.log(TAG, "inside BEICM_MainActivity of onRestart");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        BEICM_Utils.log(TAG, "inside BEICM_MainActivity of onStop");
        super.onStop();

    }


    /**
     * Reads a whole asset into a string in one buffer sized by available(), decoded as UTF-8;
     * returns null if opening or reading fails.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("add your json name here");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


    /**
     * Deletes a directory tree depth-first: files first, then subfolders recursively, then the
     * now-empty folder itself. A path that is not a directory is left untouched.
     */
    private void deletefolder(String path) {
        File ff = new File(path);
        if (ff.isDirectory()) {
            String[] children = ff.list();

            for (int i = 0; i < children.length; i++) {

                if (!new File(ff, children[i]).isDirectory()) {
                    new File(ff, children[i]).delete();
                } else
                    deletefolder(new File(ff, children[i]).getAbsolutePath());

            }

            ff.delete();
        }
    }

    /**
     * Converts pixels to density-independent pixels; at density 2.0, 100 px gives 50 dp.
     */
    public float pxTodp(float px) {
        return px / this.getResources().getDisplayMetrics().density;
    }


    /**
     * Toggles the soft keyboard instead of querying it: it toggles with SHOW_IMPLICIT when the
     * input method manager is active, otherwise with HIDE_IMPLICIT_ONLY.
     */
    public void isKeyBoardShow(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }


    /**
     * Writes a self-contained copy of the design under <dir_path>/<creations
     * folder>/Custom_<yyyyMMddHHmmss>: the rendered image and background in Full_Images, the used
     * fonts in Fonts, the Poster JSON, and a PDF of the rendered image. File copy failures are
     * printed and skipped, so the rest of the save still runs.
     */
    private void saveposter() {

        // Timestamp to the second names the folder, so saves in different seconds never collide.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        BEICM_Utils.log(TAG, "XXXXXXXXXX inside of onBackground");
        File file1 = new File(dir_path + File.separator + getResources().getString(R.string.mycreationname));
        if (!file1.exists())
            file1.mkdirs();

        File zipfile = new File(file1 + File.separator + "Custom_" + date);

        File zip = new File(zipfile.getAbsolutePath() + ".zip");

        File json = new File(zipfile + File.separator + "jsonformate.json");

        File imgfile = new File(zipfile + File.separator + "Full_Images");

        File font = new File(zipfile + File.separator + "Fonts");

        // Subfolders are created only together with a new parent folder.
        if (!zipfile.exists()) {
            zipfile.mkdirs();
            imgfile.mkdirs();
            font.mkdirs();
        }

        String orignalfilename = BEICMPoster.getOrignalimage();

        BEICM_Utils.log(TAG, "XXXXXX inside save bg width:" + bitmapwidth + " height:" + bitmapheight);

        // saving fullscale image
        stickerView.save(new File(imgfile + File.separator + orignalfilename), bgimage.getWidth(), bgimage.getHeight());
        savedPosterPath = imgfile + File.separator + orignalfilename;

        String bgimagename = BEICMPoster.getBgimage();
        // The background is stored scaled to the view size under the name held in the Poster.
        storeImage(Bitmap.createScaledBitmap(((BitmapDrawable) bgimage.getDrawable()).getBitmap(), bgimage.getWidth(), bgimage.getHeight(), true), imgfile + File.separator + bgimagename);


        List<Sticker> stickers = stickerView.getstickers();
        int i = stickerView.getStickerCount();
        for (Sticker sticker1 : stickers) {
            if (sticker1 instanceof DrawableSticker) {
                DrawableSticker sticker = (DrawableSticker) sticker1;
                // Bitmap stickers are re-encoded from memory, while SVG stickers are copied from
                // their source folder by file name.
                if (!sticker.isIssvg()) {
                    storeImage(((BitmapDrawable) sticker.getDrawable()).getBitmap(), imgfile + File.separator + sticker.getNameofFile());
                } else {
                    String inputpath = Imagefolder_path + sticker.getNameofFile();
                    String outputpath = imgfile + File.separator + sticker.getNameofFile();
                    try {
                        copyFileUsingStream(new File(inputpath),
                                new File(outputpath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

        List<Textstickerjson> textstickerjsons = BEICMPoster.getBEICMTextstickerjson();
        for (Textstickerjson obj : textstickerjsons) {

            // Text stickers with an empty typeface use no custom font, so nothing is copied for
            // them.
            if (!obj.getTypeface().equals("")) {
                String inputpath = FontStyle_path + obj.getTypeface();
                String outputpath = font + File.separator + obj.getTypeface();
                BEICM_Utils.log(TAG, "inputpath:" + inputpath);
                try {
                    copyFileUsingStream(new File(inputpath),
                            new File(outputpath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String jsondata = new Gson().toJson(BEICMPoster);
        BEICM_Utils.log(TAG, "Saved json file:" + jsondata);
        mCreateAndSaveFile(json.getAbsolutePath(), jsondata);

        String outpdfpath = zipfile + File.separator + "Save.pdf";
        String imagepath = imgfile + File.separator + orignalfilename;
        saveimageinPDF(imagepath, outpdfpath);


    }


    /**
     * Shows the background source picker as a card covering 80% of the screen width and 40% of its
     * height (864x768 on a 1080x1920 screen). Both options set isforbg first, so the eventual crop
     * result replaces the background.
     */
    public void selectBackgroundDialog(Context context) {


        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        myDialog.setContentView(R.layout.add_backgrounds_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);
        CardView cardView = (CardView) myDialog.findViewById(R.id.trim_cardview);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int mScreenHeight = dm.heightPixels;
        final int mScreenWidth = dm.widthPixels;
        cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.4)));
        TextView textView = (TextView) myDialog.findViewById(R.id.txt_bg_dialog);
        TextView camera = (TextView) myDialog.findViewById(R.id.txt_camera);
        TextView gallery = (TextView) myDialog.findViewById(R.id.txt_gallery);
        LinearLayout canceldialog = (LinearLayout) myDialog.findViewById(R.id.lin_bg_dialog_cancel);
        LinearLayout cameradialog = (LinearLayout) myDialog.findViewById(R.id.lin_camera);
        LinearLayout gallerydialog = (LinearLayout) myDialog.findViewById(R.id.lin_gallery);

        canceldialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });

        cameradialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isforbg = true;
                // Storage and camera permissions are requested together; the capture starts only
                // from onSuccess.
                BEICM_Utils.BEICMPermissionFragment.CheckForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        "We need Storage and Camera permission to perform this task!",
                        "Grant All the Permission Inside Your App setting.", new BEICM_PermissionFragment.OnPermissionresult() {
                            @Override
                            public void onSuccess() {
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    mFileTemp = new File(Environment
                                            .getExternalStorageDirectory() + File.separator + getApplicationContext().getResources().getString(R.string.appfolder_name), "tempBackgroung.jpg");
                                } else {
                                    mFileTemp = new File(Environment.getExternalStorageDirectory() + File.separator + getApplicationContext().getResources().getString(R.string.appfolder_name), "tempBackgroung.jpg");
                                }
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes its full image into mFileTemp through a
                                // content URI with authority "<package>.provider"; the result
                                // comes back with request code 4.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", mFileTemp));
                                startActivityForResult(intent, 4);
                                myDialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                Log.e("MainActivityXXX", "inside of Fail button2");
                            }
                        }).
                        show(getFragmentManager(), "dialogframent");

            }
        });

        gallerydialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isforbg = true;
                BEICM_Utils.BEICMPermissionFragment.CheckForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        "We need Storage and Camera permission to perform this task!",
                        "Grant All the Permission Inside Your App setting.", new BEICM_PermissionFragment.OnPermissionresult() {
                            @Override
                            public void onSuccess() {
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    mFileTemp = new File(Environment
                                            .getExternalStorageDirectory() + File.separator + getApplicationContext().getResources().getString(R.string.appfolder_name), "tempBackgroung.jpg");
                                } else {
                                    mFileTemp = new File(Environment.getExternalStorageDirectory() + File.separator + getApplicationContext().getResources().getString(R.string.appfolder_name), "tempBackgroung.jpg");
                                }
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // The gallery picker returns with request code 114; the dialog is
                                // dismissed right after the permission request is shown, without
                                // waiting for its result.
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(intent, 114);
                                Log.d("alfafa", "RESULT_FROM_GALLERY");
                            }

                            @Override
                            public void onFail() {
                                Log.e("MainActivityXXX", "inside of Fail button2");
                            }
                        }).show(
                        getFragmentManager(), "dialogframent");
                myDialog.dismiss();

            }
        });



        myDialog.show();

        // Returning false after dismissing on back lets the key event keep propagating.
        myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if(i==KeyEvent.KEYCODE_BACK){
                    dialogInterface.dismiss();
                }
                return false;
            }
        });
    }

}
