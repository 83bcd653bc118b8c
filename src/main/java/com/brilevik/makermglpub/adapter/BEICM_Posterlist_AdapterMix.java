/*
 * Builds the mixed screen: one row for each PosterList, showing the category name and a "more"
 * control above a horizontal poster strip. The row's posters come from a
 * BEICM_PosterImageList_AdapterMix created on each bind. A tap on "more" sends the whole
 * PosterList to onMoreSelect. Poster taps go through the same listener's onPosterClick from inside
 * the inner adapter, so one listener receives both kinds of event.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_PosterClickListener;
import com.brilevik.makermglpub.posterrequestmodelclass.PosterList;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.util.List;

public class BEICM_Posterlist_AdapterMix extends RecyclerView.Adapter<BEICM_Posterlist_AdapterMix.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private String TAG = "PosterList_Adapter";
    private Typeface typeface;
    private List<PosterList> onlineposterlist;
    private BEICM_PosterClickListener BEICMPosterClickListener;
    /**
     * Replaced on every bind; it refers only to the inner adapter of the last row bound.
     */
    private BEICM_PosterImageList_AdapterMix posterImageList_adapter;

    public BEICM_Posterlist_AdapterMix(Context context, List<PosterList> onlineposterlist,
                                       BEICM_PosterClickListener BEICMPosterClickListener) {
        this.context = context;
        this.onlineposterlist = onlineposterlist;
        this.BEICMPosterClickListener = BEICMPosterClickListener;
        // Loaded once from the bundled asset and reused for every category title, avoiding a font
        // read per bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/rubik_medium.ttf");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_mix_poster_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        BEICM_Utils.log(TAG, "inside bindview on PosterAdapter" + onlineposterlist.get(position).getBEICMPosterUrls().size());

        // The title and font are set again on each bind, because a recycled holder may still show
        // another category's name.
        holder.categoryname.setText(onlineposterlist.get(position).getCategoryName());
        holder.categoryname.setTypeface(typeface);
        // The click handler captures the bind-time position and passes the full PosterList object,
        // not just its name. With no listener, the tap is ignored.
        holder.moreoptionclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BEICMPosterClickListener != null) {
                    BEICMPosterClickListener.onMoreSelect(onlineposterlist.get(position));
                }
            }
        });
        // A fresh inner adapter per bind ties the strip to this row's poster list. Only poster
        // taps are forwarded, as the inner adapter takes no folder name.
        posterImageList_adapter = new BEICM_PosterImageList_AdapterMix(context, onlineposterlist.get(position).getBEICMPosterUrls(), BEICMPosterClickListener);
        // Horizontal and not reversed, so the first poster appears at the left edge; a new manager
        // is needed because each RecyclerView requires its own.
        holder.posterimagerecyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.posterimagerecyclerview.setAdapter(posterImageList_adapter);
    }

    @Override
    public int getItemCount() {
        return onlineposterlist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryname;
        private LinearLayout moreoptionclick;
        private RecyclerView posterimagerecyclerview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryname = itemView.findViewById(R.id.categoryname);
            moreoptionclick = itemView.findViewById(R.id.moreoptionclick);
            posterimagerecyclerview = itemView.findViewById(R.id.posterimagerecyclerview);

        }
    }
}
