/*
 * Draws the theme's list divider between RecyclerView items. The drawable is read once from
 * android.R.attr.listDivider. getItemOffsets reserves its intrinsic height below each item, or its
 * intrinsic width to the right. onDraw paints it into that gap, choosing the method by
 * orientation. Vertical dividers are inset by two dimension resources, and horizontal ones span
 * the parent's padded height.
 */
package com.seltavel.ui.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seltavel.App;
import com.seltavel.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    /**
     * A single-attribute array, so index 0 in the styled attributes is the list divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;

    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // Recycled right after reading; the TypedArray must not be used past this point.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Rejecting other values guarantees mOrientation is one of the two constants used by onDraw
     * and getItemOffsets.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }
    /**
     * Each visible child gets a line starting at its bottom edge plus bottom margin. For example,
     * a bottom of 200 with margin 0 and an intrinsic height of 2 gives a band from 200 to 202. The
     * left and right insets are read from resources on every draw.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int marginLeft = App.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.padding_left_recyclerview);
        final int marginRight = App.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.padding_right_recyclerview);
        final int left = marginLeft;
        final int right = parent.getWidth() - marginRight;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Each visible child gets a strip starting past its right edge and right margin, running from
     * the parent's top padding to its bottom padding.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // The width is the drawable's intrinsic width, as getItemOffsets reserves.
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * The same offset applies to every position, and it matches the size the draw methods use, so
     * the divider fills exactly the reserved gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
