/*
 * Each entry is a creation's folder path, and its preview is decoded from that folder's
 * Full_Images/image1.jpg on every bind. Every row action passes the folder path, not the image
 * path, to the listener.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_MycreationItemListener;
import com.brilevik.makermglpub.utilclasses.BEICM_OnSingleClickListener;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.util.ArrayList;

/**
 * Lists saved creations by folder path, with preview, edit, delete and share actions passed on to one
 * listener.
 */
public class BEICM_MyCreation_Adapter extends RecyclerView.Adapter<BEICM_MyCreation_Adapter.ViewHolder> {

  private Context context;
  private BEICM_MycreationItemListener BEICMMycreationItemListener;
  private String TAG="BEICM_MyCreation_Adapter";
  /**
   * Replaced by the constructor argument, so the empty list created here is never used.
   */
  private ArrayList<String> mycreationlist=new ArrayList<>();
  public BEICM_MyCreation_Adapter(Context context, ArrayList<String> mycreationlist) {
   this.context=context;
   this.mycreationlist=mycreationlist;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
   View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreationitem_layout,parent,false);
   return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

   BEICM_Utils.log(TAG,"inside of bindview :"+mycreationlist.get(position));
   // Decodes the full-size file on the main thread for each bind, with no scaling; decodeFile
   // returns null if the file is absent, which leaves the view blank.
   Bitmap bitmap=BitmapFactory.decodeFile(mycreationlist.get(position)+"/Full_Images/image1.jpg");
   holder.mycreationimage.setImageBitmap(bitmap);


   // The preview uses the single-click wrapper while delete, edit and share use plain click
   // listeners.
   holder.mycreationimage.setOnClickListener(new BEICM_OnSingleClickListener()
   {
    @Override
    public void onSingleClick(View v)
    {
     if(BEICMMycreationItemListener!=null)
     {
      BEICMMycreationItemListener.onPreviewClick(mycreationlist.get(position));
     }

    }
   });

   holder.deleteclick.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     if(BEICMMycreationItemListener!=null)
     {
      BEICMMycreationItemListener.onDeleteClick(mycreationlist.get(position));
     }
    }
   });

   holder.editclick.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     if(BEICMMycreationItemListener!=null)
     {
      // The edit action reports through onItemClick.
      BEICMMycreationItemListener.onItemClick(mycreationlist.get(position));
     }
    }
   });

   holder.shareclick.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     if(BEICMMycreationItemListener!=null)
     {
      BEICMMycreationItemListener.onShareClick(mycreationlist.get(position));
     }
    }
   });
  }

  @Override
  public int getItemCount() {
   return mycreationlist.size();
  }

  /**
   * Despite its name, this sets the listener. Until it is called, all four actions are ignored.
   */
  public void onItemClickListener(BEICM_MycreationItemListener listener) {
BEICMMycreationItemListener=listener;

  }

  public class ViewHolder extends RecyclerView.ViewHolder
  {
   private ImageView mycreationimage;
   private LinearLayout deleteclick,shareclick,editclick;
   public ViewHolder(@NonNull View itemView) {
   super(itemView);
   mycreationimage=itemView.findViewById(R.id.mycreationimage);
   deleteclick=itemView.findViewById(R.id.deleteclick);
   shareclick=itemView.findViewById(R.id.shareclick);
   editclick=itemView.findViewById(R.id.editclick);
   }
  }
}
