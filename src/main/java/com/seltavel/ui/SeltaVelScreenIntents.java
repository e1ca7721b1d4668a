package com.seltavel.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the explicit intent that opens SeltaVelScreen.
 */
public class SeltaVelScreenIntents {
    public static Intent createIntent(Context context) {
        return new Intent(context, SeltaVelScreen.class);
    }
}
