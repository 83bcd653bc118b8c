/*
 * Binds one category's poster thumbnails, reading each picture from the app's bundled assets, not
 * from the network. For each PosterUrl, the file name after the last "/" in imageurl is looked up
 * under cards/<folder_name>/card_images/. A tap passes that item's downloadurl, not its imageurl,
 * to the poster click listener. BEICM_Posterlist_Adapter creates one of these for each row,
 * passing its own folder name and listener through.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_PosterClickListener;
import com.brilevik.makermglpub.posterrequestmodelclass.PosterUrl;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BEICM_PosterImageList_Adapter extends RecyclerView.Adapter<BEICM_PosterImageList_Adapter.ViewHolder> {
    private Context context;
    private List<PosterUrl> BEICMPosterUrls;
    private String TAG = BEICM_PosterImageList_Adapter.class.getSimpleName();
    private BEICM_PosterClickListener BEICMPosterClickListener;
/**
 * Asset subfolder under "cards/" that this list reads from; it is fixed for the life of the
 * adapter.
 */
private String folder_name;
    public BEICM_PosterImageList_Adapter(Context context, List<PosterUrl> BEICMPosterUrls,
                                         BEICM_PosterClickListener BEICMPosterClickListener, String folder_name) {
        this.folder_name=folder_name;
        this.context = context;
        this.BEICMPosterUrls = BEICMPosterUrls;
        this.BEICMPosterClickListener = BEICMPosterClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.onlineimagelist_view, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        BEICM_Utils.log(TAG, "Inside OnbindView: Path:" + BEICMPosterUrls.get(position).getImageurl());
        try {
            // Example: imageurl "a/b/p1.jpg" becomes "cards/" + folder_name +
            // "/card_images/p1.jpg". With no "/" at all, lastIndexOf gives -1, so +1 takes the
            // whole string.
            InputStream is = context.getAssets().open("cards/" + folder_name + "/card_images/" + BEICMPosterUrls.get(position).getImageurl().substring(BEICMPosterUrls.get(position).getImageurl().lastIndexOf("/")+1));
            Drawable d = Drawable.createFromStream(is, null);
            // createFromStream decodes the asset, and the cast to BitmapDrawable yields the Bitmap
            // that is set on the view.
            Bitmap bitmap=((BitmapDrawable)d).getBitmap();
            holder.posterimage.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            Log.e("UURRLLSS"," ss   "+e);
            e.printStackTrace();
        }
        holder.posterimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap does nothing. The position used is the one captured
                // when the row was bound.
                if (BEICMPosterClickListener != null) {
                    BEICMPosterClickListener.onPosterClick(BEICMPosterUrls.get(position).getDownloadurl());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return BEICMPosterUrls.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterimage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            posterimage = itemView.findViewById(R.id.posterimage);
        }
    }
}
