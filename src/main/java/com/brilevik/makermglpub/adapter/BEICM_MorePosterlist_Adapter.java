/*
 * Shows a grid of poster thumbnails read from bundled assets, matched by the file name at the end
 * of each entry's image URL. Tapping a thumbnail passes that entry's download URL to the poster
 * click listener, if one is set.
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

public class BEICM_MorePosterlist_Adapter extends RecyclerView.Adapter<BEICM_MorePosterlist_Adapter.ViewHolder> {

  private List<PosterUrl> BEICMPosterUrls;
  private BEICM_PosterClickListener BEICMPosterClickListener;
  private String TAG="BEICM_PosterImageList_Adapter";
  private Context context;
  public BEICM_MorePosterlist_Adapter(Context context, List<PosterUrl> posterUrls, BEICM_PosterClickListener posterClickListener) {
   this.context=context;
   BEICMPosterUrls=posterUrls;
   BEICMPosterClickListener=posterClickListener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
   View view=LayoutInflater.from(context).inflate(R.layout.moreposteritem_view,parent,false);
   return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

   BEICM_Utils.log(TAG,"Inside OnbindView: Path:"+BEICMPosterUrls.get(position).getImageurl());
   String singleimage=BEICMPosterUrls.get(position).getImageurl();
   // Keeps the text after the last slash: "x/y/card.png" gives "card.png", and a string with no
   // slash yields lastIndexOf -1, plus 1 is 0, so the whole string.
   String filename=BEICMPosterUrls.get(position).getImageurl().substring(singleimage.lastIndexOf("/")+1);
   // thumbnails are bundled in the assets under the same file name
  try {
   InputStream ims = context.getAssets().open("cards/mix/card_images/" + filename);
   Drawable d = Drawable.createFromStream(ims, null);
   // The cast assumes the decoded asset is a bitmap image.
   Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
   holder.posterimage.setImageBitmap(bitmap);
   // The stream is closed only after decoding succeeds.
   ims.close();
  }
  catch (IOException e)
  {
   // A missing asset logs and clears the image a recycled holder showed before.
   holder.posterimage.setImageDrawable(null);
   Log.e("UURRLLSS"," ss   "+e);
   e.printStackTrace();
  }

  holder.posterimage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {

    if(  BEICMPosterClickListener!=null)
    {
      // Hands back the download URL, not the image URL used for the thumbnail.
      BEICMPosterClickListener.onPosterClick(BEICMPosterUrls.get(position).getDownloadurl());
    }
   }
  });
  }

  @Override
  public int getItemCount() {
   return BEICMPosterUrls.size();
  }

  public  class ViewHolder extends RecyclerView.ViewHolder
  {
   private ImageView posterimage;
   public ViewHolder(@NonNull View itemView) {
   super(itemView);
   posterimage=itemView.findViewById(R.id.posterimage);
   }
  }
}
