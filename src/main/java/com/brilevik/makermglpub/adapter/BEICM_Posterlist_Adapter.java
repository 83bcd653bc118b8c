/*
 * Builds a list in which each outer row holds its own nested RecyclerView. The nested view shows
 * one PosterList's posters in a two-column vertical staggered grid. Every bind creates a fresh
 * BEICM_PosterImageList_Adapter and layout manager for that row. It passes along the folder name
 * and click listener given to this adapter, so poster taps reach the same listener from every row.
 * The font is loaded once in the constructor.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_PosterClickListener;
import com.brilevik.makermglpub.posterrequestmodelclass.PosterList;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.util.List;

public class BEICM_Posterlist_Adapter extends RecyclerView.Adapter<BEICM_Posterlist_Adapter.ViewHolder> {
    private Context context;
    /**
     * Asset folder name forwarded unchanged to every inner adapter; it decides which
     * cards/<folder>/card_images/ directory the thumbnails come from.
     */
    private String folder_name;
    private LayoutInflater inflater;
    private String TAG = "PosterList_Adapter";
    private Typeface typeface;
    private List<PosterList> onlineposterlist;
    private BEICM_PosterClickListener BEICMPosterClickListener;
    /**
     * Overwritten on each bind, so these two fields only ever hold the objects of the row bound
     * most recently.
     */
    private BEICM_PosterImageList_Adapter BEICMPosterImageList_adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    public BEICM_Posterlist_Adapter(Context context, List<PosterList> onlineposterlist,
                                    BEICM_PosterClickListener BEICMPosterClickListener, String folder_name) {
        this.context = context;
        this.folder_name=folder_name;
        this.onlineposterlist = onlineposterlist;
        this.BEICMPosterClickListener = BEICMPosterClickListener;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/rubik_medium.ttf");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.poster_itel_layout_test, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        BEICM_Utils.log(TAG, "inside bindview on UURRLL   " + onlineposterlist.get(position).getBEICMPosterUrls());


        BEICM_Utils.log(TAG, "inside bindview on UURRLL   " + onlineposterlist.get(position).getBEICMPosterUrls().size());

        // A new inner adapter per bind means a recycled row always shows the posters of its
        // current position.
        BEICMPosterImageList_adapter = new BEICM_PosterImageList_Adapter(context, onlineposterlist.get(position).getBEICMPosterUrls(), BEICMPosterClickListener, folder_name);
        // A LayoutManager can be attached to only one RecyclerView, so each row needs its own. It
        // has 2 columns, stacked vertically, with items of differing height packed without gaps.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        holder.posterimagerecyclerview.setLayoutManager(staggeredGridLayoutManager);
        holder.posterimagerecyclerview.setAdapter(BEICMPosterImageList_adapter);
    }

    @Override
    public int getItemCount() {
        return onlineposterlist.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView posterimagerecyclerview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            posterimagerecyclerview = itemView.findViewById(R.id.posterimagerecyclerview);
        }
    }
}
