/*
 * Runs a poster editor screen. On create it builds paths under external storage and asks for
 * storage permission. Once permission is granted, it reads a JSON template file, parses it with
 * Gson into a Poster, and stores the raw JSON as an undo snapshot. After a one-second delay it
 * wires extra listeners and opens the background and new-text fragments. An interstitial ad is
 * loaded at start, reloaded on every dismissal and destroyed with the activity. A stored runnable
 * later resets the editing panels and dismisses the loading dialog once a template is on screen.
 */
package com.brilevik.makermglpub.activities;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_LayoutPanelAdapter;
import com.brilevik.makermglpub.extraclass.BEICM_ItemMoveCallback;
import com.brilevik.makermglpub.fragments.BEICM_AddNewTextSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_BGImage_Filter_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_BG_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_Category_Invitations_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_ImageSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVGImage_Edit_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVG_Stickers_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_Sticker_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_TextEditorDialogFragment;
import com.brilevik.makermglpub.fragments.BEICM_TextSticker_Fragment;
import com.brilevik.makermglpub.interfaces.BEICM_BGFilterListener;
import com.brilevik.makermglpub.interfaces.BEICM_BGimage_Fragment_Listener;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_NewTextFragment_Interface;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_StickerClickListener;
import com.brilevik.makermglpub.interfaces.BEICM_Text_fragment_interface;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.brilevik.makermglpub.modelclass.Path;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.permissions.BEICM_PermissionFragment;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.pixplicity.sharp.OnSvgElementListener;
import com.pixplicity.sharp.Sharp;
import com.pixplicity.sharp.SharpDrawable;
import com.pixplicity.sharp.SharpPicture;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements click, text-edit, drag, permission and sticker-unselect callbacks, so the activity
 * itself is the listener passed to its views and fragments.
 */
