/*
 * Turns touch-downs on a TextView's right compound drawable into calls to the subclass's
 * onDrawableTouch. Every other touch returns false and falls through to the view's normal
 * handling.
 */
package com.seltavel.ui.search;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
    final SearchFragment fragment;
    Drawable drawable;
    // extra touch margin in pixels around the right drawable
    private int fuzz = 10;


    /**
     * @param textView must be a TextView
     */
    public RightDrawableOnTouchListener(SearchFragment fragment, final TextView textView) {
        this.fragment=fragment;
        // Compound drawables come in the order left, top, right, bottom, so index 2 is the right
        // one. It is read once here, and if none is set, onDrawableTouch is never called.
        final Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables != null && drawables.length == 4)
            this.drawable = drawables[2];

    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final Rect bounds = drawable.getBounds();
            // The hit box spans the drawable's width plus fuzz; a 400 px view with a 48 px
            // drawable accepts x from 342 to 410.
            if (x >= (v.getWidth() - bounds.width() - fuzz)
                    && x <= (v.getWidth() + fuzz)
                    && y >= (v.getPaddingTop() - fuzz)
                    && y <= ((v.getHeight() - v.getPaddingBottom()) + fuzz)) {
                return onDrawableTouch(event);
            }
        }
        return false;
    }

    public abstract boolean onDrawableTouch(final MotionEvent event);

}
