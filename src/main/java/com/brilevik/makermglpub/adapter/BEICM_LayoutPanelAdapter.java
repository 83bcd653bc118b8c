/*
 * Backs a reorderable layer list of stickers, where each row shows the sticker's index, a
 * thumbnail, a lock toggle and a visibility toggle. Touching a row's drag handle asks the
 * start-drag listener to begin a drag. The item-move callback then calls onRowSelected, onRowMoved
 * for each step, and onRowClear; these swap entries of the caller's list in place and report where
 * the drag started to the OnScrolllistener. Lock and visibility taps change the sticker objects
 * directly and notify that listener. While BEICM_MainActivity.allstickerlock is true, taps change
 * nothing and every lock icon shows locked.
 */
package com.brilevik.makermglpub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.activities.BEICM_MainActivity;
import com.brilevik.makermglpub.extraclass.BEICM_ItemMoveCallback;
import com.brilevik.makermglpub.interfaces.BEICM_StartDragListener;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

import java.util.Collections;
import java.util.List;

public class BEICM_LayoutPanelAdapter extends RecyclerView.Adapter<BEICM_LayoutPanelAdapter.MyViewHolder>
        implements BEICM_ItemMoveCallback.ItemTouchHelperContract {

    private String TAG="BEICM_LayoutPanelAdapter";
    private Context context;
    /**
     * Held by reference, not copied, so reorders and lock or visibility changes made here are seen
     * by whoever passed the list in.
     */
    private List<Sticker> data;
    private final BEICM_StartDragListener mBEICMStartDragListener;
    private OnScrolllistener onScrolllistener;
    /**
     * Set by onRowSelected and consumed by the first onRowMoved of a drag, so only that first step
     * records the start position.
     */
    private Boolean Dragstart=false;
    /**
     * Position the last moved drag started from; stays -1 until a drag has moved a row.
     */
    private int selectedposition=-1;

    public BEICM_LayoutPanelAdapter(Context context, List<Sticker> data,
                                    BEICM_StartDragListener BEICMStartDragListener) {

        this.data = data;
        this.context = context;
        this.mBEICMStartDragListener = BEICMStartDragListener;
    }

    /**
     * Each callback receives the whole, possibly reordered, list plus a position rather than a
     * single sticker.
     */
    public interface OnScrolllistener {
        void onScrollfinish(List<Sticker> stickerList, int position);

        void onStickerlockclick( List<Sticker> stickerList, int position);

        void onStickervisibility(List<Sticker> stickerList, int position,boolean isinvisible);
    }
    
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private ImageView stickerimage;
        private ImageView stickerlock;
        private ImageView stickervisisbility;
        LinearLayout draglist;
        LinearLayout rowView;

        public MyViewHolder(View view) {
            super(view);
            rowView=view.findViewById(R.id.view);
            draglist=view.findViewById(R.id.draglist);
            mTitle=view.findViewById(R.id.txtTitle);
            stickerimage=view.findViewById(R.id.stickerimage);
            stickerlock=view.findViewById(R.id.stickerlock);
            stickervisisbility=view.findViewById(R.id.stickervisibility);
        }
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_row, parent, false);

        return new MyViewHolder(itemView);
    }

    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {

        // Concatenating with an empty string hands setText a String whatever type the index has.
        holder.mTitle.setText(""+data.get(position).getStickerindex()); // set sticker index
        BEICM_Utils.log(TAG,"onBindview:"+data.get(position).getStickerindex());
        holder.draglist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Only ACTION_DOWN starts a drag; returning false leaves the touch event
                    // unconsumed for other handlers.
                    mBEICMStartDragListener.requestDrag(holder);
                }
                return false;
            }
        });
        if(data.get(position) instanceof TextSticker)
        {
            // text stickers have no drawable, so render their layout into a bitmap
            StaticLayout mtextLayout = ((TextSticker) data.get(position)).getStaticlayout();
            // The bitmap takes the text layout's own width and height, and a new one is allocated
            // on every bind.
            Bitmap Tempbitmap = Bitmap.createBitmap(mtextLayout.getWidth(), mtextLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(Tempbitmap);
            mtextLayout.draw(canvas);
            holder.stickerimage.setImageBitmap(Tempbitmap);
        }
        else
        {
            holder.stickerimage.setImageDrawable(data.get(position).getDrawable());
        }

        // The global lock overrides each sticker's own flag; only when it is off does the icon
        // show the per-sticker state.
        if(BEICM_MainActivity.allstickerlock==false)
        {
            if(data.get(position).isIsloack())
            {
                holder.stickerlock.setImageResource(R.drawable.lock);
            }
            else
            {
                holder.stickerlock.setImageResource(R.drawable.unlock);
            }
        }
        else
        {
            holder.stickerlock.setImageResource(R.drawable.lock);
        }

        if(data.get(position).isIsinvisible())
        {
            holder.stickervisisbility.setImageResource(R.drawable.ic_layer_invisible);
        }
        else
        {
            holder.stickervisisbility.setImageResource(R.drawable.ic_layer_visible);
        }

        holder.stickerlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BEICM_MainActivity.allstickerlock==false)
                {
                    // Flips the sticker's lock flag and its icon together; the listener then sees
                    // the new value, and the full rebind redraws every row.
                    if(data.get(position).isIsloack()==false)
                    {
                        holder.stickerlock.setImageResource(R.drawable.lock);
                        data.get(position).setIsloack(true);
                    }
                    else
                    {
                        holder.stickerlock.setImageResource(R.drawable.unlock);
                        data.get(position).setIsloack(false);
                    }
                    if (onScrolllistener != null)
                    {
                        onScrolllistener.onStickerlockclick(data,position);

                    }
                    notifyDataSetChanged();
                }

            }
        });
    
        holder.stickervisisbility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BEICM_MainActivity.allstickerlock==false)
                {
                    // Visibility toggles only when a listener is attached; without one the tap
                    // still triggers a full rebind but changes nothing.
                    if(onScrolllistener != null)
                    {
                        if(data.get(position).isIsinvisible()==false)
                        {
                            holder.stickervisisbility.setImageResource(R.drawable.ic_layer_invisible);
                            data.get(position).setIsinvisible(true);
                            onScrolllistener.onStickervisibility(data,position,true);

                        }
                        else
                        {
                            holder.stickervisisbility.setImageResource(R.drawable.ic_layer_visible);
                            data.get(position).setIsinvisible(false);
                            onScrolllistener.onStickervisibility(data,position,false);

                        }

                    }
                    notifyDataSetChanged();
                }
            }
        });
    }




    public int getItemCount()
    {
        return data.size();
    }



    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items in between by one: moving from 1 to 3 swaps (1,2) then
        // (2,3), so the item at 1 ends at 3 and the items at 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition)
        {
            for (int i = fromPosition; i < toPosition; i++)
            {
                Collections.swap(data, i, i + 1);
            }
        } 
        else
        {
            for (int i = fromPosition; i > toPosition; i--)
            {
            Collections.swap(data, i, i - 1);
            }
        }

        // remember where the drag started
        if(Dragstart==true)
        {
            selectedposition=fromPosition;
            Dragstart=false;
        }

        // Notifies only this move, so the dragged row animates without rebinding the whole list
        // mid-drag.
        notifyItemMoved(fromPosition, toPosition);
        BEICM_Utils.log(TAG,"inside of onRowMoved from:"+fromPosition+"to:"+toPosition);
    }


    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {
        // Highlights the row being dragged; onRowClear restores white.
        myViewHolder.rowView.setBackgroundColor(context.getResources().getColor(R.color.diloaglinecolor));
        BEICM_Utils.log(TAG,"inside of onRowSelected"+myViewHolder.getItemId());
        Dragstart=true;

    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {
        // Clearing here also covers a selection that never moved, so a stale flag cannot carry
        // into the next drag.
        Dragstart=false;

        myViewHolder.rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
        BEICM_Utils.log(TAG,"inside of onRowClear");

        BEICM_Utils.log(TAG,"onBindview:"+data.get(data.size()-1).getStickerindex());
        BEICM_Utils.log(TAG,"onBindview:"+data.get(data.size()-1).getStickerindex());

        if (onScrolllistener != null)
        {
            // Reports the start of the most recent moved drag; if this drag never moved, it
            // reports the previous value or -1.
            onScrolllistener.onScrollfinish(data,selectedposition);
        }

        // RecyclerView throws IllegalStateException if notified while it is computing a layout or
        // scrolling; here that is logged and the rebind skipped.
        try
        {
            notifyDataSetChanged();
        }
        catch (IllegalStateException e)
        {
            BEICM_Utils.log("ILLEGELEE","IllegalStateException:    "+e);

        }
    }

    /**
     * Sets the listener; until it is called, drag-finish, lock and visibility callbacks are
     * skipped.
     */
    public void OnScrollFinishListener(OnScrolllistener finishListener) {
        this.onScrolllistener = finishListener;
    }
}
