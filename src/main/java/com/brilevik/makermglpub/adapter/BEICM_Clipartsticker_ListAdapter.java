/*
 * Shows a list of clipart stickers read from the app's assets under stickers/<foldername>/, with
 * position 0 kept for an "add image" tile instead of a sticker. Binding decodes each sticker asset
 * and scales it to 500x500 pixels for display. Tapping a sticker gives its Imagesticker a new
 * timestamped .webp name and copies the asset to that name inside the Full_Images folder on
 * external storage. If the copy succeeds, the sticker and the new file are passed to the click
 * listener. Tapping position 0 calls onFirstClipArtClick instead, and newfilename is shared state
 * overwritten on every sticker tap.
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
import com.brilevik.makermglpub.clipartstickerlistmodelclass.BEICM_ClipartStickerList;
import com.brilevik.makermglpub.interfaces.BEICM_StickerClickListener;
import com.brilevik.makermglpub.modelclass.Imagesticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BEICM_Clipartsticker_ListAdapter extends RecyclerView.Adapter<BEICM_Clipartsticker_ListAdapter.ViewHolder> {

    private String TAG = "ClipartSticker_LitAdapter";


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView clipimage;
        private CardView card_main;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            clipimage = itemView.findViewById(R.id.clipsticker);
            card_main = itemView.findViewById(R.id.card_main);
        }
    }

    private Context context;
    /**
     * Replaced by the caller's list in the constructor, which is kept by reference; entry 0 is
     * counted in getItemCount, but its image is never loaded because position 0 always shows the
     * add tile.
     */
    private List<BEICM_ClipartStickerList> BEICMClipartStickerLists = new ArrayList<>();
    private Dialog dialog;

    private BEICM_StickerClickListener BEICMStickerClickListener;
    /**
     * storagepath is fixed once in the constructor, while newfilename is rewritten on each sticker
     * tap.
     */
    private String storagepath, newfilename, foldername;

    public BEICM_Clipartsticker_ListAdapter(Context context, List<BEICM_ClipartStickerList> BEICMClipartStickerLists, BEICM_StickerClickListener BEICMStickerClickListener, String foldername) {
        this.context = context;
        this.BEICMClipartStickerLists = BEICMClipartStickerLists;
        this.BEICMStickerClickListener = BEICMStickerClickListener;
        // The resulting storagepath is <external storage
        // root>/<appfolder_name>/<unzipfilename>/Full_Images/.
        String filepath = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.appfolder_name);
        String unzippath = filepath+ File.separator + context.getString(R.string.unzipfilename);
        // The trailing slash is required because file names are appended to storagepath directly,
        // with no separator, in copyAssetFile, writeResponseBodyToDisk and the click handler.
        storagepath = unzippath+"/Full_Images/";
        this.foldername = foldername;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.clipsticker_itemview, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {


        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(8f);
        circularProgressDrawable.setCenterRadius(40f);
        circularProgressDrawable.start();

        // Holders are recycled, so both branches set padding and card colour; otherwise a reused
        // holder would keep the other branch's look.
        if (position == 0) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.clipimage.setLayoutParams(layoutParams);
            viewHolder.clipimage.setPadding(0,0,0,0);
            viewHolder.clipimage.setImageResource(R.drawable.ic_addimage_selected);
            viewHolder.card_main.setCardBackgroundColor(context.getResources().getColor(R.color.card_color));



        } else {
            try {


                // On IOException the stack trace is printed and the image view keeps whatever it
                // last showed.
                final InputStream istr = context.getAssets().open("stickers/" + foldername + "/" + BEICMClipartStickerLists.get(position).getImageurl());
                Drawable myDrawable  = Drawable.createFromStream(istr, null);
                istr.close();

                viewHolder.clipimage.setPadding(10,10,10,10);
                viewHolder.card_main.setCardBackgroundColor(context.getResources().getColor(R.color.white));

                // The cast requires the decoded asset to be a plain bitmap image.
                Bitmap bitmap = ((BitmapDrawable)myDrawable).getBitmap();
                // Every sticker is scaled to exactly 500x500 whatever its aspect ratio, so a
                // 1000x500 asset is squashed to half its width; the true flag enables filtering
                // while scaling.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
                Drawable d = new BitmapDrawable(context.getResources(), scaledBitmap);
                viewHolder.clipimage.setImageDrawable(d);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The handler captures the position from bind time, so it acts on the entry this holder
        // was bound to.
        viewHolder.clipimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (position == 0) {
                    if (BEICMStickerClickListener != null) {
                        BEICMStickerClickListener.onFirstClipArtClick();
                    }
                }else{

                    /*Get the file from asset folder and assign its path to adapter for render */
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss-SSS");
                    // This gives a name of the form image_dd-MM-yyyy-HH-mm-ss-SSS.webp.
                    String format = simpleDateFormat.format(new Date());
                    // The name has millisecond precision and a 24-hour clock, so each click gets
                    // its own file.
                    newfilename = "image" + "_" + format + ".webp";

                    // The name must be set on the model before copying, because copyAssetFile and
                    // the listener call both build the target path from getImage().
                    BEICMClipartStickerLists.get(position).getBEICMImagesticker().setImage(newfilename);
                    boolean copied = copyAssetFile(foldername,BEICMClipartStickerLists.get(position).getImageurl(), BEICMClipartStickerLists.get(position).getBEICMImagesticker());

                    if(copied && BEICMStickerClickListener != null){
                        // The listener is called only when the copy succeeded.
                        BEICMStickerClickListener.onClipArtClick( BEICMClipartStickerLists.get(position).getBEICMImagesticker(),new File(storagepath + BEICMClipartStickerLists.get(position).getBEICMImagesticker().getImage()));
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count includes the reserved add tile at position 0.
        return BEICMClipartStickerLists.size();
    }

    /*Write the given stream to the sticker's image file*/
    private boolean writeResponseBodyToDisk(InputStream body, Imagesticker BEICMImagesticker) {
        // The inner finally closes both streams, and this outer try turns an IOException thrown by
        // close into a false result.
        try {
            File stickerFile = new File(storagepath+BEICMImagesticker.getImage());

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];
                inputStream = body;
                // FileOutputStream creates the file or truncates an existing one, and it fails if
                // the Full_Images folder does not exist.
                outputStream = new FileOutputStream(stickerFile);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Copies the asset to storagepath plus the sticker's image name, overwriting any file with
     * that name; returns whether the file was written.
     */
    private boolean copyAssetFile(String foldername, String path, Imagesticker BEICMImagesticker) {

        // The target is storagepath plus the name set just before this call in the click handler.
        File stickerFile = new File(storagepath+BEICMImagesticker.getImage());
        AssetManager assets = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open("stickers/"+foldername+"/"+path);
            // This also fails when the target folder is missing, and that failure sends control to
            // the fonts fallback as well.
            out = new FileOutputStream(stickerFile);
            copyFile(in, out);
            return true;
        } catch(IOException ex) {
            /**Fall back to the fonts assets when the sticker asset can't be copied */
            return copyAssets(path, storagepath+BEICMImagesticker.getImage());

        } finally {
            // Close failures are ignored, so a copy that already returned true still reports true.
            if(in != null) {
                try {
                    in.close();
                }catch(IOException e){

                }
            }
            if(out != null) {
                try {
                    out.close();
                }catch(IOException e){

                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1; it neither flushes nor closes, so callers
        // must close both streams.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Loops once for each entry in "fonts", yet opens the same "fonts/<pathname>" each time and
     * writes the same newpath, so the file is rewritten once per entry. Returns whether the last
     * copy succeeded.
     */
    private boolean copyAssets(String pathname, String newpath) {
        AssetManager assets = context.getAssets();
        boolean copied = false;
        String[] files = null;
        try {
            // If listing fails or "fonts" is empty, the loop never runs and the method returns
            // false.
            files = assets.list("fonts");
        } catch(IOException e) {
        }
        if (files != null) {
            for(String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assets.open("fonts/"+pathname);
                    File outFile = new File(context.getExternalFilesDir(null), filename);
                    out = new FileOutputStream(newpath);
                    copyFile(in, out);
                    copied = true;
                } catch(IOException e) {
                    // The flag is reset on each pass, so only the last entry's outcome is
                    // returned.
                    copied = false;
                }
                finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
        return copied;
    }



}
