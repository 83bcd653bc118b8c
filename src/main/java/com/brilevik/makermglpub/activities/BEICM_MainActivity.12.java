/*
 * Runs the main editing screen of a card or poster editor: a canvas made of a background image and
 * a StickerView, plus dialogs that pick a background from the camera or gallery, add a new text
 * sticker or edit an existing one. One Dialog instance, myDialog, is shared by every dialog
 * method, and each call swaps in a fresh layout and listeners. The iskeyboardopen flag records
 * whether a dialog has forced the soft keyboard open, so that each close path hides it only once.
 * Adding text updates the sticker canvas and the Poster model together, then saves a JSON snapshot
 * of the Poster to the undo list and clears the redo list.
 */
package com.brilevik.makermglpub.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.fragments.BEICM_SVG_Stickers_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_Sticker_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_TextEditorDialogFragment;
import com.brilevik.makermglpub.fragments.BEICM_TextSticker_Fragment;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.permissions.BEICM_PermissionFragment;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import java.io.File;
import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity that hosts the editor canvas and receives callbacks from its fragments for text
 * editing, drag starts, sticker unselection and runtime permission results.
 */
public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener,
        BEICM_EditTextListener, BEICM_StartDragListener,
        EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {

    /**
     * Shows and hides the soft keyboard around the text dialogs; it must be set before any text
     * dialog opens, because those dialogs call it straight away.
     */
    private InputMethodManager inputManager;

    /**
     * Canvas that holds every sticker; its sticker count is used as the index of each newly added
     * text sticker.
     */
    StickerView stickerView;
    /**
     * Model of the most recently added text sticker, replaced each time addNewTextSticker runs.
     */
    private Textstickerjson newtextstickerjson;
    /**
     * Sticker whose text fills the edit dialogs, so it must be non-null before any edit dialog
     * opens.
     */
    private TextSticker Currenttextsticker;
    /**
     * Index of the current text sticker; in the code here it is only written to the log.
     */
    private int CurrentTextstickerindex;
    /**
     * True while a dialog has forced the keyboard open, so that each close path hides the keyboard
     * only once.
     */
    private boolean iskeyboardopen;

    /**
     * Text field inside whichever text dialog is currently showing; it is looked up again each
     * time a dialog layout is set.
     */
    private EditText myDialogEditText;
    /**
     * Reused for every dialog in this activity instead of being created per call, so it must
     * already exist, and each method replaces its layout and listeners.
     */
    private Dialog myDialog;
    /**
     * Model of the whole design; adding a sticker appends its JSON model here so that undo
     * snapshots include it.
     */
    private Poster BEICMPoster;
    /**
     * Each entry is a full JSON snapshot of the Poster, taken after a change.
     */
    private ArrayList<String> Undolist;
    /**
     * Holds snapshots that can be redone; any new change clears it.
     */
    private ArrayList<String> Redolist;

    ImageView bgimage;
    private LinearLayout bgimageclick,stickerclick,shapesclick;

    /**
     * Fragment shown in the bottom panel; isTextAdded checks its type to decide which tab to click
     * again.
     */
    private Fragment currentFragment;
    /**
     * Target file for a camera photo; it is passed to the camera through a FileProvider Uri.
     */
    private File mFileTemp;
    private String TAG;


    /*..................SELECT Backgrounds DIALOG START................*/

    public void selectStickersDialog(Context context) {

        // The transparent window background lets the CardView's rounded corners show instead of
        // the default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setContentView(R.layout.add_backgrounds_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView cv = (CardView) myDialog.findViewById(R.id.trim_cardview);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;


        // Sizes the card from the screen, for example 1080x1920 pixels gives 864 by 768 (80% of
        // width, 40% of height), truncated to whole pixels.
        cv.setLayoutParams(new FrameLayout.LayoutParams(
                (int) ((width * 0.80)),
                (int) ((height * 0.40))
        ));



        TextView txtbgdialog = (TextView) myDialog.findViewById(R.id.txt_bg_dialog);
        TextView txtcamera = (TextView) myDialog.findViewById(R.id.txt_camera);
        TextView txtgallery = (TextView) myDialog.findViewById(R.id.txt_gallery);


        LinearLayout canceldialog = (LinearLayout) myDialog.findViewById(R.id.lin_bg_dialog_cancel);
        canceldialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });


        LinearLayout cameraclick = (LinearLayout) myDialog.findViewById(R.id.lin_camera);
        cameraclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The camera flow needs all three permissions, because the photo is written to
                // external storage.
                String[] perms = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };

                // The permission fragment calls onSuccess only once every permission is granted;
                // the two strings are its explanation and settings prompts.
                BEICM_Utils.BEICMPermissionFragment.CheckForPermission(perms,
                        "We need Storage and Camera permission to perform this task!",
                        "Grant All the Permission Inside Your App setting.",
                        new BEICM_PermissionFragment.OnPermissionresult() {
                            @Override
                            public void onSuccess() {


                                // Both branches build the same path, so the file always sits in
                                // the app folder under external storage whether or not storage is
                                // mounted.
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    mFileTemp = new File(Environment.getExternalStorageDirectory()
                                            + File.separator + getApplicationContext().getResources().getString(R.string.appfolder_name)
                                            , "tempBackgroung.jpg");
                                } else {

                                    mFileTemp = new File(Environment.getExternalStorageDirectory()
                                            + File.separator + getApplicationContext().getResources().getString(R.string.appfolder_name)
                                            , "tempBackgroung.jpg");
                                }




                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }



                                // Passing a FileProvider Uri as EXTRA_OUTPUT makes the camera
                                // write the full-size photo into mFileTemp instead of returning a
                                // thumbnail; the authority is the package name plus ".provider".
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                Uri fileprovider = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", mFileTemp);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileprovider);

                                // Request code 1 marks the camera capture when its result comes
                                // back to this activity.
                                startActivityForResult(intent, 1);
                                myDialog.dismiss();

                            }

                            @Override
                            public void onFail() {

                                // A refused permission only logs; the dialog stays open.
                                Log.e("MainActivityXXX", "inside of Fail button2");
                            }
                        }).show(getFragmentManager(), "dialogframent");


            }
        });

        LinearLayout galleryclick = (LinearLayout) myDialog.findViewById(R.id.lin_gallery);
        galleryclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Request code 2 marks the gallery pick, kept apart from the camera's code 1.
                startActivityForResult(intent, 2);
                Log.d("alfafa", "RESULT_FROM_GALLERY");
                myDialog.dismiss();

            }
        });

        myDialog.show();
        // Returning false lets the back key continue to normal handling after the dialog has been
        // dismissed here.
        myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;

            }
        });

    }

    /*..................SELECT Backgrounds DIALOG END................*/


    /*..................ADD TEXT STICKER DIALOG START................*/

    public void addNewTextStickerDialog(Context context){

        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setContentView(R.layout.add_text_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView cv = (CardView) myDialog.findViewById(R.id.trim_cardview);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

         int height = displayMetrics.heightPixels;
         int width = displayMetrics.widthPixels;

          myDialogEditText = (EditText) myDialog.findViewById(R.id.edittext);

        // SHOW_FORCED keeps the keyboard open even if focus moves, so every close path below has
        // to hide it on purpose, guarded by iskeyboardopen.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        iskeyboardopen = true;
        cv.setLayoutParams(new FrameLayout.LayoutParams(
                (int) ((width * 0.85)),
                (int) ((height * 0.35))
        ));

        ImageView closedialog = (ImageView) myDialog.findViewById(R.id.img_close_dialog);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close button only acts while the flag is set; after that it neither
                // dismisses the dialog nor restores the tab.
                if (iskeyboardopen) {

                    inputManager.toggleSoftInput(
                            InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                    iskeyboardopen = false;

                    myDialog.dismiss();


                    // Clicking the tab that matches the current fragment again restores the bottom
                    // panel after the dialog closes.
                    isTextAdded();



                }


            }
        });

        LinearLayout clearEditText = (LinearLayout) myDialog.findViewById(R.id.lin_clear);
        clearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogEditText.setText("");
            }
        });


        LinearLayout addText = (LinearLayout) myDialog.findViewById(R.id.lin_add);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mytext=myDialogEditText.getText().toString();

                // On versions before KITKAT the add button does nothing at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // Empty text adds no sticker and leaves the dialog open with a toast;
                    // whitespace-only text is not empty and is accepted.
                    if(mytext.equals("")){

                        Toast.makeText(BEICM_MainActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();

                    }else {

                        addNewTextSticker(myDialogEditText.getText().toString());

                        if (iskeyboardopen) {

                            inputManager.toggleSoftInput(
                                    InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                            iskeyboardopen = false;

                            myDialog.dismiss();
                        }

                    }



                }

            }
        });

        myDialog.show();


        // Focus is requested after show() so the text field is attached to the dialog window when
        // it takes focus.
        myDialogEditText.requestFocus();





        myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                // The back key dismisses the dialog and restores the tab, but unlike the close
                // button it does not hide the keyboard or clear iskeyboardopen.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

                    arg0.dismiss();

                    isTextAdded();
                }

                return false;

            }
        });
    }

    /**...........Re-selects the tab that matches the current fragment.......................**/
    private void isTextAdded() {


    // When currentFragment is null or of any other type, the background tab is clicked.
    if(currentFragment instanceof BEICM_Sticker_List_FragmentOffline){

        stickerclick.performClick();


    }else if(currentFragment instanceof BEICM_SVG_Stickers_List_FragmentOffline){

        shapesclick.performClick();


    }else{

        bgimageclick.performClick();

    }



    }


    /**
     * Builds a TextSticker from the entered text, centres it on the background image, adds it to
     * the canvas and the Poster model, and saves an undo snapshot.
     */
    private void addNewTextSticker(String mytext) {

        int mainwidth=bgimage.getWidth()/2;
        int mainheight=bgimage.getHeight()/2;



        Textstickerjson newTextstickerNew = getNewTextstickerNew(mytext);

        // Centres the sticker on the background; for a 1000 by 600 image and a 300 by 100 sticker,
        // x = 500 - 150 = 350 and y = 300 - 50 = 250. The image half-size uses integer division,
        // so an odd width of 1001 still gives 500.
        int x =(int) (((bgimage.getWidth()/2)) - ((newTextstickerNew.getWidth()/2.0)));
        int y = (int) (((bgimage.getHeight()/2)) - ((newTextstickerNew.getHeight()/2.0)));
        // The model's stored position is set to -500 on both axes, while the canvas places the
        // sticker at the computed x and y.
        newTextstickerNew.setYposition(-500.0);
        newTextstickerNew.setXposition(-500.0);


        int overlay = Color.parseColor("#00000000");

        int bgColor = Color.parseColor("#00000000");
        // A fully transparent 1px stroke and fill give the sticker a drawable of exactly the text
        // model's size, so its bounds match the text with nothing visible drawn around it.
        GradientDrawable border = new GradientDrawable();
        border.setColor(bgColor); //transparent background
        border.setCornerRadius(1);
        border.setStroke(1, overlay);
        border.setSize(newTextstickerNew.getWidth().intValue(), newTextstickerNew.getHeight().intValue());

        TextSticker mysticker = getTextsticker(newTextstickerNew, true);

        Log.e("SticTEXTmytext", "stickerView.getStickerCount()     " + stickerView.getStickerCount());
        Log.e("SticTEXTmytext", "Index     " + CurrentTextstickerindex);


        mysticker.setDrawable(border);

        // The count is read before addSticker, so with three stickers already on the canvas the
        // new one gets index 3, its position once added.
        mysticker.setStickerindex(stickerView.getStickerCount());

        mysticker.setAlpha(255);
        // The typeface is loaded from the asset every call; the file must be in the app assets at
        // this path, or creation fails.
        mysticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/textfont.ttf"));

        BEICM_Utils.log(TAG,  "New text position X:"+x+"Y:"+y+ mysticker.isIsinvisible());

        BEICM_Utils.log("CHECKPOSITuu", "X   "+mainwidth+"   Y   "+mainheight);
        // The sticker is placed on the canvas before its model is added to the Poster, so the
        // snapshot below includes it.
        stickerView.addSticker(mysticker,x, y);
        BEICMPoster.getBEICMTextstickerjson().add(newTextstickerNew);

        // The snapshot is the whole Poster in JSON; adding it to Undolist and clearing Redolist
        // means any redo history is lost after a new sticker is added.
        Gson gson = new Gson();
        String json = gson.toJson(BEICMPoster);
        Undolist.add(json);
        Redolist.clear();

        newtextstickerjson = newTextstickerNew;

    }
    /*..................ADD TEXT STICKER DIALOG END................*/


    /*..................EDIT TEXT STICKER DIALOG START................*/
    public void editTextStickerDialog(Context context) {

        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setContentView(R.layout.add_text_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView cv = (CardView) myDialog.findViewById(R.id.trim_cardview);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        myDialogEditText = (EditText) myDialog.findViewById(R.id.edittext);
        myDialogEditText.requestFocus();


        // The field is filled from Currenttextsticker, and the selection set to the text's length
        // puts the cursor after the last character.
        myDialogEditText.setText(Currenttextsticker.getText());
        myDialogEditText.setSelection(myDialogEditText.getText().length());// cursor at the end

        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        iskeyboardopen = true;
        cv.setLayoutParams(new FrameLayout.LayoutParams(
                (int) ((width * 0.85)),
                (int) ((height * 0.35))
        ));

        ImageView closedialog = (ImageView) myDialog.findViewById(R.id.img_close_dialog);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (iskeyboardopen) {

                    inputManager.toggleSoftInput(
                            InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                    iskeyboardopen = false;

                    myDialog.dismiss();
                }


            }
        });

        LinearLayout clearEditText = (LinearLayout) myDialog.findViewById(R.id.lin_clear);
        clearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogEditText.setText("");
            }
        });


        LinearLayout addText = (LinearLayout) myDialog.findViewById(R.id.lin_add);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mytext=myDialogEditText.getText().toString();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    if(mytext.equals("")){

                        Toast.makeText(BEICM_MainActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();

                    }else {

                        // The change is applied only for non-empty text; the dialog stays open on
                        // empty input.
                        editTextSticker();

                        if (iskeyboardopen) {

                            inputManager.toggleSoftInput(
                                    InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                            iskeyboardopen = false;

                            myDialog.dismiss();
                        }

                    }
                }

            }
        });



        // Covers dismissal by tapping outside or by back, which skip the button handlers, so the
        // keyboard is hidden on every way out; calling dismiss again here on an already dismissed
        // dialog has no effect.
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (iskeyboardopen) {

                    inputManager.toggleSoftInput(
                            InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                    iskeyboardopen = false;

                    myDialog.dismiss();
                }

            }
        });

        myDialog.show();
        // In this edit dialog back only dismisses, and the dismiss listener above then hides the
        // keyboard.
        myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

                    arg0.dismiss();
                }

                return false;

            }
        });
    }


    /**
     * Opens the editor fragment with Currenttextsticker's text and black as its starting colour,
     * while the edit itself is applied to the sticker passed in.
     */
    public void editTextStickerDialogFromFragmentNew(final TextSticker newtextsticker) {

        BEICM_TextEditorDialogFragment beicm_textEditorDialogFragment = BEICM_TextEditorDialogFragment.show(this, Currenttextsticker.getText(), Color.parseColor("#000000"));
        beicm_textEditorDialogFragment.setOnTextEditorListener(new BEICM_TextEditorDialogFragment.TextEditor() {
            @Override
            public void onDone(String inputText, int colorCode) {

                BEICM_Utils.log("MYTEXTDIALOGS", "TEXT   "+inputText);

                // An empty result shows a long toast and changes nothing; the colour code returned
                // with the text is not applied in this method.
                if(inputText.equals("")){

                    Toast.makeText(BEICM_MainActivity.this, "Enter Text", Toast.LENGTH_LONG).show();

                }else {

                    // The text from the editor fragment is applied to the given sticker.
                    editTextStickerFromFragmentNew(newtextsticker,inputText);
                }






            }
        });

    }

    /**
     * Works like editTextStickerDialog but edits the sticker passed in and tells
     * BEICM_TextSticker_Fragment each time the dialog closes by button, back or dismissal.
     */
    public void editTextStickerDialogFromFragment(final TextSticker newtextsticker) {

        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myDialog.setContentView(R.layout.add_text_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView cv = (CardView) myDialog.findViewById(R.id.trim_cardview);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        myDialogEditText = (EditText) myDialog.findViewById(R.id.edittext);
        myDialogEditText.requestFocus();


        // The field is filled from Currenttextsticker, not the newtextsticker parameter, so both
        // are expected to refer to the same sticker.
        myDialogEditText.setText(Currenttextsticker.getText());
        myDialogEditText.setSelection(myDialogEditText.getText().length());// cursor at the end

        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        iskeyboardopen = true;
        cv.setLayoutParams(new FrameLayout.LayoutParams(
                (int) ((width * 0.85)),
                (int) ((height * 0.35))
        ));

        ImageView closedialog = (ImageView) myDialog.findViewById(R.id.img_close_dialog);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (iskeyboardopen) {

                    inputManager.toggleSoftInput(
                            InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                    iskeyboardopen = false;

                    myDialog.dismiss();
                    // Tells the text sticker fragment the dialog is gone, so it can update its own
                    // state.
                    BEICM_TextSticker_Fragment.isDialogClosed(true);

                }


            }
        });

        LinearLayout clearEditText = (LinearLayout) myDialog.findViewById(R.id.lin_clear);
        clearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogEditText.setText("");
            }
        });


        LinearLayout addText = (LinearLayout) myDialog.findViewById(R.id.lin_add);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mytext=myDialogEditText.getText().toString();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    if(mytext.equals("")){

                        Toast.makeText(BEICM_MainActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();

                    }else {

                        // The edited text is applied through the sticker given by the caller, not
                        // through Currenttextsticker.
                        editTextStickerFromFragment(newtextsticker);

                        if (iskeyboardopen) {

                            inputManager.toggleSoftInput(
                                    InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                            iskeyboardopen = false;

                            myDialog.dismiss();
                            BEICM_TextSticker_Fragment.isDialogClosed(true);
                        }

                    }
                }

            }
        });



        // Unlike the other dialogs this hides the keyboard with the decor view's window token
        // rather than a toggle, so it hides it even if the keyboard state changed outside this
        // code.
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (iskeyboardopen) {

                    dialog.dismiss();
                    BEICM_TextSticker_Fragment.isDialogClosed(true);
                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), inputManager.HIDE_NOT_ALWAYS);

                    iskeyboardopen = false;
                }
                Log.e("MYDIALOGCLOSED","iskeyboardopen   "+iskeyboardopen);


            }
        });

        myDialog.show();
        myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                // Back closes the dialog only while the keyboard flag is set; once the flag is
                // cleared the key passes through and the dialog's own cancel handling dismisses
                // it.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {



                    if (iskeyboardopen) {

                        inputManager.toggleSoftInput(
                                InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                        iskeyboardopen = false;

                        arg0.dismiss();
                        // Sends the same closed signal as the other close paths, so the fragment
                        // hears about a back press as well.
                        BEICM_TextSticker_Fragment.isDialogClosed(true);

                    }


                }

                return false;

            }
        });
    }

    /*..................EDIT TEXT STICKER DIALOG END................*/
}
