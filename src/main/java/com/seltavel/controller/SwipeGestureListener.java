/*
 * Drags and swipe-dismisses the floating call window by rewriting the LayoutParams it shares with
 * CallWindowTouchListener and the service. onDown records the start position and clears the
 * direction. The first onScroll of a gesture only locks it to horizontal (1) or vertical (2),
 * whichever distance is larger, and later scrolls move the window along that axis alone. A mostly
 * horizontal fling faster than 100 px/s covering over 120 pixels calls finishView.
 */
package com.seltavel.controller;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.bellera.log.Logger;

/**
 * Special Class to track Drag motion for call popup....
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CallReceiverService service;
    /**
     * This is the same object the touch listener passes to snapToEdge, and changes to it take
     * effect once updateViewLayout runs.
     */
    private WindowManager.LayoutParams params;

    public SwipeGestureListener(CallReceiverService service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }

    /**
     * newPosition, startX, startY and scrollDirection are per-gesture state reset in onDown.
     * newPosition is only scratch space for the vertical clamp.
     */
    private int newPosition;
    private int startX, startY;
    private int scrollDirection;

    @Override
    public boolean onDown(MotionEvent e) {
        startX = params.x;
        startY = params.y;
        scrollDirection = 0;
        // Returning true reports ACTION_DOWN as consumed, so the view keeps receiving the rest of
        // the gesture.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null)
            return false;

        // nothing to move, the scroll is still consumed
        if (service.popupView == null) {
            return true;
        }

        if (!service.isShowing) {
            return true;
        }
        if (service.windowManager == null) {
            return true;
        }

        // The first scroll event only picks the axis and does not move the window.
        if (scrollDirection == 0) {
            if (Math.abs(distanceX) > Math.abs(distanceY))
                scrollDirection = 1;
            else
                scrollDirection = 2;
        } else {
            if (scrollDirection == 1) {
                Logger.logDebugThread("Rowan", "Call::1x:" + e1.getRawX() + " :1y:" + e2.getRawX());
                // Both branches give startX plus the raw X change. For example, startX 50 and a
                // finger moving from 500 to 420 give -30, since there is no horizontal clamp.
                if (e1.getRawX() < e2.getRawX()) {
                    params.x = startX + (int) (e2.getRawX() - e1.getRawX());
                } else {
                    params.x = startX - (int) (e1.getRawX() - e2.getRawX());
                }
            } else if (scrollDirection == 2) {
                if (e1.getRawY() < e2.getRawY()) {
                    newPosition = startY + (int) (e2.getRawY() - e1.getRawY());
                    // Dragging down stops at screenHeight minus popup height. With startY 300,
                    // screenHeight 1920, popup height 400 and a 1400 drag, newPosition is 1700,
                    // which is clamped to 1520.
                    if (newPosition < service.screenHeight - service.popupView.getHeight())
                        params.y = newPosition;
                    else
                        params.y = service.screenHeight - service.popupView.getHeight();
                } else {
                    newPosition = startY - (int) (e1.getRawY() - e2.getRawY());
                    // Dragging up stops at the top. A 350 drag from 300 gives -50, which is
                    // clamped to 0.
                    if (newPosition > 0)
                        params.y = newPosition;
                    else
                        params.y = 0;
                }
            }
            Logger.logDebugCode("onScroll::::currentScroll:" + scrollDirection, 2112);
            service.windowManager.updateViewLayout(service.popupView, params);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null)
            return false;

        // Vertical speed above 100 px/s rejects the fling with false, leaving the finger lift to
        // snapToEdge.
        if (Math.abs(velocityY) > 100.0f) {
            Logger.logDebugCode("onfling::::velocityY:" + velocityY, 2112);
            return false;
        } else {
            // Raw screen positions, as in onScroll: the window follows the finger while dragged.
            float distance = e1.getRawX() - e2.getRawX();
            boolean speedEnough = Math.abs(velocityX) > 100.0f;
            // Either direction dismisses. For example, a start of 500 and an end of 340 give 160,
            // which is past 120, and with velocityX magnitude over 100 finishView(true) runs.
            if (distance > 120.0f && speedEnough) {
                service.finishView(true);
                return true;
            } else if (distance < -120.0f && speedEnough) {
                service.finishView(true);
                return true;
            }
        }
        return false;
    }
}
