package com.seltavel.ui.search;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The support ItemTouchHelper, with a Callback type of its own for the swipe rows to extend.
 */
public class ExtendedItemTouchHelper extends ItemTouchHelper {

    public ExtendedItemTouchHelper(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
