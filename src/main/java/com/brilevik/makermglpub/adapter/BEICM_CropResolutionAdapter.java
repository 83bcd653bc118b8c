/*
 * Shows the crop aspect-ratio choices as a row of icons with labels and keeps track of which one
 * is selected. The two drawable arrays and the resolutionstringarray resource are read by the same
 * index, and the item count comes from the unselected array, which has eight entries. The only
 * state is selectedimage: a click stores its index, reports it through ResolutionListener, then
 * rebinds every row so the highlight moves to the new choice.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.makermglpub.R;

public class BEICM_CropResolutionAdapter extends RecyclerView.Adapter<BEICM_CropResolutionAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView resolutionimage;
        private TextView resolutiontext;
        private View resolutionbottom;
        private LinearLayout resolutionclick;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            resolutionimage = itemView.findViewById(R.id.resolutionimage);
            resolutiontext = itemView.findViewById(R.id.resolutiontext);
            resolutionbottom = itemView.findViewById(R.id.resolutionbottom);
            resolutionclick = itemView.findViewById(R.id.resolutionclick);
        }
    }

    private String TAg = "CropActivityAdapter";
    private Context context;

    /**
     * Order here fixes the index passed to the listener: 0 fit, 1 free, 2 square, 3 3:4, 4 4:3, 5
     * 9:16, 6 16:9, 7 7:5; imagearrayselect must keep the same order.
     */
    private int[] imagearrayunselect = new int[]{
            R.drawable.ic_fit_image_unselected,
            R.drawable.ic_free_unselected,
            R.drawable.ic_square_unselected,
            R.drawable.ic_3_4_unselected,
            R.drawable.ic_4_3_unselected,
            R.drawable.ic_9_16_unselected,
            R.drawable.ic_16_9_unselected,
            R.drawable.ic_7_5_unselected};

    private int[] imagearrayselect = new int[]{
            R.drawable.ic_fit_image_selected,
            R.drawable.ic_free_selected,
            R.drawable.ic_square_selected,
            R.drawable.ic_3_4_selected,
            R.drawable.ic_4_3_selected,
            R.drawable.ic_9_16_selected,
            R.drawable.ic_16_9_selected,
            R.drawable.ic_7_5_selected};

    private ResolutionListener resolutionListener;
    private String[] resolutionstringarray;

    /**
     * Starts at 0, so the fit option is highlighted before any click.
     */
    private int selectedimage = 0;

    public BEICM_CropResolutionAdapter(Context context) {
        this.context = context;
        // The resource array needs at least eight entries, because onBindViewHolder reads it with
        // every index up to 7.
        resolutionstringarray = context.getResources().getStringArray(R.array.resolutionstringarray);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.resolutionitem_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {

        // The selected row gets the selected icon, accent-coloured text and a visible bottom bar;
        // every other row gets the unselected icon, black text and a bar set to GONE.
        if (selectedimage == i) {
            viewHolder.resolutionimage.setImageResource(imagearrayselect[i]);
            viewHolder.resolutiontext.setText(resolutionstringarray[i]);
            viewHolder.resolutiontext.setTextColor(context.getResources().getColor(R.color.colorAccent));
            viewHolder.resolutionbottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.resolutionimage.setImageResource(imagearrayunselect[i]);
            viewHolder.resolutiontext.setText(resolutionstringarray[i]);
            viewHolder.resolutiontext.setTextColor(context.getResources().getColor(R.color.textblackcolor));
            viewHolder.resolutionbottom.setVisibility(View.GONE);
        }


        viewHolder.resolutionclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The selection is stored first and notifyDataSetChanged runs last, so every row
                // is rebound against the new index and the old highlight is cleared.
                selectedimage = i;
                if (resolutionListener != null) {
                    resolutionListener.onresolutionclick(i);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores a single listener and replaces any earlier one; passing null stops click reports but
     * selection still changes.
     */
    public void onResolutionclicklistener(ResolutionListener resolutionListener) {
        this.resolutionListener = resolutionListener;
    }

    public interface ResolutionListener {
        void onresolutionclick(int i);
    }

    @Override
    public int getItemCount() {
        return imagearrayunselect.length;
    }
}
