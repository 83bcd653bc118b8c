/*
 * Shows the background images bundled under the "backgrounds/" assets folder as cards, with
 * position 0 drawn as an add-image tile instead of a list item. onBindViewHolder decodes each
 * asset straight into its card and attaches a click handler that routes by position. The tile
 * calls onFirstClipArtClick. A background is first copied by copyAssetFile to "onlinebg.jpg" in
 * the Full_Images folder, and the listener then gets that path. When ischange is set, position 1
 * skips the copy and passes "bg.jpg" from the same folder. Each copy overwrites the same file, so
 * a path passed earlier points at whatever was copied last.
 */
package com.brilevik.makermglpub.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.bgImagemodellass.BEICM_BgImage;
import com.brilevik.makermglpub.interfaces.BEICM_BGimage_Fragment_Listener;
import com.brilevik.makermglpub.utilclasses.BEICM_OnSingleClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BEICM_BG_ListAdapterOffline extends RecyclerView.Adapter<BEICM_BG_ListAdapterOffline.ViewHolder> {

    private String TAG = "ClipartSticker_LitAdapter";
    private Dialog dialog;
    private Context context;
    private List<BEICM_BgImage> BEICMBgImages = new ArrayList<>();
    BEICM_BgImage BEICMBgImagemodel;
    private BEICM_BGimage_Fragment_Listener bgimage_fragment_listenerBEICM;
    /**
     * Static, so every instance shares it, and the most recently constructed adapter sets the
     * click routing for all of them.
     */
    public  static  boolean ischange;
    private String storagepath,newfilename;

    public BEICM_BG_ListAdapterOffline(Context context, List<BEICM_BgImage> bgImages, BEICM_BGimage_Fragment_Listener listener, boolean ischange, BEICM_BgImage BEICM_bgImage) {
        this.context = context;
        this.BEICMBgImages = bgImages;
        this.BEICMBgImagemodel = BEICM_bgImage;
        this.bgimage_fragment_listenerBEICM = listener;
        this.ischange=ischange;
        // Builds <external storage>/<appfolder_name>/<unzipfilename>/Full_Images/ with a trailing
        // slash, so file names are appended directly, e.g. storagepath + "bg.jpg". The constructor
        // doesn't create this folder; if it is absent, opening the output file in copyAssetFile
        // throws and the fallback runs.
        String unzipstorag= Environment.getExternalStorageDirectory() + File.separator
                + context.getString(R.string.appfolder_name);
        unzipstorag=unzipstorag+File.separator+context.getString(R.string.unzipfilename);
        storagepath=unzipstorag+"/Full_Images/";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.bg_itemview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(8f);
        circularProgressDrawable.setCenterRadius(40f);
        circularProgressDrawable.start();

        // Position 0 is always the add-image tile, so neither this method nor the click handler
        // reads the list element at index 0; real backgrounds start at index 1.
        if (position == 0) {
            // WRAP_CONTENT sizes the image view to the add icon's own dimensions.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            holder.bg_images.setLayoutParams(lp);
            holder.bg_images.setImageResource(R.drawable.ic_addimage_selected);
            holder.card_main.setCardBackgroundColor(context.getResources().getColor(R.color.card_color));
        } else {
            Drawable photo;
            InputStream isteam = null;
            try {
                // An IOException only logs and leaves the card without an image. The cast below
                // assumes the asset decodes to a BitmapDrawable; a null or other drawable throws
                // instead.
                isteam = context.getAssets().open("backgrounds/" + BEICMBgImages.get(position).getImageurl());
                // Decoding reads the stream through, so it can be closed right after.
                photo = Drawable.createFromStream(isteam, null);
                isteam.close();
                holder.card_main.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                Bitmap bitmap = ((BitmapDrawable) photo).getBitmap();
                holder.bg_images.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The handler reads ischange when the card is tapped, not when it is bound, so the value
        // in force at that moment decides the route.
        holder.bg_images.setOnClickListener(new BEICM_OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                if (position==0){
                    if (bgimage_fragment_listenerBEICM != null) {
                        bgimage_fragment_listenerBEICM.onFirstClipArtClick();
                    }
                }else{
                    // With ischange set, position 1 reports the prepared bg.jpg without copying
                    // anything; every other background, and position 1 when ischange is false, is
                    // copied from assets first.
                    if (ischange){
                        if (position==1)
                        {
                            if (bgimage_fragment_listenerBEICM != null) {
                                bgimage_fragment_listenerBEICM.onBgimageClick(storagepath+"bg.jpg");
                            }
                        }else {
                            // The copy runs before the listener call and finishes synchronously on
                            // the UI thread, so the file is complete when the listener reads the
                            // path; a failed copy tells the listener nothing.
                            if (copyAssetFile(BEICMBgImages.get(position).getImageurl()) && bgimage_fragment_listenerBEICM != null) {
                                bgimage_fragment_listenerBEICM.onBgimageClick(storagepath+"onlinebg.jpg");
                            }
                        }
                    }else{
                        if (copyAssetFile(BEICMBgImages.get(position).getImageurl()) && bgimage_fragment_listenerBEICM != null) {
                            bgimage_fragment_listenerBEICM.onBgimageClick(storagepath+"onlinebg.jpg");
                        }
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return BEICMBgImages.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView bg_images;
        private CardView card_main;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            bg_images = itemView.findViewById(R.id.bg_images);
            card_main=itemView.findViewById(R.id.card_main);
        }
    }

    /**
     * Copies "backgrounds/<name>" over storagepath + "onlinebg.jpg". If opening or writing fails,
     * it retries through copyAssets. Streams are closed in finally and close errors are swallowed.
     * Returns whether the file was written.
     */
    private boolean copyAssetFile(String filenmae) {
        // temppath and file name the same target, so the fallback writes to the file this method
        // was trying to fill.
        String temppath=storagepath+"onlinebg.jpg";
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        File file = new File(storagepath+"onlinebg.jpg");
        try {
            in = assetManager.open("backgrounds/" + filenmae);
            out = new FileOutputStream(file);
            copyFile(in, out);
            // finally still runs after this return and closes both streams; a failing close is
            // ignored, so true is returned even then.
            return true;
        } catch (IOException e) {
            // copyAssets runs inside the catch, before finally, so a stream opened here stays open
            // during the fallback and is closed only afterwards.
            return copyAssets(filenmae, temppath);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
                in = null;
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
                out = null;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until end of stream and writes only the bytes read, since the
     * last chunk may be short: 2500 bytes go out as 1024, 1024 and 452. It neither flushes nor
     * closes; the caller owns both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Lists the "fonts" asset folder and, for each entry, copies "fonts/<filename>" to outfilename.
     * It copies the same source once per listed entry, and outFile is never used. An empty or
     * unlistable folder copies nothing. Returns whether the last copy succeeded.
     */
    private boolean copyAssets(String filename, String outfilename) {
        AssetManager assetManager = context.getAssets();
        boolean copied = false;
        String[] files = null;
        try {
            files = assetManager.list("fonts");
        } catch (IOException e) {
        }
        if (files != null) {
            for (String fontname : files) {
                InputStream in = null;
                OutputStream out = null;
                File outFile = null;
                try {
                    in = assetManager.open("fonts/" + filename);
                    outFile = new File(context.getExternalFilesDir(null), fontname);
                    // Opening by path truncates outfilename on every pass, so each iteration
                    // rewrites the whole file.
                    out = new FileOutputStream(outfilename);
                    copyFile(in, out);
                    copied = true;
                } catch (IOException e) {
                    copied = false;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                        in = null;
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                        out = null;
                    }
                }
            }
        }
        return copied;
    }

}
