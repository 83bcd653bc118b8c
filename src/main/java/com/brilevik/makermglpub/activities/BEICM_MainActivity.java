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
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_LayoutPanelAdapter;
import com.brilevik.makermglpub.fragments.BEICM_AddNewTextSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_BGImage_Filter_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_BG_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_ImageSticker_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVGImage_Edit_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_SVG_Stickers_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_Sticker_List_FragmentOffline;
import com.brilevik.makermglpub.fragments.BEICM_TextSticker_Fragment;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_NewTextFragment_Interface;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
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
import com.pixplicity.sharp.Sharp;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
        main_frame = (FrameLayout) findViewById(R.id.main_frame);
        bgimage = (ImageView) findViewById(R.id.bgimage);
        posterViewArea = (LinearLayout) findViewById(R.id.posterviewarea);
        posterparentview = (FrameLayout) findViewById(R.id.posterparentview);
        card_fragmentview = (CardView) findViewById(R.id.card_fragmentview);
        fragmentview = (LinearLayout) findViewById(R.id.fragmentview);
        fragmentview_for_text = (LinearLayout) findViewById(R.id.fragmentview_for_text);
        fragmentview_for_all = (LinearLayout) findViewById(R.id.fragmentview_for_all);
        functionview = (RelativeLayout) findViewById(R.id.functionview);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        txt_bg = (TextView) findViewById(R.id.txt_bg);
        img_addtext = (ImageView) findViewById(R.id.img_addtext);
        txt_addtext = (TextView) findViewById(R.id.txt_addtext);
        img_graphics = (ImageView) findViewById(R.id.img_graphics);
        txt_graphics = (TextView) findViewById(R.id.txt_graphics);
        img_shape = (ImageView) findViewById(R.id.img_shape);
        txt_shape = (TextView) findViewById(R.id.txt_shape);
        textclick = (LinearLayout) findViewById(R.id.textclick);
        edittextview = (LinearLayout) findViewById(R.id.edittextview);
        newedittext = (EditText) findViewById(R.id.newedittext);
        svgimageview = (ImageView) findViewById(R.id.svgimageview);
        layoutpanelrecyclerview = (RecyclerView) findViewById(R.id.layoutpanelrecyclerview);
        layoutpanelview = (LinearLayout) findViewById(R.id.layoutpanelview);
        closelayoutpanel = (ImageView) findViewById(R.id.closelayoutpanel);
        bgimageclick = (LinearLayout) findViewById(R.id.bgimageclick);
        lockall = (ImageView) findViewById(R.id.lockall);
        stickerclick = (LinearLayout) findViewById(R.id.stickerclick);
        shapesclick = (LinearLayout) findViewById(R.id.shapesclick);
        texttext = (TextView) findViewById(R.id.texttext);
        bgtext = (TextView) findViewById(R.id.bgtext);
        imagetext = (TextView) findViewById(R.id.imagetext);
        svgtext = (TextView) findViewById(R.id.svgtext);
        templatetext = (TextView) findViewById(R.id.templatetext);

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

}
