/*
 * Shows colour swatches, each made by tinting one bundled PNG asset with a colour from the list
 * and laid over a white-tinted copy of the same asset. A boolean list, paired with the colour list
 * by position, decides for each row whether that white copy is hidden. A tap goes to the
 * registered listener, and then every row is rebound from both lists, so changes made to the same
 * list objects show at once.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilevik.makermglpub.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BEICM_RecyclerColor_Adapter extends RecyclerView.Adapter<BEICM_RecyclerColor_Adapter.ViewHolderList1> {
    Context context;
    /**
     * Rows are counted by this list, so listclick needs at least as many entries.
     */
    List<Integer> list = new ArrayList<>();
    List<Boolean> listclick = new ArrayList<>();
    RecyclerViewItemClickListener listener = null;

    public BEICM_RecyclerColor_Adapter(Context context, List<Integer> list, List<Boolean> listclick) {
        this.context = context;
        this.list = list;
        this.listclick = listclick;

    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color, parent, false);
        return new ViewHolderList1(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderList1 holder, final int position) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Bitmap swatch;

        // true hides the white copy and false shows it; e.g. listclick [false, true] shows it
        // behind row 0 only.
        if (listclick.get(position)) {
            holder.img_viewbg.setVisibility(View.GONE);
        } else {
            holder.img_viewbg.setVisibility(View.VISIBLE);
        }

        holder.img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // Passes the position captured at bind time, an empty image string and true.
                    listener.onItemClick(position, v, "", true);
                }
                notifyDataSetChanged();
            }
        });

        try {
            AssetManager assetManager = context.getAssets();
            InputStream istr = assetManager.open("1_color-for-change.png");
            swatch = BitmapFactory.decodeStream(istr);
            istr.close();
            // Each tint gets its own mutable ARGB_8888 copy, since tintImage draws into the bitmap
            // it is given and a Canvas needs a mutable bitmap.
            holder.img_view.setImageBitmap(tintImage(swatch.copy(Bitmap.Config.ARGB_8888, true), list.get(position)));
            holder.img_viewbg.setImageBitmap(tintImage(swatch.copy(Bitmap.Config.ARGB_8888, true), Color.WHITE));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_view;
        ImageView img_viewbg;

        public ViewHolderList1(View itemView) {
            super(itemView);
            img_view = itemView.findViewById(R.id.color_Iv);
            img_viewbg = itemView.findViewById(R.id.color_Ivbg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Recolours the bitmap in place and returns the same object. Each RGB channel is multiplied by
     * the top-left pixel's channel over 255, and the given colour is added, clamped at 255, with
     * alpha unchanged; e.g. 200 with multiplier 128 and add 50 gives 200*128/255 + 50, about 150.
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {

        Paint paint = new Paint();

        Canvas canvas = new Canvas(bitmap);
        int pixel = bitmap.getPixel(0, 0);
        paint.setColorFilter(new LightingColorFilter(pixel, color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;

    }

    public interface RecyclerViewItemClickListener {
        void onItemClick(int position, View view, String image, boolean newone);
    }

}
