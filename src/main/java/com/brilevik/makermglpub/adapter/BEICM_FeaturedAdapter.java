package com.brilevik.makermglpub.adapter;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.models.PreCertificatesModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BEICM_FeaturedAdapter extends RecyclerView.Adapter<BEICM_FeaturedAdapter.ViewHolder> {
    private ArrayList<PreCertificatesModel> certificatelist;
    private OnItemClick listener;
    FragmentActivity activity;

    public BEICM_FeaturedAdapter(ArrayList<PreCertificatesModel> certificatelist, FragmentActivity activity,OnItemClick listener) {
        this.certificatelist = certificatelist;
        this.activity = activity;
        this.listener = listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_pre_certificates_home, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        String filepathcertificate = "file:///android_asset/certificates/certi_thumbs/"+certificatelist.get(i).getImage();
        int height = 0, width = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        try {
            InputStream in = activity.getAssets().open("certificates/certi_thumbs/" + certificatelist.get(i).getImage());
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
            // Integer division to a quarter of the size: an 800x1200 thumbnail is requested at
            // width 200 and height 300.
            height = options.outHeight/4;
            width = options.outWidth/4;
        // override takes width first, then height.
        Glide.with(activity).load(Uri.parse(filepathcertificate)).apply(new RequestOptions().override(width, height))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.imageView);

        // The captured index is the bind-time position, and a null listener makes the tap do
        // nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return certificatelist.size();
    }

    /**
     * Looks up the row's views once when the holder is created; only imageView is used during
     * binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,img_blur;
        LinearLayout lin_main;
        CardView lin_main2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_image);
            img_blur = itemView.findViewById(R.id.img_blur);
            lin_main = itemView.findViewById(R.id.lin_main);
            lin_main2 = itemView.findViewById(R.id.lin_main2);

            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Receives the tapped row's index into the certificate list.
     */
    public interface OnItemClick {
        void onClick(int i);
    }
}
