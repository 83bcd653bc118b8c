/*
 * Binds each ThumbnailItem's image and filter name to a row, colouring the name with the accent
 * when its position equals selectedIndex. A tap on a row's image sends that item's filter to the
 * BEICM_BGFilterListener, stores the position and rebinds every row, so the accent moves to the
 * tapped row. The list is held by reference, and its size is read on each count.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_BGFilterListener;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

/**
 * Horizontal strip of filter previews for the background; a tap marks the row and hands its
 * filter to the listener.
 */
public class BEICM_ThumbnailsAdapter extends RecyclerView.Adapter<BEICM_ThumbnailsAdapter.ViewHolder> {

    private Context context;
    private List<ThumbnailItem> thumbnailItemList;
    private BEICM_BGFilterListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedIndex = 0;

    /**
     * The list is read as it is when rows are bound, so it may be filled after construction.
     */
    public BEICM_ThumbnailsAdapter(Context context, List<ThumbnailItem> thumbnailItemList, BEICM_BGFilterListener listener) {
        this.context = context;
        this.thumbnailItemList = thumbnailItemList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.thumbnail_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);
        holder.thumbnail.setImageBitmap(thumbnailItem.image);
        holder.filterName.setText(thumbnailItem.filterName);
        // Set on every bind because rows are recycled; a view reused from the highlighted row
        // would otherwise keep the accent.
        holder.filterName.setTextColor(context.getResources().getColor(
                selectedIndex == position ? R.color.colorAccent : R.color.thumbnail_text_normal));
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener only skips the callback; the highlight still moves.
                if (listener != null) {
                    listener.onFilterSelected(thumbnailItem.filter);
                }
                // Uses the position captured at bind time; notifyDataSetChanged rebinds all rows,
                // which also refreshes these captured positions.
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbnailItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView filterName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            filterName = itemView.findViewById(R.id.filter_name);
        }
    }

    /**
     * Receiver of a picked filter (the filter fragment implements it).
     */
    public interface ThumbnailsAdapterListener {
        void onFilterSelected(Filter filter);
    }
}
