/*
 * Shows one coloured card per path, filled with that path's fill colour, and reports the tapped
 * row's position to one registered listener.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.modelclass.Path;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

import java.util.ArrayList;

public class BEICM_SVGImageColorAdapter extends RecyclerView.Adapter<BEICM_SVGImageColorAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Path> pathlist = new ArrayList<>();
    /**
     * Null until onItemClickListener is called.
     */
    private OnItemClick OnItemclick;

    public BEICM_SVGImageColorAdapter(Context context, ArrayList<Path> pathlist) {
        this.context = context;
        this.pathlist = pathlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.svgcolor_item, parent, false);
        return new BEICM_SVGImageColorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        BEICM_Utils.log("SVGImagecolorAdapter", "onBindViewHolder: ");
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse, so every path needs a valid fill
        // string.
        holder.svgcolors.setCardBackgroundColor(Color.parseColor(pathlist.get(position).getFillcolor()));
        holder.svgcolors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnItemclick != null) {
                    // Only the index captured at bind time is passed; the listener has to map it
                    // back to a path.
                    OnItemclick.onItemclick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pathlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView svgcolors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            svgcolors = itemView.findViewById(R.id.svgcolors);
        }
    }

    public interface OnItemClick {
        void onItemclick(int position);
    }

    /**
     * Replaces any earlier listener; with none set, taps do nothing.
     */
    public void onItemClickListener(OnItemClick Onitemlistener) {
        this.OnItemclick = Onitemlistener;
    }
}
