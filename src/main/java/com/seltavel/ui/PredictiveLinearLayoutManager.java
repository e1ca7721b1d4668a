/*
 * A LinearLayoutManager for the unknown-caller list that turns on RecyclerView's predictive item
 * animations, so rows entering or leaving animate from and to their positions.
 */
package com.seltavel.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class PredictiveLinearLayoutManager extends LinearLayoutManager{

    final UnknownCallerFragment fragment;
    public PredictiveLinearLayoutManager(UnknownCallerFragment unknownCallerFragment, Context context) {
        super(context);
        fragment=unknownCallerFragment;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
