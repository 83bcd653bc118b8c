/*
 * Shows a list of image paths as thumbnails, with position 0 drawn as a camera tile instead of a
 * list item. Glide loads every other path into its view. A tap hands the listener that path, or
 * null for the tile, so the listener tells the two apart by null. getRealPathFromURI is a separate
 * helper that turns a content URI into a file path through MediaStore.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_BGimage_Fragment_Listener;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.util.ArrayList;

public class BEICM_BGimageList_Adapter extends RecyclerView.Adapter<BEICM_BGimageList_Adapter.ViewHolder> {

    private String TAG = "BEICM_Onlinebgimage_Adapter";
    private Context context;
    private ArrayList<String> bgimagepath = new ArrayList<>();
    private BEICM_BGimage_Fragment_Listener bgimage_fragment_listenerBEICM;

    public BEICM_BGimageList_Adapter(Context context, ArrayList<String> bgimagepath, BEICM_BGimage_Fragment_Listener BEICMBgimageFragmentListener, Cursor cursor, int position) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show after the adapter is
        // notified.
        this.bgimagepath = bgimagepath;
        this.bgimage_fragment_listenerBEICM = BEICMBgimageFragmentListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.bgimage_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        BEICM_Utils.log(TAG, "onBindViewHolder: " + position);

        // The list's index 0 is never shown or passed on; real paths start at index 1.
        if (position == 0)
        {
            holder.bgimage_item.setImageResource( R.drawable.ic_camera);
        }
        else
        {
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
            circularProgressDrawable.setStrokeWidth(8f);
            circularProgressDrawable.setCenterRadius(40f);
            circularProgressDrawable.start();

            // thumbnail(0.1f) first shows a tenth-size copy, and the spinner stays as placeholder
            // until a load finishes; a new spinner is built on each bind.
            Glide
                    .with(context)
                    .load(bgimagepath.get(position))
                    .thumbnail(0.1f)
                    .placeholder(circularProgressDrawable)
                    .into(holder.bgimage_item);
        }

        // The handler reads bgimagepath when tapped, so it reports the list's contents at that
        // moment.
        holder.bgimage_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgimage_fragment_listenerBEICM!=null)
                {
                    // null tells the listener the camera tile was tapped rather than an image.
                    if (position!=0)
                        bgimage_fragment_listenerBEICM.onBgimageClick(bgimagepath.get(position));
                    else
                        bgimage_fragment_listenerBEICM.onBgimageClick(null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bgimagepath.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView bgimage_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            bgimage_item = itemView.findViewById(R.id.bgimage_item);
        }
    }

    /**
     * Resolves a content URI to its MediaStore DATA column. It assumes the query returns a cursor
     * with at least one row, otherwise it fails. The cursor is closed either way.
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Only the DATA column is requested, which holds the image's file path.
        String [] proj      = {MediaStore.Images.Media.DATA};
        Cursor cursor       = context.getContentResolver().query( contentUri, proj, null, null,null);
        try {
            int column_index    = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }
}
