/*
 * Shows one toast with the given text and duration using the application context. App.showToast
 * posts it to the main handler, so it runs on the main thread.
 */
package com.seltavel;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
    final String message;
    final int duration;
    final App app;

    ToastRunnable(App app, String message, int duration)
    {
        this.app = app;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run()
    {
        Toast toast = Toast.makeText(app.getApplicationContext(), message, duration);
        toast.show();
    }
}
