/*
 * Lists canvas size choices as cards whose text area takes its height from each size's aspect
 * ratio, shows a check on the selected card and reports taps. The selection is the static
 * selectedposition, so all instances share it and it lasts as long as the process. A tap updates
 * it and rebinds every row so the check moves. Taps only work after onItemClickListener has set a
 * listener; without one a tap neither reports nor changes the selection. Each card's icon is
 * looked up by its drawable name at bind time.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.interfaces.BEICM_ChooseSizeItemListener;
import com.brilevik.makermglpub.models.ChooseSize;
import com.brilevik.makermglpub.utilclasses.BEICM_OnSingleClickListener;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.etsy.android.grid.util.DynamicHeightTextView;
import com.view.jameson.library.CardAdapterHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BEICM_Choosesize_Adapter_demo extends RecyclerView.Adapter<BEICM_Choosesize_Adapter_demo.ViewHolder> {

    private String TAG = "BEICM_MyCreation_Adapter";
    private Context context;
    private LayoutInflater mLayoutInflater;
    private ViewHolder viewHolder;
    private ArrayList<ChooseSize> sizearray = new ArrayList<>();
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();
    private List<Integer> mList = new ArrayList<>();
    /**
     * Starts at 0, so the first size shows as checked before any tap.
     */
    public static  int selectedposition=0;

    BEICM_ChooseSizeItemListener BEICMChooseSizeItemListener;

    private Random mRandom;
    private ArrayList<Integer> mBackgroundColors;
    Resources resources;
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();

    public BEICM_Choosesize_Adapter_demo(Context context, ArrayList<ChooseSize> sizearray) {
        this.context = context;
        this.sizearray = sizearray;
        resources = context.getResources();
        mRandom = new Random();
        mBackgroundColors = new ArrayList<Integer>();
        mBackgroundColors.add(R.color.card_color1);
        mBackgroundColors.add(R.color.card_color2);
        mBackgroundColors.add(R.color.card_color3);
        mBackgroundColors.add(R.color.card_color4);
        mBackgroundColors.add(R.color.card_color5);
        mBackgroundColors.add(R.color.card_color6);
        mBackgroundColors.add(R.color.card_color7);
        mBackgroundColors.add(R.color.card_color8);
        mBackgroundColors.add(R.color.card_color9);
        mBackgroundColors.add(R.color.card_color10);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sample, parent, false);
        // The library helper sees each created view here and, on bind, its position and the item
        // count.
        mCardAdapterHelper.onCreateViewHolder(parent, v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        viewHolder = holder;
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());

        BEICM_Utils.log("possittt", "hhh    " + holder.getAdapterPosition());

        if (position >= mBackgroundColors.size()) {
            final int newPosition = position % mBackgroundColors.size();
        }

        // Both branches are needed because holders are recycled; a view that showed the check must
        // hide it when rebound to another position.
        if (selectedposition==position)
            holder.checked.setVisibility(View.VISIBLE);
        else
            holder.checked.setVisibility(View.GONE);

        // The view's height is its width times this ratio, height divided by width, e.g. 1050x600
        // gives 0.57. A width of zero gives Infinity or NaN, since this is double division.
        holder.title.setHeightRatio(((double)sizearray.get(position).getHeight()/(double)sizearray.get(position).getWidth()));
        holder.header.setText(sizearray.get(position).getHeader());
        // Shows width then height, e.g. "1050X600 PX".
        holder.resolution.setText(sizearray.get(position).getWidth()+"X"+sizearray.get(position).getHeight()+" PX");
        holder.convertView.setOnClickListener(new BEICM_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (BEICMChooseSizeItemListener != null) {
                    // The listener is told before selectedposition changes, so if it reads that
                    // field it still sees the old selection.
                    BEICMChooseSizeItemListener.onItemClick(position);
                    selectedposition=position;
                    // Rebinding all rows clears the check from the old card and draws it on the
                    // new one.
                    notifyDataSetChanged();
                }
            }
        });

        // getIdentifier returns 0 when no drawable has that name.
        int imageResource = resources.getIdentifier(sizearray.get(position).getImage(), "drawable",
                context.getPackageName());
        holder.icon.setImageResource(imageResource);

    }

    @Override
    public int getItemCount() {
        return sizearray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lin_next;
        private FrameLayout convertView;
        private ImageView icon,checked;
        private DynamicHeightTextView title;
        private TextView resolution,header;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            convertView = itemView.findViewById(R.id.convertView);
            title =  itemView.findViewById(R.id.title);
            resolution = itemView.findViewById(R.id.resolution);
            icon = itemView.findViewById(R.id.icon);
            checked = itemView.findViewById(R.id.checked);
            header=itemView.findViewById(R.id.header);
        }
    }

    /**
     * Sets the listener that the click handler checks; calling it again replaces the earlier one.
     */
    public void onItemClickListener(BEICM_ChooseSizeItemListener listener) {
        BEICMChooseSizeItemListener = listener;
    }
}
