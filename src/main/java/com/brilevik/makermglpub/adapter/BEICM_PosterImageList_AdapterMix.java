/*
 * Binds a horizontal strip of poster thumbnails for the mixed category, loading each picture from
 * the fixed asset folder cards/mix/card_images/. The asset name is the part of each PosterUrl's
 * imageurl after its last "/". A tap sends that item's downloadurl to the shared poster click
 * listener. BEICM_Posterlist_AdapterMix creates one instance for each category row.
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

public class BEICM_PosterImageList_AdapterMix extends RecyclerView.Adapter<BEICM_PosterImageList_AdapterMix.ViewHolder> {
    private Context context;
    private List<PosterUrl> BEICMPosterUrls;
    /**
     * Same tag text as BEICM_PosterImageList_Adapter, so log lines from the two adapters cannot be
     * told apart by tag.
     */
    private String TAG = "BEICM_PosterImageList_Adapter";
    private BEICM_PosterClickListener BEICMPosterClickListener;

    public BEICM_PosterImageList_AdapterMix(Context context, List<PosterUrl> BEICMPosterUrls,
                                            BEICM_PosterClickListener BEICMPosterClickListener) {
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
            // Example: imageurl "x/y/card3.png" opens "cards/mix/card_images/card3.png". If
            // imageurl contains no "/", the whole string is used as the file name.
            InputStream is = context.getAssets().open("cards/mix/card_images/" + BEICMPosterUrls.get(position).getImageurl().substring(BEICMPosterUrls.get(position).getImageurl().lastIndexOf("/")+1));
            Drawable d = Drawable.createFromStream(is, null);
            // The decoded drawable is cast to BitmapDrawable to get the Bitmap that is shown.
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
                if (BEICMPosterClickListener != null) {
                    // The captured bind position picks the item, so a tap sends the download URL
                    // of the poster in this row.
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
