/*
 * Sizes a RecyclerView to fit its items. onMeasure builds each item through the recycler, measures
 * it with measureScrapChild and adds up the sizes along the orientation, while the size across the
 * orientation comes from the first item. The shared mMeasuredDimension array carries each item's
 * width and height, margins included, from measureScrapChild back to onMeasure. An EXACTLY spec
 * from the parent then replaces the summed size.
 */
package com.seltavel.ui.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ExtendedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch pair reused for every item: index 0 holds the width and index 1 the height, and both
     * are overwritten on each measureScrapChild call.
     */
    private int[] mMeasuredDimension = new int[2];
    final SearchFragment fragment;
    public ExtendedLinearLayoutManager(SearchFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public ExtendedLinearLayoutManager(SearchFragment fragment, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.fragment = fragment;

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Sizes add up along the orientation. The size across the orientation is taken from the
        // first child only. RecyclerView auto-measures and calls this before its layout catches up
        // with an adapter change, so only positions both the adapter and the state hold are read.
        for (int i = 0; i < Math.min(getItemCount(), state.getItemCount()); i++) {
            if (getOrientation() == HORIZONTAL) {
                measureScrapChild(recycler,i,View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        heightSpec,
                        mMeasuredDimension);

                // For example, horizontal items measuring 120, 120 and 80 wide give a width of
                // 320, and the height is whatever the first item measured.
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                measureScrapChild(recycler,i,widthSpec,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        mMeasuredDimension);

                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // EXACTLY replaces the summed size with the parent's size, while AT_MOST and UNSPECIFIED
        // keep the sum unchanged; with an exact parent width of 500, the 320 from the example
        // above becomes 500.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Gets a view for the position from the recycler and binds it. It is then measured against the
     * given specs minus this manager's padding and its own layout params. Its size plus margins
     * goes into measuredDimension, and the view is handed back to the recycler so layout can reuse
     * it.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view,position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

    /**
     * Returning true asks RecyclerView for a pre-layout pass, so item animations can predict where
     * views come from and where they go.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
