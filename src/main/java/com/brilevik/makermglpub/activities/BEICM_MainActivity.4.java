/*
 * Runs the poster editor and keeps the StickerView's text, image and SVG stickers in step with the
 * Poster model. After each edit that is recorded, the Poster is serialised to JSON and added to
 * Undolist, and Redolist is cleared. The layout panel RecyclerView shows the same sticker list:
 * dragging rewrites the z-indexes in both the stickers and the Poster, and the lock and visibility
 * toggles push the list back into the StickerView. Background choices come from the list fragment
 * and go one of three ways: a picked file goes to the crop screen (request 3), the built-in bg.jpg
 * is scaled in place, and a null path starts the camera (request 4) once permissions are granted.
 */
package com.brilevik.makermglpub.activities;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.adapter.BEICM_LayoutPanelAdapter;
import com.brilevik.makermglpub.extraclass.BEICM_ItemMoveCallback;
import com.brilevik.makermglpub.fragments.BEICM_BGImage_Filter_Fragment;
import com.brilevik.makermglpub.fragments.BEICM_BG_List_FragmentOffline;
import com.brilevik.makermglpub.interfaces.BEICM_BGimage_Fragment_Listener;
import com.brilevik.makermglpub.interfaces.BEICM_EditTextListener;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.interfaces.BEICM_UnselectStickerListener;
import com.brilevik.makermglpub.modelclass.Imagesticker;
import com.brilevik.makermglpub.modelclass.Poster;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.permissions.BEICM_PermissionFragment;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.google.gson.Gson;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the callback target for clicks, text edits, drag starts, permission results and
 * sticker unselection, so the adapters and fragments it creates call straight back into it.
 */
public class BEICM_MainActivity extends AppCompatActivity implements View.OnClickListener, BEICM_EditTextListener, BEICM_StartDragListener, EasyPermissions.PermissionCallbacks, BEICM_UnselectStickerListener {
    StickerView stickerView;
    BEICM_LayoutPanelAdapter mAdapter;
    private LinearLayout fragmentview, fragmentview_for_text, posterViewArea, edittextview;
    private LinearLayout fragmentview_for_all;
    private LinearLayout bgimageclick;
    private CardView card_fragmentview;
    private Toolbar toolbar;
    private String TAG;
    private RecyclerView layoutpanelrecyclerview;
    ItemTouchHelper touchHelper;
    /**
     * Target size of the poster background in pixels: both values are sent to the crop screen, and
     * the built-in background is scaled to them, truncated to int.
     */
    private float bitmapwidth, bitmapheight;
    /**
     * isforbg is set to true before the crop screen or camera is launched for a background;
     * layoutpanelset makes sure the layout panel adapter and touch helper are built only once.
     */
    private boolean isforbg, layoutpanelset;
    /**
     * Height left below the toolbar, the poster area and the status bar, minus a 30 px margin; it
     * is computed in changeresolution.
     */
    private int BottomViewheight;
    /**
     * File the camera writes its photo to; it is set only once camera permission has been granted.
     */
    private File mFileTemp;
    private BEICM_BGImage_Filter_Fragment BEICMBgImage_filter_fragment;
    private RelativeLayout functionview;
    /**
     * Stacks of whole-Poster JSON snapshots; every recorded edit adds one to Undolist and empties
     * Redolist.
     */
    private ArrayList<String> Undolist, Redolist;
    private BEICM_BG_List_FragmentOffline bgImage_fragment;
    private Poster BEICMPoster;
    Bitmap bg;
    ImageView bgimage;
    /**
     * Paths are built by plain concatenation with file names such as bg.jpg and onlinebg.jpg, so
     * any separator must already be part of this value.
     */
    String Imagefolder_path;
    /**
     * Posted with a one-second delay after the stickers are redisplayed in changeresolution.
     */
    private Runnable runnable;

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
            Handler hnd1 = new Handler();
            hnd1.postDelayed(runnable, 1000);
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
            requestmyPermission(111, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
                        String json1 = gson.toJson(BEICMPoster);
                        Undolist.add(json1);
                        Redolist.clear();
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
                            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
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
                            startActivityForResult(i, 3);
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
                            startActivityForResult(takePictureIntent, 4);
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
}
