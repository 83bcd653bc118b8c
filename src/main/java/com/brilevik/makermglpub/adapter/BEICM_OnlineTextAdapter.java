/*
 * Lists text-sticker presets, each drawn in its own font. A font is loaded from the app's unzipped
 * download folder on external storage when that file exists, otherwise from the bundled fonts
 * assets. Tapping a row sends that preset's Textstickerjson to the text-fragment interface.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_NewTextFragment_Interface;
import com.brilevik.makermglpub.modelclass.Textstickerjson;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BEICM_OnlineTextAdapter extends RecyclerView.Adapter<BEICM_OnlineTextAdapter.ViewHolder> {

  /**
   * Replaced by the constructor argument, so this empty list is never used.
   */
  private List<Textstickerjson> BEICMTextstickerjsons=new ArrayList<>();
  private Context context;
  private String TAG="BEICM_OnlineTextAdapter";
  private BEICM_NewTextFragment_Interface BEICMNewTextFragment_interface;
  public BEICM_OnlineTextAdapter(Context context, List<Textstickerjson> textstickerjsons, BEICM_NewTextFragment_Interface newTextFragment_interface) {

  this.BEICMTextstickerjsons=textstickerjsons;
  this.context=context;
  this.BEICMNewTextFragment_interface=newTextFragment_interface;
  }

    @NonNull
    @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
   View view= LayoutInflater.from(context).inflate(R.layout.online_text_item,parent,false);
   return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

   holder.onlinetext.setText(BEICMTextstickerjsons.get(position).getText());

   // The typeface value is used as a file name in both locations.
   String FontName=BEICMTextstickerjsons.get(position).getTypeface();
      // prefer a downloaded font, fall back to the bundled asset
      Typeface mTypeface;
      // The path is external storage, then appfolder_name, then unzipfilename, then Fonts and the
      // name; for "a.ttf" it ends in "/Fonts/a.ttf".
      File filecheck = new File(Environment.getExternalStorageDirectory()+File.separator+context.getResources().getString(R.string.appfolder_name)+"/"+
              context.getResources().getString(R.string.unzipfilename)
              +"/Fonts/"+ FontName);
      if(filecheck.exists())
      {
         // Builds the same path again rather than using filecheck, and loads a new Typeface on
         // every bind.
         mTypeface = Typeface.createFromFile(Environment.getExternalStorageDirectory()+File.separator+context.getResources().getString(R.string.appfolder_name)+"/"+
                 context.getResources().getString(R.string.unzipfilename)+"/Fonts/"+ FontName);
      }
      else {
          mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + FontName);
      }   holder.onlinetext.setTypeface(mTypeface);

   holder.onlinetext.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
    BEICM_Utils.log(TAG,"inside of onlinetextclick");
    if(BEICMNewTextFragment_interface!=null)
    {
     // Passes the whole preset object, not only its text.
     BEICMNewTextFragment_interface.onTextstickerSelected(BEICMTextstickerjsons.get(position));

    }
    }
   });
  }

  @Override
  public int getItemCount() {
   return BEICMTextstickerjsons.size();
  }



  public  class ViewHolder extends RecyclerView.ViewHolder
  {
   private TextView  onlinetext;
   public ViewHolder(@NonNull View itemView) {
   super(itemView);
     onlinetext=itemView.findViewById(R.id.onlinetext);
   }
  }
}
