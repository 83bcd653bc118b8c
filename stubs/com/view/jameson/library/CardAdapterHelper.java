/*
 * Stand-in for the card gallery helper library (com.view.jameson.library), written for this project
 * with only the members its callers use.
 */
package com.view.jameson.library;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the items of a horizontal card gallery: each card is as wide as the list less room on both
 * sides for a page padding and a strip of the neighbouring cards; the first and last cards get
 * extra margin so that they too can stand in the middle.
 */
public class CardAdapterHelper {

    /** Space between cards, in dp (half on each side of a card). */
    private final int mPagePadding = 15;
    /** Width of the neighbouring cards left visible on each side, in dp. */
    private final int mShowLeftCardWidth = 15;

    /** Makes the new item as wide as a card: the list width less both side spaces. */
    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
        lp.width = width - dp(itemView, 2 * (mPagePadding + mShowLeftCardWidth));
        itemView.setLayoutParams(lp);
    }

    /**
     * Sets the item's side margins: half the page padding on each side, so cards stand one padding
     * apart, and at the outer side of the first and the last card as much more as centres them.
     */
    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int padding = dp(itemView, mPagePadding);
        int outer = position == 0 ? padding / 2 + dp(itemView, mShowLeftCardWidth) : 0;
        int outerRight = position == itemCount - 1 ? padding / 2 + dp(itemView, mShowLeftCardWidth) : 0;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
            margins.setMargins(padding / 2 + outer, margins.topMargin, padding / 2 + outerRight, margins.bottomMargin);
            itemView.setLayoutParams(margins);
        }
    }

    private static int dp(View view, int dp) {
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
