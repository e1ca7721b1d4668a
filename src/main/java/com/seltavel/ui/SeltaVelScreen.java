package com.seltavel.ui;

import android.app.Activity;
import android.os.Bundle;

import com.seltavel.GoogleAccountHelper;
import com.seltavel.R;

/**
 * The launcher screen: the search box above the recent unknown numbers. Signing in here gives
 * every request its account token.
 */
public class SeltaVelScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seltavel_screen);
        new GoogleAccountHelper(this).ensureSignedIn();
    }
}
