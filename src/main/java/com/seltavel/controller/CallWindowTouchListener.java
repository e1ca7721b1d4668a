/*
 * Handles touches on the floating call window. Every event goes to a GestureDetector running
 * SwipeGestureListener, which drags or dismisses the window by changing the shared params.
 */
package com.seltavel.controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.seltavel.App;

class CallWindowTouchListener implements View.OnTouchListener {
    final CallReceiverService service;
    final WindowManager.LayoutParams params;
    Context appContext;
    GestureDetector gestureDetector;

    CallWindowTouchListener(CallReceiverService service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
        appContext = App.getInstance().getApplicationContext();
        gestureDetector = new GestureDetector(appContext, new SwipeGestureListener(service, params));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isSwipe = gestureDetector.onTouchEvent(event);
        // When the detector leaves a finger lift unconsumed, as after a slow drag or a rejected
        // fling, snapToEdge positions the window and supplies the return value.
        if (!isSwipe && event.getAction() == MotionEvent.ACTION_UP) {
            return service.snapToEdge(event, params);
        }
        return isSwipe;
    }
}
