package com.brilevik.makermglpub.extraclass;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.brilevik.makermglpub.adapter.BEICM_LayoutPanelAdapter;

/**
 * Drag-to-reorder for the layer panel: rows move up and down only, drags start from the row's
 * handle (no long press) and rows cannot be swiped away. Every step is passed to the adapter.
 */
public class BEICM_ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public BEICM_ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof BEICM_LayoutPanelAdapter.MyViewHolder) {
            mAdapter.onRowSelected((BEICM_LayoutPanelAdapter.MyViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof BEICM_LayoutPanelAdapter.MyViewHolder) {
            mAdapter.onRowClear((BEICM_LayoutPanelAdapter.MyViewHolder) viewHolder);
        }
    }

    /**
     * What the adapter does as a row is picked up, moved and put down.
     */
    public interface ItemTouchHelperContract {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(BEICM_LayoutPanelAdapter.MyViewHolder myViewHolder);

        void onRowClear(BEICM_LayoutPanelAdapter.MyViewHolder myViewHolder);
    }
}