public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {

    private ImageView img_bg, img_addtext, img_graphics, img_shape, svgimageview, closelayoutpanel, lockall;
    ImageView bgimage;
    private TextView txt_bg, txt_addtext, txt_graphics, txt_shape, texttext, svgtext, imagetext, templatetext, bgtext;
    private RelativeLayout functionview;
    private LinearLayout bgimageclick, stickerclick, shapesclick;
    private LinearLayout edittextview, textclick, layoutpanelview;
    private LinearLayout fragmentview, fragmentview_for_all, fragmentview_for_text, posterViewArea;
    FrameLayout main_frame;
    private FrameLayout posterparentview;
    private CardView card_fragmentview;
    private Toolbar toolbar;
    private InputMethodManager inputManager;
    private File mFileTemp;
    private int BottomViewheight;
    private Menu menu;
    Snackbar snackbar;
    private Poster BEICMPoster;
    StickerView stickerView;
    private EditText newedittext;
    private PhotoViewAttacher mAttacher;
    /**
     * Static, so one value is shared by every instance and reachable from other classes; onCreate
     * resets it to false so each new editor starts with stickers unlocked.
     */
    public static boolean allstickerlock;
    public static int edit_dialog_closed;
    /**
     * Public request codes for camera and gallery results; every request code here must stay
     * distinct so onActivityResult-style handling can tell the results apart.
     */
    public static final int RESULT_FROM_CAMERA = 1, RESULT_FROM_GALLERY = 2;
    /**
     * RC_STORAGE_PERM and RC_STORAGE_CAMERA_PERM identify permission requests, while the rest
     * identify crop and background camera or gallery results.
     */
    private final int RC_STORAGE_PERM = 111, RESULT_FROM_CROP = 3, RESULT_FROMCAMERA_BG = 4, RESULT_FROMGALLERY_BG = 114;
    private static final int RC_STORAGE_CAMERA_PERM = 112;
    ProgressDialog progressDialog;
    private RecyclerView layoutpanelrecyclerview;
    BEICM_LayoutPanelAdapter mAdapter;
    private Dialog myDialog, savedialog;
    private EditText myDialogEditText;
    private String savedPosterPath;


    private BEICM_BG_List_FragmentOffline bgImage_fragment;

    private BEICM_BGImage_Filter_Fragment BEICMBgImage_filter_fragment;
    private BEICM_TextSticker_Fragment BEICMTextSticker_fragment;
    private BEICM_AddNewTextSticker_Fragment BEICMAddNewTextSticker_fragment;

    private BEICM_NewTextFragment_Interface BEICMNewTextFragment_interface;


    String dir_path;
    String unzip_file_path;

    /**
     * Field initializers run before onCreate assigns unzip_file_path, so onCreate recomputes these
     * three paths after building it; code running earlier sees the initializer values.
     */
    String jsonfile_path = unzip_file_path + "/jsonformate.json";
    String Imagefolder_path = unzip_file_path + "/Full_Images/";
    String FontStyle_path = unzip_file_path + "/Fonts/";


    Bitmap bg;
    private String ExistPath;
    private File mycreationfolderpath;
    private Textstickerjson newtextstickerjson;
    private Sticker Selectedsticker;
    private TextSticker Currenttextsticker;
    private DrawableSticker Currentdrawablesticker;
    private SVGSticker currentsvgsticker;
    private double Currentwidth, Currentheight;
    private int CurrentstickerX, CurrentstickerY;
    private BEICM_ImageSticker_Fragment BEICMImageSticker_fragment;
    private BEICM_Sticker_List_FragmentOffline BEICMSticker_list_fragmentOffline;
    private BEICM_SVG_Stickers_List_FragmentOffline BEICMSvg_stickers_list_fragmentOffline;
    private BEICM_SVGImage_Edit_Fragment BEICMSvgImage_Edit_fragment;
    private Sharp mSvg;
    private int CurrentTextstickerindex, CurrentImagestickerindex, CurrentSVGstickerindex;

    private float bitmapwidth, bitmapheight;


    // static load library
    static {
        // Runs once, when the class is first initialized; if the native library cannot be found,
        // class initialization fails with UnsatisfiedLinkError before any activity code runs.
        System.loadLibrary("NativeImageProcessor");
    }


    /**
     * Track which editing fragment is shown and which was shown before it; onCreate sets
     * currentFragment.
     */
    private Fragment previousFragment, currentFragment;
    int padding1 = 0;

    ArrayList<String> stringArrayList = new ArrayList<>();
    ItemTouchHelper touchHelper;

    int brightnessFinal = 0;
    float saturationFinal = 1.0f;
    float contrastFinal = 1.0f;
    boolean isKeyboardShowing = false;

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates a new ad object on every call and replaces the field. Because
     * onInterstitialDismissed calls this method again, a fresh ad starts loading each time one is
     * closed. onError does nothing, so after a failed load showFacebookInterstitial just returns
     * without showing anything.
     */
    void loadFacebookInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.full_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFacebookInterstitial();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows the ad only when one exists, has finished loading and is not invalidated; in every
     * other case it returns silently, so callers need no checks of their own.
     */
    void showFacebookInterstitial() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();

    }

    /**
     * Declared after its first use, which Java allows for fields; set only by
     * loadFacebookInterstitial.
     */
    private InterstitialAd interstitialAd;

    /**
     * inSampleSize makes the decoder skip pixels. For example, 4 yields a quarter of the width and
     * height, so 4000x2000 decodes to 1000x500, and values of 1 or less decode at full size. An
     * exception yields null, and decodeFile also returns null for a file it cannot decode, so
     * callers must handle null.
     */
    public static Bitmap getBitmapFromLocalPath(String path, int sampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }

        return bitmap;
    }

    /**
     * Rasterizes the picture at its intrinsic size into an ARGB_8888 bitmap at 4 bytes per pixel;
     * a 200x100 picture gives 80,000 bytes. createBitmap throws IllegalArgumentException if either
     * size is zero or negative.
     */
    private static Bitmap pictureDrawabletoBitmap(Picture picture) {
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    /**
     * Multiplies dp by the display density, then truncates; 10 dp at density 2.75 gives 27.5,
     * returned as 27.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintemp2);

        // Ad loading begins before any view work, so it runs in parallel with template loading.
        loadFacebookInterstitial();

        allstickerlock = false;

         // Template assets live under the external storage root, in the app folder and then the
         // unzip folder named by string resources; jsonfile_path, Imagefolder_path and
         // FontStyle_path are all derived from unzip_file_path.
         dir_path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.appfolder_name);
         unzip_file_path = dir_path + File.separator + getResources().getString(R.string.unzipfilename);
         jsonfile_path = unzip_file_path + "/jsonformate.json";
         Imagefolder_path = unzip_file_path + "/Full_Images/";
         FontStyle_path = unzip_file_path + "/Fonts/";

        //Getting Screen Width and Height of the device.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel size of the default display, kept in screenwidth and screenheight for later layout
        // work.
        screenwidth = displayMetrics.widthPixels;
        screenheight = displayMetrics.heightPixels;
        BEICM_Utils.log(TAG, "Screenwidth:" + screenwidth + "Screemheight:" + screenheight);
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must follow setContentView, because initializeview looks up views in that layout.
        initializeview();

        myDialog = new Dialog(this);
        // Replaces the ProgressDialog created inside initializeview, so this instance is the one
        // shown here and later dismissed by runnable.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch can close it; only code such as runnable dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Comes from the launching intent and is null when the caller did not supply that extra.
        ExistPath = getIntent().getStringExtra("ExistPath");


        String[] galPer = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Asks for read and write storage with a rationale message and a settings hint; loading
        // starts only from onSuccess, so nothing is read from external storage without the grant.
        BEICM_Utils.BEICMPermissionFragment.CheckForPermission(galPer, "We need Storage permission to perform this task!", "Grant All the Permission Inside Your App setting.", new BEICM_PermissionFragment.OnPermissionresult() {
            @Override
            public void onSuccess() {
                // The file is read twice: once to build BEICMPoster and once to store the
                // unchanged template JSON in Undolist as a snapshot for undo.
                jsonparsing(readFromFile(jsonfile_path));
                Undolist.add(readFromFile(jsonfile_path));

                // The Handler is created on the main thread, so the delayed runnable runs on the
                // UI thread about one second after the grant.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExtaraListener();
                        bgImageFragment();
                        addNewTextStickerFrgamentcall();
                    }
                }, 1000);


            }

            @Override
            public void onFail() {
                // On denial the callback only logs; no template is parsed and no fragment is
                // opened.
                Log.e("MainActivityXXX", "inside of Fail button2");
            }
        }).show(getFragmentManager(), "dialogfragment");


        // Runs right away, before the delayed bgImageFragment call, so it takes whatever
        // bgImage_fragment holds at this moment.
        currentFragment = bgImage_fragment;


    }



    /**
     * Binds views from the layout, installs the toolbar as the action bar with an up arrow and an
     * empty title, and registers this activity as the click listener for six controls.
     */
    private void initializeview() {

        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back_b);
        setSupportActionBar(toolbar);
        // getSupportActionBar cannot be null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        main_frame = findViewById(R.id.main_frame);
        bgimage = findViewById(R.id.bgimage);
        posterViewArea = findViewById(R.id.posterviewarea);
        posterparentview = findViewById(R.id.posterparentview);
        card_fragmentview = findViewById(R.id.card_fragmentview);
        fragmentview = findViewById(R.id.fragmentview);
        fragmentview_for_text = findViewById(R.id.fragmentview_for_text);
        fragmentview_for_all = findViewById(R.id.fragmentview_for_all);
        functionview = findViewById(R.id.functionview);
        img_bg = findViewById(R.id.img_bg);
        txt_bg = findViewById(R.id.txt_bg);
        img_addtext = findViewById(R.id.img_addtext);
        txt_addtext = findViewById(R.id.txt_addtext);
        img_graphics = findViewById(R.id.img_graphics);
        txt_graphics = findViewById(R.id.txt_graphics);
        img_shape = findViewById(R.id.img_shape);
        txt_shape = findViewById(R.id.txt_shape);
        textclick = findViewById(R.id.textclick);
        edittextview = findViewById(R.id.edittextview);
        newedittext = findViewById(R.id.newedittext);
        svgimageview = findViewById(R.id.svgimageview);
        layoutpanelrecyclerview = findViewById(R.id.layoutpanelrecyclerview);
        layoutpanelview = findViewById(R.id.layoutpanelview);
        closelayoutpanel = findViewById(R.id.closelayoutpanel);
        bgimageclick = findViewById(R.id.bgimageclick);
        lockall = findViewById(R.id.lockall);
        stickerclick = findViewById(R.id.stickerclick);
        shapesclick = findViewById(R.id.shapesclick);
        texttext = findViewById(R.id.texttext);
        bgtext = findViewById(R.id.bgtext);
        imagetext = findViewById(R.id.imagetext);
        svgtext = findViewById(R.id.svgtext);
        templatetext = findViewById(R.id.templatetext);

        textclick.setOnClickListener(this);
        closelayoutpanel.setOnClickListener(this);
        bgimageclick.setOnClickListener(this);
        lockall.setOnClickListener(this);
        stickerclick.setOnClickListener(this);
        shapesclick.setOnClickListener(this);
        // This dialog is overwritten by onCreate right after initializeview returns.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Joins all lines with no separator, because readLine strips line terminators; lines "{" and
     * "\"a\":1}" become {"a":1}, which is still valid JSON. A missing or unreadable file is only
     * logged, and the method returns the empty string.
     */
    private String readFromFile(String jsonfile_path) {
        String ret = "";

        try {
            // Uses the platform default charset for decoding, since InputStreamReader is given
            // none.
            InputStream inputStream = new FileInputStream(new File(jsonfile_path));

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            inputStreamReader.close();
            ret = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        // Logs the full file contents on every read.
        BEICM_Utils.log(TAG, "Inside string:" + ret);
        return ret;
    }

    /**
     * Gson fills Poster from matching JSON field names; malformed JSON makes fromJson throw
     * JsonSyntaxException, which this method does not catch.
     */
    private void jsonparsing(String jsonstring) {

        Gson gson = new Gson();
        BEICMPoster = gson.fromJson(jsonstring, Poster.class);

    }

    private String TAG = "BEICM_MainActivity";
    int screenwidth, screenheight;
    private boolean isbgchange = false;

    /**
     * Hold whole-poster JSON strings as snapshots; onSuccess stores the template as loaded, and
     * runnable logs Undolist's size.
     */
    private ArrayList<String> Undolist = new ArrayList<>();
    private ArrayList<String> Redolist = new ArrayList<>();

    /**
     * Screen-state flags that all start false.
     */
    private boolean layoutpanelset = false, isforbg = false, afterundo = false, ispause = false, iskeyboardopen = false;
    private int clicks = 0;

    private long mLastClickTime = 0;

    // Resets the editor views after a template is loaded and hides the loading dialog shortly after.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setIndexing();
            // Stores the background bitmap's pixel size in floats for later scaling math.
            bitmapheight = bg.getHeight();
            bitmapwidth = bg.getWidth();
            // Clears any fragment content and hides the shared containers, so only the function
            // bar and the full-width fragment area stay visible.
            fragmentview.removeAllViews();
            fragmentview.setVisibility(View.INVISIBLE);
            card_fragmentview.setVisibility(View.INVISIBLE);
            fragmentview_for_text.setVisibility(View.INVISIBLE);
            fragmentview_for_all.setVisibility(View.VISIBLE);
            functionview.setVisibility(View.VISIBLE);
            // Runs bgimageclick's click handling as if tapped, so the background panel is the one
            // open after loading.
            bgimageclick.performClick();
            // Clears the selection so no sticker shows as selected after loading.
            stickerView.setCurrentSticker(null);
            BEICM_Utils.log("CHeck_undo", "size =   " + Undolist.size());
            setUndoicon();
            setRedoicon();
            hideDelete();
            // Dismisses the dialog 200 ms later; clicks is reset to 0 only when the dialog was
            // actually showing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        clicks = 0;
                    }
                }
            }, 200);
        }
    };

    /*
     * Loads the poster's background image from a folder path into the background view, then waits for
     * layout before setting up and scaling the stickers. It also hooks the edit field so that each
     * keystroke rewrites the selected text sticker. On each edit it resizes the sticker's transparent
     * backing drawable to fit the text and copies the text, width and height into the poster's text
     * sticker entry at CurrentTextstickerindex. Currenttextsticker and CurrentTextstickerindex are
     * shared state and must refer to the same sticker.
     */

    /*
     * Pixel size of the loaded background bitmap, read back from the view once it is set; logged
     * beside the view's measured size.
     */

    /*
     * Index into the poster's text sticker list that the text watcher writes to, so it must point
     * at the entry behind Currenttextsticker.
     */

    /**
     * Needs BEICMPoster, Imagefolder_path and the views assigned first; with no poster it only
     * logs and attaches no listeners.
     */
    private void ExtaraListener() {
        if (BEICMPoster != null) {
            BEICM_Utils.log(TAG, "Imagefoldepath:" + Imagefolder_path + BEICMPoster.getBgimage());
            // The path is plain concatenation, so Imagefolder_path must end with a separator for
            // the file to be found.
            bg = getBitmapFromLocalPath(Imagefolder_path + BEICMPoster.getBgimage(), 1);
            bgimage.setImageBitmap(bg);

            BEICM_Utils.log(TAG, "Imagefoldepath:" + Imagefolder_path + BEICMPoster.getBgimage());
            // setImageBitmap wraps the bitmap in a BitmapDrawable, which is why this cast is used
            // to read its dimensions back.
            Bitmap bitmapMain = ((BitmapDrawable) bgimage.getDrawable()).getBitmap();
            bitmapheight = bitmapMain.getHeight();
            bitmapwidth = bitmapMain.getWidth();
            BEICM_Utils.log(TAG, "bitmapwidth :" + bitmapwidth + " " + "height:" + bitmapheight);
            BEICM_Utils.log(TAG, "bitmapwidth :" + bgimage.getWidth() + "bitmapheight:" + bgimage.getHeight());

            // This listener only logs the poster area's measured size.
            posterViewArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (posterViewArea.getMeasuredHeight() > 0) {
                        bgimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        int areawidth = posterViewArea.getMeasuredWidth();
                        int areaheight = posterViewArea.getMeasuredHeight();
                        BEICM_Utils.log(TAG, "" + "posterViewAreawidth :" + areawidth + "posterViewAreaheight:" + areaheight);

                    }

                }
            });


            // Once the background image is measured, set up the stickers and scale them to it
            bgimage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    BEICM_Utils.log(TAG, "inside of onGlobalLayout");
                    // Global layout fires on every pass, and early passes can report zero height;
                    // removing the listener makes the setup run once.
                    if (bgimage.getMeasuredHeight() > 0) {
                        bgimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int viewwidth = bgimage.getMeasuredWidth();
                        int viewheight = bgimage.getMeasuredHeight();
                        BEICM_Utils.log(TAG, "" + "bgimagewidth :" + viewwidth + "bgimageheight:" + viewheight);
                        BEICM_Utils.log(TAG, "" + "bgimagewidth :" + bitmapwidth + "bgimageheight:" + bitmapheight);
                        // Stickers are built first so that changeresolution has stickers to scale
                        // against the measured view.
                        StickerViewsetup();
                        changeresolution();
                    }

                }
            });

            newedittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text typed while no sticker is selected changes nothing.
                    if (Currenttextsticker != null) {
                        TextSticker textsticker = Currenttextsticker;
                        BEICM_Utils.log(TAG, "inside progress:" + start);


                        int strokeColor = Color.parseColor("#00000000");
                        int fillColor = Color.parseColor("#00000000");


                        // A fully transparent shape whose size, not its look, sets the sticker's
                        // bounds.
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(fillColor);
                        gd.setCornerRadius(1);
                        gd.setStroke(1, strokeColor);

                        // size the sticker to the longest line of the edited text
                        TextPaint textpaintlocal = Currenttextsticker.getpaint();
                        String longestline = "";
                        // The longest line is chosen by drawn width, as for a selected sticker. For
                        // example "ab\nlonger" picks "longer". Empty text splits to one empty
                        // line, giving width 0.
                        String[] data = newedittext.getText().toString().split("\n");
                        for (String tempstring : data) {
                            if (textpaintlocal.measureText(longestline) < textpaintlocal.measureText(tempstring)) {
                                longestline = tempstring;
                            }
                        }

                        int textwidth = (int) textpaintlocal.measureText(longestline);
                        Rect bounds = new Rect();
                        textpaintlocal.getTextBounds(longestline, 0, longestline.length(), bounds);
                        // Worked example: bounds height 30 and two lines give 30*3=90, plus 2*5
                        // spacing = 10, plus 20 gives testheight 120. The value is only logged.
                        int height = bounds.height() * (data.length + 1);
                        int extraspace = (int) ((data.length) * Currenttextsticker.getLineSpacingExtra());
                        int testheight = height + extraspace + 20;

                        // Wrapping at textwidth with the sticker's alignment and spacing gives the
                        // real multi-line height used for the drawable and the model.
                        StaticLayout staticLayout = new StaticLayout(newedittext.getText().toString(), textpaintlocal, textwidth, Currenttextsticker.getTextAlign(), 1.0F, Currenttextsticker.getLineSpacingExtra(), true);


                        BEICM_Utils.log(TAG, "height of view static :" + staticLayout.getHeight());

                        BEICM_Utils.log(TAG, "height of view :" + testheight);

                        gd.setSize(textwidth, staticLayout.getHeight());
                        textsticker.setDrawable(gd);

                        BEICM_Utils.log(TAG, "double click after text" + newedittext.getText().toString());
                        BEICM_Utils.log(TAG, "double click before text " + "W:" + textwidth + " H:" + (staticLayout.getHeight()));

                        // The text is set after the drawable so that resizeText fits it to the new
                        // bounds.
                        textsticker.setText(newedittext.getText().toString());
                        textsticker.resizeText();
                        // The edited sticker is put back into the view in place of the current
                        // one.
                        stickerView.replace(textsticker);
                        Currenttextsticker = textsticker;
                        // Keeps the poster model in step with the view, so whatever later reads
                        // the poster sees the edited text and size; the index must be in range of
                        // the list.
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setText(newedittext.getText().toString());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(textwidth);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(staticLayout.getHeight());
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            BEICM_Utils.log(TAG, "businesscard object is null");
        }

    }

    /*
     * Connects a StickerView canvas to a Poster model. Every gesture callback (add, tap, drag end,
     * zoom end, flip, double tap, delete) first decides whether the sticker is text, SVG or bitmap. It
     * then finds the sticker's record in the Poster, copies in the sticker's position and size
     * (sometimes also its rotation or font size), and swaps in the matching editor fragment with a
     * small argument bundle. Text stickers are matched to records by z-index, and SVG and image
     * stickers by file name. The found positions live in shared index fields that later callbacks
     * reuse. Finished drags, zooms, flips and deletions append a JSON snapshot of the whole Poster to
     * the undo list and clear the redo list, so the Poster is the single source of undo state.
     */
    /*
     * Besides the interfaces it declares, this activity handles canvas gestures through the anonymous
     * listener that StickerViewsetup installs. That listener keeps the shared selection fields, the
     * visible editor panes and the Poster's records in step with whatever sticker the user last
     * touched. Every sticker callback ends by refreshing the undo, redo and delete controls, so those
     * controls always reflect the most recent gesture.
     */

    /*
     * Editor for bitmap stickers. Each selection replaces its arguments with a bundle holding only
     * the matched record's opacity, then places it in the fragmentview container.
     */

    /*
     * Model of the card being edited. Its text, SVG and image lists are the records that stickers
     * are matched against and written into. The whole object is serialized with Gson for every
     * undo snapshot, so anything stored here becomes part of undo state.
     */

    /*
     * Editor for SVG stickers. It receives the matched record's path list as JSON under "paths",
     * plus the record's opacity.
     */

    /*
     * Editor for text stickers. It is placed in fragmentview_for_text and receives the matched
     * text record as JSON under "paths".
     */

    /*
     * Position in the Poster's image list of the last bitmap sticker whose file name matched a
     * record. It is left unchanged when nothing matches, so it can still point at an earlier
     * match.
     */

    /*
     * Position in the Poster's SVG list of the last matched SVG sticker. It is used both to write
     * geometry into that record and to remove it on deletion.
     */

    /*
     * Position in the Poster's text list of the selected text sticker, found by comparing each
     * record's z-index with the sticker's index. After a text deletion it is stepped back by one
     * unless it is already zero.
     */

    /*
     * Last SVG or bitmap sticker handled. Zoom handling reads its current angle to store the
     * record's rotation.
     */

    /*
     * Height of the current sticker as reported by the StickerView, stored into records unchanged
     * as a double.
     */

    /*
     * Horizontal position of the current sticker, truncated toward zero by the int cast, so 120.8
     * is stored as 120.
     */

    /*
     * Vertical position, truncated the same way as CurrentstickerX.
     */

    /*
     * Last text sticker selected. Deletion looks up the text record by this sticker's index rather
     * than by the deleted sticker's, so a text sticker must have been selected before a text
     * sticker is deleted.
     */

    /*
     * Width of the current sticker from the StickerView. Zoom handling for SVG stickers reads the
     * view again instead of using this field.
     */

    /*
     * The sticker passed to the most recent callback, of any kind, including one that was just
     * deleted.
     */

    /*
     * Card around the drawable-sticker editor area. It is shown for SVG and image stickers,
     * collapsed for text, and made invisible after a deletion.
     */

    /*
     * Collapsed on every sticker selection in this listener.
     */

    /*
     * Container for the SVG and image editor fragments.
     */

    /*
     * Shown while a drawable sticker is being edited and after a deletion; collapsed while a text
     * sticker is selected.
     */

    /*
     * Container for the text editor fragment. It is visible only while a text sticker is selected
     * and invisible after a deletion.
     */

    /*
     * Collapsed while a text sticker is selected; visible for drawable stickers and after a
     * deletion.
     */

    /*
     * SVG parsed from Imagefolder_path joined with the matched record's file name. It is reloaded
     * each time an SVG sticker is added, tapped, dragged, zoomed, flipped or double-tapped.
     */

    /*
     * Its click is fired programmatically whenever an SVG sticker is selected through a tap or
     * gesture, so its listener runs as if the user had tapped it.
     */

    /*
     * Its click is fired programmatically when a bitmap sticker is tapped, dragged, zoomed,
     * flipped or double-tapped.
     */

    /*
     * Prefix joined directly to a file name with +, so it must end with a path separator for the
     * resulting File to point inside the folder.
     */

    /*
     * Ordered list of Poster JSON snapshots. Each finished drag, zoom, flip or delete appends the
     * state as it stands after that change.
     */

    /*
     * Snapshots kept for redo. It is emptied whenever a new snapshot is appended to Undolist,
     * which discards any redo history.
     */

    /**
     * Looks up the StickerView, gives it the resize icon and installs the operation listener.
     * Because of findViewById it must run after the content view is set. The layout fields, the
     * Poster and the fragments used by the callbacks must be assigned before the first gesture,
     * since every callback dereferences them.
     */
    private void StickerViewsetup() {

        BitmapStickerIcon Crossicon = new BitmapStickerIcon(ContextCompat.getDrawable(BEICM_MainActivity.this, R.drawable.stickerclose), 0);
        Crossicon.setIconEvent(new DeleteIconEvent());

        // ZoomIconEvent makes dragging this icon resize the selected sticker.
        BitmapStickerIcon resizeicon = new BitmapStickerIcon(ContextCompat.getDrawable(BEICM_MainActivity.this, R.drawable.ic_expand), 3);
        resizeicon.setIconEvent(new ZoomIconEvent());

        stickerView = findViewById(R.id.sticker_view);
        // Only the resize icon is handed to the view, so a selected sticker shows that one handle.
        stickerView.setIcons(Arrays.asList(resizeicon));
        // Transparent so whatever is laid out beneath the canvas shows through around the
        // stickers.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        // Unlocked so stickers can be selected, moved and resized; every callback below depends on
        // those gestures reaching the listener.
        stickerView.setLocked(false);
        // Constrained keeps stickers inside the view's bounds while they are moved.
        stickerView.setConstrained(true);

        // Each callback first stores the sticker in Selectedsticker and then branches on its kind:
        // TextSticker, or DrawableSticker split by isIssvg into SVG and bitmap. Anything that is
        // not a TextSticker is cast to DrawableSticker, so another Sticker subclass would fail
        // with a ClassCastException.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");


                Selectedsticker=sticker;

                // Text stickers get a transparent drawable sized to their text, then the text
                // editor; drawable stickers get the SVG or image editor instead.
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;

                    // Position and size are read from the StickerView, not from the sticker
                    // argument, and are only kept in the shared fields by this callback.
                    CurrentstickerX =(int)stickerView.getCurrentStickerpositionX();
                  CurrentstickerY=(int)stickerView.getCurrentStickerpositionY();
                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();
                    BEICM_Utils.log(TAG, "CurrentstickerX:   " +CurrentstickerX + "  CurrentstickerY:   " + CurrentstickerY);



                    // Linear search for the first record whose z-index equals the sticker's index.
                    // With no match, or a null list, CurrentTextstickerindex keeps its previous
                    // value.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            // Text stickers are tied to records only by z-index, so each record's
                            // z-index must equal its sticker's index and be unique, or another
                            // record is read and edited.
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }


                    BEICM_Utils.log("myxxxxx", "CurrentTextstickerindex iii:" + CurrentTextstickerindex);


                   TextSticker textSticker=Currenttextsticker;


                    BEICM_Utils.log("MYTEXTESS", "TEXTTSS:   " + textSticker.getText());
                    BEICM_Utils.log("MYTEXTESS", "TEXTTSS ROTATES:   " + textSticker.getRotation());

                    // The value #00000000 has alpha 0, so both the fill and the 1-pixel stroke are
                    // invisible; the drawable only gives the text sticker its bounds.
                    int borderColor = Color.parseColor("#00000000");
                    int backgroundColor = Color.parseColor("#00000000");

                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(backgroundColor);
                    gd.setCornerRadius(1);
                    gd.setStroke(1, borderColor);


                    // The sticker's own TextPaint is used, so the measured width follows its
                    // current typeface and size.
                    TextPaint paint=Currenttextsticker.getpaint();

                    // The transparent background is as wide as the longest line of the text
                    String text = Currenttextsticker.getText();
                    String longestline = "";
                    // split takes a regular expression, and "\\n" matches a newline character;
                    // String.split drops trailing empty strings, so trailing blank lines add no
                    // token.
                    String[] token = text.split("\\n");
                    for (int i = 0; i < token.length; i++)
                    {
                        // Keeps the widest line in the sticker's paint, and a later line of equal
                        // width does not replace it. For "Hi\nHello" the tokens are "Hi" and
                        // "Hello", so longestline ends as "Hello".
                        if(paint.measureText(longestline)<paint.measureText(token[i]))
                        {
                            longestline=token[i];
                        }
                    }


                    // Pixel width of that line in the sticker's paint, truncated to int. An empty
                    // text measures 0 and gives a zero-width drawable.
                    int textwidth=(int)(paint.measureText(longestline));


                    // Only the width is recomputed from the text; the height comes from the
                    // sticker itself.
                    gd.setSize(textwidth,Currenttextsticker.getHeight());
                    textSticker.setDrawable(gd);

                    // The text is resized for the new drawable, and the updated sticker is then
                    // handed back to the StickerView through replace.
                    textSticker.resizeText();
                    stickerView.replace(textSticker);


                    BEICM_Utils.log("myopass", "opacityss iii:" + textSticker.getTextAlpha());

                    // Text editing uses only fragmentview_for_text. The other editor areas are
                    // collapsed with GONE, so they take no layout space.
                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);
                    fragmentview_for_all.setVisibility(View.GONE);
                    // The colours, shadow colour, text and alpha are gathered from the sticker and
                    // passed to textfragmentcall before the text fragment is swapped in.
                    int textcolor = Currenttextsticker.getTextColor();
                    int textcolor2 = Currenttextsticker.getTextcolor2();
                    int textshadowcolor = Currenttextsticker.getshadowColor();
                    String stickertext = Currenttextsticker.getText();
                    int opacity = Currenttextsticker.getTextAlpha();

                    BEICM_Utils.log("MYTPETS", "dsds    " + Currenttextsticker.getTypeFace());

                    // When the Poster holds text records, the fragment gets the matched record as
                    // JSON; otherwise "paths" is null. Both cases pass the sticker's alpha as
                    // "opacity".
                    if (BEICMPoster.getBEICMTextstickerjson().size() > 0) {
                       textfragmentcall(textcolor, textcolor2, textshadowcolor, stickertext, opacity);
                        // Serializes the record at CurrentTextstickerindex, so that index must lie
                        // inside the list. It was set by the search above or left over from an
                        // earlier selection.
                        String recordjson = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                       BEICM_Utils.log(TAG, "inside of textsticker click STR:" + recordjson);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", recordjson);
                        bundle.putInt("opacity", Currenttextsticker.getTextAlpha());
                       BEICMTextSticker_fragment.setArguments(bundle);
                        replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);
                    } else {
                        textfragmentcall(textcolor, textcolor2, textshadowcolor, stickertext, opacity);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", null);
                        bundle.putInt("opacity", Currenttextsticker.getTextAlpha());
                       BEICMTextSticker_fragment.setArguments(bundle);
                        replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);
                    }

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    // isIssvg separates vector stickers, whose records live in getSVGSticker, from
                    // bitmap stickers, whose records live in getBEICMImagesticker. Both kinds are
                    // looked up by file name.
                    if (drawsticker.isIssvg()) {
                        Currentdrawablesticker = drawsticker;
                        // The sticker's file name is the only key used to find its SVG record.
                        String name = drawsticker.getNameofFile();

                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);

                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        // Matching by file name means two SVG records with the same image name
                        // always resolve to the first one.
                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                // equals is called on each record's image name, so records scanned
                                // before the match must have a non-null name.
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        // The file name comes from currentsvgsticker rather than from the sticker,
                        // so the search above must have matched for this to load the sticker's own
                        // SVG.
                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        // Called only after mSvg has been reloaded for this sticker.
                        svgfragmentcall();

                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        // The record's path list travels to the editor as JSON under "paths",
                        // together with the record's opacity.
                        String pathsjson = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + pathsjson);

                        Bundle bundle = new Bundle();
                        bundle.putString("paths", pathsjson);

                        bundle.putInt("opacity",currentsvgsticker.getOpacity());
                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);
                    } else {
                        // Bitmap stickers follow the same name lookup as SVG stickers, but against
                        // the image list and without loading any file.
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;


                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();
                        // A duplicate image name resolves to the first record; with no match,
                        // CurrentImagestickerindex keeps its previous value.
                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);

                        fragmentview.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();
                        // Opacity is read from the Poster record rather than from the sticker, so
                        // the editor opens with the stored value.
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());
                        BEICMImageSticker_fragment.setArguments(bundle);
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                    }


                }

                // Each callback ends by refreshing the undo and redo icons and the delete control,
                // because the lists or the selection may have changed.
                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;
                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);
                    fragmentview_for_all.setVisibility(View.GONE);

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);

                    // The record lookup must finish before the JSON and the geometry writes below,
                    // since both address CurrentTextstickerindex.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }


                    int textcolor = Currenttextsticker.getTextColor();
                    int textcolor2 = Currenttextsticker.getTextcolor2();
                    int textshadowcolor = Currenttextsticker.getshadowColor();
                    String stickertext = Currenttextsticker.getText();
                    int opacity=Currenttextsticker.getTextAlpha();
                    textfragmentcall(textcolor, textcolor2, textshadowcolor, stickertext,opacity);
                    // There is no size or null check here, unlike in onStickerAdded: the text list
                    // must exist and contain CurrentTextstickerindex.
                    String recordjson = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                    BEICM_Utils.log(TAG, "inside of textsticker click STR:" + recordjson);
                    Bundle bundle = new Bundle();
                    bundle.putString("paths", recordjson);
                    // Only "paths" is set in this bundle; a tap passes no "opacity" key to the
                    // text editor.
                    BEICMTextSticker_fragment.setArguments(bundle);
                    replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);

                    // The record is updated after the fragment received its JSON, so the
                    // fragment's copy holds the geometry as it was before this tap.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);


                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        Currentdrawablesticker = drawsticker;
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        // Beyond what onStickerAdded does, this branch also collapses the text
                        // container and shows fragmentview_for_all.
                        BEICM_Utils.log(TAG, "on sticker click width:" + Currentwidth);
                        BEICM_Utils.log(TAG, "on sticker click height" + Currentheight);
                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();

                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        String pathsjson = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + pathsjson);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", pathsjson);
                        BEICM_Utils.log("hkfjfdfdf", "opacity   " + currentsvgsticker.getOpacity());
                        bundle.putInt("opacity",currentsvgsticker.getOpacity());
                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        // The simulated click runs before replaceFragment, so the SVG editor swap
                        // is the last action taken on fragmentview in this branch.
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);

                        // Geometry is written at CurrentSVGstickerindex, which relies on the name
                        // search above having matched this sticker's record.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(Currentwidth);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(Currentheight);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                        // These log lines report the first SVG record's position, which is not
                        // necessarily the selected one.
                        BEICM_Utils.log(TAG, "businesscard click undo X:" + BEICMPoster.getSVGSticker().get(0).getPositionX());
                        BEICM_Utils.log(TAG, "businesscard click undo Y:" + BEICMPoster.getSVGSticker().get(0).getPositionY());

                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();


                        // Same first-match lookup by file name as the SVG case, logging the name
                        // and index when found.
                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                                    BEICM_Utils.log(TAG, "inside of sticker click else index :" + CurrentImagestickerindex);
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());
                        BEICMImageSticker_fragment.setArguments(bundle);

                        // Fired before the image editor is swapped in, as shapesclick is for SVG
                        // stickers.
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        // Image records take setPositionX and setPositionY, while text records
                        // take setXposition and setYposition.
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                    }
                }
                Log.d(TAG, "onStickerClicked");
                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
                // INVISIBLE hides the editor panes but keeps their layout space, unlike the GONE
                // used while selecting.
                functionview.setVisibility(View.VISIBLE);
                fragmentview.setVisibility(View.INVISIBLE);
                fragmentview_for_text.setVisibility(View.INVISIBLE);
                card_fragmentview.setVisibility(View.INVISIBLE);
                fragmentview_for_all.setVisibility(View.VISIBLE);

                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            // Matches on Currenttextsticker, the last text sticker selected,
                            // rather than on the sticker argument, so the deleted text must be
                            // that selection for the right record to go.
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    // remove(int) removes by position and shifts later records down by one; an
                    // index outside the list throws IndexOutOfBoundsException.
                    BEICMPoster.getBEICMTextstickerjson().remove(CurrentTextstickerindex);
                    // The snapshot is taken after the removal, so it records the Poster without
                    // the deleted text.
                    String posterjson = new Gson().toJson(BEICMPoster);
                    Undolist.add(posterjson);
                    // A new change makes any earlier redo history meaningless, so it is dropped
                    // here.
                    Redolist.clear();

                    // Steps the index back so it stays inside the shorter list. With three
                    // records, deleting at 2 leaves two records and the index becomes 1, the new
                    // last one; deleting at 0 leaves the index at 0.
                    if (CurrentTextstickerindex != 0) {
                        CurrentTextstickerindex = CurrentTextstickerindex - 1;
                    }

                    BEICM_Utils.log("myxxxxx", "CurrentTextstickerindex iii:" + CurrentTextstickerindex);
                } else {
                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        Currentdrawablesticker = drawsticker;
                        String name = drawsticker.getNameofFile();

                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        // Geometry read here only updates the shared fields; the record it
                        // describes is removed below.
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        // Removes by the position found by file name, so with duplicate names the
                        // first record is the one removed.
                        BEICMPoster.getSVGSticker().remove(CurrentSVGstickerindex);
                        String posterjson = new Gson().toJson(BEICMPoster);
                        Undolist.add(posterjson);
                        Redolist.clear();
                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }

                        // Removal precedes serialization as in the other branches, so the snapshot
                        // holds the Poster without this image.
                        BEICMPoster.getBEICMImagesticker().remove(CurrentImagestickerindex);
                        String posterjson = new Gson().toJson(BEICMPoster);
                        Undolist.add(posterjson);
                        Redolist.clear();
                    }
                }

                setUndoicon();
                setRedoicon();
                // hideDelete takes the place of the showDelete that the selection callbacks end
                // with, and populateRecyclerView runs only after the Poster has lost the record.
                hideDelete();
                populateRecyclerView();
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;

                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);
                    fragmentview_for_all.setVisibility(View.GONE);

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                    // As elsewhere, the first record with an equal z-index is taken, and the match
                    // is logged before its index is stored.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                BEICM_Utils.log(TAG, "inside of textsticker click STR iii:" + k);
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    int textcolor = Currenttextsticker.getTextColor();
                    int textcolor2 = Currenttextsticker.getTextcolor2();
                    int textshadowcolor = Currenttextsticker.getshadowColor();
                    int opacity=Currenttextsticker.getTextAlpha();
                    String stickertext = Currenttextsticker.getText();
                    textfragmentcall(textcolor, textcolor2, textshadowcolor, stickertext,opacity);
                    // The sticker's current text is copied into the record before serialization,
                    // so both the fragment's JSON and the snapshot below carry the text shown on
                    // the canvas.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setText(Currenttextsticker.getText());
                    String recordjson = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                    BEICM_Utils.log(TAG, "inside of textsticker click STR:" + recordjson);
                    Bundle bundle = new Bundle();
                    bundle.putString("paths", recordjson);
                    BEICMTextSticker_fragment.setArguments(bundle);
                    replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);

                    // These setters run after recordjson was built, so the fragment receives the
                    // pre-drag geometry while the snapshot below receives the new one.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                    // The snapshot is taken after all record updates, so this undo entry is the
                    // state after the drag.
                    String posterjson = new Gson().toJson(BEICMPoster);
                    Undolist.add(posterjson);
                    Redolist.clear();

                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        Currentdrawablesticker = drawsticker;
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        String pathsjson = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + pathsjson);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", pathsjson);

                        bundle.putInt("opacity",currentsvgsticker.getOpacity());
                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);

                        // The record is updated before serialization here, so the snapshot
                        // includes the dragged position and size.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(Currentwidth);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(Currentheight);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                        BEICM_Utils.log(TAG, "businesscard before undo X:" + BEICMPoster.getSVGSticker().get(0).getPositionX());
                        BEICM_Utils.log(TAG, "businesscard before undo Y:" + BEICMPoster.getSVGSticker().get(0).getPositionY());
                        String posterjson = new Gson().toJson(BEICMPoster);
                        Undolist.add(posterjson);
                        Redolist.clear();

                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        // Bitmap drags use the same name lookup; the matched index then addresses
                        // both the opacity read and the geometry writes.
                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);

                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());
                        BEICMImageSticker_fragment.setArguments(bundle);
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                        // One snapshot is appended per finished drag, even if the sticker ended
                        // where it started.
                        String posterjson = new Gson().toJson(BEICMPoster);
                        Undolist.add(posterjson);
                        Redolist.clear();

                    }
                }

                setUndoicon();
                setRedoicon();
                showDelete();



            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;
                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_all.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                    BEICM_Utils.log(TAG, "inside of zoom finish:" + Currenttextsticker.getCurrentAngle());


                    // The z-index search must finish before the size, geometry and rotation
                    // writes, which all address CurrentTextstickerindex.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    int textcolor = Currenttextsticker.getTextColor();
                    int textcolor2 = Currenttextsticker.getTextcolor2();
                    int textshadowcolor = Currenttextsticker.getshadowColor();
                    String stickertext = Currenttextsticker.getText();
                    int opacity=Currenttextsticker.getTextAlpha();
                    textfragmentcall(textcolor, textcolor2, textshadowcolor, stickertext,opacity);
                    String recordjson = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                    BEICM_Utils.log(TAG, "inside of textsticker click STR:" + recordjson);
                    Bundle bundle = new Bundle();
                    bundle.putString("paths", recordjson);
                    BEICMTextSticker_fragment.setArguments(bundle);
                    replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);
                    BEICM_Utils.log(TAG, "inside of zoomfinish: Textsize:" + (Currenttextsticker.getCurrentScale()) * (Currenttextsticker.getTextsize()));
                    // The stored font size is scale times base size, truncated: scale 1.5 with
                    // size 20 stores 30, and scale 1.25 with size 15 gives 18.75 and stores 18.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setSize((int) ((Currenttextsticker.getCurrentScale()) * (Currenttextsticker.getTextsize())));
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);
                    // The angle is truncated toward zero by the int cast, so 44.9 becomes 44 and
                    // -10.7 becomes -10.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setRotation((int) Currenttextsticker.getCurrentAngle());
                    String posterjson = new Gson().toJson(BEICMPoster);
                    Undolist.add(posterjson);
                    Redolist.clear();
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                } else {
                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        Currentdrawablesticker = drawsticker;
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();
                        stickerView.getrotationvalue();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }

                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        String pathsjson = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + pathsjson);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", pathsjson);
                        bundle.putInt("opacity",currentsvgsticker.getOpacity());

                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);
                        BEICM_Utils.log(TAG, "inside of sticker zoomfinish W::" + Currentwidth + "H:" + Currentheight);
                        BEICM_Utils.log(TAG, "inside of sticker zoomfinish W::" + stickerView.getcurrentstickerwidth() + "H:" + stickerView.getcurrentstickerheight());
                        BEICM_Utils.log(TAG, "inside of sticker zoomfinish rotationvalue::" + stickerView.getrotationvalue());
                        BEICM_Utils.log(TAG, "inside of zoom finish: SVG" + Currentdrawablesticker.getCurrentAngle());
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + CurrentstickerX);
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + CurrentstickerY);

                        // Width and height are read from the StickerView again rather than from
                        // Currentwidth and Currentheight, which were filled from it earlier in
                        // this same branch.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(stickerView.getcurrentstickerwidth());
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(stickerView.getcurrentstickerheight());
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                        // The rotation comes from Currentdrawablesticker, set to this sticker at
                        // the top of the branch, and is truncated to int like the text angle.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setRotation((int)Currentdrawablesticker.getCurrentAngle());
                        String posterjson = new Gson().toJson(BEICMPoster);
                        Undolist.add(posterjson);
                        Redolist.clear();
                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }

                        // This branch changes only the drawable editor panes and leaves
                        // fragmentview_for_text and fragmentview_for_all as they were.
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());

                        BEICMImageSticker_fragment.setArguments(bundle);
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                        // The image record's rotation is truncated the same way as the SVG one.
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setRotation((int)Currentdrawablesticker.getCurrentAngle());
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + Currentdrawablesticker.getCurrentAngle());
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + CurrentstickerX);
                        BEICM_Utils.log(TAG, "inside of zoom finish: Image" + CurrentstickerY);
                        String posterjson = new Gson().toJson(BEICMPoster);
                        Undolist.add(posterjson);
                        Redolist.clear();
                    }
                }


                Log.d(TAG, "onStickerZoomFinished");
                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;

                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_all.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);

                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    int textcolor = Currenttextsticker.getTextColor();
                    int textcolor2 = Currenttextsticker.getTextcolor2();
                    int textshadowcolor = Currenttextsticker.getshadowColor();
                    String stickertext = Currenttextsticker.getText();
                    int opacity=Currenttextsticker.getTextAlpha();
                    textfragmentcall(textcolor, textcolor2, textshadowcolor, stickertext,opacity);
                    String recordjson = new Gson().toJson(BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex));
                    BEICM_Utils.log(TAG, "inside of textsticker click STR:" + recordjson);
                    Bundle bundle = new Bundle();
                    bundle.putString("paths", recordjson);
                    BEICMTextSticker_fragment.setArguments(bundle);
                    replaceFragment(R.id.fragmentview_for_text,BEICMTextSticker_fragment, "TextFragment", null);
                    // The text record is updated after the fragment's JSON is built, so only the
                    // snapshot below carries the post-flip geometry.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);
                    String posterjson = new Gson().toJson(BEICMPoster);
                    Undolist.add(posterjson);
                    Redolist.clear();
                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);
                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        Currentdrawablesticker = drawsticker;
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }


                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        String pathsjson = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + pathsjson);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", pathsjson);
                        bundle.putInt("opacity",currentsvgsticker.getOpacity());
                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);

                        // The SVG record gets position and size only; its rotation is left as the
                        // last zoom stored it.
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(Currentwidth);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(Currentheight);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                        String posterjson = new Gson().toJson(BEICMPoster);

                        Undolist.add(posterjson);
                        Redolist.clear();
                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());
                        BEICMImageSticker_fragment.setArguments(bundle);
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                        String posterjson = new Gson().toJson(BEICMPoster);
                        Undolist.add(posterjson);
                        Redolist.clear();
                    }
                }


                Log.d(TAG, "onStickerFlipped");
                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                Selectedsticker=sticker;
                if (sticker instanceof TextSticker) {
                    Currenttextsticker = (TextSticker) sticker;
                    CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                    CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                    Currentwidth = stickerView.getcurrentstickerwidth();
                    Currentheight = stickerView.getcurrentstickerheight();

                    edittextview.setVisibility(View.GONE);
                    functionview.setVisibility(View.GONE);
                    card_fragmentview.setVisibility(View.GONE);
                    fragmentview.setVisibility(View.GONE);
                    fragmentview_for_all.setVisibility(View.GONE);
                    fragmentview_for_text.setVisibility(View.VISIBLE);

                    BEICM_Utils.log(TAG, "CurrentstickerX:" + CurrentstickerX + "  CurrentstickerY:" + CurrentstickerY);

                    // The record lookup happens before the dialog opens, so the geometry writes
                    // after show() target this sticker's record.
                    if (BEICMPoster.getBEICMTextstickerjson() != null) {
                        int k = 0;
                        for (Textstickerjson T_template : BEICMPoster.getBEICMTextstickerjson()) {
                            if (T_template.getZindex() == Currenttextsticker.getStickerindex()) {
                                CurrentTextstickerindex = k;
                                break;
                            }
                            k++;
                        }
                    }

                    // The dialog opens with the sticker's current text and opaque black. Its
                    // listener runs later, when the user confirms, so the lines after this call
                    // run before any edit is made.
                    BEICM_TextEditorDialogFragment.show(BEICM_MainActivity.this,
                            Currenttextsticker.getText(), Color.parseColor("#000000")).setOnTextEditorListener(new BEICM_TextEditorDialogFragment.TextEditor() {
                        @Override
                        public void onDone(String inputText, int colorCode) {
                            BEICM_Utils.log("MYTEXTDIALOGS",  "TEXT   "+inputText);
                            // Empty input is rejected with a toast and leaves the sticker and its
                            // record unchanged; text made only of spaces is not equal to "" and
                            // goes through.
                            if (inputText.equals("")) {
                                Toast.makeText(BEICM_MainActivity.this, "Enter Text", Toast.LENGTH_LONG).show();
                            } else {
                                // Non-empty text is passed on to editTextStickerNew.
                                editTextStickerNew(inputText);
                            }
                        }



                    });
                    // Geometry is written right after the dialog is shown, so it reflects the
                    // sticker before any change the dialog brings.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth(Currentwidth);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight(Currentheight);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setXposition(CurrentstickerX);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setYposition(CurrentstickerY);
                } else {


                    DrawableSticker drawsticker = (DrawableSticker) sticker;

                    if (drawsticker.isIssvg()) {
                        Currentdrawablesticker = drawsticker;
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();

                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getSVGSticker() != null) {
                            int k = 0;
                            for (SVGSticker ImageT : BEICMPoster.getSVGSticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    currentsvgsticker = ImageT;
                                    CurrentSVGstickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        // The SVG is reloaded and the SVG editor shown exactly as on a tap.
                        mSvg = Sharp.loadFile(new File(Imagefolder_path + currentsvgsticker.getImage()));
                        svgfragmentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);
                        String pathsjson = new Gson().toJson(currentsvgsticker.getpaths());
                        BEICM_Utils.log(TAG, "path:" + pathsjson);
                        Bundle bundle = new Bundle();
                        bundle.putString("paths", pathsjson);
                        bundle.putInt("opacity",currentsvgsticker.getOpacity());

                        BEICMSvgImage_Edit_fragment.setArguments(bundle);
                        shapesclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMSvgImage_Edit_fragment, "SVGfragment", null);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setWidth(Currentwidth);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setHeight(Currentheight);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setPositionY(CurrentstickerY);
                    } else {
                        String name = drawsticker.getNameofFile();
                        BEICM_Utils.log(TAG, "inside of sticker click else :" + name);
                        Currentdrawablesticker = drawsticker;
                        CurrentstickerX =(int) stickerView.getCurrentStickerpositionX();
                        CurrentstickerY =(int) stickerView.getCurrentStickerpositionY();
                        Currentwidth = stickerView.getcurrentstickerwidth();
                        Currentheight = stickerView.getcurrentstickerheight();

                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            int k = 0;
                            for (Imagesticker ImageT : BEICMPoster.getBEICMImagesticker()) {
                                if (ImageT.getImage().equals(name)) {
                                    CurrentImagestickerindex = k;
                                    break;
                                }
                                k++;
                            }
                        }
                        imageFrgamentcall();
                        edittextview.setVisibility(View.GONE);
                        functionview.setVisibility(View.VISIBLE);
                        card_fragmentview.setVisibility(View.VISIBLE);
                        fragmentview.setVisibility(View.VISIBLE);
                        fragmentview_for_all.setVisibility(View.VISIBLE);
                        fragmentview_for_text.setVisibility(View.GONE);

                        Bundle bundle = new Bundle();
                        bundle.putInt("opacity",BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).getOpacity());

                        BEICMImageSticker_fragment.setArguments(bundle);
                        // The simulated click precedes the image editor swap, matching the tap
                        // handling.
                        stickerclick.performClick();
                        replaceFragment(R.id.fragmentview, BEICMImageSticker_fragment, "Imagefragment", null);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setWidth(Currentwidth);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setHeight(Currentheight);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionX(CurrentstickerX);
                        BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setPositionY(CurrentstickerY);
                    }
                }

                setUndoicon();
                setRedoicon();
                showDelete();
            }

            @Override
            public void onBackgroundClick() {
                // A tap on empty canvas opens the background editor and hides the delete control,
                // which the sticker callbacks otherwise leave shown.
                openBGEditFragment();
                hideDelete();
            }
        });
    }

    /*
     * Runs the poster editor and keeps the StickerView's text, image and SVG stickers in step with the
     * Poster model. After each edit that is recorded, the Poster is serialised to JSON and added to
     * Undolist, and Redolist is cleared. The layout panel RecyclerView shows the same sticker list:
     * dragging rewrites the z-indexes in both the stickers and the Poster, and the lock and visibility
     * toggles push the list back into the StickerView. Background choices come from the list fragment
     * and go one of three ways: a picked file goes to the crop screen (request 3), the built-in bg.jpg
     * is scaled in place, and a null path starts the camera (request 4) once permissions are granted.
     */
    /*
     * Serves as the callback target for clicks, text edits, drag starts, permission results and
     * sticker unselection, so the adapters and fragments it creates call straight back into it.
     */

    /*
     * Target size of the poster background in pixels: both values are sent to the crop screen, and
     * the built-in background is scaled to them, truncated to int.
     */

    /*
     * isforbg is set to true before the crop screen or camera is launched for a background;
     * layoutpanelset makes sure the layout panel adapter and touch helper are built only once.
     */

    /*
     * Height left below the toolbar, the poster area and the status bar, minus a 30 px margin; it
     * is computed in changeresolution.
     */

    /*
     * File the camera writes its photo to; it is set only once camera permission has been granted.
     */

    /*
     * Stacks of whole-Poster JSON snapshots; every recorded edit adds one to Undolist and empties
     * Redolist.
     */

    /*
     * Paths are built by plain concatenation with file names such as bg.jpg and onlinebg.jpg, so
     * any separator must already be part of this value.
     */

    /*
     * Posted with a one-second delay after the stickers are redisplayed in changeresolution.
     */

    private void openBGEditFragment() {
        BEICM_BGImage_Filter_Fragment myFragment = (BEICM_BGImage_Filter_Fragment)
                getSupportFragmentManager().findFragmentByTag("BGFilter");
        // If the filter fragment is already showing, the background button's click handler is
        // fired instead of adding a second copy of the fragment.
        if (myFragment != null && myFragment.isVisible()) {
            bgimageclick.performClick();
            BEICM_Utils.log("HIALLLS", "dsds IFFF");
        } else {
            BEICM_Utils.log("HIALLLS", "dsds ELSE");
            // Only the text editor and the text fragment container are hidden; the function area
            // and fragment containers are shown so the filter panel has room.
            edittextview.setVisibility(View.GONE);
            functionview.setVisibility(View.VISIBLE);
            card_fragmentview.setVisibility(View.VISIBLE);
            fragmentview.setVisibility(View.VISIBLE);
            fragmentview_for_all.setVisibility(View.VISIBLE);
            fragmentview_for_text.setVisibility(View.GONE);
            // setArguments below runs on BEICMBgImage_filter_fragment, so this call has to leave
            // that field set.
            bgImageFilterFragmentCall();
            Bundle bundle = new Bundle();
            // The Poster keeps only the background's file name, so the full path is rebuilt from
            // the image folder.
            bundle.putString("Bgimagepath", Imagefolder_path + BEICMPoster.getBgimage());
            BEICMBgImage_filter_fragment.setArguments(bundle);
            bgimageclick.performClick();
            // The same "BGFilter" tag that is looked up at the start, which is what lets the next
            // call detect the open fragment.
            replaceFragment(R.id.fragmentview, BEICMBgImage_filter_fragment, "BGFilter", null);
        }
    }

    /**
     * Redisplays all three sticker kinds and measures the space below the poster, but only with
     * write permission; without it, permission is requested with code 111 and nothing is drawn.
     */
    private void changeresolution() {
        if (hasStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            displayTextsticker();
            displayImagesticker();
            displaySVGsticker();
            new Handler().postDelayed(runnable, 1000);
            int screenHeight = 0, screenWidth = 0, statusBarHeight = 0;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            Rect rectgle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            // The top of the visible display frame is the status bar height.
            statusBarHeight = rectgle.top;

            BEICM_Utils.log(TAG, "AAAAAA Screen height:" + screenHeight + "width:" + screenWidth);
            BEICM_Utils.log(TAG, "AAAAAA statusbar height:" + statusBarHeight);
            BEICM_Utils.log(TAG, "AAAAAA height:" + toolbar.getHeight() + "height:" + posterViewArea.getHeight());
            // getHeight is 0 for a view that has not been laid out yet. Example: screen 1920,
            // toolbar 168, poster area 1080, status bar 72 gives contentViewTop 1320 and
            // BottomViewheight 1920 - 1320 - 30 = 570.
            int contentViewTop = (toolbar.getHeight() + posterViewArea.getHeight() + statusBarHeight);
            BottomViewheight = screenHeight - contentViewTop - 30;
            BEICM_Utils.log(TAG, "AAAAAA BottomViewheight:" + BottomViewheight);
        } else {
            requestmyPermission(RC_STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Puts the stickers in drawing order by their sticker index, then redraws the view.
     */
    private void setIndexing() {
        BEICM_Utils.log(TAG, "Size of sticker array :" + stickerView.getstickers().size());
        for (Sticker sticker : stickerView.getstickers()
        ) {
            BEICM_Utils.log(TAG, "XXXXXAA Before sorting index:" + sticker.getStickerindex());
        }
        // Sorts the list returned by getstickers into ascending getStickerindex order, lowest
        // first.
        Collections.sort(stickerView.getstickers(), new Comparator<Sticker>() {
            @Override
            public int compare(Sticker o1, Sticker o2) {
                return Double.compare(o1.getStickerindex(), o2.getStickerindex());
            }
        });

        // Redraws the view so the new order takes effect.
        stickerView.invalidatestickerview();
    }

    /**
     * Called by the adapter when a drag starts. touchHelper is created only in
     * populateRecyclerView, so that method must have run first.
     */
    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Does nothing while there are no stickers. The first call builds the adapter, hooks up drag
     * support and registers the panel callbacks; later calls only reattach the same adapter.
     */
    private void populateRecyclerView() {
        if (stickerView != null && stickerView.getstickers().size() > 0) {
            if (!layoutpanelset) {
                layoutpanelset = true;
                mAdapter = new BEICM_LayoutPanelAdapter(getApplicationContext(), stickerView.getstickers(), this);
                BEICM_ItemMoveCallback callback = new BEICM_ItemMoveCallback(mAdapter);
                touchHelper = new ItemTouchHelper(callback);
                // The callback wraps mAdapter, so drag gestures on the panel move items in the
                // adapter's sticker list.
                touchHelper.attachToRecyclerView(layoutpanelrecyclerview);
                layoutpanelrecyclerview.setAdapter(mAdapter);
                mAdapter.OnScrollFinishListener(new BEICM_LayoutPanelAdapter.OnScrolllistener() {
                    @Override
                    public void onScrollfinish(List<Sticker> stkerlist, int pos) {

                        BEICM_Utils.log(TAG, "inside of scroll finish Selected position:" + pos);

                        for (int i = 0; i < stkerlist.size(); i++) {
                            if (stkerlist.get(i) instanceof TextSticker) {
                                for (Textstickerjson json : BEICMPoster.getBEICMTextstickerjson()
                                ) {
                                    if (json.getZindex() == stkerlist.get(i).getStickerindex()) {
                                        if (i == 0) {
                                            BEICMPoster.getBEICMTextstickerjson().get(BEICMPoster.getBEICMTextstickerjson().indexOf(json)).setZindex(-1000);
                                        } else {
                                            BEICMPoster.getBEICMTextstickerjson().get(BEICMPoster.getBEICMTextstickerjson().indexOf(json)).setZindex(-i);
                                        }
                                        // Stops at the first entry that matches, so each sticker
                                        // updates exactly one Poster entry.
                                        break;
                                    }
                                }
                            } else {
                                if (((DrawableSticker) stkerlist.get(i)).isIssvg()) {
                                    for (SVGSticker json : BEICMPoster.getSVGSticker()
                                    ) {
                                        if (json.getZindex() == stkerlist.get(i).getStickerindex()) {
                                            if (i == 0) {
                                                BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(json)).setZindex(-1000);
                                            } else {
                                                BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(json)).setZindex(-i);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    for (Imagesticker json : BEICMPoster.getBEICMImagesticker()
                                    ) {
                                        if (json.getZindex() == stkerlist.get(i).getStickerindex()) {
                                            if (i == 0) {
                                                BEICMPoster.getBEICMImagesticker().get(BEICMPoster.getBEICMImagesticker().indexOf(json)).setZindex(-1000);
                                            } else {
                                                BEICMPoster.getBEICMImagesticker().get(BEICMPoster.getBEICMImagesticker().indexOf(json)).setZindex(-i);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // The sticker's own index becomes its new position only after its
                            // Poster entry has been matched on the old index.
                            stkerlist.get(i).setStickerindex(i);
                        }
                        // Second pass: flips the negative marks back to positive positions and
                        // turns the -1000 marker into 0.
                        if (BEICMPoster.getBEICMTextstickerjson() != null) {
                            for (Textstickerjson json : BEICMPoster.getBEICMTextstickerjson()
                            ) {
                                BEICM_Utils.log(TAG, "inside of for1:" + json.getZindex());
                                if (json.getZindex() != -1000) {
                                    json.setZindex(-(json.getZindex()));
                                } else {

                                    json.setZindex(0);
                                }

                            }
                        }
                        if (BEICMPoster.getSVGSticker() != null) {
                            for (SVGSticker json : BEICMPoster.getSVGSticker()
                            ) {
                                BEICM_Utils.log(TAG, "inside of for2:" + json.getZindex());
                                if (json.getZindex() != -1000) {
                                    json.setZindex(-(json.getZindex()));
                                } else {
                                    json.setZindex(0);
                                }
                            }
                        }
                        if (BEICMPoster.getBEICMImagesticker() != null) {
                            for (Imagesticker json : BEICMPoster.getBEICMImagesticker()
                            ) {
                                BEICM_Utils.log(TAG, "inside of for3:" + json.getZindex());
                                if (json.getZindex() != -1000) {
                                    json.setZindex(-(json.getZindex()));
                                } else {
                                    json.setZindex(0);
                                }
                            }
                        }

                        // Gives the reordered list to the view and records an undo snapshot of the
                        // renumbered Poster.
                        stickerView.setSticker(stkerlist);
                        Gson gson = new Gson();
                        String posterjson = gson.toJson(BEICMPoster);
                        Undolist.add(posterjson);
                        Redolist.clear();
                        setUndoicon();
                        setRedoicon();
                    }

                    @Override
                    public void onStickerlockclick(List<Sticker> stkerlist, int pos) {
                        BEICM_Utils.log(TAG, "isstickerlock" + stkerlist.get(pos).isIsloack());
                        stickerView.setSticker(stkerlist);

                    }

                    @Override
                    public void onStickervisibility(List<Sticker> stkerlist, int pos, boolean isvisible) {
                        BEICM_Utils.log(TAG, "istickervisible" + stkerlist.get(pos).isIsinvisible());
                        stickerView.setSticker(stkerlist);

                        if (stickerView.getstickers().get(pos) instanceof TextSticker) {
                            for (int i = 0; i < BEICMPoster.getBEICMTextstickerjson().size(); i++) {
                                BEICM_Utils.log(TAG, "inside textstickevisibility:" + isvisible);
                                if (BEICMPoster.getBEICMTextstickerjson().get(i).getZindex() == pos) {
                                    BEICMPoster.getBEICMTextstickerjson().get(i).setInVisibility(isvisible);
                                    break;
                                }
                            }
                        } else if (((DrawableSticker) stickerView.getstickers().get(pos)).isIssvg()) {
                            for (int i = 0; i < BEICMPoster.getSVGSticker().size(); i++) {
                                if (BEICMPoster.getSVGSticker().get(i).getZindex() == pos) {
                                    BEICMPoster.getSVGSticker().get(i).setInVisibility(isvisible);
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < BEICMPoster.getBEICMImagesticker().size(); i++) {
                                if (BEICMPoster.getBEICMImagesticker().get(i).getZindex() == pos) {
                                    BEICMPoster.getBEICMImagesticker().get(i).setInVisibility(isvisible);
                                    break;
                                }
                            }

                        }
                        Gson gson = new Gson();
                        String json = gson.toJson(BEICMPoster);
                        Undolist.add(json);
                        Redolist.clear();
                        setUndoicon();
                        setRedoicon();
                    }
                });
            } else {
                // Later calls reuse the existing adapter, so the registered callbacks and touch
                // helper are not duplicated.
                layoutpanelrecyclerview.setAdapter(mAdapter);
            }
        }

        BEICM_Utils.log(TAG, "Inside of populaterecyclview");

    }

    /**
     * Builds the background list fragment and routes its callbacks. A non-null path other than the
     * built-in background goes to cropping, the built-in one is applied at once, and null means
     * take a photo.
     */
    private void bgImageFragment() {
        bgImage_fragment = new BEICM_BG_List_FragmentOffline();
        bgImage_fragment.onBG_FrgamentListener(new BEICM_BGimage_Fragment_Listener() {
            @Override
            public void onBgimageClick(String path) {
                if (path != null) {
                    // Any file other than the folder's bg.jpg has to go through the crop screen
                    // first.
                    if (!path.equals(Imagefolder_path + "bg.jpg")) {
                        BEICM_Utils.log(TAG, "selected path:" + path);
                        // The extension is everything from the last dot, and the match is
                        // case-sensitive: pic.GIF gives .GIF, which is not .gif and so goes to
                        // cropping.
                        String extension = path.substring(path.lastIndexOf("."));
                        if (!extension.equals(".gif")) {
                            isforbg = true;
                            Bundle bundle = new Bundle();
                            // The crop result always has the same name, so each new crop replaces
                            // the previous one in the image folder.
                            String imageFileName = "onlinebg" + ".jpg";
                            String storedir = Imagefolder_path + imageFileName;
                            Intent i = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                            bundle.putParcelable("sourcepath", Uri.fromFile(new File(path)));
                            bundle.putString("resultpath", storedir);
                            bundle.putFloat("width", bitmapwidth);
                            bundle.putFloat("height", bitmapheight);
                            i.putExtras(bundle);
                            // The crop screen gets the source URI, the output path and the target
                            // size; its result arrives with request code 3.
                            startActivityForResult(i, RESULT_FROM_CROP);
                        } else {
                            showSnackBar(stickerView, "File May be corrupted or not supportable!");
                        }
                    } else {
                        BEICM_Utils.log(TAG, "inside of bg selection in android.");
                        Bitmap originalBitmap = BitmapFactory.decodeFile(path);
                        // Scales to exactly bitmapwidth x bitmapheight, ignoring the source's
                        // aspect ratio.
                        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) bitmapwidth, (int) bitmapheight, true);
                        Bitmap scaledBitmap = originalBitmap;
                        File file = new File(path);
                        String name = file.getName();
                        // Only the file name is stored; the full path is rebuilt from
                        // Imagefolder_path when the filter fragment is opened.
                        BEICMPoster.setBgimage(name);
                        // Passing true to copy makes the displayed background a mutable bitmap.
                        bg = scaledBitmap.copy(scaledBitmap.getConfig(), true);
                        bgimage.setImageBitmap(bg);
                        Gson gson = new Gson();
                        String json = gson.toJson(BEICMPoster);
                        Undolist.add(json);
                        Redolist.clear();
                    }
                } else {
                    // A null path means the user chose to take a photo as the background.
                    isforbg = true;
                    BEICM_Utils.BEICMPermissionFragment.CheckForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, "We need Storage and Camera permission to perform this task!", "Grant All the Permission Inside Your App setting.", new BEICM_PermissionFragment.OnPermissionresult() {
                        @Override
                        public void onSuccess() {
                            String state = Environment.getExternalStorageState();
                            if (Environment.MEDIA_MOUNTED.equals(state)) {
                                // The photo goes to a fixed temporary file in the app folder on
                                // external storage.
                                mFileTemp = new File(Environment.getExternalStorageDirectory() + File.separator + getApplicationContext().getResources().getString(R.string.appfolder_name), "tempBackgroung.jpg");
                            } else {
                                mFileTemp = new File(Environment.getExternalStorageDirectory() + File.separator + getApplicationContext().getResources().getString(R.string.appfolder_name), "tempBackgroung.jpg");
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(getApplicationContext(), getPackageName()+".provider",mFileTemp));
                            startActivityForResult(takePictureIntent, RESULT_FROMCAMERA_BG);
                        }

                        @Override
                        public void onFail() {
                            // A refused permission is only logged; no camera is launched.
                            Log.e("MainActivityXXX", "inside of Fail button2");
                        }
                    }).show(getFragmentManager(), "dialogframent");
                }
            }

            @Override
            public void onClosefragmentcall() {
                // Closing the list is handled the same way as a back press.
                BEICM_MainActivity.this.onBackPressed();
            }

            @Override
            public void onFirstClipArtClick() {
                // The first clip-art tile opens the background selection dialog instead of using a
                // file path.
                selectBackgroundDialog(BEICM_MainActivity.this);
            }

            @Override
            public void onSearchclick() {
            }
        });

    }

    /*
     * Wires the image-sticker and SVG-sticker editing fragments to the activity's sticker canvas and
     * Poster model. Each fragment callback changes the currently selected DrawableSticker on the
     * StickerView and mirrors that change into the matching Poster entry, chosen by the current image
     * or SVG index. When an edit is committed, the whole Poster is serialized to JSON with Gson and
     * pushed onto the undo list, and the redo list is cleared.
     */

    /*
     * Positions in the Poster's image-sticker and SVG-sticker lists; every model update below
     * writes to the entry at these positions.
     */

    /*
     * Each entry is a full JSON snapshot of BEICMPoster, not a diff.
     */

    /**
     * The opacity listener must be registered before the fragment reports slider changes, or edits
     * reach neither the canvas nor the model.
     */
    private void imageFrgamentcall() {
        BEICMImageSticker_fragment = new BEICM_ImageSticker_Fragment(this);
        BEICMImageSticker_fragment.onImagestickerchnagelistener(new BEICM_ImageSticker_Fragment.OnImagestickelistener() {
            @Override
            public void onopacitychange(int i) {
                 BEICM_Utils.log(TAG, "inside of opacity chnage listener" + i);
                // Integer math truncates, so 50 percent gives 12750 / 100 = 127.
                if (Currentdrawablesticker != null) {
                    DrawableSticker sticker = Currentdrawablesticker;
                    // opacity arrives as a percentage, alpha expects 0-255
                    sticker.setAlpha(i * 255 / 100);
                    stickerView.replace(sticker);
                    Currentdrawablesticker = sticker;
                    BEICMPoster.getBEICMImagesticker().get(CurrentImagestickerindex).setOpacity((double) i);
                }

            }

            // Live changes only update the canvas and model, so a slider drag records a single
            // undo snapshot when it ends.
            @Override
            public void onOpacityChangefinish(int i) {

                if (Currentdrawablesticker != null) {

                    Gson gson = new Gson();
                    String posterjson = gson.toJson(BEICMPoster);
                    Undolist.add(posterjson);

                    // A new edit makes any redo history stale, so it is dropped.
                    Redolist.clear();

                }

            }
        });
    }

    private void svgfragmentcall() {
        BEICMSvgImage_Edit_fragment = new BEICM_SVGImage_Edit_Fragment(this);

        BEICMSvgImage_Edit_fragment.onColorClickListener(new BEICM_SVGImage_Edit_Fragment.SelectedColor() {
            @Override
            public void selectedcolor(int index, int color) {

                String subpath = BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getImage();
                // The mask drops the alpha byte, so 0xFF336699 becomes "#336699".
                BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getpaths().get(index).setFillcolor(String.format("#%06X", 0xFFFFFF & color));
                reloadSvg(true, subpath);

                Gson gson = new Gson();
                String posterjson = gson.toJson(BEICMPoster);
                Undolist.add(posterjson);

                Redolist.clear();

            }

            @Override
            public void opacityChange(int i) {

                DrawableSticker sticker = Currentdrawablesticker;
                BEICM_Utils.log(TAG, "Inside of opacitychange:" + i);
                sticker.setAlpha(i * 255 / 100);
                stickerView.replace(sticker);
                Currentdrawablesticker = sticker;
                // Unlike the image sticker, SVG opacity is stored as the raw int percentage.
                BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).setOpacity(i);
            }

            @Override
            public void onOpacityChangefinish() {

                // The snapshot is taken after the model already holds the final opacity from
                // opacityChange.
                Gson gson = new Gson();
                String posterjson = gson.toJson(BEICMPoster);
                Undolist.add(posterjson);

                Redolist.clear();

            }


        });

    }

    /*
     * Applies every choice made in the text styling panel to the selected text sticker on the canvas,
     * and to that sticker's record in the poster model. Each handler changes the current sticker in
     * place and passes it back to the sticker view so it redraws. It then writes the matching value
     * into the poster's text sticker list at the current index. Most handlers finish by appending a
     * JSON snapshot of the whole poster to the undo list and emptying the redo list, so any new edit
     * discards the redo history. The current sticker, its index and its position must be set before
     * the panel sends events; when no sticker is selected, nearly every handler does nothing.
     */
    /*
     * Activity that hosts the sticker canvas. Besides clicks, it receives text edit, drag start,
     * permission and sticker unselect callbacks through the interfaces it implements.
     */

    /*
     * Canvas that holds and draws the stickers. After each change, the handlers pass the edited
     * sticker back through its replace method so the canvas shows the new state.
     */

    /*
     * Tag that every log call in the text handlers passes, except the one in onAlphaValue.
     */

    /*
     * Sticker the panel is editing. When it is null there is no selection, and every handler
     * except onTextShadowcolorChange's final snapshot skips its work.
     */

    /*
     * Position of the current sticker's record in the poster's text sticker list. Every write to
     * the model goes through this index, so it must always match Currenttextsticker, or edits land
     * on another sticker's record.
     */

    /*
     * Offsets passed to setTextAlign only when the user picks a new alignment; the handlers that
     * re-apply an existing alignment pass zeros instead.
     */

    /*
     * Lists of full poster JSON snapshots. A committing edit appends to Undolist and clears
     * Redolist; nothing shown here reads or pops either list.
     */

    /*
     * Poster model that is serialized for undo. Its text sticker list stores each sticker's width,
     * height, font name, colors, shadow, spacing, alignment code, capital flag and opacity.
     */

    /**
     * Creates the text styling panel with the sticker's starting text colours, shadow colour, text
     * and opacity, and assigns it to the fragment field. It then registers a listener whose
     * callbacks apply each choice to Currenttextsticker and to the poster model.
     */
    private void textfragmentcall(int textcolor, int textcolor2, int textshadowcolor, String stickertext, int opacity) {
        BEICMTextSticker_fragment = new BEICM_TextSticker_Fragment(this, this, textcolor, textcolor2, textshadowcolor, stickertext, opacity);
        BEICMTextSticker_fragment.OnTextFuntionalityChangeListener(new BEICM_Text_fragment_interface() {
            // Opening the font style list has no effect on the sticker, so this handler is empty.
            @Override
            public void onFontstylebuttonclick() {

            }

            // Closing the font style list also leaves the sticker and the model unchanged.
            @Override
            public void onFontstyleclosebutton() {

            }

            // Sets the chosen typeface on the sticker's paint and measures the string from
            // getmaxstring with it, because glyph widths differ between fonts. The transparent
            // backing drawable is resized to that width, while the height is kept from the
            // sticker. The handler saves width, height and font_name, re-applies the sticker's
            // current alignment, and commits an undo snapshot.
            @Override
            public void onTextStyleSelect(Typeface typeface, String font_name) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextStyleSelect");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    // Both colours are fully transparent, so the GradientDrawable only gives the
                    // sticker its bounds and draws nothing visible. Its one-pixel stroke and
                    // corner radius are therefore invisible as well.
                    int border_color = Color.parseColor("#00000000");
                    int fill_color = Color.parseColor("#00000000");
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(fill_color);
                    gd.setCornerRadius(1);
                    gd.setStroke(1, border_color);
                    String max_string = Currenttextsticker.getmaxstring();
                    Paint paint = Currenttextsticker.getpaint();
                    paint.setTypeface(typeface);
                    // The width is truncated to an int, so a measured width of 183.7 becomes 183
                    // both in the drawable and in the model.
                    int text_width = (int) paint.measureText(max_string);
                    gd.setSize(text_width, Currenttextsticker.getHeight());
                    // The model stores width and height as doubles, although they are measured
                    // here as ints.
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth((double) text_width);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight((double) Currenttextsticker.getHeight());
                    text_stickerobj.setTypeface(typeface);
                    text_stickerobj.setDrawable(gd);
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setTypeface(font_name);
                    // Re-applies the alignment the sticker already has, with zero offsets, and
                    // saves its code: ALIGN_NORMAL as -1, ALIGN_CENTER as 0, and anything else as
                    // 1. onAlignmentChange, onCapitalClick and onLetterSpacingChange use the same
                    // mapping.
                    if (Currenttextsticker.getTextAlign() == Layout.Alignment.ALIGN_NORMAL) {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_NORMAL, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(-1);
                    } else if (Currenttextsticker.getTextAlign() == Layout.Alignment.ALIGN_CENTER) {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_CENTER, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(0);
                    } else {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(1);
                    }
                    // The snapshot is taken only after every model write above, so the undo list
                    // holds the complete post-edit state.
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onTextSizeChange(int rotation) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextSizeChange");
                if (Currenttextsticker != null) {
                    BEICM_Utils.log(TAG, "insdie of rotation value:" + rotation);
                    stickerView.setrotation(rotation);
                }
            }

            @Override
            public void onTextColorSelect(int color) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextColorSelect");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    text_stickerobj.setTextColor(color);
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    // The model stores the colour as six hex digits with the alpha dropped. For
                    // example, 0xFF3366CC masked with 0xFFFFFF becomes 0x3366CC, which is
                    // formatted as "#3366CC", and 0x80000000 becomes "#000000".
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor(String.format("#%06X", 0xFFFFFF & color));
                    BEICM_Utils.log(TAG, "AAAAA Textsize2:" + text_stickerobj.getTextsize());
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }

            }

            @Override
            public void onMulticolorSelection(boolean multicolor, int colorobj1, int colorobj2) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onMulticolorSelection");
                BEICM_Utils.log(TAG, "inside of color value color1:" + String.format("#%06X", 0xFFFFFF & colorobj1) + "Color2:" + String.format("#%06X", 0xFFFFFF & colorobj2));
                if (Currenttextsticker != null) {
                    if (multicolor) {
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.setMulticolor(true);
                        text_stickerobj.setTextColor(colorobj1);
                        text_stickerobj.setTextcolor2(colorobj2);
                        // setshader runs only after the flag and both colours are set, so it reads
                        // the new pair.
                        text_stickerobj.setshader();
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor(String.format("#%06X", 0xFFFFFF & colorobj1));
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor2(String.format("#%06X", 0xFFFFFF & colorobj2));
                    } else {
                        BEICM_Utils.log(TAG, "inside of else in multiolor");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.setMulticolor(false);
                        text_stickerobj.setshader();
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor(String.format("#%06X", 0xFFFFFF & colorobj1));
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setColor2("");
                    }
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onSinglecolorSelected() {
                if (Currenttextsticker != null) {
                    BEICM_Utils.log(TAG, "inside of else in multiolor");
                    TextSticker text_stickerobj = Currenttextsticker;
                    text_stickerobj.setMulticolor(false);
                    text_stickerobj.setshader();
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                }
            }

            @Override
            public int onColorclick() {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onColorclick");

                return 0;
            }


            @Override
            public void onTextShadowChange(@NonNull boolean showShadow, @Nullable int radious, @Nullable int angle, @Nullable int color) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextShadowChange");
                if (Currenttextsticker != null) {
                    if (showShadow) {
                        BEICM_Utils.log(TAG, "inside of shadowchange first if");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.setTextShadowAngle(radious, angle);
                        text_stickerobj.setTextShadowColor(color);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowX(radious);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowY(angle);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowcolor(String.format("#%06X", 0xFFFFFF & color));
                    } else {
                        BEICM_Utils.log(TAG, "inside of shadowchange first else");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.RemoveShadow(true);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowX(0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowY(0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowcolor("");
                    }
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onAlignmentChange(Layout.Alignment align) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onAlignmentChange");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    String max_string = Currenttextsticker.getmaxstring();
                    Paint paint = Currenttextsticker.getpaint();
                    // Paint.setLetterSpacing exists only from API 21 (Lollipop), so on older
                    // devices the paint keeps whatever spacing it already had.
                    if (Build.VERSION.SDK_INT >= 21) {
                        paint.setLetterSpacing(Currenttextsticker.getLetterspacing());
                    }
                    paint.measureText(max_string);

                    if (align == Layout.Alignment.ALIGN_CENTER) {
                        text_stickerobj.setTextAlign(align, CurrentstickerX, CurrentstickerY, 0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(0);
                    } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                        text_stickerobj.setTextAlign(align, CurrentstickerX, CurrentstickerY, 0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(1);

                    } else {
                        text_stickerobj.setTextAlign(align, CurrentstickerX, CurrentstickerY, 0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(-1);
                    }
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onBoldItalicClick(boolean isBold, boolean isItalic) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onBoldItalicClick");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    Typeface tf = text_stickerobj.getTypeFace();
                    if (isBold && isItalic) {
                        text_stickerobj.setTypeface(Typeface.create(tf, Typeface.BOLD_ITALIC));
                    } else if (isBold && !isItalic) {
                        text_stickerobj.setTypeface(Typeface.create(tf, Typeface.BOLD));
                    } else if (!isBold && isItalic) {
                        text_stickerobj.setTypeface(Typeface.create(tf, Typeface.ITALIC));
                    } else {
                        text_stickerobj.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                    }
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setBold(isBold);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setItalic(isItalic);
                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }
            }

            @Override
            public void onCapitalClick(boolean isselected) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onCapitalClick");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    int border_color = Color.parseColor("#00000000");
                    int fill_color = Color.parseColor("#00000000");
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(fill_color);
                    gd.setCornerRadius(1);
                    gd.setStroke(1, border_color);
                    String capital_string;
                    String max_string = Currenttextsticker.getmaxstring();
                    Paint paint = Currenttextsticker.getpaint();
                    if (isselected) {
                        capital_string = max_string.toUpperCase();
                    } else {
                        capital_string = max_string.substring(0, 1).toUpperCase() + max_string.substring(1).toLowerCase();
                    }
                    // The measurement uses the paint as it already is; only the case of the string
                    // changes the width.
                    int text_width = (int) paint.measureText(capital_string);
                    gd.setSize(text_width, Currenttextsticker.getHeight());
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth((double) text_width);
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight((double) Currenttextsticker.getHeight());
                    text_stickerobj.setDrawable(gd);

                    // The drawable is already set at this point, so the replace below draws the
                    // new text inside the new bounds.
                    if (isselected) {
                        text_stickerobj.setText(text_stickerobj.getText().toUpperCase());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setCapital(1);
                    } else {
                        text_stickerobj.setText(text_stickerobj.getText().toLowerCase());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setCapital(0);
                    }
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    // Re-applies the existing alignment with zero offsets, as onTextStyleSelect
                    // does, saving -1, 0 or 1 for normal, center or opposite.
                    if (Currenttextsticker.getTextAlign() == Layout.Alignment.ALIGN_NORMAL) {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_NORMAL, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(-1);
                    } else if (Currenttextsticker.getTextAlign() == Layout.Alignment.ALIGN_CENTER) {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_CENTER, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(0);
                    } else {
                        text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE, 0, 0, 0);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(1);
                    }

                    String json = new Gson().toJson(BEICMPoster);
                    Undolist.add(json);
                    Redolist.clear();
                }

            }

            @Override
            public void onLetterSpacingChange(int lettereadjustify, float val) {
                if (Build.VERSION.SDK_INT >= 21) {
                    BEICM_Utils.log(TAG, "Inside textfragment_call: onLetterSpacingChange" + val);
                    if (Currenttextsticker != null) {
                        if (lettereadjustify >= 0) {
                            TextSticker text_stickerobj = Currenttextsticker;
                            int border_color = Color.parseColor("#00000000");
                            int fill_color = Color.parseColor("#00000000");
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(fill_color);
                            gd.setCornerRadius(1);
                            gd.setStroke(1, border_color);

                            BEICM_Utils.log(TAG, "Width:" + Currenttextsticker.getWidth() + "Height:" + Currenttextsticker.getHeight());
                            String max_string = Currenttextsticker.getmaxstring();
                            Paint paint = Currenttextsticker.getpaint();
                            // The spacing is set on the paint before measuring, so the width
                            // includes the extra space between letters, and the drawable is sized
                            // to fit it.
                            paint.setLetterSpacing(val);
                            int text_width = (int) paint.measureText(max_string);

                            // The three branches differ only in which alignment is re-applied and
                            // which code is saved. If the alignment matches none of them, nothing
                            // is applied to the sticker, but the width and height below are still
                            // written.
                            if (text_stickerobj.getTextAlign() == Layout.Alignment.ALIGN_CENTER) {
                                BEICM_Utils.log(TAG, "Alignment: inside of 1 if");
                                gd.setSize(text_width, Currenttextsticker.getHeight());
                                text_stickerobj.setLetterSpacing(val, 0);
                                text_stickerobj.setDrawable(gd);
                                stickerView.replace(text_stickerobj);
                                // The alignment is set after the sticker has been replaced with
                                // its new spacing and drawable, and then the sticker is replaced a
                                // second time.
                                text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_CENTER, 0, 0, 0);
                                stickerView.replace(text_stickerobj);
                                Currenttextsticker = text_stickerobj;

                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setLetterSpacing(lettereadjustify);
                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(0);
                            } else if (text_stickerobj.getTextAlign() == Layout.Alignment.ALIGN_NORMAL) {
                                BEICM_Utils.log(TAG, "Alignment: inside of 2 if");
                                gd.setSize(text_width, Currenttextsticker.getHeight());
                                text_stickerobj.setLetterSpacing(val, 0);
                                text_stickerobj.setDrawable(gd);
                                stickerView.replace(text_stickerobj);
                                text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_NORMAL, 0, 0, 0);
                                stickerView.replace(text_stickerobj);
                                Currenttextsticker = text_stickerobj;

                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setLetterSpacing(lettereadjustify);
                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(-1);
                            } else if (text_stickerobj.getTextAlign() == Layout.Alignment.ALIGN_OPPOSITE) {
                                BEICM_Utils.log(TAG, "Alignment: inside of 3 if");
                                gd.setSize(text_width, Currenttextsticker.getHeight());
                                text_stickerobj.setLetterSpacing(val, 0);
                                text_stickerobj.setDrawable(gd);
                                stickerView.replace(text_stickerobj);
                                text_stickerobj.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE, 0, 0, 0);
                                stickerView.replace(text_stickerobj);
                                Currenttextsticker = text_stickerobj;

                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setLetterSpacing(lettereadjustify);
                                BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setAlinment(1);
                            }

                            BEICM_Utils.log(TAG, "inside of letterspacing value." + val + "  " + text_stickerobj.getTextsize());
                            // These writes run after any of the branches and record the width
                            // measured with the new spacing, together with the sticker's unchanged
                            // height.
                            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth((double) text_width);
                            BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight((double) Currenttextsticker.getHeight());

                        }
                    }
                } else {
                    showSnackBar(stickerView, "This function only work in Android version LOLLIPOP or above.");
                }
            }

            @Override
            public void onLineSpacingChange(int indicator, int lndspacing) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onLineSpacingChange");
                if (Currenttextsticker != null) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    // Lines are counted by splitting on "\n". "a\nb" gives 2 lines, but "a\n"
                    // gives only 1, because split drops trailing empty strings, so a trailing
                    // newline alone does not enable line spacing.
                    String[] numberoflineas = Currenttextsticker.getText().split("\n");
                    String longestline = "";
                    for (String line : numberoflineas) {
                        BEICM_Utils.log(TAG, "number of line:" + line);
                        if (longestline.length() < line.length()) {
                            longestline = line;
                        }
                    }
                    if (numberoflineas.length > 1) {

                        text_stickerobj.setLineSpacing((float) lndspacing, 1);
                        int border_color = Color.parseColor("#00000000");
                        int fill_color = Color.parseColor("#00000000");
                        GradientDrawable gd = new GradientDrawable();
                        gd.setColor(fill_color);
                        gd.setCornerRadius(1);
                        gd.setStroke(1, border_color);
                        TextPaint tp = Currenttextsticker.getpaint();
                        // The layout uses the sticker's paint, width and alignment, with
                        // spacingmult 1 and spacingadd lndspacing, so its height includes the
                        // extra space between lines. Only the height changes; the width stays the
                        // sticker's current width.
                        StaticLayout nsl = new StaticLayout(Currenttextsticker.getText(), tp, Currenttextsticker.getWidth(), Currenttextsticker.getTextAlign(), 1, (float) lndspacing, true);
                        BEICM_Utils.log(TAG, "height of view static :" + nsl.getHeight());
                        gd.setSize(Currenttextsticker.getWidth(), nsl.getHeight());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setWidth((double) Currenttextsticker.getWidth());
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setHeight((double) nsl.getHeight());
                        text_stickerobj.setDrawable(gd);
                        // resizeText runs after the new drawable is set, so the text is fitted to
                        // the taller bounds.
                        text_stickerobj.resizeText();
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setLineSpacing(lndspacing);
                    } else {
                        showSnackBar(stickerView, "For Line spacing function text should have multiple line.");
                    }

                }
            }

            @Override
            public void onSearchclick() {

            }

            @Override
            public void onAlphaValue(int val) {
                BEICM_Utils.log("ddddddddddddd", "Inside textfragment_call: onAlphaValue:" + CurrentTextstickerindex);
                if (Currenttextsticker != null && val >= 1 && val <= 100) {
                    TextSticker text_stickerobj = Currenttextsticker;
                    text_stickerobj.setAlpha(val * 255 / 100);
                    stickerView.replace(text_stickerobj);
                    Currenttextsticker = text_stickerobj;
                    BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setOpacity(val);
                }
            }

            @Override
            public void onSeekbarchangefinish() {
                String json = new Gson().toJson(BEICMPoster);
                Undolist.add(json);
                Redolist.clear();
            }

            @Override
            public void onTextShadowcolorChange(@NonNull boolean showShadow, @Nullable int radious, @Nullable int angle, @Nullable int color) {
                BEICM_Utils.log(TAG, "Inside textfragment_call: onTextShadowChange");
                if (Currenttextsticker != null) {
                    if (showShadow) {
                        BEICM_Utils.log(TAG, "inside of shadowchange first if");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.setTextShadowAngle(radious, angle);
                        text_stickerobj.setTextShadowColor(color);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowX(radious);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowY(angle);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowcolor(String.format("#%06X", 0xFFFFFF & color));
                    } else {
                        BEICM_Utils.log(TAG, "inside of shadowchange first else");
                        TextSticker text_stickerobj = Currenttextsticker;
                        text_stickerobj.RemoveShadow(true);
                        stickerView.replace(text_stickerobj);
                        Currenttextsticker = text_stickerobj;
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowX(0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowY(0);
                        BEICMPoster.getBEICMTextstickerjson().get(CurrentTextstickerindex).setShadowcolor("");
                    }
                }
                String json = new Gson().toJson(BEICMPoster);
                Undolist.add(json);
                Redolist.clear();
            }


            @Override
            public void onFontcolorselected() {

            }
        });
    }

    /*
     * Lets a user build a poster by placing text, image and SVG stickers on a StickerView over a
     * background ImageView, and by filtering that background bitmap. Each fragment setup method
     * creates a fragment and registers callbacks that turn its events into sticker additions or
     * background changes. Every sticker addition also adds a matching model object to BEICMPoster,
     * then stores the whole Poster as a Gson JSON snapshot on Undolist and empties Redolist. The
     * filter callbacks share a one-element bitmap holder and the three tracked adjustment fields,
     * which resetControls sets back to neutral values. Both bg and bitmapwidth/bitmapheight must hold
     * values before the filter or text fragment callbacks run.
     */
    /*
     * Acts as click, text-edit, drag, permission and sticker-unselect listener, so fragments and views
     * can report back to this one screen.
     */

    /*
     * Last values from the adjustment sliders, kept so onEditCompleted can apply all three in one
     * pass; resetControls sets them to 0, 1.0 and 1.0.
     */

    /*
     * Pixel size of the poster's source image, used as the denominator when text sticker sizes are
     * scaled to the on-screen view, so both must be non-zero before a text sticker is selected.
     */

    /*
     * Unfiltered background bitmap; every filter path works on a copy of it, so the filter
     * callbacks never change it.
     */

    /*
     * Each entry is a full JSON snapshot of BEICMPoster taken after an edit; adding a snapshot
     * clears Redolist, so redo history never survives a new edit.
     */

    /*
     * Model of the poster that each added sticker is mirrored into, so a serialised snapshot
     * always includes the sticker just added.
     */

    /**
     * Builds the text sticker fragment and wires its callbacks to add centred text stickers and
     * record undo snapshots.
     */
    private void addNewTextStickerFrgamentcall() {
        BEICMAddNewTextSticker_fragment = new BEICM_AddNewTextSticker_Fragment();
        BEICMAddNewTextSticker_fragment.onNewTextStickerFragmetListener(new BEICM_NewTextFragment_Interface() {
            @Override
            public void addNewTextclick() {
                Textstickerjson textstickerjson = getNewTextsticker();

                // Centres the sticker in the view, for example view width 1080 and sticker width
                // 400 give 540 - 200 = 340; the view's half width uses integer division.
                int centerx = (int) (bgimage.getWidth() / 2 - textstickerjson.getWidth() / 2.0);
                int centery = (int) (bgimage.getHeight() / 2 - textstickerjson.getHeight() / 2.0);
                textstickerjson.setYposition((double) centery);
                textstickerjson.setXposition((double) centerx);

                int strokeWidth = 1;


                // Create a shape with strokeColor and plain background
                int strokeColor = Color.parseColor("#00000000");
                int fillColor = Color.parseColor("#00000000");
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fillColor);
                gd.setCornerRadius(1);
                gd.setStroke(strokeWidth, strokeColor);
                // The sticker's drawable is a fully transparent rounded box sized to the model's
                // width and height, so the sticker gets those bounds while the shape itself stays
                // invisible.
                gd.setSize(textstickerjson.getWidth().intValue(), textstickerjson.getHeight().intValue());
                TextSticker sticker = getTextsticker(textstickerjson, true);
                sticker.setDrawable(gd);
                // The count before adding is the new sticker's index, so indexes run 0, 1, 2 in
                // insertion order.
                sticker.setStickerindex(stickerView.getStickerCount());
                BEICM_Utils.log(TAG, "New text position X:" + centerx + "Y:" + centery + sticker.isIsinvisible());
                // The model is added before the sticker, so onStickerAdded finds its record, and
                // before serialising, so the snapshot pushed on Undolist contains it.
                BEICMPoster.getBEICMTextstickerjson().add(textstickerjson);
                stickerView.addSticker(sticker, centerx, centery);
                Gson gson = new Gson();
                String posterstring = gson.toJson(BEICMPoster);
                Undolist.add(posterstring);
                Redolist.clear();

            }

            @Override
            public void Closefragmentclick() {
                onBackPressed();
            }

            @Override
            public void onTextstickerSelected(Textstickerjson textstickerjson) {
                BEICM_Utils.log(TAG, "inside of onTextstickerselected");
                // Centres the sticker by its size in view pixels, the same scaling as below.
                int centerx = (int) (bgimage.getWidth() / 2 - (double) bgimage.getWidth() * textstickerjson.getWidth() / bitmapwidth / 2.0);
                int centery = (int) (bgimage.getHeight() / 2 - (double) bgimage.getHeight() * textstickerjson.getHeight() / bitmapheight / 2.0);
                textstickerjson.setYposition(-500.0);
                textstickerjson.setXposition(-500.0);
                textstickerjson.setXposition((double) centerx);
                textstickerjson.setYposition((double) centery);
                // Converts the model size from source-image pixels to view pixels, for example
                // view width 1080, bitmap width 2160 and sticker width 600 give 1080 * 600 / 2160
                // = 300.
                int width = (int) ((double) bgimage.getWidth() * textstickerjson.getWidth() / bitmapwidth);
                int height = (int) ((double) bgimage.getHeight() * textstickerjson.getHeight() / bitmapheight);
                // The model keeps the scaled size, so the Poster snapshot and the sticker built
                // next both use view pixels.
                textstickerjson.setWidth((double) width);
                textstickerjson.setHeight((double) height);
                BEICM_Utils.log(TAG, "New text position X: online " + centerx + "Y:" + centery);
                TextSticker sticker = getTextsticker(textstickerjson, true);
                sticker.setStickerindex(stickerView.getStickerCount());
                textstickerjson.setZindex(stickerView.getStickerCount());
                BEICMPoster.getBEICMTextstickerjson().add(textstickerjson);
                stickerView.addSticker(sticker, centerx, centery);
                Gson gson = new Gson();
                String posterstring = gson.toJson(BEICMPoster);
                Undolist.add(posterstring);
                Redolist.clear();

            }

            @Override
            public void onSearchclick() {

            }
        });
    }

    /**
     * Builds the image sticker fragment for the folder named by the sticker_folder_name string
     * resource; SVG picks go to loadnewSVgfile and image picks become DrawableStickers.
     */
    private void StickerFrgamentCall() {
        BEICMSticker_list_fragmentOffline = new BEICM_Sticker_List_FragmentOffline(getResources().getString(R.string.sticker_folder_name));

        BEICMSticker_list_fragmentOffline.onSVgStickerChangeListener(new BEICM_StickerClickListener() {
            @Override
            public void onSVGStickerClick(SVGSticker svgStickersModel) {
                loadnewSVgfile(svgStickersModel);
            }

            @Override
            public void onClipArtClick(Imagesticker imagesticker, File file) {
                BEICM_Utils.log(TAG, "inside off clipart click");


                Uri resultUri = Uri.fromFile(file);
                // The decoded bitmap's own pixel size, not the picked model's width and height, is
                // what gets stored in the new Imagesticker and used for centring.
                Bitmap myBitmap = BitmapFactory.decodeFile(resultUri.getPath());

                String name = new File(resultUri.getPath()).getName();

                int myBitmapWidth = myBitmap.getWidth();
                int myBitmapHeight = myBitmap.getHeight();
                BEICM_Utils.log(TAG, "inside after crop image: width:" + myBitmap.getWidth() + "height:" + myBitmap.getHeight());
                BEICM_Utils.log(TAG, "inside after crop image: width:" + imagesticker.getWidth().intValue() + "height:" + imagesticker.getHeight().intValue());

                // Records the new sticker in the poster with the bitmap's size plus the picked
                // sticker's image, opacity (truncated to int) and rotation.
                BEICMPoster.getBEICMImagesticker().add(getNewImagesticker(myBitmap.getWidth(), myBitmap.getHeight(), imagesticker.getImage(), imagesticker.getOpacity().intValue(), imagesticker.getRotation()));

                DrawableSticker drawableSticker = new DrawableSticker(new BitmapDrawable(getResources(), myBitmap), false, name);
                drawableSticker.setRotation(imagesticker.getRotation());
                drawableSticker.setIssvg(false);
                drawableSticker.setStickerindex(stickerView.getStickerCount());
                drawableSticker.setIsinvisible(false);
                if (stickerView != null) {
                    BEICM_Utils.log(TAG, "inside after crop image: X:" + bgimage.getWidth() / 2 + "Y:" + bgimage.getHeight() / 2);
                    // Centres the bitmap, for example a 1080x1080 view and a 300x200 bitmap give
                    // top-left 540 - 150 = 390 and 540 - 100 = 440.
                    stickerView.addSticker(drawableSticker, (int) (bgimage.getWidth() / 2 - myBitmapWidth / 2.0), (int) (bgimage.getHeight() / 2 - myBitmapHeight / 2.0));

                }

                // Snapshot is taken after both the model and the view have the sticker, and redo
                // history is dropped because a new edit was made.
                Gson gson = new Gson();
                String posterstring = gson.toJson(BEICMPoster);
                Undolist.add(posterstring);
                Redolist.clear();
            }

            @Override
            public void onCloseClik() {
                onBackPressed();
            }

            @Override
            public void onFirstClipArtClick() {
                // Hands off to selectStickersDialog with this activity as its context.
                selectStickersDialog(BEICM_MainActivity.this);
            }

            @Override
            public void onSearchclick() {

            }

        });
    }

    /**
     * Same callbacks as StickerFrgamentCall, wired to the SVG sticker fragment created with the
     * folder name "mysvg".
     */
    private void SVGStickerFrgamentCalling() {
        BEICMSvg_stickers_list_fragmentOffline = new BEICM_SVG_Stickers_List_FragmentOffline("mysvg");
        BEICMSvg_stickers_list_fragmentOffline.onSVgStickerChangeListener(new BEICM_StickerClickListener() {
            @Override
            public void onSVGStickerClick(SVGSticker svgStickersModel) {
                loadnewSVgfile(svgStickersModel);
            }

            @Override
            public void onClipArtClick(Imagesticker imagesticker, File file) {
                BEICM_Utils.log(TAG, "inside off clipart click");


                Uri resultUri = Uri.fromFile(file);
                Bitmap myBitmap = BitmapFactory.decodeFile(resultUri.getPath());

                String name = new File(resultUri.getPath()).getName();

                int myBitmapWidth = myBitmap.getWidth();
                int myBitmapHeight = myBitmap.getHeight();
                BEICM_Utils.log(TAG, "inside after crop image: width:" + myBitmap.getWidth() + "height:" + myBitmap.getHeight());
                BEICM_Utils.log(TAG, "inside after crop image: width:" + imagesticker.getWidth().intValue() + "height:" + imagesticker.getHeight().intValue());

                // Mirrors the picked image into the poster using the decoded bitmap's size, as in
                // the image sticker fragment.
                BEICMPoster.getBEICMImagesticker().add(getNewImagesticker(myBitmap.getWidth(), myBitmap.getHeight(), imagesticker.getImage(), imagesticker.getOpacity().intValue(), imagesticker.getRotation()));

                DrawableSticker drawableSticker = new DrawableSticker(new BitmapDrawable(getResources(), myBitmap), false, name);
                drawableSticker.setRotation(imagesticker.getRotation());
                drawableSticker.setIssvg(false);
                drawableSticker.setStickerindex(stickerView.getStickerCount());
                drawableSticker.setIsinvisible(false);
                if (stickerView != null) {
                    BEICM_Utils.log(TAG, "inside after crop image: X:" + bgimage.getWidth() / 2 + "Y:" + bgimage.getHeight() / 2);
                    // Places the bitmap so its centre sits at the view's centre, the same
                    // arithmetic as the image sticker fragment.
                    stickerView.addSticker(drawableSticker, (int) (bgimage.getWidth() / 2 - myBitmapWidth / 2.0), (int) (bgimage.getHeight() / 2 - myBitmapHeight / 2.0));

                }

                // Records the poster state after the addition and clears redo history.
                Gson gson = new Gson();
                String posterstring = gson.toJson(BEICMPoster);
                Undolist.add(posterstring);
                Redolist.clear();
            }

            @Override
            public void onCloseClik() {
                onBackPressed();
            }

            @Override
            public void onFirstClipArtClick() {
                selectStickersDialog(BEICM_MainActivity.this);
            }

            @Override
            public void onSearchclick() {

            }

        });
    }

    /**
     * The working bitmap sits in a one-element array because the anonymous listener must replace
     * it while captured locals have to stay effectively final.
     */
    private void bgImageFilterFragmentCall() {
        // A mutable ARGB_8888 copy of bg is the starting base that the slider callbacks filter
        // until a filter is picked or the controls are reset.
        final Bitmap[] filterimage = {bg.copy(Bitmap.Config.ARGB_8888, true)};
        BEICMBgImage_filter_fragment = new BEICM_BGImage_Filter_Fragment();
        BEICMBgImage_filter_fragment.onBGImagechangeListener(new BEICM_BGFilterListener() {
            @Override
            public void onFilterSelected(Filter filter) {
                resetControls();
                // Starts from a fresh copy of bg, so the chosen filter applies to the original
                // rather than on top of earlier results.
                filterimage[0] = bg.copy(Bitmap.Config.ARGB_8888, true);
                bgimage.setImageBitmap(filter.processFilter(filterimage[0]));
            }

            @Override
            public void onReset() {
                resetControls();
                // Shows a fresh copy of bg run through a filter whose only sub-filter is
                // brightness 0, after resetControls has zeroed the tracked values.
                Filter filter = new Filter();
                filter.addSubFilter(new BrightnessSubFilter(0));
                filterimage[0] = bg.copy(Bitmap.Config.ARGB_8888, true);
                bgimage.setImageBitmap(filter.processFilter(filterimage[0]));
            }

            @Override
            public void onClosefragmentcall() {
                // Sends close through the same click handling as a tap on bgimageclick.
                bgimageclick.performClick();
            }

            @Override
            public void onBrightnessChanged(final int brightness) {
                // Each slider applies all three tracked values to a copy of the current base; the
                // shown result is never stored back, so repeated slider moves do not add up.
                brightnessFinal = brightness;
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubFilter(brightness));
                myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
                myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
                bgimage.setImageBitmap(myFilter.processFilter(filterimage[0].copy(Bitmap.Config.ARGB_8888, true)));
            }

            @Override
            public void onContrastChanged(final float contrast) {
                // Same pattern as brightness: all three are applied, to a copy of the base.
                contrastFinal = contrast;
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
                myFilter.addSubFilter(new ContrastSubFilter(contrast));
                myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
                bgimage.setImageBitmap(myFilter.processFilter(filterimage[0].copy(Bitmap.Config.ARGB_8888, true)));
            }

            @Override
            public void onSaturationChanged(final float saturation) {
                // Same pattern as brightness: all three are applied, to a copy of the base.
                saturationFinal = saturation;
                Filter myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
                myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
                myFilter.addSubFilter(new SaturationSubfilter(saturation));
                bgimage.setImageBitmap(myFilter.processFilter(filterimage[0].copy(Bitmap.Config.ARGB_8888, true)));
            }

            @Override
            public void onEditStarted() {

            }

            @Override
            public void onEditCompleted() {
                // Shows a copy of the base (bg with any picked filter) with all three tracked values
                // in one filter, for example brightness 20, contrast 1.2 and saturation 0.8 together.
                Bitmap bitmap = filterimage[0].copy(Bitmap.Config.ARGB_8888, true);
                final Filter myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
                myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
                myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
                // The base itself stays unadjusted, so a later slider move does not apply the
                // adjustments twice.
                bgimage.setImageBitmap(myFilter.processFilter(bitmap));

            }
        });

    }

    /**
     * Resets the filter fragment's controls only when that fragment has been created, then sets
     * the tracked values to neutral: brightness 0, saturation and contrast 1.0.
     */
    private void resetControls() {
        if (BEICMBgImage_filter_fragment != null) {
            BEICMBgImage_filter_fragment.resetControls();
        }
        brightnessFinal = 0;
        saturationFinal = 1.0f;
        contrastFinal = 1.0f;
    }

    /*
     * Rebuilds a saved poster on the StickerView. Image, text and SVG stickers described by
     * BEICMPoster are loaded from files under Imagefolder_path and converted from design coordinates
     * (bitmapwidth × bitmapheight) to the on-screen size of bgimage. Each sticker is added with its
     * alpha, z-index, rotation and visibility. After a sticker is placed, its position, size and text
     * size in the Poster are overwritten with the device-pixel values. When afterundo is true, the
     * display methods therefore take the stored values as they are and do not rescale them. bgimage
     * must already be laid out and bitmapwidth/bitmapheight set before these methods run, because
     * every conversion divides by them and multiplies by the view's size.
     */

    /*
     * Width and height of the design space that stored sticker coordinates refer to; every
     * conversion to screen pixels divides by these.
     */

    /*
     * Offset subtracted from text sticker positions when they are added to the view; the position
     * written back to the model does not include it.
     */

    /*
     * When false, model values are in design units and get scaled; when true, they are already
     * device pixels from an earlier pass and are used unchanged.
     */

    /*
     * mAttacher, svgimageview and mSvg are shared by all SVG stickers; each loop iteration in
     * displaySVGsticker replaces mSvg and mAttacher.
     */

    /*
     * Prepended to each sticker's image name by plain string concatenation, so any path separator
     * must be in one of the two strings.
     */

    /**
     * Builds a bitmap sticker from a file, scaled to screen pixels unless isimagecroped says the
     * size is already in pixels.
     */
    private DrawableSticker getImageDrawablesticker(float imagewidth, float imageheight, String imgpath,boolean isimagecroped) {

        BEICM_Utils.log(TAG, "Imagesticker width and height befour W:" + imagewidth + "H:" + imageheight);
        BEICM_Utils.log(TAG,"bitmapwidth :"+bitmapwidth +" height:"+bitmapheight);
        BEICM_Utils.log(TAG,"bitmapwidth :"+bgimage.getWidth() +"bitmapheight:"+ bgimage.getHeight());

        int width;
        int height;

        // displayImagesticker passes afterundo here, so the size is scaled only on the first pass.
        if (isimagecroped) {

            width = (int) (imagewidth);
            height = (int) (imageheight);
        }else{

            // Scales by the ratio of view size to design size. Example: imagewidth 400, bgimage
            // width 540, bitmapwidth 1080 gives width 200.
            width = (int) (((float) bgimage.getWidth() * imagewidth)/bitmapwidth);
            height = (int) (((float) bgimage.getHeight() * imageheight)/bitmapheight);
        }
        BEICM_Utils.log(TAG,"Imagesticker width and height after W:" +width +"H:"+ height);

        Bitmap resource =null;

        try {

            BitmapFactory.Options myOptions = new BitmapFactory.Options();

            BEICM_Utils.log(TAG, "image path:" + Imagefolder_path + imgpath);

            // decodeFile returns null when the file cannot be decoded. createScaledBitmap then
            // throws, the exception is logged below, and resource stays null.
            resource = BitmapFactory.decodeFile(Imagefolder_path + imgpath, myOptions);

            // A width or height of 0, for example from a very small scaled size, also makes
            // createScaledBitmap throw, and that is caught below.
            resource = Bitmap.createScaledBitmap(resource, width, height, true);

        }catch (Exception e){

            BEICM_Utils.log("STICKERSNOFOUND","ERROR   "+e);

        }

        // The false flag marks a non-SVG sticker (getSVGDrawablesticker passes true); the image
        // name is kept on the sticker.
        return new DrawableSticker(new BitmapDrawable(getResources(),resource),false,imgpath);


    }

    /**
     * Scales an already-rendered SVG bitmap into a sticker. The flag here has the opposite sense:
     * isnewimage true means the size is used unscaled. Returns null when no bitmap is supplied.
     */
    private DrawableSticker getSVGDrawablesticker(float imagewidth, float imageheight,Bitmap resource,String ImageName,boolean isnewimage){

        int imgwidth;
        int imgheight;

        if(isnewimage==false){

            // Same view-to-design ratio as for image stickers; the int cast truncates the result.
            imgwidth = (int) (((float) bgimage.getWidth() * imagewidth)/bitmapwidth);
            imgheight= (int) (((float) bgimage.getHeight() * imageheight)/bitmapheight);
        }else {

            imgwidth = (int) (imagewidth);
            imgheight= (int) (imageheight);
        }

        BEICM_Utils.log("ErrorssMainActivity","resource   "+resource);

        Bitmap scaled = null;
        if (resource !=null) {
            try {
                scaled = Bitmap.createScaledBitmap(resource, imgwidth, imgheight, true);

            }catch (Exception e){
                BEICM_Utils.log("STICKERSNOFOUND","ERROR   "+e);
            }
            // The true flag marks the sticker as coming from an SVG; it is built even if scaling
            // threw and scaled is still null.
            return new DrawableSticker(new BitmapDrawable(getResources(), scaled),true,ImageName);

        }
        BEICM_Utils.log("ErrorssMainActivity","null   "+resource);
        return null;
    }

    /**
     * Adds every image sticker of the poster and then writes its device-pixel position and size
     * back into the model.
     */
    private void displayImagesticker(){

        int xpos;
        int ypos;

        if (BEICMPoster.getBEICMImagesticker() != null) {

            for (Imagesticker BEICMImagesticker :  BEICMPoster.getBEICMImagesticker()) {

                if (afterundo == false) {

                    // -500 in the stored X position means centre the sticker at its scaled size.
                    // Example: bgimage width 540, bitmapwidth 1080 and sticker width 400 give xpos
                    // 270 - 100 = 170. The stored Y is not checked.
                    if ((BEICMImagesticker.getPositionX()).doubleValue() == -500.0) {

                        xpos = (int) (bgimage.getWidth() /2 - (double) bgimage.getWidth() * BEICMImagesticker.getWidth() / bitmapwidth / 2);
                        ypos = (int) (bgimage.getHeight() /2 - (double) bgimage.getHeight() * BEICMImagesticker.getHeight() / bitmapheight / 2);

                    } else {

                        // Converts design coordinates to view pixels. Example: positionX 300, view
                        // width 540, bitmapwidth 1080 gives xpos 150.
                        xpos = (int) (bgimage.getWidth() * (BEICMImagesticker.getPositionX()) / bitmapwidth);
                        ypos = (int) (bgimage.getHeight() * (BEICMImagesticker.getPositionY()) / bitmapheight);
                    }

                } else {

                    xpos = (BEICMImagesticker.getPositionX()).intValue();
                    ypos = (BEICMImagesticker.getPositionY()).intValue();
                }


                int width =BEICMImagesticker.getWidth().intValue();
                int height= BEICMImagesticker.getHeight().intValue();

                BEICM_Utils.log(TAG, "inside of width and height :" + width + "  " + height);

                // Receives the raw stored size; the scaling happens inside
                // getImageDrawablesticker, and only when afterundo is false.
                DrawableSticker drawableSticker = getImageDrawablesticker((float) width, (float) height, BEICMImagesticker.getImage(), afterundo);

                // Converts an opacity percentage to an alpha of 0–255 with integer division.
                // Example: 50 gives 12750 / 100 = 127.
                drawableSticker.setAlpha((255 * (BEICMImagesticker.getOpacity().intValue())) / 100);


                drawableSticker.setStickerindex(BEICMImagesticker.getZindex());
                drawableSticker.setRotation(BEICMImagesticker.getRotation());
                drawableSticker.setIsinvisible(BEICMImagesticker.isInVisibility());

                BEICM_Utils.log(TAG, "inside after crop image: X:" + BEICMImagesticker.getPositionX() + "Y:" + BEICMImagesticker.getPositionY());

                // The position is then stored back in device pixels. indexOf finds the first list
                // element equal to the current item, so that is the entry that gets updated.
                stickerView.addSticker(drawableSticker, xpos, ypos);
                //set width height and position as per device

                this.BEICMPoster.getBEICMImagesticker().get(this.BEICMPoster.getBEICMImagesticker().indexOf(BEICMImagesticker)).setPositionX((double) xpos);
                this.BEICMPoster.getBEICMImagesticker().get(this.BEICMPoster.getBEICMImagesticker().indexOf(BEICMImagesticker)).setPositionY((double) ypos);

                int imagewidth;
                int imageheight;

                // Recomputes the same scaled size that the sticker bitmap used, so that a later
                // afterundo pass reads matching pixel values.
                if (afterundo == false) {
                    imagewidth = (int) (((double) bgimage.getWidth() *(BEICMImagesticker.getWidth()))/bitmapwidth);
                    imageheight = (int) (((double) bgimage.getHeight() * (BEICMImagesticker.getHeight()))/bitmapheight);

                } else {

                    imagewidth = BEICMImagesticker.getWidth().intValue();
                    imageheight = BEICMImagesticker.getHeight().intValue();
                }


                this.BEICMPoster.getBEICMImagesticker().get(this.BEICMPoster.getBEICMImagesticker().indexOf(BEICMImagesticker)).setWidth((double) imagewidth);
                this.BEICMPoster.getBEICMImagesticker().get(this.BEICMPoster.getBEICMImagesticker().indexOf(BEICMImagesticker)).setHeight((double) imageheight);



            }
        }

    }

    /**
     * Adds every text sticker of the poster, then writes its device-pixel position, size and text
     * size back into the model and clears the view's selection.
     */
    private void displayTextsticker() {

        int xpos;
        int ypos;

        if (BEICMPoster.getBEICMTextstickerjson() != null) {


            for (Textstickerjson BEICMTextstickerjson : BEICMPoster.getBEICMTextstickerjson()) {

                if (afterundo == false) {

                    // Same -500 centring sentinel and scaled size as for image stickers.
                    if (BEICMTextstickerjson.getXposition().doubleValue() == -500.0) {

                        xpos = (int) (bgimage.getWidth() / 2 - (double) bgimage.getWidth() * BEICMTextstickerjson.getWidth() / bitmapwidth / 2.0);
                        ypos = (int) (bgimage.getHeight() / 2 - (double) bgimage.getHeight() * BEICMTextstickerjson.getHeight() / bitmapheight / 2.0);

                    } else {

                        xpos = (int) (bgimage.getWidth() * (BEICMTextstickerjson.getXposition()) / bitmapwidth);
                        ypos = (int) (bgimage.getHeight() * (BEICMTextstickerjson.getYposition()) / bitmapheight);
                    }

                } else {

                    xpos = BEICMTextstickerjson.getXposition().intValue();
                    ypos = BEICMTextstickerjson.getYposition().intValue();

                }

                // Called before the write-backs below, so getTextsticker sees the stored values
                // and the afterundo flag, not the converted ones.
                TextSticker textsticker = getTextsticker(BEICMTextstickerjson, afterundo);

                BEICM_Utils.log(TAG, "New text position X: first" + (xpos - padding1) + "Y:" + (ypos - padding1));

                // padding1 shifts only the placement on the view; the values stored just below are
                // xpos and ypos without that offset.
                stickerView.addSticker(textsticker, xpos - padding1, ypos -padding1);

                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setXposition((double) xpos);
                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setYposition((double) ypos);

                // set width and height as per device
                int stickerwidth;
                int stickerheight;

                // Width and height use their own axis ratios, just like image stickers.
                if (afterundo == false) {
                    stickerwidth = (int) (((double) bgimage.getWidth() *(BEICMTextstickerjson.getWidth()))/bitmapwidth);
                    stickerheight = (int) (((double) bgimage.getHeight() * (BEICMTextstickerjson.getHeight()))/bitmapheight);

                } else {

                    stickerwidth = BEICMTextstickerjson.getWidth().intValue();
                    stickerheight = BEICMTextstickerjson.getHeight().intValue();
                }

                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setWidth((double) stickerwidth);
                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setHeight((double) stickerheight);



                //scale text size as per device
                int textsize;

                // Text size is scaled by the width ratio alone. Example: size 40, view width 540,
                // bitmapwidth 1080 gives 20.
                if (afterundo == false) {
                    textsize = (int) (bgimage.getWidth() * BEICMTextstickerjson.getSize().intValue() / bitmapwidth);
                } else {
                    textsize = BEICMTextstickerjson.getSize().intValue();
                }

                this.BEICMPoster.getBEICMTextstickerjson().get(this.BEICMPoster.getBEICMTextstickerjson().indexOf(BEICMTextstickerjson)).setSize(textsize);

                BEICM_Utils.log(TAG,"AAAAA alignement:"+BEICMTextstickerjson.getAlinment());

                BEICM_Utils.log(TAG, "double click before text" + BEICMTextstickerjson.getText());
                BEICM_Utils.log(TAG, "double click before text W:" + BEICMTextstickerjson.getWidth() + " H:" + BEICMTextstickerjson.getHeight());


                BEICM_Utils.log(TAG, "inside of zoom finishzzz: Width" + stickerwidth);
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: Height" + stickerheight);
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: --------------------------------------------------------------");
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: bgWidth" + bgimage.getWidth());
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: bgHeight" + bgimage.getHeight());
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: ---------------------------------------------------------------");
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: bitmapWidth" + bitmapwidth);
                BEICM_Utils.log(TAG, "inside of zoom finishzzz: bitmapHeight" + bitmapheight);

            }
            // Runs after all text stickers are added, so none of them is left selected; it is
            // skipped when the poster has no text list.
            stickerView.setCurrentSticker(null);
        }



    }

    /**
     * For each SVG sticker, loads the file, recolours the elements whose ids match the stored
     * paths, and rasterises the picture. The picture callback then places the sticker and writes
     * its device-pixel values back, as for image stickers.
     */
    private void displaySVGsticker(){

        if (BEICMPoster.getSVGSticker() != null) {

            try {
                // Counts loop iterations, so the element listener can find this sticker's path
                // list in the poster by position.
                int index=0;
                for (SVGSticker BEICMSvgSticker : BEICMPoster.getSVGSticker()) {

                    BEICM_Utils.log(TAG, "inside of path:" + Imagefolder_path +  BEICMSvgSticker.getImage());

                    File f = new File( Imagefolder_path + BEICMSvgSticker.getImage());

                    this.mSvg = Sharp.loadFile(f);

                    // A new attacher is created for each sticker on the same svgimageview, with
                    // zoom allowed up to 10×.
                    this.mAttacher = new PhotoViewAttacher(this.svgimageview);
                    this.mAttacher.setMaximumScale(10.0f);

                    // A final copy of the index is needed so the anonymous listener can capture
                    // the value of this iteration.
                    final int currentindex = index;

                    this.mSvg.setOnElementListener(new OnSvgElementListener() {
                        @Override
                        public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds) {
                        }

                        @Override
                        public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF elementBounds, @NonNull Canvas canvas, @Nullable RectF canvasBounds, @Nullable Paint paint) {
                            // recolor the element whose id matches a stored path
                            for (Path svgpath : BEICMPoster.getSVGSticker().get(currentindex).getpaths()) {
                                // Elements without an id never match. When paint is present, the
                                // first stored path with an equal id sets the fill colour.
                                if (svgpath.getId().equals(id)) {
                                    if (paint != null) {
                                        paint.setColor(Color.parseColor(svgpath.getFillcolor()));
                                        Log.d("SvgDemoActivity", "inside of color change Id :" + svgpath.getId() + " Color:" + svgpath.getFillcolor());
                                        break;
                                    }
                                }
                            }
                            return element;
                        }

                        @Override
                        public <T> void onSvgElementDrawn(@Nullable String id, @NonNull T element, @NonNull Canvas canvas, @Nullable Paint paint) {
                        }

                        @Override
                        public void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF bounds) {
                        }
                    });


                    // The placement work happens in this callback, once the parsed picture is
                    // ready.
                    this.mSvg.getSharpPicture(new Sharp.PictureCallback() {

                        @Override
                        public void onPictureReady(SharpPicture picture) {
                            SharpDrawable drawable = picture.getDrawable(BEICM_MainActivity.this.svgimageview);
                            BEICM_MainActivity.this.svgimageview.setImageDrawable(drawable);
                            // The sticker is built from this rasterised bitmap, not from the
                            // SharpDrawable shown on svgimageview.
                            final Bitmap output = pictureDrawabletoBitmap(picture.getPicture());

                            BEICM_Utils.log(TAG, "inside of zoom finish: Image befour x " + BEICMSvgSticker.getPositionX());
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image befour y " + BEICMSvgSticker.getPositionY());

                            int xpos;
                            int ypos;

                            if (afterundo == false) {

                                // Same -500 centring sentinel and design-to-view scaling as for
                                // the other sticker kinds.
                                if (BEICMSvgSticker.getPositionX().doubleValue() == -500) {

                                    xpos = (int) (bgimage.getWidth() / 2 - (double) bgimage.getWidth() * BEICMSvgSticker.getWidth() / bitmapwidth / 2.0);
                                    ypos = (int) (bgimage.getHeight() / 2 - (double) bgimage.getHeight() * BEICMSvgSticker.getHeight() / bitmapheight / 2.0);

                                } else {

                                    xpos = (int) (bgimage.getWidth() * (BEICMSvgSticker.getPositionX()) / bitmapwidth);
                                    ypos = (int) (bgimage.getHeight() * (BEICMSvgSticker.getPositionY()) / bitmapheight);
                                }

                            } else {
                                xpos = BEICMSvgSticker.getPositionX().intValue();
                                ypos = BEICMSvgSticker.getPositionY().intValue();
                            }
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image after x " + xpos);
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image after y " + ypos);


                            // Passes the stored size and afterundo; getSVGDrawablesticker scales
                            // it only when afterundo is false.
                            DrawableSticker drawableStickerB = getSVGDrawablesticker((float) BEICMSvgSticker.getWidth().intValue(), (float) BEICMSvgSticker.getHeight().intValue(), output,BEICMSvgSticker.getImage(), afterundo);


                            // Opacity percentage to alpha, for example 100 gives 255.
                            drawableStickerB.setAlpha((255 * (BEICMSvgSticker.getOpacity().intValue()) / 100));

                            BEICM_Utils.log(TAG, "inside of svgindex:" + BEICMSvgSticker.getZindex());
                            drawableStickerB.setStickerindex(BEICMSvgSticker.getZindex());
                            drawableStickerB.setRotation(BEICMSvgSticker.getRotation());
                            drawableStickerB.setIsinvisible(BEICMSvgSticker.isInVisibility());

                            stickerView.addSticker(drawableStickerB,xpos,ypos);
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image" + BEICMSvgSticker.getRotation());
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image" + xpos);
                            BEICM_Utils.log(TAG, "inside of zoom finish: Image" + ypos);

                            BEICM_Utils.log(TAG, "inside of INDEXRES" + BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker));
                            //set width and height and position as per device

                                BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker)).setPositionX((double) xpos);
                                // The X position was stored just above, and this line stores Y,
                                // both as device pixels, into the first list element equal to the
                                // current item.
                                BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker)).setPositionY((double) ypos);


                            int imagewidth;
                            int imageheight;

                            // The float arithmetic here truncates to the same pixel size that
                            // getSVGDrawablesticker used for the bitmap.
                            if (afterundo == false) {

                                imagewidth = (int) (((float) bgimage.getWidth() * BEICMSvgSticker.getWidth().intValue())/bitmapwidth);
                                imageheight = (int) (((float) bgimage.getHeight() * BEICMSvgSticker.getHeight().intValue())/bitmapheight);


                            } else {

                                imagewidth = BEICMSvgSticker.getWidth().intValue();
                                imageheight = BEICMSvgSticker.getHeight().intValue();
                            }

                            BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker)).setWidth((double) imagewidth);
                            BEICMPoster.getSVGSticker().get(BEICMPoster.getSVGSticker().indexOf(BEICMSvgSticker)).setHeight((double) imageheight);
                            // Refreshes the attacher after svgimageview received a new drawable.
                            BEICM_MainActivity.this.mAttacher.update();
                        }

                    });
                    // Keeps currentindex in step with the list position of the next sticker.
                    index++;
                }

            } catch (Exception ex) {

                // An exception from any file, for example one that cannot be loaded, ends the
                // loop; later SVG stickers in the list are not added.
                BEICM_Utils.log("STICKERSNOFOUND","ERROR   "+ex);
            }
        } else{

            // A poster without an SVG list only produces this log entry.
            BEICM_Utils.log(TAG,"svgsticker on null");
        }
    }

    /*
     * Builds and redraws stickers for a poster editor. getTextsticker turns a Textstickerjson record
     * into a styled TextSticker. loadnewSVgfile loads an SVG from the image folder, recolours its
     * paths by id, turns it into a bitmap, and adds it as a DrawableSticker; it also appends the
     * record to BEICMPoster and pushes a Gson snapshot of the poster onto the undo list. reloadSvg
     * redraws the SVG record at CurrentSVGstickerindex after its colours change and swaps it into the
     * StickerView. These methods share mSvg, mAttacher, svgimageview and BEICMPoster, so reloadSvg
     * needs mSvg, mAttacher and Currentdrawablesticker to be set first; loadnewSVgfile sets the first
     * two.
     */

    /*
     * Background view whose current on-screen width and height are used to scale text stickers and
     * to centre new SVG stickers.
     */

    /*
     * Index into BEICMPoster.getSVGSticker() of the record that reloadSvg redraws; it must be a
     * valid index when reloadSvg runs.
     */

    /*
     * Source dimensions of the background; the view size is divided by these to turn stored sizes
     * into on-screen pixels.
     */

    /*
     * Sharp loader for the latest SVG file; reloadSvg reuses it rather than loading the file
     * again.
     */

    /*
     * Sticker shown for the current SVG record; its current scale divides the redraw size, and it
     * is replaced after each reload.
     */

    /*
     * Undolist holds JSON snapshots of the whole poster, one per added SVG sticker; Redolist is
     * cleared whenever a snapshot is pushed.
     */

    /*this function will return Textsticker */
    private TextSticker getTextsticker(Textstickerjson BEICMtextsticker, boolean isJson) {
        // Reads every field of the record and applies it in turn to a new TextSticker. Opacity is
        // a percentage mapped to 0–255, so 50 becomes 50*255/100 = 127 with integer division.
        // Alignment -1 maps to ALIGN_NORMAL, 0 to ALIGN_CENTER, and any other value to
        // ALIGN_OPPOSITE.
        String textvalue = BEICMtextsticker.getText();
        int text_width = BEICMtextsticker.getWidth().intValue();
        int text_height = BEICMtextsticker.getHeight().intValue();
        int text_size = BEICMtextsticker.getSize();
        String text_typeface = BEICMtextsticker.getTypeface();
        String text_color = BEICMtextsticker.getColor();
        int text_capital = BEICMtextsticker.getCapital();
        int text_align = BEICMtextsticker.getAlinment();
        boolean isBold = BEICMtextsticker.getBold();
        boolean isItalic = BEICMtextsticker.getItalic();
        int isOpacity = BEICMtextsticker.getOpacity();
        int Spaceline = BEICMtextsticker.getLineSpacing();
        float Spaceletter = BEICMtextsticker.getLetterSpacing();
        String color2 = BEICMtextsticker.getColor2();

        int shadowX = BEICMtextsticker.getShadowX();
        int shadowY = BEICMtextsticker.getShadowY();
        String shadowColor = BEICMtextsticker.getShadowcolor();
        int Zindex=BEICMtextsticker.getZindex();
        int Angle=BEICMtextsticker.getRotation();
        boolean boolInvisiblity=BEICMtextsticker.isInVisibility();
        // These start as the stored pixel sizes and are kept unchanged for JSON input.
        int textwidth = text_width, textheight = text_height;

        // Non-JSON sizes are scaled from bitmap space to view space; for example, width 300 with a
        // view width of 540 and bitmapwidth 1080 gives 300*540/1080 = 150.
        if (!isJson) {
            textwidth = (int) (text_width * bgimage.getWidth() / bitmapwidth);
            textheight = (int) (text_height * bgimage.getHeight() / bitmapheight);

        }

        /*create the transparent drawable for textsticker*/
        int transparentColor = Color.parseColor("#00000000");
        // The background is fully transparent and serves only to give the sticker its width and
        // height.
        int backgroundcolor = Color.parseColor("#00000000");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundcolor); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(1);
        gd.setStroke(1, transparentColor);
        // The intrinsic size set here is what the sticker takes as its bounds, so it must match
        // the scaled width and height passed below.
        gd.setSize(textwidth+0, textheight+0);

        TextSticker sticker = new TextSticker(getApplicationContext(), gd, textwidth, textheight);
        BEICM_Utils.log(TAG, "textsticker width:" + gd.getIntrinsicWidth() + "height:" + gd.getIntrinsicHeight());
        BEICM_Utils.log(TAG, "textsticker width:" + textwidth+"height:"+textheight);
        /*set the text value on texsticker*/


        if (text_capital == 1) {
            // Only a capital flag of exactly 1 uppercases the text; any other value keeps it as
            // stored.
            sticker.setText(textvalue.toUpperCase());
        } else
            sticker.setText(textvalue);


        /*set the text color value*/
        sticker.setTextColor(Color.parseColor(text_color));


        BEICM_Utils.log(TAG,"inside of color value color1:"+text_color+"Color2:"+color2);
        // An empty second colour means a single colour. Any other value turns on multicolour and
        // must be a string that Color.parseColor accepts, or it throws IllegalArgumentException.
        // setshader runs in both branches, after the multicolour flag is set.
        if(color2.equals(""))
        {
            sticker.setMulticolor(false);
            sticker.setshader();
        }
        else {
            sticker.setMulticolor(true);
            sticker.setTextcolor2(Color.parseColor(color2));
            sticker.setshader();
        }


        /*set the font Style*/

        Typeface font;
        // An empty typeface name falls through to the bundled rubik_regular asset, and bold and
        // italic are then not applied.
        if (!text_typeface.equals("")) {
            try {
                // A font file in FontStyle_path wins over a same-named asset under fonts/, so a
                // downloaded font replaces a bundled one.
                if (new File(FontStyle_path + text_typeface).exists())
                    font = Typeface.createFromFile(FontStyle_path + text_typeface);
                else
                    font = Typeface.createFromAsset(getAssets(), "fonts/" + text_typeface);
            } catch (Exception e) {
                // If loading fails, font is null; Typeface.create with a null family then picks
                // the default family in the requested style.
                font = null;
                BEICM_Utils.log("STICKERSNOFOUND", "ERROR   " + e);
            }
                /*set Font BOld/Italic*/
            if (isBold && isItalic)
                font = Typeface.create(font, Typeface.BOLD_ITALIC);
            else if (isBold && !isItalic)
                font = Typeface.create(font, Typeface.BOLD);
            else if (!isBold && isItalic)
                font = Typeface.create(font, Typeface.ITALIC);

            // When neither bold nor italic is set, the loaded font (possibly null) is used as it
            // is.
            sticker.setTypeface(font);
        } else
            sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/rubik_regular.ttf"));



       /* set the Opacity to textsticker*/
        sticker.setAlpha((isOpacity * 255 / 100));

        /*set the TextAlignment*/
        if (text_align == -1)
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        else if (text_align == 0)
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        else
            sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        // Extra line spacing is the stored value added in pixels, with a multiplier of 1.
        sticker.setLineSpacing(Spaceline, 1f);
        // Stores the record's z-index on the sticker so that layer order can be restored.
        sticker.setStickerindex(Zindex);




        /*set the Letter Spacing*/
        sticker.setLetterSpacing(Spaceletter / 100, 0);
        // The letter spacing applied just above is the stored value divided by 100, so a stored 5
        // becomes 0.05.
        BEICM_Utils.log(TAG, "inside of letter spacing value:" + Spaceletter);



        BEICM_Utils.log(TAG, "value of shadowX :" +shadowX+"shadowY"+shadowY);
      // The pair (22, 22), or an empty shadowColor (the style panel stores no shadow as 0, 0 and
      // ""), removes the shadow. Otherwise the pair is used as the offsets and shadowColor parsed.
      if(((shadowX == 22) && (shadowY==22)) || shadowColor.equals(""))
          sticker.RemoveShadow(true);
      else {
          sticker.setTextShadowAngle(shadowX, shadowY);
          sticker.setTextShadowColor(Color.parseColor(shadowColor));
      }

        sticker.setRotation( Angle);
        // Text size is scaled by the same width ratio as the box and truncated to int; for
        // example, 40*540/1080 = 20.
        if (!isJson)
            text_size = (int) (text_size * bgimage.getWidth() / bitmapwidth);
        sticker.setTextSize((text_size));
        BEICM_Utils.log(TAG, "AAAAA Textsize2:" + text_size);
        // Called after the text, typeface, spacing and size are all set, so it works from the
        // final values.
        sticker.resizeText();
        // Visibility is applied last and carried over from the record unchanged.
        sticker.setIsinvisible(boolInvisiblity);

        return sticker;
    }

    /**
     * Loads the named SVG file, recolours its paths, and adds the result as a centred sticker on
     * top of the existing ones. The sticker is built inside the picture callback, so the poster
     * update and the undo snapshot also happen there.
     */
    private void loadnewSVgfile(final SVGSticker BEICMSvgSticker) {
        if (BEICMPoster.getSVGSticker() != null) {
            Log.e("newSSVVGGS","not NULL");
            // The path is joined by plain concatenation, so Imagefolder_path must already end with
            // a separator.
            mSvg = Sharp.loadFile(new File(Imagefolder_path + BEICMSvgSticker.getImage()));
            // A new PhotoViewAttacher is created on svgimageview for every load, allowing zoom up
            // to 10x.
            mAttacher = new PhotoViewAttacher(svgimageview);
            mAttacher.setMaximumScale(10f);



        // For each drawn element, the first Path whose id matches gets its fill colour set on the
        // paint. The element itself is returned unchanged. A null id never matches, and a match
        // with a null paint keeps searching.
        mSvg.setOnElementListener(new OnSvgElementListener() {
            @Override
            public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds) {

            }

            @Override
            public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF bounds, @NonNull Canvas canvas, @Nullable RectF localBounds, @Nullable Paint paint) {
                for (Path path : BEICMSvgSticker.getpaths()) {
                    if (path.getId().equals(id)) {
                        if (paint != null) {
                            paint.setColor(Color.parseColor(path.getFillcolor()));
                            Log.d("SvgDemoActivity", "inside of color change Id :" + path.getId() + " Color:" + path.getFillcolor());
                            break;
                        }
                    }
                }
                return element;
            }

            @Override
            public <T> void onSvgElementDrawn(@Nullable String id, @NonNull T element, @NonNull Canvas canvas, @Nullable Paint paint) {

            }

            @Override
            public void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF bounds) {

            }
        });

        try {
            mSvg.getSharpPicture(new Sharp.PictureCallback() {
                @Override
                public void onPictureReady(final SharpPicture picture) {
                    SharpDrawable drawable = picture.getDrawable(svgimageview);
                    svgimageview.setImageDrawable(drawable);

                    // The bitmap from the rendered picture is what becomes the sticker's image;
                    // the SharpDrawable above only fills svgimageview.
                    final Bitmap mIcon = pictureDrawabletoBitmap(picture.getPicture());

                    // Centres the sticker on the background; for example, view width 540 and
                    // sticker width 200 give 540/2 - 100 = 170. The view half uses integer
                    // division.
                    int finishx = (int) ((bgimage.getWidth() / 2) - (BEICMSvgSticker.getWidth() / 2d));
                    int finishy = (int) ((bgimage.getHeight() / 2) - (BEICMSvgSticker.getHeight() / 2d));

                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image after x " + finishx);
                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image after y " + finishy);

                    try {
                        // The sticker is sized to the record's width and height, truncated to int.
                        DrawableSticker sticker = getSVGDrawablesticker(BEICMSvgSticker.getWidth().intValue(), BEICMSvgSticker.getHeight().intValue(), mIcon, BEICMSvgSticker.getImage(), true);
                        int svgopacity = BEICMSvgSticker.getOpacity().intValue();
                        sticker.setAlpha((svgopacity * 255 / 100));
                        BEICM_Utils.log(TAG, "inside of svgindex:" + stickerView.getStickerCount());
                        // The sticker count is read before addSticker, so with 3 stickers present
                        // the new one gets index 3, which is above all of them. The record's
                        // z-index is set to the same value.
                        sticker.setStickerindex(stickerView.getStickerCount());
                        sticker.setIssvg(true);
                        BEICMSvgSticker.setZindex(stickerView.getStickerCount());
                        sticker.setRotation(BEICMSvgSticker.getRotation());
                        sticker.setIsinvisible(BEICMSvgSticker.isInVisibility());

                        // The record stores finishx and finishy, where the sticker is placed on
                        // screen.
                        BEICMSvgSticker.setPositionX((double) finishx);
                        BEICMSvgSticker.setPositionY((double) finishy);
                        // The record is appended to the poster before the sticker is added to the
                        // view, so the snapshot below includes it.
                        BEICMPoster.getSVGSticker().add(BEICMSvgSticker);
                        stickerView.addSticker(sticker, finishx, finishy);
                    } catch (Exception e) {
                        // Any failure in building or adding the sticker is only logged, and the
                        // snapshot and redo clearing below still run.
                        BEICM_Utils.log(TAG,"Inside exception:"+e.getMessage());
                    }
                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + BEICMSvgSticker.getRotation());
                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + finishx);
                    BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + finishy);



                    // Serialises the whole poster after the change and pushes it onto the undo
                    // list; a new edit clears the redo history.
                    Gson gson=new Gson();
                    String posterjson=gson.toJson(BEICMPoster);
                    Undolist.add(posterjson);
                    Redolist.clear();
                    // Refreshes the attacher after svgimageview's drawable was replaced.
                    mAttacher.update();


                }


            });

        } catch (Exception e) {

        }
            }
        else {
            // Same load, recolour and add sequence, used when the poster has no SVG sticker list.
            mSvg = Sharp.loadFile(new File(Imagefolder_path + BEICMSvgSticker.getImage()));
            mAttacher = new PhotoViewAttacher(svgimageview);
            mAttacher.setMaximumScale(10f);



            mSvg.setOnElementListener(new OnSvgElementListener() {
                @Override
                public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds) {

                }

                @Override
                public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF bounds, @NonNull Canvas canvas, @Nullable RectF localBounds, @Nullable Paint paint) {
                    for (Path path : BEICMSvgSticker.getpaths()) {
                        if (path.getId().equals(id)) {
                            if (paint != null) {
                                paint.setColor(Color.parseColor(path.getFillcolor()));
                                Log.d("SvgDemoActivity", "inside of color change Id :" + path.getId() + " Color:" + path.getFillcolor());
                                break;
                            }
                        }
                    }
                    return element;
                }

                @Override
                public <T> void onSvgElementDrawn(@Nullable String id, @NonNull T element, @NonNull Canvas canvas, @Nullable Paint paint) {

                }

                @Override
                public void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF bounds) {

                }
            });

            try {
                mSvg.getSharpPicture(new Sharp.PictureCallback() {
                    @Override
                    public void onPictureReady(final SharpPicture picture) {
                        SharpDrawable drawable = picture.getDrawable(svgimageview);
                        svgimageview.setImageDrawable(drawable);

                        final Bitmap mIcon = pictureDrawabletoBitmap(picture.getPicture());

                        int finishx = (int) ((bgimage.getWidth() / 2) - (BEICMSvgSticker.getWidth() / 2d));
                        int finishy = (int) ((bgimage.getHeight() / 2) - (BEICMSvgSticker.getHeight() / 2d));

                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image after x " + finishx);
                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image after y " + finishy);

                        try {
                            DrawableSticker sticker = getSVGDrawablesticker(BEICMSvgSticker.getWidth().intValue(), BEICMSvgSticker.getHeight().intValue(), mIcon, BEICMSvgSticker.getImage(), true);
                            int svgopacity = BEICMSvgSticker.getOpacity().intValue();
                            sticker.setAlpha((svgopacity * 255 / 100));
                            BEICM_Utils.log(TAG, "inside of svgindex:" + stickerView.getStickerCount());
                            sticker.setStickerindex(stickerView.getStickerCount());
                            sticker.setIssvg(true);
                            BEICMSvgSticker.setZindex(stickerView.getStickerCount());
                            sticker.setRotation(BEICMSvgSticker.getRotation());
                            sticker.setIsinvisible(BEICMSvgSticker.isInVisibility());

                            BEICMSvgSticker.setPositionX((double) finishx);
                            BEICMSvgSticker.setPositionY((double) finishy);
                            BEICMPoster.getSVGSticker().add(BEICMSvgSticker);
                            stickerView.addSticker(sticker, finishx, finishy);
                        } catch (Exception e) {
                            BEICM_Utils.log(TAG,"Inside exception:"+e.getMessage());
                        }
                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + BEICMSvgSticker.getRotation());
                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + finishx);
                        BEICM_Utils.log(TAG, "inside of zoom finishXXX: Image" + finishy);



                Gson gson=new Gson();
                String posterjson=gson.toJson(BEICMPoster);
                Undolist.add(posterjson);
                Redolist.clear();
                    mAttacher.update();


                    }


                });

            } catch (Exception e) {

            }
            // Logged right after the render request is made, which may be before its callback has
            // run.
            BEICM_Utils.log(TAG, "svgsticker on null");
        }
    }

    /**
     * Scales the bitmap to the given size with filtering and wraps it in a DrawableSticker
     * carrying the sticker name; it returns null when there is no bitmap.
     */
    private DrawableSticker getSVGDrawablesticker1(float imagewidth, float imageheight, Bitmap mIcon, String currentSticker)
    {
        // scale the rendered bitmap to the given size
        if(mIcon!=null)
        {

            // Sizes are truncated to int, so 133.7 becomes 133.
            Bitmap scaledbitmap= Bitmap.createScaledBitmap(mIcon, (int) (imagewidth), (int) (imageheight), true) ;

            Drawable drawable = new BitmapDrawable(getResources(),scaledbitmap);

            return new DrawableSticker(drawable,true,currentSticker);
        }
        else {
            return null;
        }
    }

    /**
     * Redraws mSvg with the current path colours of the record at CurrentSVGstickerindex and swaps
     * the result in for Currentdrawablesticker. It needs mSvg, mAttacher and
     * Currentdrawablesticker to be set beforehand.
     */
    private void reloadSvg(final boolean isSVGSticker, final String currentstickername) {
        Log.d("SvgDemoActivity", "inside of color change :");
        mSvg.setOnElementListener(new OnSvgElementListener() {
            @Override
            public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF bounds) {

            }

            @Override
            public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF bounds, @NonNull Canvas canvas, @Nullable RectF localBounds, @Nullable Paint paint) {
                // The record is looked up again for every element, so colour edits made before
                // this call are picked up.
                for (Path path : BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getpaths()) {
                    if (path.getId().equals(id)) {
                        if (paint != null) {
                            paint.setColor(Color.parseColor(path.getFillcolor()));
                            Log.d("SvgDemoActivity", "inside of color change Id :" + path.getId() + " Color:" + path.getFillcolor());
                            break;
                        }
                    }
                }
                return element;
            }

            @Override
            public <T> void onSvgElementDrawn(@Nullable String id, @NonNull T element, @NonNull Canvas canvas, @Nullable Paint paint) {

            }

            @Override
            public void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF bounds) {

            }
        });

        try {

            mSvg.getSharpPicture(new Sharp.PictureCallback() {
                @Override
                public void onPictureReady(final SharpPicture picture) {
                    SharpDrawable drawable = picture.getDrawable(svgimageview);
                    svgimageview.setImageDrawable(drawable);

                    final Bitmap mIcon = pictureDrawabletoBitmap(picture.getPicture());

                    BEICM_Utils.log(TAG, "inside aftre svg colro change width:" + BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getWidth().intValue());
                    BEICM_Utils.log(TAG, "inside aftre svg colro change height:" + BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getHeight().intValue());
                    // The stored size is divided by the current sticker's scale; for example,
                    // width 300 at scale 1.5 gives a 200-pixel bitmap. intValue runs before the
                    // division, so the division is done in floating point.
                    DrawableSticker reloadedsticker =
                            getSVGDrawablesticker1(BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getWidth().intValue()/ Currentdrawablesticker.getCurrentScale(), BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getHeight().intValue()/ Currentdrawablesticker.getCurrentScale(), mIcon, currentstickername);
                    // Opacity, z-index and rotation are copied again from the record, because the
                    // new sticker starts without them.
                    int svgopacity = BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getOpacity().intValue();
                    reloadedsticker.setAlpha(svgopacity * 255 / 100);
                    reloadedsticker.setStickerindex(BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getZindex());
                    reloadedsticker.setRotation(BEICMPoster.getSVGSticker().get(CurrentSVGstickerindex).getRotation());
                    // replace takes the new sticker, and Currentdrawablesticker is then pointed at
                    // it, so the next reload divides by that sticker's scale.
                    stickerView.replace(reloadedsticker);
                    Currentdrawablesticker=reloadedsticker;
                    // Refreshes the attacher after svgimageview received the new drawable.
                    mAttacher.update();
                }
            });

        } catch (Exception e) {

        }
    }

    /*
     * Main editing screen of a business card maker, built around a StickerView that holds text and
     * image stickers over a background ImageView. Tab clicks in onClick swap the list fragment shown
     * in the fragmentview container, recolor the tab icons and labels, and clear any selected sticker
     * that does not belong to the new tab. Images picked elsewhere come back through onActivityResult,
     * which always routes them to BEICM_CropActivity under request code 3 and sets isforbg first, so
     * the crop result can be treated as either a background or a sticker image. The remaining helpers
     * build sticker models whose z-index equals the current sticker count, and write images, PDF
     * pages, JSON text or copied files to disk.
     */
    /*
     * This is the Main Activity
     */

    /*
     * Tracks which list fragment (background, clipart or shape) the panel is showing; it is set in
     * onClick before that fragment is swapped in.
     */

    /*
     * Static, so the lock state is shared by every instance of this activity and outlives a
     * recreated activity within the same process; only the lockall click flips it.
     */

    /*
     * Source file for request codes 1 and 4; it is deleted once the crop screen returns under code
     * 3.
     */

    /*
     * Joined directly with file names such as "onlinebg.jpg", so it must already end with a path
     * separator.
     */

    /*
     * Set just before each crop launch: false for sticker images (codes 1 and 2), true for
     * backgrounds (codes 4 and 114).
     */

    /*
     * Passed to the crop screen as "width" and "height" for background crops only.
     */

    /**
     * Builds the default "Double tap" text sticker at size 32. Width is the measured width of
     * "Double tap", and height comes from a StaticLayout of "Double" wrapped at that width, so it
     * is one line tall. Both positions start at -500. The z-index equals the current sticker
     * count, so with three stickers present the new one gets 3 and sorts after all of them.
     */
    private Textstickerjson getNewTextsticker() {
        Textstickerjson textsticker=new Textstickerjson();
        TextPaint textPaint = new TextSticker(getApplicationContext()).getpaint();
        textPaint.setTextSize(32);
        int textwidth= (int) textPaint.measureText("Double tap");
        StaticLayout mTextLayout = new StaticLayout(
                "Double",
                textPaint,
                textwidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                1.0F,
                true);
        textsticker.setText("Double tap");
        textsticker.setWidth(textwidth);
        textsticker.setHeight(mTextLayout.getHeight());
        textsticker.setSize(32);
        textsticker.setXposition(-500);
        textsticker.setYposition(-500);
        textsticker.setTypeface("");
        textsticker.setColor("#000000");
        textsticker.setCapital(0);
        textsticker.setAlinment(-1);
        textsticker.setBold(false);
        textsticker.setItalic(false);
        textsticker.setOpacity(100);
        textsticker.setLineSpacing(0);
        textsticker.setLetterSpacing(0.0F);
        textsticker.setColor2("");
        textsticker.setShadowX(22);
        textsticker.setShadowY(22);
        textsticker.setShadowcolor("");
        textsticker.setZindex( stickerView.getStickerCount());
        textsticker.setRotation(0);
        textsticker.setInVisibility(false);
        return textsticker;
    }

    /**
     * Builds a text sticker for user-entered text at size 72 with the "textfont.ttf" typeface. The
     * StaticLayout wrap width is the text's own measured width, so a line without line breaks
     * stays on a single line and the height is that line's height. Multi-line input grows the
     * height by one line per break. The other defaults match getNewTextsticker, including the -500
     * positions and a z-index equal to the sticker count.
     */
    private Textstickerjson getNewTextstickerNew(String text) {

        Textstickerjson textsticker=new Textstickerjson();
        TextPaint textPaint = new TextSticker(getApplicationContext()).getpaint();
        textPaint.setTextSize(72);
        int textwidth= (int) textPaint.measureText(text);
        StaticLayout mTextLayout = new StaticLayout(
                text,
                textPaint,
                textwidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                1.0F,
                true);
        textsticker.setText(text);
        textsticker.setWidth(textwidth);
        textsticker.setHeight(mTextLayout.getHeight());
        textsticker.setSize(72);
        textsticker.setXposition(-500);
        textsticker.setYposition(-500);
        textsticker.setTypeface("textfont.ttf");
        textsticker.setColor("#000000");
        textsticker.setCapital(0);
        textsticker.setAlinment(-1);
        textsticker.setBold(false);
        textsticker.setItalic(false);
        textsticker.setOpacity(100);
        textsticker.setLineSpacing(0);
        textsticker.setLetterSpacing(0.0F);
        textsticker.setColor2("");
        textsticker.setShadowX(22);
        textsticker.setShadowY(22);
        textsticker.setShadowcolor("");
        textsticker.setZindex( stickerView.getStickerCount());
        textsticker.setRotation(0);
        textsticker.setInVisibility(false);
        return textsticker;
    }

    /**
     * Wraps an image path and its pixel size, opacity and rotation into an Imagesticker, placed
     * where the callers centre its sticker. Width, height and opacity are widened to double. As
     * with text stickers, the z-index is the sticker count read at call time, so it must be built
     * before the sticker is added to the view.
     */
    private Imagesticker getNewImagesticker( int  w,int  h, String img, int Opacity,int rot) {

        Imagesticker imagesticker=new Imagesticker();
        imagesticker.setImage(img);
        imagesticker.setWidth((double)w);
        imagesticker.setHeight((double)h);
        imagesticker.setPositionY((int) (bgimage.getHeight() / 2 - h / 2.0));
        imagesticker.setPositionX((int) (bgimage.getWidth() / 2 - w / 2.0));
        imagesticker.setOpacity((double)Opacity);
        BEICM_Utils.log(TAG,"Newimage index"+stickerView.getStickerCount());
        imagesticker.setZindex( stickerView.getStickerCount());
        imagesticker.setRotation(rot);
        imagesticker.setInVisibility(false);
        return imagesticker;
    }

    /**
     * Writes one image to a single-page PDF at outFile, scaled so its width fills the printable
     * width. With iText's default A4 page (595 points wide, 36-point margins), the usable width is
     * 523. An image 1046 pixels wide then gets a scaler of 523 / 1046 * 100 = 50 percent.
     */
    private void saveimageinPDF(String fileNameIn, String outFile) {
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outFile));
            document.open();
            com.itextpdf.text.Image image = com.itextpdf.text.Image.getInstance(fileNameIn);
            float scaler = ((document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0) / image.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.
            image.scalePercent(scaler);
            image.setAlignment(com.itextpdf.text.Image.ALIGN_CENTER | com.itextpdf.text.Image.ALIGN_TOP);
            document.add(image);
            // Closing the document is what finishes the PDF; it is reached only when every earlier
            // step succeeded, because each exception below is just printed.
            document.close();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies source to dest in 1024-byte chunks, stopping when read returns 0 or -1. Failures
     * while opening or copying are logged and swallowed, so a caller sees no exception for them.
     * Only an IOException raised while closing reaches the caller.
     */
    private void copyFileUsingStream(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
           BEICM_Utils.log(TAG,"Exception on save:"+e.getMessage());
        } finally {
            if (is != null && os != null) {
                is.close();
                os.close();
            }
        }
    }

    /**
     * Writes txt to fpath with a FileWriter in its default non-append mode, so any existing file
     * there is replaced. On an IOException the error is printed and logged, and the caller is not
     * told.
     */
    public void mCreateAndSaveFile(String fpath,String txt) {
        try {
            FileWriter out = new FileWriter(fpath);
            out.write(txt);
            out.flush();
            out.close();
            BEICM_Utils.log(TAG,"XXXXXXXXXX"+"inside of save json interna");
        } catch (IOException e) {
            e.printStackTrace();
            BEICM_Utils.log(TAG,"XXXXXXXXXX"+"inside of save json Exception"+e.getMessage());
        }
    }

    /**
     * Saves the bitmap as PNG at path, replacing any existing file. PNG is lossless, so the
     * quality value of 100 has no effect. Errors are only logged at debug level.
     */
    private void storeImage(Bitmap image, String path) {
        File pictureFile = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Swaps the fragment inside containerViewId and tags it with fragmentTag. The transaction is
     * committed without being added to the back stack, so pressing back does not return to the
     * previous list.
     */
    protected void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment,
                                   @NonNull String fragmentTag, @Nullable String backStackStateName) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commit();
    }

    @Override
    public void onClick(View view) {
        FrameLayout.LayoutParams relper = (FrameLayout.LayoutParams) fragmentview.getLayoutParams();
        switch (view.getId()) {
            // Clears the selection, shows the new-text panel in the text area (its close goes back
            // through onBackPressed) and opens the text dialog with empty text and black color.
            // Empty input only shows a toast; any other text becomes a new text sticker.
            case R.id.textclick:
                stickerView.setCurrentSticker(null);
                fragmentview_for_all.setVisibility(View.GONE);
                fragmentview_for_text.setVisibility(View.VISIBLE);
                replaceFragment(R.id.fragmentview_for_text, BEICMAddNewTextSticker_fragment, "AddNewTextFragment", null);
                BEICM_TextEditorDialogFragment beicm_textEditorDialogFragment=BEICM_TextEditorDialogFragment.show(this, "", Color.parseColor("#000000"));
                beicm_textEditorDialogFragment.setOnTextEditorListener(new BEICM_TextEditorDialogFragment.TextEditor() {
                    @Override
                    public void onDone(String inputText, int colorCode) {
                        BEICM_Utils.log("MYTEXTDIALOGS","TEXT   "+inputText);
                        if(inputText.equals("")){
                            Toast.makeText(BEICM_MainActivity.this, "Enter Text", Toast.LENGTH_LONG).show();
                        }else {
                            addNewTextSticker(inputText);
                        }
                    }
                });
                break;

            // Background tab: marks its icon and label as selected and every other tab as
            // unpressed. It hides the text editing area, shows the shared fragment container, and
            // swaps in the background list.
            case R.id.bgimageclick:
                currentFragment = bgImage_fragment;
                stickerView.setCurrentSticker(null);
                img_bg.setImageResource(R.drawable.ic_bg_selected);
                img_graphics.setImageResource(R.drawable.ic_clipart_unselect);
                img_shape.setImageResource(R.drawable.ic_shape_unselect);

                txt_bg.setTextColor(getResources().getColor(R.color.colorAccent));
                txt_addtext.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_graphics.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_shape.setTextColor(getResources().getColor(R.color.textcolorunpress));
                edittextview.setVisibility(View.GONE);
                functionview.setVisibility(View.VISIBLE);
                card_fragmentview.setVisibility(View.VISIBLE);
                fragmentview.setVisibility(View.VISIBLE);
                fragmentview_for_all.setVisibility(View.VISIBLE);
                fragmentview_for_text.setVisibility(View.GONE);
                replaceFragment(R.id.fragmentview,bgImage_fragment,"bgImagefragment",null);
                break;

            case R.id.stickerclick:
                // The clipart tab drops the selection only when the selected sticker is an SVG
                // drawable; a selected non-SVG drawable stays selected.
                if((stickerView.getCurrentSticker() instanceof DrawableSticker) && ((DrawableSticker) stickerView.getCurrentSticker()).isIssvg()) {
                    stickerView.setCurrentSticker(null);
                    hideDelete();
                }
                img_bg.setImageResource(R.drawable.ic_bg_unselect);
                img_graphics.setImageResource(R.drawable.ic_clipart_selected);
                img_shape.setImageResource(R.drawable.ic_shape_unselect);

                txt_bg.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_addtext.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_graphics.setTextColor(getResources().getColor(R.color.colorAccent));
                txt_shape.setTextColor(getResources().getColor(R.color.textcolorunpress));

                StickerFrgamentCall();
                currentFragment = BEICMSticker_list_fragmentOffline;
                fragmentview.setVisibility(View.VISIBLE);
                // Removes any views still inside the container before the clipart list fragment
                // replaces it.
                fragmentview.removeAllViews();
                edittextview.setVisibility(View.GONE);
                functionview.setVisibility(View.VISIBLE);
                card_fragmentview.setVisibility(View.VISIBLE);
                fragmentview_for_all.setVisibility(View.VISIBLE);
                fragmentview_for_text.setVisibility(View.GONE);
                replaceFragment(R.id.fragmentview,BEICMSticker_list_fragmentOffline,"svgStickerList",null);

                break;

            case R.id.shapesclick:
                // The mirror of the clipart tab: the shapes tab drops the selection only when the
                // selected drawable is not an SVG, so an SVG shape stays selected.
                if((stickerView.getCurrentSticker() instanceof DrawableSticker) && !((DrawableSticker) stickerView.getCurrentSticker()).isIssvg()) {
                    stickerView.setCurrentSticker(null);
                    hideDelete();
                }
                img_bg.setImageResource(R.drawable.ic_bg_unselect);
                img_graphics.setImageResource(R.drawable.ic_clipart_unselect);
                img_shape.setImageResource(R.drawable.ic_shape_selected);

                txt_bg.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_addtext.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_graphics.setTextColor(getResources().getColor(R.color.textcolorunpress));
                txt_shape.setTextColor(getResources().getColor(R.color.colorAccent));

                SVGStickerFrgamentCalling();
                currentFragment = BEICMSvg_stickers_list_fragmentOffline;
                fragmentview.setVisibility(View.VISIBLE);
                fragmentview.removeAllViews();
                edittextview.setVisibility(View.GONE);
                functionview.setVisibility(View.VISIBLE);
                card_fragmentview.setVisibility(View.VISIBLE);
                fragmentview_for_all.setVisibility(View.VISIBLE);
                fragmentview_for_text.setVisibility(View.GONE);
                replaceFragment(R.id.fragmentview,BEICMSvg_stickers_list_fragmentOffline,"svgStickerList",null);

                break;
            // Toggles the lock on every sticker at once, keeping the static flag and the icon in
            // step with the StickerView. The list is then rebuilt so it reflects the new state.
            case R.id.lockall:
                if(!allstickerlock) {
                    stickerView.setLocked(true);
                    allstickerlock=true;
                    lockall.setImageResource(R.drawable.lock);
                }else{
                    stickerView.setLocked(false);
                    allstickerlock=false;
                    lockall.setImageResource(R.drawable.unlock);
                }
                BEICM_Utils.log(TAG,"inside of all sticker lock:"+allstickerlock);
                populateRecyclerView();
                break;
            case R.id.closelayoutpanel:

                BEICM_Utils.log(TAG,"inside animation end");
                // The panel is set to GONE right away and again when the slide animation ends.
                // Clearing the animation at the end means the view does not keep the finished
                // animation attached.
                layoutpanelview.setVisibility(View.GONE);
                Animation animslide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.righttoleft);
                layoutpanelview.startAnimation(animslide);
                animslide.setAnimationListener(new Animation.AnimationListener() {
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
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker or crop, returns here and
        // changes nothing, including isforbg.
        if (resultCode != RESULT_OK) return;
        Bundle extra;
        String path;
        Intent intent;
        switch (requestCode) {
            case RESULT_FROM_CAMERA:

                isforbg = false;
                extra = new Bundle();
                // The crop output name uses a 14-digit year-to-second timestamp, so two images
                // cropped within the same second map to the same path.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                intent = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                extra.putParcelable("sourcepath", Uri.fromFile(mFileTemp));
                path = Imagefolder_path + "image_" + timeStamp + ".jpeg";
                extra.putString("resultpath", path);
                intent.putExtras(extra);
                // Every pick is routed through the crop screen under code 3, so code 3 is the one
                // place where finished images arrive.
                startActivityForResult(intent, RESULT_FROM_CROP);
                break;

            case RESULT_FROM_GALLERY:

                isforbg = false;
                extra = new Bundle();
                String timeStamp2 = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                intent = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                // Unlike code 1, the source here is the URI returned in the result intent rather
                // than mFileTemp.
                extra.putParcelable("sourcepath", data.getData());
                path = Imagefolder_path + "image_" + timeStamp2 + ".jpeg";
                extra.putString("resultpath", path);
                intent.putExtras(extra);
                startActivityForResult(intent, RESULT_FROM_CROP);

                break;
            // Deletes the temporary source file first, since the crop screen has already read it,
            // then lets handleCropResult use the returned intent. The "output" extra is read only
            // for the log line.
            case RESULT_FROM_CROP:
                // result of the crop screen
                if ((mFileTemp != null) && mFileTemp.exists())
                    mFileTemp.delete();
                String croppedimagepath=data.getStringExtra("output");

                handleCropResult(data);
                BEICM_Utils.log(TAG, "Result from crop activity"+croppedimagepath);
                break;
            // Background from the file in mFileTemp: always cropped to the fixed path
            // "onlinebg.jpg", which is overwritten each time, with the current background size as
            // the target.
            case RESULT_FROMCAMERA_BG:
                isforbg = true;
                extra = new Bundle();
                String resultpath;

                    resultpath = Imagefolder_path + "onlinebg.jpg";

                intent = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                extra.putParcelable("sourcepath", Uri.fromFile(mFileTemp));
                extra.putString("resultpath", resultpath);
                extra.putFloat("width",bitmapwidth);
                extra.putFloat("height",bitmapheight);

                intent.putExtras(extra);
                startActivityForResult(intent, RESULT_FROM_CROP);


                break;
            // Same as code 4, but the source is the URI in the returned intent. A null intent
            // stops the crop launch and shows a toast, while isforbg is still left set to true.
            case RESULT_FROMGALLERY_BG:
                isforbg = true;
                extra = new Bundle();

                    resultpath = Imagefolder_path + "onlinebg.jpg";
                if(data != null) {
                    Uri bgimageurl = data.getData();
                    intent = new Intent(getApplicationContext(), BEICM_CropActivity.class);
                    extra.putParcelable("sourcepath", bgimageurl);
                    extra.putString("resultpath", resultpath);
                    extra.putFloat("width",bitmapwidth);
                    extra.putFloat("height",bitmapheight);
                    intent.putExtras(extra);
                    startActivityForResult(intent, RESULT_FROM_CROP);
                }else{
                    Toast.makeText(BEICM_MainActivity.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    /*
     * Runs the poster editing screen, where a background image and sticker overlays are layered on a
     * StickerView and the design is saved to storage. Camera or gallery images picked through the
     * background dialog come back as a cropped file to handleCropResult, which becomes either the new
     * background or a new image sticker, depending on the isforbg flag. Each edit is snapshotted as
     * JSON of the shared Poster model into the undo list, and any new edit clears the redo list.
     * saveposter writes the rendered image, the source images, the fonts, the JSON and a PDF into a
     * timestamped folder.
     */

    /*
     * Log tag passed to BEICM_Utils.log throughout the activity.
     */

    /*
     * Root folder under which saveposter creates the creations folder.
     */

    /*
     * Set by saveposter to the full rendered image path inside the saved folder.
     */

    /*
     * Canvas that holds every sticker; its sticker list and count are read when saving and when
     * indexing new stickers.
     */

    /*
     * Target file for camera captures, handed to the camera app through the FileProvider.
     */

    /*
     * True while the soft keyboard is shown, so onPause knows to toggle it closed.
     */

    /*
     * Shared editable model that is serialized to JSON for both the undo history and the saved
     * file.
     */

    /*
     * Last fragment the activity tracked, compared in onBackPressed together with whatever
     * fragment currently sits in the container.
     */

    /*
     * JSON snapshots of the Poster, one per edit, newest last.
     */

    /*
     * Snapshots available for redo; cleared whenever a new edit is recorded.
     */

    /*
     * Target pixel size that a picked background is scaled to, paired with bitmapheight.
     */

    /*
     * Single dialog instance reused for the background picker and dismissed in onPause.
     */

    /*
     * Mutable copy of the current background bitmap shown in bgimage.
     */

    /*
     * Set to true before launching the camera or gallery so the crop result is applied as a
     * background rather than a sticker.
     */

    /*
     * Folder holding SVG sticker files; file names are appended directly, so the path must end
     * with a separator (FontStyle_path is used the same way for fonts).
     */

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

            BEICM_Category_Invitations_Fragment.item_clicked = 0;

        }
    }

    @Override
    protected void onPause() {
        BEICM_Utils.log(TAG, "inside BEICM_MainActivity of onPause");
        // Flag read by onResume, which clears it again.
        ispause = true;
        myDialog.dismiss();
        reselectCurrentTab();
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
        File folder = new File(path);
        if (folder.isDirectory()) {
            String[] children = folder.list();

            for (int i = 0; i < children.length; i++) {

                if (!new File(folder, children[i]).isDirectory()) {
                    new File(folder, children[i]).delete();
                } else
                    deletefolder(new File(folder, children[i]).getAbsolutePath());

            }

            folder.delete();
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
    public void toggleKeyBoard(Activity mActivity) {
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
        File creationsfolder = new File(dir_path + File.separator + getResources().getString(R.string.mycreationname));
        if (!creationsfolder.exists())
            creationsfolder.mkdirs();

        File designfolder = new File(creationsfolder + File.separator + "Custom_" + date);

        File zip = new File(designfolder.getAbsolutePath() + ".zip");

        File json = new File(designfolder + File.separator + "jsonformate.json");

        File imgfile = new File(designfolder + File.separator + "Full_Images");

        File font = new File(designfolder + File.separator + "Fonts");

        // Subfolders are created only together with a new parent folder.
        if (!designfolder.exists()) {
            designfolder.mkdirs();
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
        for (Textstickerjson textsticker : textstickerjsons) {

            // Text stickers with an empty typeface use no custom font, so nothing is copied for
            // them.
            if (!textsticker.getTypeface().equals("")) {
                String inputpath = FontStyle_path + textsticker.getTypeface();
                String outputpath = font + File.separator + textsticker.getTypeface();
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

        String outpdfpath = designfolder + File.separator + "Save.pdf";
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
        CardView cardView = myDialog.findViewById(R.id.trim_cardview);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int mScreenHeight = dm.heightPixels;
        final int mScreenWidth = dm.widthPixels;
        cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.4)));
        TextView textView = myDialog.findViewById(R.id.txt_bg_dialog);
        TextView camera = myDialog.findViewById(R.id.txt_camera);
        TextView gallery = myDialog.findViewById(R.id.txt_gallery);
        LinearLayout canceldialog = myDialog.findViewById(R.id.lin_bg_dialog_cancel);
        LinearLayout cameradialog = myDialog.findViewById(R.id.lin_camera);
        LinearLayout gallerydialog = myDialog.findViewById(R.id.lin_gallery);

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
                                startActivityForResult(intent, RESULT_FROMCAMERA_BG);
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
                                startActivityForResult(intent, RESULT_FROMGALLERY_BG);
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
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    dialogInterface.dismiss();
                }
                return false;
            }
        });
    }

    /*
     * Runs the main editing screen of a card or poster editor: a canvas made of a background image and
     * a StickerView, plus dialogs that pick a background from the camera or gallery, add a new text
     * sticker or edit an existing one. One Dialog instance, myDialog, is shared by every dialog
     * method, and each call swaps in a fresh layout and listeners. The iskeyboardopen flag records
     * whether a dialog has forced the soft keyboard open, so that each close path hides it only once.
     * Adding text updates the sticker canvas and the Poster model together, then saves a JSON snapshot
     * of the Poster to the undo list and clears the redo list.
     */
    /*
     * Activity that hosts the editor canvas and receives callbacks from its fragments for text
     * editing, drag starts, sticker unselection and runtime permission results.
     */

    /*
     * Shows and hides the soft keyboard around the text dialogs; it must be set before any text
     * dialog opens, because those dialogs call it straight away.
     */

    /*
     * Canvas that holds every sticker; its sticker count is used as the index of each newly added
     * text sticker.
     */

    /*
     * Model of the most recently added text sticker, replaced each time addNewTextSticker runs.
     */

    /*
     * Sticker whose text fills the edit dialogs, so it must be non-null before any edit dialog
     * opens.
     */

    /*
     * Index of the current text sticker; in the code here it is only written to the log.
     */

    /*
     * True while a dialog has forced the keyboard open, so that each close path hides the keyboard
     * only once.
     */

    /*
     * Text field inside whichever text dialog is currently showing; it is looked up again each
     * time a dialog layout is set.
     */

    /*
     * Reused for every dialog in this activity instead of being created per call, so it must
     * already exist, and each method replaces its layout and listeners.
     */

    /*
     * Model of the whole design; adding a sticker appends its JSON model here so that undo
     * snapshots include it.
     */

    /*
     * Each entry is a full JSON snapshot of the Poster, taken after a change.
     */

    /*
     * Holds snapshots that can be redone; any new change clears it.
     */

    /*
     * Fragment shown in the bottom panel; reselectCurrentTab checks its type to decide which tab to click
     * again.
     */

    /*
     * Target file for a camera photo; it is passed to the camera through a FileProvider Uri.
     */

    /*..................SELECT Backgrounds DIALOG START................*/

    public void selectStickersDialog(Context context) {

        // The transparent window background lets the CardView's rounded corners show instead of
        // the default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.add_backgrounds_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView cv = myDialog.findViewById(R.id.trim_cardview);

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



        TextView txtbgdialog = myDialog.findViewById(R.id.txt_bg_dialog);
        TextView txtcamera = myDialog.findViewById(R.id.txt_camera);
        TextView txtgallery = myDialog.findViewById(R.id.txt_gallery);


        LinearLayout canceldialog = myDialog.findViewById(R.id.lin_bg_dialog_cancel);
        canceldialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });


        LinearLayout cameraclick = myDialog.findViewById(R.id.lin_camera);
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
                                startActivityForResult(intent, RESULT_FROM_CAMERA);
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

        LinearLayout galleryclick = myDialog.findViewById(R.id.lin_gallery);
        galleryclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Request code 2 marks the gallery pick, kept apart from the camera's code 1.
                startActivityForResult(intent, RESULT_FROM_GALLERY);
                Log.d("alfafa", "RESULT_FROM_GALLERY");
                myDialog.dismiss();

            }
        });

        myDialog.show();
        // Returning false lets the back key continue to normal handling after the dialog has been
        // dismissed here.
        myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;

            }
        });

    }

    /*..................SELECT Backgrounds DIALOG END................*/


    /*..................ADD TEXT STICKER DIALOG START................*/

    public void addNewTextStickerDialog(Context context){

        myDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.add_text_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView cv = myDialog.findViewById(R.id.trim_cardview);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

         int height = displayMetrics.heightPixels;
         int width = displayMetrics.widthPixels;

          myDialogEditText = myDialog.findViewById(R.id.edittext);

        // SHOW_FORCED keeps the keyboard open even if focus moves, so every close path below has
        // to hide it on purpose, guarded by iskeyboardopen.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        iskeyboardopen = true;
        cv.setLayoutParams(new FrameLayout.LayoutParams(
                (int) ((width * 0.85)),
                (int) ((height * 0.35))
        ));

        ImageView closedialog = myDialog.findViewById(R.id.img_close_dialog);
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
                    reselectCurrentTab();



                }


            }
        });

        LinearLayout clearEditText = myDialog.findViewById(R.id.lin_clear);
        clearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogEditText.setText("");
            }
        });


        LinearLayout addText = myDialog.findViewById(R.id.lin_add);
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
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // The back key dismisses the dialog and restores the tab, but unlike the close
                // button it does not hide the keyboard or clear iskeyboardopen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    dialog.dismiss();

                    reselectCurrentTab();
                }

                return false;

            }
        });
    }

    /**...........Re-selects the tab that matches the current fragment.......................**/
    private void reselectCurrentTab() {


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
        // The model stores the same x and y at which the canvas places the sticker.
        newTextstickerNew.setYposition((double) y);
        newTextstickerNew.setXposition((double) x);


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
        // The model is added to the Poster before the sticker is placed on the canvas, so
        // onStickerAdded finds its record and the snapshot below includes it.
        BEICMPoster.getBEICMTextstickerjson().add(newTextstickerNew);
        stickerView.addSticker(mysticker,x, y);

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
                new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.add_text_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView cv = myDialog.findViewById(R.id.trim_cardview);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        myDialogEditText = myDialog.findViewById(R.id.edittext);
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

        ImageView closedialog = myDialog.findViewById(R.id.img_close_dialog);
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

        LinearLayout clearEditText = myDialog.findViewById(R.id.lin_clear);
        clearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogEditText.setText("");
            }
        });


        LinearLayout addText = myDialog.findViewById(R.id.lin_add);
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
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    dialog.dismiss();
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
                new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.add_text_dialog);
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        CardView cv = myDialog.findViewById(R.id.trim_cardview);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        myDialogEditText = myDialog.findViewById(R.id.edittext);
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

        ImageView closedialog = myDialog.findViewById(R.id.img_close_dialog);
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

        LinearLayout clearEditText = myDialog.findViewById(R.id.lin_clear);
        clearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogEditText.setText("");
            }
        });


        LinearLayout addText = myDialog.findViewById(R.id.lin_add);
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
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Back closes the dialog only while the keyboard flag is set; once the flag is
                // cleared the key passes through and the dialog's own cancel handling dismisses
                // it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {



                    if (iskeyboardopen) {

                        inputManager.toggleSoftInput(
                                InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                        iskeyboardopen = false;

                        dialog.dismiss();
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

    /*
     * Runs the card editor screen: a StickerView holds text and image stickers, and a Poster holds
     * matching text-sticker records that must stay in step with what is shown. When a text sticker is
     * edited, one of four helpers measures the new text with the sticker's paint, sizes a transparent
     * drawable to the laid-out text, replaces the sticker in the view, and writes the text, width and
     * height into the Poster record at CurrentTextstickerindex. Toolbar items handle delete, save,
     * undo/redo and a sliding layer panel. Saving goes through a naming dialog unless ExistPath is
     * already set. Both dialogs check storage permission through EasyPermissions first.
     */
    /*
     * Implements the editing, drag and unselect listener interfaces so that fragments can call back
     * into this editor, and the EasyPermissions callbacks that receive the storage permission result.
     */

    /*
     * Set to true just before an undo or redo task is started from the menu.
     */

    /*
     * The text sticker being edited; the non-fragment edit helpers read it and write it back after
     * replacing it in the view.
     */

    /*
     * Index into the Poster's text-sticker record list; every edit helper writes to this entry, so
     * it must match the sticker being edited before any helper runs.
     */

    /*
     * When non-null, saving reuses this value directly and skips the naming dialog.
     */

    /*
     * Gate for undo and redo: a tap only acts while this is 0, and the handler sets it to 1 before
     * starting the operation.
     */

    /*
     * Elapsed-realtime timestamp of the last accepted Done tap, used to ignore repeat taps.
     */

    /*
     * Redo runs only when this list has at least one entry.
     */

    /*
     * Undo runs only when this list has more than one entry, so its last remaining entry is never
     * undone from the menu.
     */

    /*
     * Base folder for saved cards; the name check in saveWithNameDialog looks for
     * dir_path/<mycreationname>/<card name>.
     */

    /*
     * Source text for editTextSticker and editTextStickerFromFragment; it must be assigned before
     * either is called.
     */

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
            for (String line:strarray
                    ) {
                // Chooses the longest line by character count, not by pixel width, and the strict
                // comparison keeps the first of several equal-length lines. For example,
                // "Hi\nHello" picks "Hello".
                if(myline.length()<line.length()){
                    myline=line;
                }
            }
            // Width of the chosen line in pixels with the sticker's own paint; for empty text this
            // is 0.
            maxwidth=(int) mTextPaint.measureText(myline);

            Rect txtBounds = new Rect();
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
            for (String line:strarray
                 ) {
                if(myline.length()<line.length()){
                    myline=line;
                }
            }
            maxwidth=(int) mTextPaint.measureText(myline);

            Rect txtBounds = new Rect();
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
            for (String line:strarray
                    ) {
                if(myline.length()<line.length()){
                    myline=line;
                }
            }
            maxwidth=(int) mTextPaint.measureText(myline);

            Rect txtBounds = new Rect();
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
            for (String line:strarray
                    ) {
                if(myline.length()<line.length()){
                    myline=line;
                }
            }
            maxwidth=(int) mTextPaint.measureText(myline);

            Rect txtBounds = new Rect();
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
        int id = item.getItemId();
        // The Up button opens the exit dialog instead of closing at once, and resets the
        // fragment's static item_clicked to 0.
        if (id == android.R.id.home) {
            ExitDialog(BEICM_MainActivity.this);
            BEICM_Category_Invitations_Fragment.item_clicked = 0;
            return true;
        } else if (id == R.id.delete) {
            if (stickerView.getCurrentSticker() == null) {
                Toast.makeText(BEICM_MainActivity.this, "Select sticker to remove", Toast.LENGTH_SHORT).show();
            } else {

                stickerView.removeCurrentSticker();
                bgimageclick.performClick();
                hideDelete();
            }
            return true;
        } else if (id == R.id.done) {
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
        } else if (id == R.id.undo) {
            // Undo and redo share the clicks gate, so neither acts again until clicks is reset to
            // 0.
            if (clicks == 0) {
                // Needing more than one entry means a single remaining state cannot be undone;
                // the gate is set only when the undo task starts.
                if (Undolist.size() > 1) {
                    clicks = 1;
                    afterundo = true;
                    new Undooperation().execute();
                }
            }
            return true;
        } else if (id == R.id.redo) {
            if (clicks == 0) {
                // Redo needs one stored entry; with none, nothing runs and the gate stays open.
                if (Redolist.size() > 0) {
                    clicks = 1;
                    afterundo = true;
                    new Redooperation().execute();
                }
            }
            return true;
        } else if (id == R.id.layer) {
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

        CardView builderView = myDialog.findViewById(R.id.trim_cardview);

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

        TextView txt_exit = myDialog.findViewById(R.id.txt_exit_dialog);

        CardView btnNo = myDialog.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                finish();
            }
        });
        CardView btnYes = myDialog.findViewById(R.id.btn_yes);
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
                    requestmyPermission(RC_STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

        CardView builderView = myDialog.findViewById(R.id.builderView);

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
        final EditText cardName = myDialog.findViewById(R.id.cardName);
        // Pre-fills "Custom_" plus the timestamp and puts the cursor at the end so the user can
        // add to it.
        cardName.setText("Custom_" + strDate);
        cardName.setSelection(cardName.getText().length());

        TextView txt_save = myDialog.findViewById(R.id.txt_save_song_dialog);

        CardView btnCancel = myDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

            }
        });
        CardView btnSave = myDialog.findViewById(R.id.btn_Save);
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
                    requestmyPermission(RC_STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

    /*
     * Runs the poster editor screen: it keeps undo and redo stacks of Gson JSON snapshots of the
     * current Poster, restores a snapshot by parsing it and clearing the StickerView before
     * changeresolution runs, and saves the finished design in the background. Saving writes a creation
     * folder holding the rendered poster, the background, every sticker image, the fonts in use, the
     * poster JSON and a PDF, then opens the preview screen for that folder. The menu, the stacks, the
     * poster and the views are activity fields shared by these tasks and the helpers they call.
     */

    /*
     * JSON snapshots of BEICMPoster; the last entry of Undolist is the state on screen, and
     * Redolist holds states popped by undo, newest last.
     */

    /*
     * Set by SaveInFolder.doInBackground and read in its onPostExecute to tell the preview screen
     * which folder to open.
     */

    /*
     * In the code below these are only written to the save log.
     */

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
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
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
            // Removes the top entry by its position, even when an earlier entry holds identical JSON.
            Redolist.remove(Redolist.size() - 1);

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
     * declared RuntimeException return only lets callers write "throw rethrow(ex)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
