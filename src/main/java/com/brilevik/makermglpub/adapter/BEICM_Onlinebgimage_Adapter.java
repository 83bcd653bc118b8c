/*
 * Shows background choices in a list and turns a tap into a local image path for the listener.
 * Each row loads its picture from the item's URL with Glide. When the static ischange flag is
 * true, row 0 is instead read straight from a local file, and tapping it reports storagepath +
 * "bg.jpg". Tapping any other row shows a blocking dialog and downloads the item's URL through
 * Retrofit. writeResponseBodyToDisk saves it as storagepath + "onlinebg.jpg", and only a
 * successful save is passed to onBgimageClick.
 */
package com.brilevik.makermglpub.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.bgImagemodellass.BEICM_BgImage;
import com.brilevik.makermglpub.interfaces.BEICM_BGimage_Fragment_Listener;
import com.brilevik.makermglpub.retrofitclass.RequestAPI;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BEICM_Onlinebgimage_Adapter extends RecyclerView.Adapter<BEICM_Onlinebgimage_Adapter.ViewHolder> {

    private ProgressDialog progressDialog;
    private Dialog dialog;
    private Context context;
    private String TAG = BEICM_Onlinebgimage_Adapter.class.getSimpleName();
    private List<BEICM_BgImage> BEICMBgImages = new ArrayList<>();
    private BEICM_BGimage_Fragment_Listener bgimage_fragment_listenerBEICM;
    /**
     * Folder that ends in "/Full_Images/", built once in the constructor; "bg.jpg" and
     * "onlinebg.jpg" are appended to it as plain file names.
     */
    private String storagepath;
    /**
     * Static, so it is shared by every instance: the value given to the most recently built
     * adapter is the one that all adapters read in onBindViewHolder and onClick.
     */
    public static boolean ischange;

    public BEICM_Onlinebgimage_Adapter(Context context, List<BEICM_BgImage> bgImages,
                                       BEICM_BGimage_Fragment_Listener bgimage_fragment_listenerBEICM, boolean ischange) {
        this.context = context;
        this.BEICMBgImages = bgImages;
        this.bgimage_fragment_listenerBEICM = bgimage_fragment_listenerBEICM;
        this.ischange = ischange;
        // The path is the external storage root, then the appfolder_name string, then the
        // unzipfilename string, then "/Full_Images/". The trailing slash lets callers append a
        // file name directly.
        String export_imagepath = Environment.getExternalStorageDirectory()
                + File.separator + context.getString(R.string.appfolder_name);
        String unzippath = export_imagepath + File.separator + context.getString(R.string.unzipfilename);
        storagepath = unzippath + "/Full_Images/";

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bgimage_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BEICM_Utils.log(TAG, "inside on bindview onlinebg:" + BEICMBgImages.get(position).getImageurl());

        // Spinning drawable used as Glide's placeholder. It must be started here, or it shows as a
        // still frame until the image arrives.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(8f);
        circularProgressDrawable.setCenterRadius(40f);
        circularProgressDrawable.start();
        // In this case row 0's imageurl is treated as a filesystem path, not a web URL.
        // setImageURI loads it on the spot and Glide is not used.
        if (ischange && position == 0) {
            Uri uri = Uri.fromFile(new File(BEICMBgImages.get(position).getImageurl()));
            holder.bgimage_item.setImageURI(uri);
        } else {
            // thumbnail(0.1f) first shows a copy at 10% of full size, then the placeholder is
            // replaced by the full image.
            Glide.with(context).load(BEICMBgImages.get(position).getImageurl()).thumbnail(0.1f).placeholder(circularProgressDrawable).into(holder.bgimage_item);
        }
        holder.bgimage_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. A row-0 tap with ischange set
                // reports the fixed bg.jpg path, not the item's own URL, and nothing is
                // downloaded.
                if (ischange && position == 0) {
                    if (bgimage_fragment_listenerBEICM != null) {
                        bgimage_fragment_listenerBEICM.onBgimageClick(storagepath + "bg.jpg");
                    }
                } else {
                    // A non-cancelable dialog blocks the screen while the download runs; either
                    // callback dismisses it.
                    dialog = new Dialog(context, R.style.DialogTheme);
                    dialog.setContentView(R.layout.saveposter_dialogbox_temp);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();


                    String url = BEICMBgImages.get(position).getImageurl();
                    // The item's full URL is handed to the Retrofit interface's downloadfile call,
                    // so the same endpoint method serves every row.
                    Call<ResponseBody> call = RequestAPI.getrequextinterface().downloadfile(url);
                    // enqueue runs the request off the calling thread. On Android, Retrofit
                    // delivers both callbacks on the main thread, so the file write in onResponse
                    // runs there too.
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            BEICM_Utils.log(TAG, "inside success");
                            // The listener is told about onlinebg.jpg only when it was saved;
                            // an error status has no body. Each download overwrites the same file.
                            if (writeResponseBodyToDisk(response.body()) && bgimage_fragment_listenerBEICM != null) {
                                bgimage_fragment_listenerBEICM.onBgimageClick(storagepath + "onlinebg.jpg");
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // On a network failure the listener is not called; the dialog is
                            // closed and the row stays selectable again.
                            BEICM_Utils.log(TAG, "inside fail" + t.getMessage());
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return BEICMBgImages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The one image view per row, looked up once when the holder is created and reused on
         * every rebind.
         */
        private ImageView bgimage_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bgimage_item = itemView.findViewById(R.id.bgimage_item);
        }
    }

    /**
     * Streams the body into storagepath + "onlinebg.jpg" in 4096-byte chunks; returns true only if
     * every byte was written and flushed, false for no body and on any IOException, including one
     * thrown while closing.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        if (body == null) {
            return false;
        }
        try {
            File bgFile = new File(storagepath + "onlinebg.jpg");
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[4096];
                // OkHttp returns -1 when the length is unknown; the value is only used in the
                // progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(bgFile);
                while (true) {
                    // read returns up to 4096 bytes and then -1 at the end. For example, a
                    // 10000-byte body is read as 4096, 4096 and 1808 bytes, then -1 ends the loop.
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
}
