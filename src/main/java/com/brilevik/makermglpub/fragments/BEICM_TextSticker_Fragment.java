/*
 * Drives the text-sticker editing panel: a bottom bar of tabs (type, spacing, shadow, color, font
 * style) and an edit button, each showing one sub-panel while the others are hidden. User actions
 * on buttons, seek bars and color bars are turned into calls on a BEICM_Text_fragment_interface
 * set through OnTextFuntionalityChangeListener; without that listener most actions only change
 * icons or do nothing. Initial state comes from two sources: the constructor's colors, text and
 * opacity, and a Textstickerjson parsed from the "paths" argument in onCreateView and applied by
 * setParameter. Shared flags (issetshadow, fromshadowcolor, ismulticolorcheck, iscolor1/iscolor2)
 * decide which callback each seek-bar or color-bar change reaches. The tab views are held in
 * static fields, so the static isDialogClosed re-opens the last chosen tab of the most recently
 * inflated instance.
 */
package com.brilevik.makermglpub.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_RecyclerColor_Adapter;
import com.brilevik.makermglpub.adapter.BEICM_RecyclerStyle_Adapter;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_RecyclerViewItemClickListener;
import com.brilevik.makermglpub.interfaces.BEICM_Text_fragment_interface;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.utilclasses.BEICM_ColorPicker;
import com.brilevik.makermglpub.utilclasses.BEICM_OnSingleClickListener;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.gson.Gson;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for every button, SeekBar.OnSeekBarChangeListener for the size,
 * opacity, spacing and shadow bars, and the recycler item-click interface.
 */
