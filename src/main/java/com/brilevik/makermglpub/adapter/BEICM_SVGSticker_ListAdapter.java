/*
 * Lists SVG stickers from the assets folder svg/<foldername>/ and draws each preview with Glide as
 * a PictureDrawable. Tapping a row gives that row's sticker model a fresh timestamped file name,
 * copies the sticker's asset SVG to that name under an external-storage folder, and then hands the
 * model to the click listener. If the asset copy fails, a second copy routine that reads from the
 * fonts asset folder runs instead. A separate helper can stream a network response body into the
 * same folder.
 */
package com.brilevik.makermglpub.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_StickerClickListener;
import com.brilevik.makermglpub.modelclass.SVGSticker;
import com.brilevik.makermglpub.svgloaderclass.SvgSoftwareLayerSetter;
import com.brilevik.makermglpub.svgstickerlistmodelclass.SVGStickerList;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

public class BEICM_SVGSticker_ListAdapter extends RecyclerView.Adapter<BEICM_SVGSticker_ListAdapter.ViewHolder> {

    private List<SVGStickerList> BEICMSvgStickerLists = new ArrayList<>();
    private Context context;
    private String TAG = "SVGSTicker_ListAdapter";
    private String foldername;
    private String newfilename;
    private Dialog dialog;
    private BEICM_StickerClickListener BEICMStickerClickListener;
    private String storagepath;

    public BEICM_SVGSticker_ListAdapter(Context context, List<SVGStickerList> BEICMSvgStickerLists, BEICM_StickerClickListener BEICMstickerclicklistner, String foldername) {
        this.context = context;
        this.BEICMSvgStickerLists = BEICMSvgStickerLists;
        this.BEICMStickerClickListener = BEICMstickerclicklistner;
        this.foldername = foldername;
        // storagepath becomes <external storage>/<appfolder_name>/<unzipfilename>/Full_Images/
        // with a trailing separator, so file names are appended straight on. The folder is not
        // created here; if it is missing, FileOutputStream fails and the fallback copy runs.
        String folderpath = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.appfolder_name);
        String unzippath = folderpath + File.separator + context.getString(R.string.unzipfilename);
        storagepath = unzippath + "/Full_Images/";
    }

    @NonNull
    @Override
    public BEICM_SVGSticker_ListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.svgstickerlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BEICM_SVGSticker_ListAdapter.ViewHolder holder, final int position) {

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(8f);
        circularProgressDrawable.setCenterRadius(40f);
        circularProgressDrawable.start();

        RequestBuilder<PictureDrawable> requestBuilder = Glide.with(context).as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new SvgSoftwareLayerSetter());


        BEICM_Utils.log("MYSVGES", "SVG Stickers   stickers/" + foldername + "/" + BEICMSvgStickerLists.get(position).getImageurl());
        // The preview loads from the same asset path, svg/<foldername>/<imageurl>, that
        // copyAssetFile later copies from.
        requestBuilder.load(Uri.parse("file:///android_asset/svg/" + foldername + "/" + BEICMSvgStickerLists.get(position).getImageurl())).into(holder.svgsticker);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BEICM_Utils.log(TAG, "inside of onclick svg sticker");

                // A 24-hour clock to the millisecond, so each tap gets its own file.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss-SSS");
                String formattedDate = df.format(new Date());
                // Names take the form svg_dd-MM-yyyy-HH-mm-ss-SSS.svg.
                newfilename = "svg_" + formattedDate + ".svg";

                // The new name is set on the model before copying because copyAssetFile builds its
                // output path from getImage(), and the listener then receives the same model with
                // that name in place. The model lives in the list, so a later tap on the same row
                // overwrites the name again.
                BEICMSvgStickerLists.get(position).getSVGSticker().setImage(newfilename);
                copyAssetFile(foldername, BEICMSvgStickerLists.get(position).getImageurl(), BEICMSvgStickerLists.get(position).getSVGSticker());

                if (BEICMStickerClickListener != null) {
                    BEICMStickerClickListener.onSVGStickerClick(BEICMSvgStickerLists.get(position).getSVGSticker());
                }
            }
        });

    }

    /**
     * Streams an OkHttp response body in 4096-byte chunks into storagepath plus the sticker's
     * image name. It returns true once all bytes are written and flushed, and false on any read,
     * write or close failure. contentLength can be -1 when the size is unknown; it only feeds the
     * progress log.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, SVGSticker SVGSticker) {
        try {
            File stickerFile = new File(storagepath + SVGSticker.getImage());

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(stickerFile);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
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

    @Override
    public int getItemCount() {
        return BEICMSvgStickerLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView svgsticker;
        private View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            svgsticker = itemView.findViewById(R.id.svgsticker);
        }
    }

    /**
     * Copies one asset to storagepath plus the model's current image name. Open and write errors
     * lead to the fallback, close errors are ignored, and nothing is reported back to the caller.
     */
    private void copyAssetFile(String foldername, String url, SVGSticker newsticker) {
        InputStream in = null;
        OutputStream out = null;
        AssetManager assetManager = context.getAssets();
        File outFile = new File(storagepath + newsticker.getImage());
        try {
            in = assetManager.open("svg/" + foldername + "/" + url);
            out = new FileOutputStream(outFile);

            copyFile(in, out);
        } catch (IOException e) {
            // fall back to copying from the fonts asset folder
            copyAssets(url, (storagepath + newsticker.getImage()));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Copies with a 1024-byte buffer until read returns -1; it closes neither stream, so callers
     * must close both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Reads fonts/<filename> from assets and writes it to a file named path directly followed by
     * filename. The copy sits inside a loop over the fonts asset listing, so an empty or failed
     * listing copies nothing, and every IO error is swallowed.
     */
    private void copyAssets(String filename, String path) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("fonts");
        } catch (IOException e) {
        }
        if (files != null) {
            for (String fontname : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("fonts/" + filename);

                    File outFile = new File(context.getExternalFilesDir(null), fontname);
                    out = new FileOutputStream(path + filename);
                    copyFile(in, out);
                } catch (IOException e) {
                } finally {
                    // Each stream is closed separately, so a failure closing one still lets the
                    // other close.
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
    }
}
