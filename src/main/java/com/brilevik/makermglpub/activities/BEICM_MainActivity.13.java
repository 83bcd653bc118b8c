/*
 * Runs the card editor screen: a StickerView holds text and image stickers, and a Poster holds
 * matching text-sticker records that must stay in step with what is shown. When a text sticker is
 * edited, one of four helpers measures the new text with the sticker's paint, sizes a transparent
 * drawable to the laid-out text, replaces the sticker in the view, and writes the text, width and
 * height into the Poster record at CurrentTextstickerindex. Toolbar items handle delete, save,
 * undo/redo and a sliding layer panel. Saving goes through a naming dialog unless ExistPath is
 * already set. Both dialogs check storage permission through EasyPermissions first.
 */
package com.brilevik.makermglpub.activities;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.fragments.BEICM_Category_Greetings_Fragment;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the editing, drag and unselect listener interfaces so that fragments can call back
 * into this editor, and the EasyPermissions callbacks that receive the storage permission result.
 */
public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener
        ,EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {
    StickerView stickerView;
    private Menu menu;
    /**
     * Set to true just before an undo or redo task is started from the menu.
     */
    private boolean afterundo;
    private String TAG;
    /**
     * The text sticker being edited; the non-fragment edit helpers read it and write it back after
     * replacing it in the view.
     */
    private TextSticker Currenttextsticker;
    private Poster BEICMPoster;
    /**
     * Index into the Poster's text-sticker record list; every edit helper writes to this entry, so
     * it must match the sticker being edited before any helper runs.
     */
    private int CurrentTextstickerindex;
    private LinearLayout bgimageclick,layoutpanelview;
    /**
     * When non-null, saving reuses this value directly and skips the naming dialog.
     */
    private String ExistPath;
    /**
     * Gate for undo and redo: a tap only acts while this is 0, and the handler sets it to 1 before
     * starting the operation.
     */
    private int clicks;
    /**
     * Elapsed-realtime timestamp of the last accepted Done tap, used to ignore repeat taps.
     */
    private long mLastClickTime;
    /**
     * Redo runs only when this list has at least one entry.
     */
    private ArrayList<String> Redolist;
    /**
     * Undo runs only when this list has more than one entry, so its last remaining entry is never
     * undone from the menu.
     */
    private ArrayList<String> Undolist;
    /**
     * Base folder for saved cards; the name check in saveWithNameDialog looks for
     * dir_path/<mycreationname>/<card name>.
     */
    String dir_path;
    /**
     * Source text for editTextSticker and editTextStickerFromFragment; it must be assigned before
     * either is called.
     */
    private EditText myDialogEditText;

    /**
     * Applies editedText to Currenttextsticker, does nothing when that is null, and updates the
     * Poster record at CurrentTextstickerindex. The order matters: the drawable is sized before
     * the text is set, so resizeText and replace work on the new bounds.
     */
    private void editTextStickerNew(String editedText) {
        TextSticker mTextSticker = Currenttextsticker;
        if (mTextSticker != null) {
            // In the #AARRGGBB form the alpha is 00, so both fill and stroke are fully
            // transparent; the drawable only gives the sticker its size.
            int stroke_color= Color.parseColor("#00000000");
            int fill_color= Color.parseColor("#00000000");
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fill_color); // Changes this drawable to use a single color instead of a gradient
            gd.setCornerRadius(1);
            gd.setStroke(1, stroke_color);
            TextPaint mTextPaint=Currenttextsticker.getpaint();
            int maxwidth=0;
            String myline="";
            // Java's split drops trailing empty strings, so "Hi\n" gives one line, and empty text
            // gives a single empty line.
            String[] strarray=editedText.split("\n");
            for (String find:strarray
                    ) {
                // Chooses the longest line by character count, not by pixel width, and the strict
                // comparison keeps the first of several equal-length lines. For example,
                // "Hi\nHello" picks "Hello".
                if(myline.length()<find.length()){
                    myline=find;
                }
            }
            // Width of the chosen line in pixels with the sticker's own paint; for empty text this
            // is 0.
            maxwidth=(int) mTextPaint.measureText(myline);

            android.graphics.Rect txtBounds = new android.graphics.Rect();
            mTextPaint.getTextBounds(myline, 0, myline.length(), txtBounds);
            // Glyph-bounds estimate: bounds height times (lines + 1), for example 30 px with 2
            // lines gives 90, plus per-line extra spacing and 20. It is only logged; the drawable
            // uses the StaticLayout height.
            int singletextheight= txtBounds.height()*(strarray.length+1);
            float linespacing=Currenttextsticker.getLineSpacingExtra()*strarray.length;
            int dynastictextheight= singletextheight+(int) linespacing+20;
            // Lays out the full text at maxwidth with spacing multiplier 1, the sticker's extra
            // spacing, and padding included. A line that is shorter in characters but wider in
            // pixels than the chosen line will wrap, which adds to the height.
            Layout textLayout = new StaticLayout(editedText, mTextPaint, maxwidth,
                    Currenttextsticker.getTextAlign(), 1, Currenttextsticker.getLineSpacingExtra(), true);
            int staticheight=textLayout.getHeight();
            BEICM_Utils.log(TAG,"height of view static :"+staticheight);
            BEICM_Utils.log(TAG,"height of view :"+dynastictextheight);
            // Sets the drawable's intrinsic size to the measured box, so the sticker's bounds
            // follow the text.
            gd.setSize(maxwidth,staticheight);
            mTextSticker.setDrawable(gd);

            BEICM_Utils.log(TAG,"double click after text"+editedText);
            BEICM_Utils.log(TAG, "double click before text W:" + maxwidth + " H:" + staticheight);

            mTextSticker.setText(editedText);
            mTextSticker.resizeText();
            stickerView.replace(mTextSticker);
            Currenttextsticker=mTextSticker;
            // The Poster record gets the same text, width and layout height, so a saved card
            // matches the canvas.
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setText(editedText);
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(maxwidth);
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(textLayout.getHeight());
        }
    }

    /**
     * Same measuring and updating as editTextStickerNew, but the text comes from myDialogEditText,
     * which is read again at each use.
     */
    private void editTextSticker() {
        TextSticker mTextSticker = Currenttextsticker;
        if (mTextSticker != null) {
            int stroke_color= Color.parseColor("#00000000");
            int fill_color= Color.parseColor("#00000000");
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fill_color); // Changes this drawable to use a single color instead of a gradient
            gd.setCornerRadius(1);
            gd.setStroke(1, stroke_color);
            TextPaint mTextPaint=Currenttextsticker.getpaint();
            int maxwidth=0;
            String myline="";
            String[] strarray=myDialogEditText.getText().toString().split("\n");
            for (String find:strarray
                 ) {
                if(myline.length()<find.length()){
                    myline=find;
                }
            }
            maxwidth=(int) mTextPaint.measureText(myline);

            android.graphics.Rect txtBounds = new android.graphics.Rect();
            mTextPaint.getTextBounds(myline, 0, myline.length(), txtBounds);
            int singletextheight= txtBounds.height()*(strarray.length+1);
            float linespacing=Currenttextsticker.getLineSpacingExtra()*strarray.length;
            int dynastictextheight= singletextheight+(int) linespacing+20;
            Layout textLayout = new StaticLayout(myDialogEditText.getText().toString(), mTextPaint, maxwidth,
                    Currenttextsticker.getTextAlign(), 1, Currenttextsticker.getLineSpacingExtra(), true);
            int staticheight=textLayout.getHeight();
            BEICM_Utils.log(TAG,"height of view static :"+staticheight);
            BEICM_Utils.log(TAG,"height of view :"+dynastictextheight);
            gd.setSize(maxwidth,staticheight);
            mTextSticker.setDrawable(gd);

            BEICM_Utils.log(TAG,"double click after text"+myDialogEditText.getText().toString());
            BEICM_Utils.log(TAG, "double click before text W:" + maxwidth + " H:" + staticheight);

            mTextSticker.setText(myDialogEditText.getText().toString());
            mTextSticker.resizeText();
            stickerView.replace(mTextSticker);
            Currenttextsticker=mTextSticker;
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setText(myDialogEditText.getText().toString());
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(maxwidth);
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(textLayout.getHeight());
        }
    }

    /**
     * Clears the selection in the view and hides the delete control. It leaves Currenttextsticker
     * as it is.
     */
    @Override
    public void unSelectSticker() {
        stickerView.setCurrentSticker(null);
        hideDelete();
    }

    /**
     * Opens the edit dialog for Currenttextsticker when a fragment asks for it.
     */
    @Override
    public void openEditTextDialog() {
        editTextStickerDialogFromFragmentNew(Currenttextsticker);
    }

    /**
     * Same sizing steps as editTextStickerNew, applied to the sticker passed in. Unlike that
     * method, it leaves Currenttextsticker unchanged but still writes to the record at
     * CurrentTextstickerindex, so that index must already refer to mTextSticker.
     */
    private void editTextStickerFromFragmentNew(TextSticker mTextSticker, String editedText) {
        if (mTextSticker != null) {
            int stroke_color= Color.parseColor("#00000000");
            int fill_color= Color.parseColor("#00000000");
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fill_color); // Changes this drawable to use a single color instead of a gradient
            gd.setCornerRadius(1);
            gd.setStroke(1, stroke_color);
            TextPaint mTextPaint=mTextSticker.getpaint();
            int maxwidth=0;
            String myline="";
            String[] strarray=editedText.split("\n");
            for (String find:strarray
                    ) {
                if(myline.length()<find.length()){
                    myline=find;
                }
            }
            maxwidth=(int) mTextPaint.measureText(myline);

            android.graphics.Rect txtBounds = new android.graphics.Rect();
            mTextPaint.getTextBounds(myline, 0, myline.length(), txtBounds);
            int singletextheight= txtBounds.height()*(strarray.length+1);
            float linespacing=mTextSticker.getLineSpacingExtra()*strarray.length;
            int dynastictextheight= singletextheight+(int) linespacing+20;
            Layout textLayout = new StaticLayout(editedText, mTextPaint, maxwidth,
                    mTextSticker.getTextAlign(), 1, mTextSticker.getLineSpacingExtra(), true);
            int staticheight=textLayout.getHeight();
            BEICM_Utils.log(TAG,"height of view static :"+staticheight);
            BEICM_Utils.log(TAG,"height of view :"+dynastictextheight);
            gd.setSize(maxwidth,staticheight);
            mTextSticker.setDrawable(gd);

            BEICM_Utils.log(TAG,"double click after text"+editedText);
            BEICM_Utils.log(TAG, "double click before text W:" + maxwidth + " H:" + staticheight);

            mTextSticker.setText(editedText);
            mTextSticker.resizeText();
            stickerView.replace(mTextSticker);
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setText(editedText);
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(maxwidth);
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(textLayout.getHeight());
        }
    }

    /**
     * Fragment-side version that takes its text from myDialogEditText; it returns with no effect
     * when mTextSticker is null.
     */
    private void editTextStickerFromFragment(TextSticker mTextSticker) {
        if (mTextSticker != null) {
            int stroke_color= Color.parseColor("#00000000");
            int fill_color= Color.parseColor("#00000000");
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fill_color); // Changes this drawable to use a single color instead of a gradient
            gd.setCornerRadius(1);
            gd.setStroke(1, stroke_color);
            TextPaint mTextPaint=mTextSticker.getpaint();
            int maxwidth=0;
            String myline="";
            String[] strarray=myDialogEditText.getText().toString().split("\n");
            for (String find:strarray
                    ) {
                if(myline.length()<find.length()){
                    myline=find;
                }
            }
            maxwidth=(int) mTextPaint.measureText(myline);

            android.graphics.Rect txtBounds = new android.graphics.Rect();
            mTextPaint.getTextBounds(myline, 0, myline.length(), txtBounds);
            int singletextheight= txtBounds.height()*(strarray.length+1);
            float linespacing=mTextSticker.getLineSpacingExtra()*strarray.length;
            int dynastictextheight= singletextheight+(int) linespacing+20;
            Layout textLayout = new StaticLayout(myDialogEditText.getText().toString(), mTextPaint, maxwidth,
                    mTextSticker.getTextAlign(), 1, mTextSticker.getLineSpacingExtra(), true);
            int staticheight=textLayout.getHeight();
            BEICM_Utils.log(TAG,"height of view static :"+staticheight);
            BEICM_Utils.log(TAG,"height of view :"+dynastictextheight);
            gd.setSize(maxwidth,staticheight);
            mTextSticker.setDrawable(gd);

            BEICM_Utils.log(TAG,"double click after text"+myDialogEditText.getText().toString());
            BEICM_Utils.log(TAG, "double click before text W:" + maxwidth + " H:" + staticheight);

            mTextSticker.setText(myDialogEditText.getText().toString());
            mTextSticker.resizeText();
            stickerView.replace(mTextSticker);
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setText(myDialogEditText.getText().toString());
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(maxwidth);
            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(textLayout.getHeight());
        }
    }

    /**
     * Inflates edit_menu and keeps the Menu in a field so other methods can reach its items later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_menu, menu);
        this.menu = menu;
        return true;
    }

    /**
     * Every branch handled here returns true; other ids are passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int i = item.getItemId();
        // The Up button opens the exit dialog instead of closing at once, and resets the
        // fragment's static item_clicked to 0.
        if (i == android.R.id.home) {
            ExitDialog(BEICM_MainActivity.this);
            BEICM_Category_Greetings_Fragment.item_clicked = 0;
            return true;
        } else if (i == R.id.delete) {
            if (stickerView.getCurrentSticker() == null) {
                Toast.makeText(BEICM_MainActivity.this, "Select sticker to remove", Toast.LENGTH_SHORT).show();
            } else {

                stickerView.removeCurrentSticker();
                bgimageclick.performClick();
                hideDelete();
            }
            return true;
        } else if (i == R.id.done) {
            BEICM_Utils.log("MYCOUNTSS",">>>>>   "+stickerView.getStickerCount());

            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return true;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // An empty canvas needs confirmation before saving. With stickers present, the save
            // runs at once. Both paths choose between ExistPath and the naming dialog the same
            // way.
            if(stickerView.getStickerCount() == 0){
                new AlertDialog.Builder(BEICM_MainActivity.this)
                        .setMessage("Want to save this card without sticker or text? ")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (ExistPath != null) {
                                    new SaveInFolder().execute(ExistPath);
                                } else {
                                    saveWithNameDialog(BEICM_MainActivity.this);
                                }
                            }
                        })
                        .setNegativeButton("NO",null)
                        .show();
            }else{
                if(ExistPath != null){
                    new SaveInFolder().execute(ExistPath);
                }else{
                    saveWithNameDialog(BEICM_MainActivity.this);
                }
            }
            return true;
        } else if (i == R.id.undo) {
            // Undo and redo share the clicks gate, so neither acts again until clicks is reset to
            // 0.
            if (clicks == 0) {
                clicks = 1;
                // Needing more than one entry means a single remaining state cannot be undone;
                // with one entry the tap still sets clicks to 1.
                if (Undolist.size() > 1) {
                    afterundo = true;
                    new Undooperation().execute();
                }
            }
            return true;
        } else if (i == R.id.redo) {
            if (clicks == 0) {
                clicks = 1;
                // Redo needs one stored entry; with none, the tap still sets clicks to 1 but
                // nothing runs.
                if (Redolist.size() > 0) {
                    afterundo = true;
                    new Redooperation().execute();
                }
            }
            return true;
        } else if (i == R.id.layer) {
            // Toggles the layer panel: when opening, it is shown first, its list is filled, and it
            // slides in from left to right.
            if (layoutpanelview.getVisibility() == View.GONE) {
                layoutpanelview.setVisibility(View.VISIBLE);
                populateRecyclerView();
                Animation mAnim = null;
                mAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.lefttoright);
                layoutpanelview.startAnimation(mAnim);
                mAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the finished animation leaves the panel in its final visible
                        // position.
                        layoutpanelview.clearAnimation();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });
            } else {
                // When closing, the panel is set to GONE before the slide-out starts, and again
                // when the animation ends, so it stays hidden.
                layoutpanelview.setVisibility(View.GONE);
                Animation mAnim = null;
                mAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.righttoleft);
                layoutpanelview.startAnimation(mAnim);
                mAnim.setAnimationListener(new Animation.AnimationListener() {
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
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Exit prompt. No closes the activity without saving. Yes saves either to ExistPath or through
     * the naming dialog. The dialog closes only when permission is already granted; otherwise it
     * stays open while permission is requested.
     */
    public void ExitDialog(final Context mContext) {
        final Dialog myDialog = new Dialog(mContext);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.exit_save_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView builderView = (CardView) myDialog.findViewById(R.id.trim_cardview);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        double builderheight = 0, builderwidth = 0;

        // The card view takes 85% of the screen width and 75% of the height. For example,
        // 1080x1920 gives 918x1440.
        builderwidth = 0.85 * width;
        builderheight = 0.75 * height;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) builderwidth, (int) builderheight);
        builderView.setLayoutParams(params);

        TextView txt_exit = (TextView) myDialog.findViewById(R.id.txt_exit_dialog);

        CardView btnNo = (CardView) myDialog.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                finish();
            }
        });
        CardView btnYes = (CardView) myDialog.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without WRITE_EXTERNAL_STORAGE, permission is requested with code 111 and
                // nothing is saved on this tap; the user must tap Yes again after granting it.
                if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (ExistPath != null) {
                        new SaveInFolder().execute(ExistPath);
                    } else {
                        saveWithNameDialog(BEICM_MainActivity.this);
                    }
                    myDialog.dismiss();
                } else {
                    requestmyPermission(111, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        myDialog.show();
        // Returning false after dismissing on Back lets the key event keep going through normal
        // handling.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Asks for a card name and starts SaveInFolder with it. Blank names and names that already
     * exist as a folder are rejected, and the dialog stays open.
     */
    public void saveWithNameDialog(Context context) {
        final Dialog myDialog = new Dialog(context);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.save_with_name);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView builderView = (CardView) myDialog.findViewById(R.id.builderView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        double builderheight = 0, builderwidth = 0;

        builderwidth = 0.85 * width;
        // The card view here is 85% of the width by 50% of the height. For example, 1080x1920
        // gives 918x960.
        builderheight = 0.5 * height;
        // The timestamp has 14 digits, from year down to seconds, so default names differ from
        // second to second.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        final String strDate = f.format(new Date());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) builderwidth, (int) builderheight);
        builderView.setLayoutParams(params);
        final EditText cardName = (EditText) myDialog.findViewById(R.id.cardName);
        // Pre-fills "Custom_" plus the timestamp and puts the cursor at the end so the user can
        // add to it.
        cardName.setText("Custom_" + strDate);
        cardName.setSelection(cardName.getText().length());

        TextView txt_save = (TextView) myDialog.findViewById(R.id.txt_save_song_dialog);

        CardView btnCancel = (CardView) myDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

            }
        });
        CardView btnSave = (CardView) myDialog.findViewById(R.id.btn_Save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mCardName = cardName.getText().toString();
                if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Only an exactly empty name is rejected; a name made only of spaces passes
                    // this check.
                    if (mCardName.equals("")) {
                        Toast.makeText(BEICM_MainActivity.this, "Please enter card name to save", Toast.LENGTH_LONG).show();
                    } else {
                        // The name is used as a file path segment under the creations folder, and
                        // an existing entry with that name blocks the save.
                        File customcard = new File(dir_path + File.separator + getResources().getString(R.string.mycreationname) + File.separator + mCardName);
                        if (!customcard.exists()) {
                            new SaveInFolder().execute(mCardName);
                            myDialog.dismiss();
                        } else {
                            Toast.makeText(BEICM_MainActivity.this, "This card name is already exist!", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Same request code 111 as the exit dialog; the naming dialog stays open so
                    // the user can tap Save again.
                    requestmyPermission(111, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        myDialog.show();
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Shows the rationale_camera string as the rationale text, whatever permissions are asked for.
     */
    public void requestmyPermission(int PermReqCode, @NonNull @Size(min = 1) String... perms) {
        EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), PermReqCode, perms);
    }

    /**
     * Returns true only when every listed permission is already granted.
     */
    private boolean hasStoragePermission(@NonNull @Size(min = 1) String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * Passes the system result to EasyPermissions, which calls this activity's PermissionCallbacks
     * methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; an ordinary denial does nothing,
        // so the next save attempt asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