public class BEICM_TextSticker_Fragment extends Fragment implements View.OnClickListener, BEICM_RecyclerViewItemClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static so that isDialogClosed, itself static, can reach the tab buttons; each onCreateView
     * overwrites them with the views of the instance being inflated.
     */
    private static LinearLayout edittextclick;
    private static LinearLayout typebtn;
    private static ImageView img_type;
    private static TextView txt_type;
    private static ImageView img_edit;
    private static TextView txt_edit;
    private static LinearLayout textspacingbtn;
    private static ImageView img_spacing;
    private static TextView txt_spacing;
    private static LinearLayout textcolorbtn;
    private static ImageView img_color;
    private static TextView txt_color;
    private static LinearLayout textstylebtn;
    private static ImageView img_style;
    private static TextView txt_style;
    private static LinearLayout textshadowbtn;
    private static ImageView img_shadow;
    private static TextView txt_shadow;
    /**
     * Last tab chosen: 0 type, 1 spacing, 2 shadow, 3 color, 4 font style. Any other value is
     * treated like 0 by isDialogClosed. The edit button does not change it.
     */
    private static int checkview;
    /**
     * Current shadow offsets in seek-bar units minus 10, so they range from -10 to 11 once the
     * shadow bars have their maximum of 21. Public static, so other code can read the last
     * offsets.
     */
    public static int shadowX;
    public static int shadowY;
    BEICM_EditTextListener BEICMEditTextListener;
    private BEICM_UnselectStickerListener BEICMUnselectStickerListener;
    private String stickertext;
    private SimpleSearchView fontSearchView;
    /**
     * Set once the font-style adapter has been built, so later visits to the style tab reuse it
     * instead of rebuilding the list.
     */
    private boolean fonttyleloaded;
    private String fontstyle;
    private TextView opacityvaluestring;
    private Context context;
    private BEICM_RecyclerStyle_Adapter styleadapter;
    private BEICM_Text_fragment_interface BEICMText_fragment_interface;
    private Typeface texttypeface;
    private SeekBar textsizeseekbar, letterspacingseekbar, linespacingseekbar;
    private TextView letterspacingvaluestr;
    private TextView linespacingvaluestr;
    private SeekBar textopacityseekbar;
    private SeekBar DownShadow_Seek, UpShadow_seek;
    private RelativeLayout textstyelview;
    private LinearLayout textcapitalbtn;
    private LinearLayout alignmentbtnleft;
    private LinearLayout alignmentbtncenter;
    private LinearLayout alignmentbtnright;
    private LinearLayout boldbtn;
    private LinearLayout italicbtn;
    private LinearLayout defaultview;
    private LinearLayout typeview;
    private FrameLayout textcolorview;
    private RelativeLayout textspacingview;
    private RelativeLayout textshadowview;
    private CardView color2bgframe, color1bgframe;

    BEICM_RecyclerColor_Adapter adapter;
    private ImageView closetextcolorview, closetextstyleview, closetextspacingview, closetexttypeview, noshadowclick;


    private ImageView closetextshadowview;
    private ImageView img_align_center;
    private ImageView img_align_left;
    private ImageView img_align_right;
    private ImageView img_capital;
    private ImageView img_bold;
    private ImageView img_italic;
    private ImageView lin_shadow_overlay, lin_line_space_overlay;
    private ColorSeekBar color_seek_bar, color_seek_bar_shadow;
    private FrameLayout color1view;
    private FrameLayout color2view;
    private FrameLayout TextEditView;
    private ImageView checkimage;
    private TextView colorclick;
    private TextView color1, color2;
    private TextView fontclick;
    private CardView color1bg, color2bg;
    private CardView Mutilne_cb;
    private ImageView multicolorselectionclick;
    private RecyclerView textcolorrecycleview, textstylerecycleview;
    /**
     * True while the text uses two colors (gradient mode). In this mode the shadow color is
     * refused and both swatches are shown.
     */
    private boolean ismulticolorcheck = false;
    /**
     * Colors shown on the two swatches and sent with onMulticolorSelection; color1value is also
     * the single text color outside gradient mode.
     */
    private int color1value;
    private int color2value;
    private Dialog myDialog;
    private InputMethodManager inputManager;
    private EditText myDialogEditText;
    private boolean iskeyboardopen = false;

    /**
     * Hold the last seed array built by setcolor; its first entry is the parsed starting color.
     */
    int colorcode;
    public int[] mColorSeed;
    /**
     * Which swatch the text color bar edits; color1bg and color2bg clicks set exactly one of the
     * two to true.
     */
    private boolean iscolor1 = true;
    private boolean iscolor2;
    /**
     * Last value reported by either color bar, copied into the swatch or shadow color chosen by
     * the flags.
     */
    private int selectedmulticolorvalue;
    /**
     * Filled from BEICM_ColorPicker.HSVColors in initialization; its size sets how many entries
     * the two flag lists below receive.
     */
    private List<Integer> listColorImage = new ArrayList<>();
    /**
     * True after the shadow tab opens and false after the color tab opens; the color-bar listeners
     * use it to route a picked color to the shadow or to the text.
     */
    private boolean fromshadowcolor = false;
    /**
     * One true entry per HSV color, added in initialization.
     */
    List<Boolean> shadowlistclick = new ArrayList<>();
    /**
     * The default shadow color when none is loaded.
     */
    private int shadowcolorvalue = Color.BLACK;
    List<Boolean> multicolorlistclick = new ArrayList<>();
    private Boolean boldbtnclick = false;
    private Boolean italicbtnclick = false;
    private boolean capitalclick = false;
    /**
     * Gates the spacing and shadow seek bars: their changes reach the listener only while it is
     * true. onStartTrackingTouch sets it, onStopTrackingTouch clears it, and setParameter sets it
     * when the sticker already has a shadow offset.
     */
    private boolean issetshadow = false;
    Textstickerjson currenttextstickerjson;
    String dir_path;
    String unzip_file_path;
    /**
     * The initializers run while unzip_file_path is still null, so string concatenation gives a
     * path starting with "null"; onCreateView recomputes all three once unzip_file_path is set.
     */
    String jsonfile_path = unzip_file_path + "/jsonformate.json";
    String Imagefolder_path = unzip_file_path + "/Full_Images/";
    String FontStyle_path = unzip_file_path + "/Fonts/";

    /**
     * Tint for the edit icon in its unselected state, loaded in onCreateView.
     */
    private ColorStateList csl;
    private String TAG = BEICM_TextSticker_Fragment.class.getSimpleName();
    /**
     * Colors the swatch clicks restore on the text color bar; the text color listener keeps them
     * equal to the last picked values.
     */
    private int textcolor1;
    private int textcolor2;
    private int textshadowcolor;
    private int textopacity;
    /**
     * Colors as "#RRGGBB" strings, built only in the constructor; setcolor parses them as the
     * first seed of each color bar.
     */
    private String oriTextColor;
    private String oriTextColor2;
    private String oriTextshadowColor;
    private View fontstylebg;
    private View fontcolorbg;
    private Snackbar snackbar;
    /**
     * The sticker text split on newlines; its length decides whether the line-spacing overlay
     * blocks the bar.
     */
    private String[] lines;

    public BEICM_TextSticker_Fragment() {

    }

    /**
     * Takes its inputs directly rather than through arguments, which the host sets afterwards. A
     * fragment the system recreates through the empty constructor takes the listeners from its
     * host in onAttach and stickertext from its saved state in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BEICM_TextSticker_Fragment(BEICM_EditTextListener BEICMEditTextListener, BEICM_UnselectStickerListener BEICMUnselectStickerListener, int textcolor, int textcolor2, int textshadowcolor, String stickertext, int opacity) {
        this.BEICMEditTextListener = BEICMEditTextListener;
        this.BEICMUnselectStickerListener = BEICMUnselectStickerListener;
        this.textcolor1 = textcolor;
        this.textcolor2 = textcolor2;
        this.textshadowcolor = textshadowcolor;
        this.stickertext = stickertext;
        this.textopacity = opacity;
        // Masking with 0xFFFFFF drops the alpha byte before formatting, so 0x80123456 becomes
        // "#123456" and parses later as the opaque 0xFF123456.
        this.oriTextColor = String.format("#%06X", (0xFFFFFF & textcolor));
        this.oriTextColor2 = String.format("#%06X", (0xFFFFFF & textcolor2));
        this.oriTextshadowColor = String.format("#%06X", (0xFFFFFF & textshadowcolor));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a fragment made through the empty constructor reaches this branch; the host must
        // implement both listener interfaces, otherwise the casts throw ClassCastException.
        if (BEICMEditTextListener == null) {
            BEICMEditTextListener = (BEICM_EditTextListener) context;
            BEICMUnselectStickerListener = (BEICM_UnselectStickerListener) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the sticker text is stored; colors and opacity are not put in the bundle.
        outState.putString("stickertext", stickertext);
    }

    /**
     * Re-opens the tab recorded in checkview by simulating a click on its button, which runs the
     * same onClick branch and restores that tab's panel and highlight. Does nothing when
     * dialogclose is false.
     */
    public static void isDialogClosed(boolean dialogclose) {
        if (dialogclose == true) {
            if (checkview == 1) {
                textspacingbtn.performClick();
            } else if (checkview == 2) {
                textshadowbtn.performClick();
            } else if (checkview == 3) {
                textcolorbtn.performClick();
            } else if (checkview == 4) {
                textstylebtn.performClick();
            } else {
                typebtn.performClick();

            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_sticker_, container, false);

        context = view.getContext();
        // Builds the folder under external storage where the unzipped package lives; the font list
        // is read from its Fonts subfolder.
        dir_path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.appfolder_name);
        unzip_file_path = dir_path + File.separator + getResources().getString(R.string.unzipfilename);
        jsonfile_path = unzip_file_path + "/jsonformate.json";
        Imagefolder_path = unzip_file_path + "/Full_Images/";
        FontStyle_path = unzip_file_path + "/Fonts/";
        // Reset on each new view so the style tab builds a fresh adapter for the new RecyclerView.
        fonttyleloaded = false;
        csl = AppCompatResources.getColorStateList(context, R.color.textcolorunpress);
        // Views must be found before setParameter runs, since it writes straight into them.
        initialization(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "paths" argument carries a Textstickerjson as JSON text; Gson maps it onto the
            // model and setParameter copies its values into the controls.
            String paths = bundle.getString("paths");
            BEICM_Utils.log(TAG, "path in fragment:" + paths);
            if (paths != null) {
                Gson gson = new Gson();
                currenttextstickerjson = gson.fromJson(paths, Textstickerjson.class);
                setParameter(currenttextstickerjson);
            }
        }
        // Below API 21 the letter-spacing bar is made non-clickable; TextView.setLetterSpacing
        // arrives with API 21.
        if (Build.VERSION.SDK_INT < 21) {
            letterspacingseekbar.setClickable(false);
        }


        // A restored fragment takes its text from saved state; otherwise the constructor's value
        // is used, and it must not be null for the split below.
        if (savedInstanceState != null) {
            stickertext = savedInstanceState.getString("stickertext");
        }
        lines = stickertext.split("\n");
        String MaxiumLine = "";
        // Keeps the first of the longest lines, since the comparison is strict: for "ab\ncd",
        // MaxiumLine stays "ab".
        for (String line : lines) {
            BEICM_Utils.log(TAG, "number of line:" + line);
            if (MaxiumLine.length() < line.length()) {
                MaxiumLine = line;
            }
        }
        // With two or more lines the overlay is removed and the line-spacing bar takes touches;
        // with one line the overlay covers the bar and explains why on tap.
        if (lines.length > 1) {
            lin_line_space_overlay.setClickable(false);
            lin_line_space_overlay.setVisibility(View.GONE);
        } else {
            lin_line_space_overlay.setClickable(true);
            lin_line_space_overlay.setVisibility(View.VISIBLE);
        }


        return view;
    }

    /**
     * Finds every view, shows the type tab as selected, wires all click and seek-bar listeners to
     * this fragment, sets the bar maximums and fills the color flag lists. Called once per
     * onCreateView.
     */
    private void initialization(View view) {


        TextEditView = view.findViewById(R.id.TextEditView);
        // Built from the host activity, so this must run after the fragment is attached.
        myDialog = new Dialog(getActivity());
        textsizeseekbar = view.findViewById(R.id.textsizeseekbar);

        textopacityseekbar = view.findViewById(R.id.textopacityseekbar);
        textstyelview = view.findViewById(R.id.textstyleview);
        defaultview = view.findViewById(R.id.defaultview);
        textcolorview = view.findViewById(R.id.textcolorview);
        textspacingview = view.findViewById(R.id.textspacingview);
        typeview = view.findViewById(R.id.typeview);
        textshadowview = view.findViewById(R.id.textshadowview);
        boldbtn = view.findViewById(R.id.boldbtn);
        italicbtn = view.findViewById(R.id.italicbtn);
        typebtn = view.findViewById(R.id.typebtn);
        img_type = view.findViewById(R.id.img_type);
        txt_type = view.findViewById(R.id.txt_type);
        // The type tab starts highlighted, matching checkview's starting value of 0.
        img_type.setImageResource(R.drawable.ic_text_selected);
        txt_type.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));

        edittextclick = view.findViewById(R.id.edittextclick);
        img_edit = view.findViewById(R.id.img_edit);
        txt_edit = view.findViewById(R.id.txt_edit);
        alignmentbtnleft = view.findViewById(R.id.alignmentbtnleft);
        alignmentbtncenter = view.findViewById(R.id.alignmentbtncenter);
        alignmentbtnright = view.findViewById(R.id.alignmentbtnright);
        textcapitalbtn = view.findViewById(R.id.textcapitalbtn);
        textspacingbtn = view.findViewById(R.id.textspacingbtn);
        img_spacing = view.findViewById(R.id.img_spacing);
        txt_spacing = view.findViewById(R.id.txt_spacing);
        textshadowbtn = view.findViewById(R.id.textshadowbtn);
        img_shadow = view.findViewById(R.id.img_shadow);
        txt_shadow = view.findViewById(R.id.txt_shadow);
        textcolorbtn = view.findViewById(R.id.textcolorbtn);
        img_color = view.findViewById(R.id.img_color);
        txt_color = view.findViewById(R.id.txt_color);
        textstylebtn = view.findViewById(R.id.textstylebtn);
        img_style = view.findViewById(R.id.img_style);
        txt_style = view.findViewById(R.id.txt_style);

        lin_shadow_overlay = view.findViewById(R.id.lin_shadow_overlay);

        // The shadow overlay only reports why shadow color is blocked; setTextshadowColor shows or
        // hides it.
        lin_shadow_overlay.setOnClickListener(new BEICM_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showSnackBar(TextEditView, "Shadow color not allow with gradient text color.");
            }
        });

        lin_line_space_overlay = view.findViewById(R.id.lin_line_space_overlay);

        lin_line_space_overlay.setOnClickListener(new BEICM_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads lines at tap time; since the overlay is hidden when lines has more than
                // one entry, in practice the message always shows.
                if (lines.length <= 1) {
                    showSnackBar(TextEditView, "For line spacing function text should have multiple line.");
                }
            }
        });


        img_capital = view.findViewById(R.id.img_capital);
        img_italic = view.findViewById(R.id.img_italic);
        img_bold = view.findViewById(R.id.img_bold);
        img_align_left = view.findViewById(R.id.img_align_left);
        img_align_center = view.findViewById(R.id.img_align_center);
        img_align_right = view.findViewById(R.id.img_align_right);
        color_seek_bar = view.findViewById(R.id.color_seek_bar);
        textcolorrecycleview = view.findViewById(R.id.textcolorrecycleview);
        closetextcolorview = view.findViewById(R.id.closetextcolorview);
        color1 = view.findViewById(R.id.color1);
        color2 = view.findViewById(R.id.color2);
        color1bg = view.findViewById(R.id.color1bg);
        color2bg = view.findViewById(R.id.color2bg);
        Mutilne_cb = view.findViewById(R.id.Mutilne_cb);
        checkimage = view.findViewById(R.id.checkimage);
        color1view = view.findViewById(R.id.color1view);
        color2view = view.findViewById(R.id.color2view);
        color2bgframe = view.findViewById(R.id.color2bgframe);
        color1bgframe = view.findViewById(R.id.color1bgframe);
        multicolorselectionclick = view.findViewById(R.id.multicolorselectionclick);
        textstylerecycleview = view.findViewById(R.id.textstylerecycleview);
        closetextstyleview = view.findViewById(R.id.closetextstyleview);
        opacityvaluestring = view.findViewById(R.id.opacityvaluestring);
        letterspacingseekbar = view.findViewById(R.id.letterspacingseekbar);
        linespacingseekbar = view.findViewById(R.id.linespacingseekbar);
        letterspacingvaluestr = view.findViewById(R.id.letterspacingvaluestr);
        linespacingvaluestr=view.findViewById(R.id.linespacingvaluestr);
        closetextspacingview = view.findViewById(R.id.closetextspacingview);
        closetexttypeview = view.findViewById(R.id.closetexttypeview);
        color_seek_bar_shadow = view.findViewById(R.id.color_seek_bar_shadow);
        DownShadow_Seek = view.findViewById(R.id.DownShadow_Seek);
        UpShadow_seek = view.findViewById(R.id.UpShadow_seek);
        closetextshadowview = view.findViewById(R.id.closetextshadowview);
        noshadowclick = view.findViewById(R.id.noshadowclick);


        // Every button shares this fragment's onClick, which dispatches on the view id, so new
        // buttons need both a listener here and a case there.
        typebtn.setOnClickListener(this);
        edittextclick.setOnClickListener(this);
        alignmentbtnleft.setOnClickListener(this);
        alignmentbtncenter.setOnClickListener(this);
        alignmentbtnright.setOnClickListener(this);
        boldbtn.setOnClickListener(this);
        italicbtn.setOnClickListener(this);
        textcapitalbtn.setOnClickListener(this);
        textspacingbtn.setOnClickListener(this);
        textshadowbtn.setOnClickListener(this);
        textcolorbtn.setOnClickListener(this);
        textstylebtn.setOnClickListener(this);
        textsizeseekbar.setOnSeekBarChangeListener(this);
        textopacityseekbar.setOnSeekBarChangeListener(this);
        closetextcolorview.setOnClickListener(this);
        color1bg.setOnClickListener(this);
        color2bg.setOnClickListener(this);
        Mutilne_cb.setOnClickListener(this);
        multicolorselectionclick.setOnClickListener(this);
        closetextstyleview.setOnClickListener(this);
        closetextspacingview.setOnClickListener(this);
        letterspacingseekbar.setOnSeekBarChangeListener(this);
        linespacingseekbar.setOnSeekBarChangeListener(this);
        DownShadow_Seek.setOnSeekBarChangeListener(this);
        UpShadow_seek.setOnSeekBarChangeListener(this);
        closetextshadowview.setOnClickListener(this);
        closetexttypeview.setOnClickListener(this);
        noshadowclick.setOnClickListener(this);
        // Spacing and opacity bars run 0 to 100; letter spacing divides by 100 to get the value
        // sent.
        linespacingseekbar.setMax(100);

        letterspacingseekbar.setMax(100);
        textopacityseekbar.setMax(100);
        listColorImage.clear();
        // The list is replaced, so the clear above only affects the old list object.
        listColorImage = BEICM_ColorPicker.HSVColors();
        // Adds one true flag per color to both lists at matching indexes.
        for (int i = 0; i < listColorImage.size(); i++) {
            shadowlistclick.add(i, true);
            multicolorlistclick.add(i, true);
        }


    }


    /**
     * Copies a parsed sticker's state into the controls: alignment icons, bold and italic,
     * opacity, spacing bars, shadow bars and flags, both color swatches, capital state and shadow
     * color. Colors must be strings that Color.parseColor accepts, otherwise it throws
     * IllegalArgumentException.
     */
    private void setParameter(Textstickerjson textstickerdata) {
        textstickerdata.getText();
        textstickerdata.getWidth().intValue();
        textstickerdata.getHeight().intValue();
        textstickerdata.getSize().intValue();
        String fonttypefacestyel = textstickerdata.getTypeface();
        String fontcolor = textstickerdata.getColor();
        int captalclick = textstickerdata.getCapital();
        int alignment = textstickerdata.getAlinment();
        boolean boldclick = textstickerdata.getBold();
        boolean italicclick = textstickerdata.getItalic();
        int textstickeropacity = textstickerdata.getOpacity();
        int textlinespacing = textstickerdata.getLineSpacing();
        float textletterspacing = textstickerdata.getLetterSpacing();
        String textstickercolor2 = textstickerdata.getColor2();

        int textstickershadowX = textstickerdata.getShadowX();
        int textstickershaodwY = textstickerdata.getShadowY();
        String textstickershadowcolor = textstickerdata.getShadowcolor();
        textstickerdata.getZindex();
        // Kept for the style adapter, which receives it when the style tab first opens.
        fontstyle = fonttypefacestyel;

        BEICM_Utils.log("myFONTSS", "font " + " " + fonttypefacestyel);
        // -1, 0 and 1 select left, center and right; any other value leaves the icons as the
        // layout set them.
        switch (alignment) {
            case -1:
                img_align_left.setImageResource(R.drawable.ic_leftalign_selected);
                img_align_center.setImageResource(R.drawable.ic_centeralign_unselected);
                img_align_right.setImageResource(R.drawable.ic_rightalign_unselected);
                break;
            case 0:
                img_align_left.setImageResource(R.drawable.ic_leftalign_unselected);
                img_align_center.setImageResource(R.drawable.ic_centeralign_selected);
                img_align_right.setImageResource(R.drawable.ic_rightalign_unselected);
                break;
            case 1:
                img_align_left.setImageResource(R.drawable.ic_leftalign_unselected);
                img_align_center.setImageResource(R.drawable.ic_centeralign_unselected);
                img_align_right.setImageResource(R.drawable.ic_rightalign_selected);
                break;
        }
        // Bold and italic are only switched on here; a false value keeps the starting false state.
        if (boldclick == true) {
            boldbtnclick = true;
            img_bold.setImageResource(R.drawable.ic_bold_selected);
        }
        if (italicclick == true) {
            italicbtnclick = true;
            img_italic.setImageResource(R.drawable.ic_italic_selected);
        }
        BEICM_Utils.log("GGGGGGGG", "inside of textstickeropacity:" + textstickeropacity);
        // The percentage comes from the constructor's opacity on a 0–255 scale, with integer
        // division: 255 gives 100, and 128 gives 12800 / 255 = 50.
        int opacity = (textopacity * 100) / 0xff;
        textopacityseekbar.setProgress(opacity);
        opacityvaluestring.setText("" + opacity);
        BEICM_Utils.log(TAG, "inside of textletterspacing:" + textletterspacing);
        BEICM_Utils.log(TAG, "inside of textlinespacing:" + textlinespacing);
        // Letter spacing is stored as a float but the bar takes an int, so 12.7 shows as 12.
        letterspacingseekbar.setProgress((int) textletterspacing);
        linespacingseekbar.setProgress(textlinespacing);
        letterspacingvaluestr.setText("" + (int) textletterspacing);
        linespacingvaluestr.setText(""+textlinespacing);
        BEICM_Utils.log(TAG, "inside of textstickershadowX:" + textstickershadowX);
        BEICM_Utils.log(TAG, "inside of textstickershadowY:" + textstickershaodwY);


        // shadow seek bars are offset by 10, so progress 10 means no shadow shift
        if (textstickershadowX == 22 && textstickershaodwY == 22) {
            DownShadow_Seek.setProgress(10);
            UpShadow_seek.setProgress(10);
            shadowX = 0;
            shadowY = 0;
            issetshadow = false;
        } else {
            // Progress is the offset plus 10, so shadowY 3 sets the bar to 13 and shadowY -10 sets
            // it to 0; the bars here still have the layout's maximum until settextshadowview runs.
            DownShadow_Seek.setProgress(textstickershaodwY + 10);
            UpShadow_seek.setProgress(textstickershadowX + 10);
            shadowX = textstickershadowX;
            shadowY = textstickershaodwY;
            // Leaving issetshadow true lets later programmatic changes on the spacing and shadow
            // bars reach the listener before any drag.
            issetshadow = true;
        }
        // Reads the shadow offsets just loaded.
        if (shadowY != 0 || shadowX != 0) {
            // Clearing the no-shadow button's background when an offset is present.
            noshadowclick.setBackground(null);
        } else {
            context.getResources().getColor(R.color.colorAccent);
        }


        // The first swatch always shows the text color, and it starts as the swatch being edited.
        color1bg.setCardBackgroundColor(Color.parseColor(fontcolor));
        color1bgframe.setVisibility(View.VISIBLE);
        color2bgframe.setVisibility(View.GONE);
        color1value = Color.parseColor(fontcolor);
        // An empty second color means a single-color sticker; calling equals requires the value to
        // be non-null.
        if (textstickercolor2.equals("")) {
            ismulticolorcheck = false;
        } else {
            BEICM_Utils.log(TAG, "inside of textfragment color2:" + textstickercolor2);
            // A second color turns gradient mode on and fills the check box in the accent color
            // with a white check.
            color2view.setVisibility(View.VISIBLE);
            color2bg.setCardBackgroundColor(Color.parseColor(textstickercolor2));
            color2value = Color.parseColor(textstickercolor2);

            ismulticolorcheck = true;
            Mutilne_cb.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            checkimage.setImageResource(R.drawable.ic_done);
            checkimage.setColorFilter(context.getResources().getColor(R.color.white));
        }
        // The sticker stores capitals as an int, and only 1 means on.
        if (captalclick == 1) {
            capitalclick = true;
            img_capital.setImageResource(R.drawable.ic_caps_selected);
        } else {
            capitalclick = false;
            img_capital.setImageResource(R.drawable.ic_caps_unselected);
        }

        // An empty shadow color keeps the default black.
        if (!textstickershadowcolor.equals("")) {
            shadowcolorvalue = Color.parseColor(textstickershadowcolor);
        }

    }

    /**
     * Sets both shadow bars to 0..21, offsets -10..11 after subtracting 10, each time the shadow
     * tab opens; the listener re-set here is the same one set in initialization.
     */
    private void settextshadowview() {
        UpShadow_seek.setMax(21);
        UpShadow_seek.setOnSeekBarChangeListener(this);
        DownShadow_Seek.setMax(21);
        DownShadow_Seek.setOnSeekBarChangeListener(this);
    }

    /**
     * Sends the offsets with the current shadow color, then stores them; the shadow bars call this
     * with true, the no-shadow button with false.
     */
    public void setTextShadowAngle(boolean isedittextaccessable, int Xvalue, int Yvalue) {
        if (BEICMText_fragment_interface != null) {
            BEICMText_fragment_interface.onTextShadowChange(isedittextaccessable, Xvalue, Yvalue, shadowcolorvalue);
        }
        shadowX = Xvalue;
        shadowY = Yvalue;
    }

    /**
     * Outside gradient mode the shadow color is sent and the overlay hidden; in gradient mode the
     * overlay is shown and a message given instead. Without a listener nothing is sent or shown,
     * but the offsets are still stored.
     */
    public void setTextshadowColor(boolean isedittextaccessable, int Xvalue, int Yvalue) {
        if (BEICMText_fragment_interface != null) {
            if (ismulticolorcheck == false) {
                BEICMText_fragment_interface.onTextShadowcolorChange(isedittextaccessable, Xvalue, Yvalue, shadowcolorvalue);
                lin_shadow_overlay.setVisibility(View.GONE);
                lin_shadow_overlay.setClickable(false);
            } else {
                lin_shadow_overlay.setVisibility(View.VISIBLE);
                lin_shadow_overlay.setClickable(true);
                showSnackBar(TextEditView, "Shadow color not allow with gradient text color.");
            }
        }
        shadowX = Xvalue;
        shadowY = Yvalue;
    }

    /**
     * Shows a long snackbar over the given view, with text up to five lines; its OK action has no
     * handler of its own, so tapping it only dismisses the snackbar.
     */
    private void showSnackBar(View mainView, String mainTextString) {

        snackbar = Snackbar.make(mainView, mainTextString, Snackbar.LENGTH_LONG).
                setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackbar.setActionTextColor(Color.GREEN);
        // R.id.snackbar_text is the message view inside the design library's Snackbar layout.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Dispatches every button click by view id. The tab cases store checkview, show their panel
     * only when it is hidden, and recolor all tab icons and labels so exactly one is highlighted;
     * the close cases hide their panel, press back and ask the host to unselect the sticker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.typebtn:
                // Stored before anything else so isDialogClosed can return to this tab later.
                checkview = 0;
                if (typeview.getVisibility() == View.GONE) {
                    defaultview.setVisibility(View.VISIBLE);
                    typeview.setVisibility(View.VISIBLE);
                    textspacingview.setVisibility(View.GONE);
                    textshadowview.setVisibility(View.GONE);
                    textcolorview.setVisibility(View.GONE);
                    textstyelview.setVisibility(View.GONE);
                }
                img_edit.setImageResource(R.drawable.edit);
                ImageViewCompat.setImageTintList(img_edit, csl);
                txt_edit.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));

                img_type.setImageResource(R.drawable.ic_text_selected);
                txt_type.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                img_spacing.setImageResource(R.drawable.ic_spacing_unselected);
                txt_spacing.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_shadow.setImageResource(R.drawable.ic_shadow_unselected);
                txt_shadow.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_color.setImageResource(R.drawable.ic_color_unselected);
                txt_color.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_style.setImageResource(R.drawable.ic_font_unselected);
                txt_style.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));

                break;
            // Clears every tab highlight and asks the host to open its text dialog; checkview
            // keeps the last tab so isDialogClosed can restore it once the dialog closes.
            case R.id.edittextclick:
                if (defaultview.getVisibility() == View.GONE) {
                    defaultview.setVisibility(View.VISIBLE);
                    typeview.setVisibility(View.VISIBLE);
                    textspacingview.setVisibility(View.GONE);
                    textshadowview.setVisibility(View.GONE);
                    textcolorview.setVisibility(View.GONE);
                    textstyelview.setVisibility(View.GONE);

                }


                img_type.setImageResource(R.drawable.ic_text_unselected);
                txt_type.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_spacing.setImageResource(R.drawable.ic_spacing_unselected);
                txt_spacing.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_shadow.setImageResource(R.drawable.ic_shadow_unselected);
                txt_shadow.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_color.setImageResource(R.drawable.ic_color_unselected);
                txt_color.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_style.setImageResource(R.drawable.ic_font_unselected);
                txt_style.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));

                BEICMEditTextListener.openEditTextDialog();

                break;
            case R.id.alignmentbtnleft:

                // Icons change only when a listener is set, so the panel never shows an alignment
                // the sticker did not get. Right alignment is sent as ALIGN_OPPOSITE, which is the
                // right edge for left-to-right text.
                if (BEICMText_fragment_interface != null) {
                    img_align_left.setImageResource(R.drawable.ic_leftalign_selected);
                    img_align_center.setImageResource(R.drawable.ic_centeralign_unselected);
                    img_align_right.setImageResource(R.drawable.ic_rightalign_unselected);
                    BEICMText_fragment_interface.onAlignmentChange(Layout.Alignment.ALIGN_NORMAL);
                }
                break;
            case R.id.alignmentbtncenter:
                if (BEICMText_fragment_interface != null) {
                    img_align_left.setImageResource(R.drawable.ic_leftalign_unselected);
                    img_align_center.setImageResource(R.drawable.ic_centeralign_selected);
                    img_align_right.setImageResource(R.drawable.ic_rightalign_unselected);
                    BEICMText_fragment_interface.onAlignmentChange(Layout.Alignment.ALIGN_CENTER);
                }

                break;

            case R.id.alignmentbtnright:
                if (BEICMText_fragment_interface != null) {
                    img_align_left.setImageResource(R.drawable.ic_leftalign_unselected);
                    img_align_center.setImageResource(R.drawable.ic_centeralign_unselected);
                    img_align_right.setImageResource(R.drawable.ic_rightalign_selected);
                    BEICMText_fragment_interface.onAlignmentChange(Layout.Alignment.ALIGN_OPPOSITE);
                }
                break;
            // Toggles capital state and sends the new value; with no listener the click is ignored
            // and the state does not flip.
            case R.id.textcapitalbtn:
                if (BEICMText_fragment_interface != null) {
                    capitalclick = !capitalclick;
                    if (capitalclick == true) {
                        img_capital.setImageResource(R.drawable.ic_caps_selected);
                    } else {
                        img_capital.setImageResource(R.drawable.ic_caps_unselected);
                    }
                    BEICMText_fragment_interface.onCapitalClick(capitalclick);
                }
                break;
            // Bold and italic are always sent together, so the listener can build the combined
            // style, for example bold on and italic off sends (true, false).
            case R.id.boldbtn:
                if (BEICMText_fragment_interface != null) {
                    boldbtnclick = !boldbtnclick;
                    if (boldbtnclick == true) {
                        img_bold.setImageResource(R.drawable.ic_bold_selected);
                    } else {
                        img_bold.setImageResource(R.drawable.ic_bold_unselected);
                    }
                    BEICMText_fragment_interface.onBoldItalicClick(boldbtnclick, italicbtnclick);
                }
                break;
            case R.id.italicbtn:
                if (BEICMText_fragment_interface != null) {
                    italicbtnclick = !italicbtnclick;
                    if (italicbtnclick == true) {
                        img_italic.setImageResource(R.drawable.ic_italic_selected);
                    } else {
                        img_italic.setImageResource(R.drawable.ic_italic_unselected);
                    }
                    BEICMText_fragment_interface.onBoldItalicClick(boldbtnclick, italicbtnclick);
                }
                break;


            // Opens the letter and line spacing panel.
            case R.id.textspacingbtn:
                checkview = 1;
                if (textspacingview.getVisibility() == View.GONE) {
                    defaultview.setVisibility(View.VISIBLE);
                    textspacingview.setVisibility(View.VISIBLE);
                    textshadowview.setVisibility(View.GONE);
                    typeview.setVisibility(View.GONE);
                    textcolorview.setVisibility(View.GONE);
                    textstyelview.setVisibility(View.GONE);

                }
                img_edit.setImageResource(R.drawable.edit);
                ImageViewCompat.setImageTintList(img_edit, csl);
                txt_edit.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));


                img_type.setImageResource(R.drawable.ic_text_unselected);
                txt_type.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_spacing.setImageResource(R.drawable.ic_spacing_selected);
                txt_spacing.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                img_shadow.setImageResource(R.drawable.ic_shadow_unselected);
                txt_shadow.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_color.setImageResource(R.drawable.ic_color_unselected);
                txt_color.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_style.setImageResource(R.drawable.ic_font_unselected);
                txt_style.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));


                break;
            case R.id.textshadowbtn:
                checkview = 2;
                img_edit.setImageResource(R.drawable.edit);
                ImageViewCompat.setImageTintList(img_edit, csl);
                txt_edit.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));

                img_type.setImageResource(R.drawable.ic_text_unselected);
                txt_type.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_spacing.setImageResource(R.drawable.ic_spacing_unselected);
                txt_spacing.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_shadow.setImageResource(R.drawable.ic_shadow_selected);
                txt_shadow.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                img_color.setImageResource(R.drawable.ic_color_unselected);
                txt_color.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_style.setImageResource(R.drawable.ic_font_unselected);
                txt_style.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));

                // fromshadowcolor is set and the shadow bars and color bar are rebuilt only when
                // the panel was hidden; a second click on an open shadow tab only updates
                // highlights.
                if (textshadowview.getVisibility() == View.GONE) {
                    fromshadowcolor = true;
                    defaultview.setVisibility(View.VISIBLE);
                    textshadowview.setVisibility(View.VISIBLE);
                    typeview.setVisibility(View.GONE);
                    textspacingview.setVisibility(View.GONE);
                    textstyelview.setVisibility(View.GONE);
                    textcolorview.setVisibility(View.GONE);
                    settextshadowview();
                    changeTextShadowColor();
                }
                break;
            // Sends zero offsets, then puts both bars at 10, which is zero after the offset; these
            // setProgress calls send again only if issetshadow is still true.
            case R.id.noshadowclick:
                setTextShadowAngle(false, 0, 0);
                DownShadow_Seek.setProgress(10);
                UpShadow_seek.setProgress(10);

                break;
            case R.id.textcolorbtn:
                checkview = 3;
                img_edit.setImageResource(R.drawable.edit);
                ImageViewCompat.setImageTintList(img_edit, csl);
                txt_edit.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));

                img_type.setImageResource(R.drawable.ic_text_unselected);
                txt_type.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_spacing.setImageResource(R.drawable.ic_spacing_unselected);
                txt_spacing.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_shadow.setImageResource(R.drawable.ic_shadow_unselected);
                txt_shadow.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_color.setImageResource(R.drawable.ic_color_selected);
                txt_color.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                img_style.setImageResource(R.drawable.ic_font_unselected);
                txt_style.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));


                // Opening the color panel routes color-bar picks to the text instead of the
                // shadow, and re-seeds the text color bar.
                if (textcolorview.getVisibility() == View.GONE) {
                    fromshadowcolor = false;
                    defaultview.setVisibility(View.VISIBLE);
                    textcolorview.setVisibility(View.VISIBLE);
                    textshadowview.setVisibility(View.GONE);
                    typeview.setVisibility(View.GONE);
                    textspacingview.setVisibility(View.GONE);
                    textstyelview.setVisibility(View.GONE);
                    changeTextColor();
                }

                break;
            // Before closing, the listener's onColorclick value replaces color1value, keeping the
            // swatch state in line with the sticker.
            case R.id.closetextcolorview:
                if (textcolorview.getVisibility() == View.VISIBLE) {
                    if (BEICMText_fragment_interface != null) {
                        color1value = BEICMText_fragment_interface.onColorclick();
                    }
                    img_color.setImageResource(R.drawable.ic_color_unselected);
                    txt_color.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                    textcolorview.setVisibility(View.GONE);
                    defaultview.setVisibility(View.VISIBLE);
                    // Back is pressed before unSelectSticker, so the host handles both in that
                    // order; getActivity must be non-null here.
                    getActivity().onBackPressed();
                    BEICMUnselectStickerListener.unSelectSticker();
                }
                break;

            case R.id.textstylebtn:
                checkview = 4;
                img_edit.setImageResource(R.drawable.edit);
                ImageViewCompat.setImageTintList(img_edit, csl);
                txt_edit.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));

                img_type.setImageResource(R.drawable.ic_text_unselected);
                txt_type.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_spacing.setImageResource(R.drawable.ic_spacing_unselected);
                txt_spacing.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_shadow.setImageResource(R.drawable.ic_shadow_unselected);
                txt_shadow.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_color.setImageResource(R.drawable.ic_color_unselected);
                txt_color.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                img_style.setImageResource(R.drawable.ic_font_selected);
                txt_style.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                if (textstyelview.getVisibility() == View.GONE) {
                    textcolorview.setVisibility(View.GONE);
                    defaultview.setVisibility(View.VISIBLE);
                    textstyelview.setVisibility(View.VISIBLE);
                    textspacingview.setVisibility(View.GONE);
                    typeview.setVisibility(View.GONE);
                    textshadowview.setVisibility(View.GONE);

                    // Builds the font adapter once, from the Fonts folder and the sticker's
                    // current font name; the chosen typeface and name go to onTextStyleSelect.
                    if (fonttyleloaded == false) {
                        styleadapter = new BEICM_RecyclerStyle_Adapter(context, FontStyle_path, fontstyle);
                        styleadapter.onReyccleviewItemClick(new BEICM_RecyclerStyle_Adapter.RecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(Typeface texttypeface, String fontname) {
                                if (BEICMText_fragment_interface != null) {
                                    BEICMText_fragment_interface.onTextStyleSelect(texttypeface, fontname);
                                }
                            }
                        });
                        LinearLayoutManager LayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        textstylerecycleview.setLayoutManager(LayoutManager);
                        textstylerecycleview.setAdapter(styleadapter);
                        fonttyleloaded = true;
                    }
                }

                break;
            case R.id.closetextstyleview:
                if (textstyelview.getVisibility() == View.VISIBLE) {
                    textstyelview.setVisibility(View.GONE);
                    img_style.setImageResource(R.drawable.ic_font_unselected);
                    txt_style.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                    defaultview.setVisibility(View.VISIBLE);
                    getActivity().onBackPressed();
                    BEICMUnselectStickerListener.unSelectSticker();
                }
                break;
            case R.id.closetextspacingview:
                if (textspacingview.getVisibility() == View.VISIBLE) {
                    textspacingview.setVisibility(View.GONE);
                    img_spacing.setImageResource(R.drawable.ic_spacing_unselected);
                    txt_spacing.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                    defaultview.setVisibility(View.VISIBLE);
                    getActivity().onBackPressed();
                    BEICMUnselectStickerListener.unSelectSticker();
                }
                break;
            case R.id.closetextshadowview:
                if (textshadowview.getVisibility() == View.VISIBLE) {
                    textshadowview.setVisibility(View.GONE);
                    img_shadow.setImageResource(R.drawable.ic_shadow_unselected);
                    txt_shadow.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                    defaultview.setVisibility(View.VISIBLE);
                    getActivity().onBackPressed();
                    BEICMUnselectStickerListener.unSelectSticker();
                }
                break;
            case R.id.closetexttypeview:
                if (typeview.getVisibility() == View.VISIBLE) {
                    typeview.setVisibility(View.GONE);
                    img_type.setImageResource(R.drawable.ic_text_unselected);
                    txt_type.setTextColor(getActivity().getResources().getColor(R.color.textcolorunpress));
                    defaultview.setVisibility(View.VISIBLE);
                    getActivity().onBackPressed();
                    BEICMUnselectStickerListener.unSelectSticker();
                }
                break;


            // Makes the color bar edit the first color and moves the bar to textcolor1, the last
            // color picked for that swatch.
            case R.id.color1bg:
                BEICM_Utils.log(TAG, "insideXXX color1 click");
                iscolor1 = true;
                iscolor2 = false;
                color_seek_bar.setColor(textcolor1);
                color1bgframe.setVisibility(View.VISIBLE);
                color2bgframe.setVisibility(View.GONE);
                break;
            // Makes the color bar edit the second color, starting from textcolor2.
            case R.id.color2bg:
                BEICM_Utils.log(TAG, "insideXXX color2 click");
                iscolor1 = false;
                iscolor2 = true;
                color_seek_bar.setColor(textcolor2);
                color1bgframe.setVisibility(View.GONE);
                color2bgframe.setVisibility(View.VISIBLE);
                break;

            case R.id.Mutilne_cb:
                BEICM_Utils.log(TAG, "inside of check box change listener.");
                // Turning gradient off tells the listener with the first color only and hides the
                // second swatch; turning it on sends both stored colors.
                if (ismulticolorcheck == true) {
                    BEICM_Utils.log(TAG, "inside of check box change listener. inside else");
                    if (BEICMText_fragment_interface != null) {
                        BEICMText_fragment_interface.onMulticolorSelection(false, color1value, 0);
                    }
                    color1view.setVisibility(View.VISIBLE);
                    color2view.setVisibility(View.GONE);
                    ismulticolorcheck = false;
                    Mutilne_cb.setCardBackgroundColor(null);
                    checkimage.setImageBitmap(null);
                    checkimage.setBackgroundResource(R.drawable.check_frame);
                    color1bgframe.setVisibility(View.VISIBLE);
                    color2bgframe.setVisibility(View.GONE);

                } else {
                    BEICM_Utils.log(TAG, "inside of check box change listener. inside if ");
                    // The swatches are repainted from the stored values before both colors are
                    // sent, so the panel matches what the sticker receives.
                    color1bg.setCardBackgroundColor(color1value);
                    color2bg.setCardBackgroundColor(color2value);

                    if (BEICMText_fragment_interface != null) {
                        BEICMText_fragment_interface.onMulticolorSelection(true, color1value, color2value);
                    }
                    color1view.setVisibility(View.VISIBLE);
                    color2view.setVisibility(View.VISIBLE);
                    ismulticolorcheck = true;
                    Mutilne_cb.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                    checkimage.setImageResource(R.drawable.ic_done);
                    checkimage.setColorFilter(context.getResources().getColor(R.color.black));
                    checkimage.setBackground(null);
                }
                break;

        }

    }


    /**
     * Sets the callback that receives every edit made in this panel; until it is set, most clicks
     * and bar changes have no effect on the sticker.
     */
    public void OnTextFuntionalityChangeListener(BEICM_Text_fragment_interface listener) {
        this.BEICMText_fragment_interface = listener;
    }

    @Override
    public void onItemClick(int position, View v, String url, boolean isfeatured) {


    }


    /**
     * Routes each seek bar by id. The spacing and shadow bars send only while issetshadow is true;
     * the opacity bar sends only changes made by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {


        switch (seekBar.getId()) {
            case R.id.textsizeseekbar:
                BEICM_Utils.log(TAG, "Inside textsize change seekbar.");
                break;
            case R.id.letterspacingseekbar:
                // Divides by 100 and sends both forms, so progress 25 sends 25 and 0.25.
                float letterspace = (float) progress / 100;
                if (BEICMText_fragment_interface != null) {
                    if (issetshadow) {
                        BEICMText_fragment_interface.onLetterSpacingChange(progress, letterspace);
                        letterspacingvaluestr.setText(""+progress);
                    }
                }
                break;
            case R.id.linespacingseekbar:
                if (BEICMText_fragment_interface != null) {
                    if (issetshadow) {
                        // Sends the text size bar's current progress with the new line spacing.
                        BEICMText_fragment_interface.onLineSpacingChange(textsizeseekbar.getProgress(), progress);
                        linespacingvaluestr.setText(""+progress);
                    }
                }
                break;
            case R.id.textopacityseekbar:
                BEICM_Utils.log("MUOUUA", "OPACITY:   " + progress);
                // Only the user's moves reach the sticker, as on the image and SVG panels.
                if (!isFromUser) break;
                // Opacity never goes below 10: a drag to 5 puts the bar back to 10 and sends 10.
                if (progress <= 10) {
                    // setProgress re-enters onProgressChanged with 10, not from the user, so that
                    // call ends at the check above.
                    seekBar.setProgress(10);
                    if (BEICMText_fragment_interface != null) {
                        BEICMText_fragment_interface.onAlphaValue(10);
                        opacityvaluestring.setText("10");
                    }
                } else {
                    if (BEICMText_fragment_interface != null) {
                        BEICMText_fragment_interface.onAlphaValue(progress);
                        opacityvaluestring.setText("" + progress);
                    }
                }
                break;
            case R.id.DownShadow_Seek:
                if (issetshadow) {
                    BEICM_Utils.log(TAG, "inside of downshadow:" + progress);
                    // The down bar sets the vertical offset: progress 15 gives shadowY 5, progress
                    // 0 gives -10. The stored horizontal offset is sent with it.
                    shadowY = progress - 10;
                    setTextShadowAngle(true, shadowX, shadowY);
                }
                break;
            case R.id.UpShadow_seek:
                BEICM_Utils.log(TAG, "inside of upshadow:" + progress);
                if (issetshadow) {
                    // The up bar sets the horizontal offset the same way, keeping the stored
                    // vertical one.
                    shadowX = progress - 10;
                    setTextShadowAngle(true, shadowX, shadowY);
                }
                break;

        }
    }


    /**
     * Runs for every bar wired to this fragment, including size and opacity, so any drag opens the
     * gate for spacing and shadow changes.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        BEICM_Utils.log(TAG, "inside of start traking touch in android.");
        issetshadow = true;


    }

    /**
     * Closes the gate and tells the listener a drag ended, on every bar wired to this fragment.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        issetshadow = false;
        if (BEICMText_fragment_interface != null) {
            BEICMText_fragment_interface.onSeekbarchangefinish();
        }
    }


    /**
     * Styles the shadow color bar, seeds it from the constructor's shadow color, and installs its
     * change listener. Called each time the shadow panel opens, so the listener is replaced each
     * time.
     */
    private void changeTextShadowColor() {

        color_seek_bar_shadow.setMaxPosition(100);
        color_seek_bar_shadow.setShowAlphaBar(false);
        color_seek_bar_shadow.setThumbHeight(15);

        color_seek_bar_shadow.setBarHeight(5);

        // All three branches seed the bar from the same shadow color, whatever swatch is selected.
        if (ismulticolorcheck == true) {

            if (iscolor1 == true) {
                setcolor(oriTextshadowColor, 0);
            }
            if (iscolor2 == true) {
                setcolor(oriTextshadowColor, 0);

            }

        } else {
            setcolor(oriTextshadowColor, 0);
        }


        // Decides where a picked color goes from two flags. Gradient mode sends both swatch colors
        // for text picks or refuses shadow picks; single-color mode sends the text color or stores
        // and sends the shadow color.
        color_seek_bar_shadow.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int colorBarValue) {
                selectedmulticolorvalue = colorBarValue;
                BEICM_Utils.log("SHADOWWSCOLOR", "check   " + selectedmulticolorvalue);
                if (ismulticolorcheck == true) {
                    if (fromshadowcolor == false) {
                        if (iscolor1 == true) {
                            color1value = selectedmulticolorvalue;
                            color1bg.setCardBackgroundColor(color1value);
                        }
                        if (iscolor2 == true) {
                            color2value = selectedmulticolorvalue;
                            color2bg.setCardBackgroundColor(color2value);
                        }
                        if (BEICMText_fragment_interface != null) {
                            BEICMText_fragment_interface.onMulticolorSelection(true, color1value, color2value);
                        }
                    } else {
                        // In gradient mode the shadow color is refused, and the gradient's
                        // colors stay as they are.
                        setTextshadowColor(true, shadowX, shadowY);
                    }
                } else {
                    if (fromshadowcolor == false) {
                        color1value = selectedmulticolorvalue;
                        color1bg.setCardBackgroundColor(color1value);
                        if (BEICMText_fragment_interface != null) {
                            BEICMText_fragment_interface.onTextColorSelect(color1value);
                        }

                    } else {

                        // Stored first so setTextshadowColor sends the new color rather than the
                        // previous one.
                        shadowcolorvalue = selectedmulticolorvalue;
                        setTextshadowColor(true, shadowX, shadowY);
                    }

                }

            }
        });


    }


    /**
     * Styles the text color bar, seeds it from the color of the swatch being edited, and installs
     * its change listener. Called each time the color panel opens.
     */
    private void changeTextColor() {

        color_seek_bar.setMaxPosition(100);
        color_seek_bar.setShowAlphaBar(false);
        color_seek_bar.setThumbHeight(15);

        color_seek_bar.setBarHeight(5);

        // The seed comes from the constructor's color strings, not from the last pick; the swatch
        // clicks move the bar to the last pick through setColor.
        if (ismulticolorcheck == true) {

            if (iscolor1 == true) {
                setcolor(oriTextColor, 1);
            }
            if (iscolor2 == true) {
                setcolor(oriTextColor2, 1);

            }
        } else {
            setcolor(oriTextColor, 1);
        }


        // Same routing as the shadow bar's listener, but a text pick also updates textcolor1 or
        // textcolor2, so a later swatch click returns the bar to that color.
        color_seek_bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int colorBarValue) {
                selectedmulticolorvalue = colorBarValue;
                if (ismulticolorcheck == true) {
                    if (fromshadowcolor == false) {
                        if (iscolor1 == true) {
                            color1value = selectedmulticolorvalue;
                            // Only the swatch selected by iscolor1 or iscolor2 changes; the other
                            // keeps its value and both are sent together.
                            textcolor1 = selectedmulticolorvalue;
                            color1bg.setCardBackgroundColor(color1value);
                        }
                        if (iscolor2 == true) {
                            color2value = selectedmulticolorvalue;
                            textcolor2 = selectedmulticolorvalue;
                            color2bg.setCardBackgroundColor(color2value);
                        }
                        if (BEICMText_fragment_interface != null) {
                            BEICMText_fragment_interface.onMulticolorSelection(true, color1value, color2value);
                        }
                    } else {
                        setTextshadowColor(true, shadowX, shadowY);
                        color2value = shadowcolorvalue;
                    }
                } else {
                    if (fromshadowcolor == false) {
                        color1value = selectedmulticolorvalue;
                        textcolor1 = selectedmulticolorvalue;
                        color1bg.setCardBackgroundColor(color1value);
                        if (BEICMText_fragment_interface != null) {
                            BEICMText_fragment_interface.onTextColorSelect(color1value);
                        }

                    } else {

                        shadowcolorvalue = selectedmulticolorvalue;
                        setTextshadowColor(true, shadowX, shadowY);
                    }

                }

            }
        });


    }


    /**
     * Builds an eleven-entry seed array whose first entry is the parsed color, followed by fixed
     * seeds ending with white and black. Mode 0 seeds the shadow bar; any other mode seeds the
     * text bar.
     */
    private void setcolor(String oricolor, int mode) {
        if (mode == 0) {
            // The string must be in a form Color.parseColor accepts; the "#RRGGBB" strings from
            // the constructor parse as fully opaque colors.
            colorcode = Color.parseColor(oricolor);
            mColorSeed = new int[]{
                    colorcode,
                    0xff9900ff,
                    0xff0000FF,
                    0xff00FF00,
                    0xff00FFFF,
                    0xffFF0000,
                    0xffFF00FF,
                    0xffff6600,
                    0xffffff00,
                    Color.WHITE,
                    Color.BLACK
            };
            color_seek_bar_shadow.setColorSeeds(mColorSeed);
        } else {
            colorcode = Color.parseColor(oricolor);
            mColorSeed = new int[]{
                    colorcode,
                    0xff9900ff,
                    0xff0000FF,
                    0xff00FF00,
                    0xff00FFFF,
                    0xffFF0000,
                    0xffFF00FF,
                    0xffff6600,
                    0xffffff00,
                    Color.WHITE,
                    Color.BLACK
            };
            color_seek_bar.setColorSeeds(mColorSeed);
        }


    }


}
