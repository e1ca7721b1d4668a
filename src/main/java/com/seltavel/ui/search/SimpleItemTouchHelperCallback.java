/*
 * Makes list rows swipe-only and turns a finished swipe into an action on the row's phone number:
 * right places a call and left sends an SMS. While a finger moves, onChildDraw fades the row
 * content and slides in the matching background view from the side it was swiped toward. Once the
 * swipe passes the threshold, onSwiped hides both background views off screen, animates the
 * content back into place at full opacity, and asks the adapter to redraw the row. Only
 * AdapterViewHolder rows are changed; other holders can be swiped but get no visual effect and no
 * action.
 */
package com.seltavel.ui.search;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seltavel.util.PhoneUtils;

/**
 * An implementation of {@link ExtendedItemTouchHelper.Callback}, to handle swipe gestures.
 */
public class SimpleItemTouchHelperCallback extends ExtendedItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // A zero drag mask together with isLongPressDragEnabled returning false means rows can
        // never be reordered, only swiped.
        final int dragFlags = 0;
        final int swipeFlags = ExtendedItemTouchHelper.LEFT | ExtendedItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A row counts as swiped only after moving 70% of its width, for example 700 px on a 1000
        // px row.
        return 0.7f;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Each background view is moved a full row width off its own side and hidden, so the next
        // swipe starts from a clean state.
        if (viewHolder instanceof AdapterViewHolder) {
            ((AdapterViewHolder) viewHolder).swipeRightView.setTranslationX(-viewHolder.itemView.getWidth());
            ((AdapterViewHolder) viewHolder).swipeRightView.setVisibility(View.INVISIBLE);
            ((AdapterViewHolder) viewHolder).swipeLeftView.setTranslationX(viewHolder.itemView.getWidth());
            ((AdapterViewHolder) viewHolder).swipeLeftView.setVisibility(View.INVISIBLE);

            ((AdapterViewHolder) viewHolder).itemContent.animate()
                    .translationX(0)
                    .alpha(ALPHA_FULL)
                    .setDuration(200)
                    .setListener(null);
            // Gives the row back to the list, so the helper stops drawing it in its swiped place.
            ((RecyclerView) viewHolder.itemView.getParent()).getAdapter().notifyItemChanged(viewHolder.getAdapterPosition());

            String phoneNumber =
                    ((AdapterViewHolder) viewHolder).phoneNumber;
            // Any direction other than these two does nothing.
            if (direction == ExtendedItemTouchHelper.RIGHT) {
                PhoneUtils.callNumber(phoneNumber);
            } else if (direction == ExtendedItemTouchHelper.LEFT) {
                PhoneUtils.sendSms(phoneNumber);
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ExtendedItemTouchHelper.ACTION_STATE_SWIPE) {
            // The content fades in step with distance: on a 1000 px row, dX of 300 gives alpha 0.7
            // and background alpha 0.3.
            float alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.getWidth();

            if (viewHolder instanceof AdapterViewHolder) {
                ((AdapterViewHolder) viewHolder).itemContent.setAlpha(alpha);
                ((AdapterViewHolder) viewHolder).itemContent.setTranslationX(dX);

                // Right swipes show the right view, placed at dX minus the width, for example -700
                // for dX 300. Other swipes show the left view at the width plus dX, for example
                // 700 for dX -300, so it follows the finger in from the edge.
                if (dX > 0) {
                    ((AdapterViewHolder) viewHolder).swipeRightView.setVisibility(View.VISIBLE);
                    ((AdapterViewHolder) viewHolder).swipeRightView.setAlpha(1.0f - alpha);
                    ((AdapterViewHolder) viewHolder).swipeRightView.setTranslationX(dX - viewHolder.itemView.getWidth());
                } else {
                    ((AdapterViewHolder) viewHolder).swipeLeftView.setVisibility(View.VISIBLE);
                    ((AdapterViewHolder) viewHolder).swipeLeftView.setAlpha(1.0f - alpha);
                    ((AdapterViewHolder) viewHolder).swipeLeftView.setTranslationX(viewHolder.itemView.getWidth() + dX);
                }
            }
        }
    }
}
