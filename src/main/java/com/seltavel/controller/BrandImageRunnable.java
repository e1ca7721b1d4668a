/*
 * Fills the popup's advert area with a fetched brand bitmap, from the service handler. With a
 * bitmap and a popup, it shows the advert, sets the image and picks two caption texts. The brand
 * name's case-insensitive position in the brands array indexes parallel incoming or outgoing text
 * arrays, and a name that is not listed falls back to default strings. A null bitmap hides the
 * advert layout instead. The popup is invalidated after either change, and with no popupView only
 * the log line is written.
 */
package com.seltavel.controller;

import android.graphics.Bitmap;
import android.view.View;

import com.bellera.log.Logger;
import com.seltavel.R;

class BrandImageRunnable implements Runnable {
    final BrandImageCallback imageCallback;
    final Bitmap bitmap;

    BrandImageRunnable(BrandImageCallback imageCallback, Bitmap bitmap) {
        this.imageCallback = imageCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (null != bitmap) {
            Logger.logInfo("BRAND BITMAP IS PRESENT");
            if (null != imageCallback.brandLoad.service.popupView) {
                imageCallback.brandLoad.service.advertLayout.setVisibility(View.VISIBLE);
                imageCallback.brandLoad.service.advertImage.setImageBitmap(bitmap);
                int index = -1;
                // The brands array and the four branding text arrays are indexed together, so each
                // text array needs an entry at every brand position or the lookup below goes out
                // of range.
                String[] brandList = imageCallback.brandLoad.service.getResources().getStringArray(R.array.brands);
                for (int i = 0; i < brandList.length; i++) {
                    // Example: with brands "a","b" and brandName "B", the loop stops at index 1. A
                    // name missing from the array leaves index at -1 and selects the default
                    // strings.
                    if (imageCallback.brandLoad.brandName.equalsIgnoreCase(brandList[i])) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    // isIncomingCall picks the incoming or the outgoing text set, both here and in
                    // the default branch below.
                    if (imageCallback.brandLoad.service.isIncomingCall) {
                        String[] branding_text1 = imageCallback.brandLoad.service.getResources().getStringArray(R.array.incoming_branding_text1);
                        String[] branding_text2 = imageCallback.brandLoad.service.getResources().getStringArray(R.array.incoming_branding_text2);
                        imageCallback.brandLoad.service.advertText1.setText(branding_text1[index]);
                        imageCallback.brandLoad.service.advertText2.setText(branding_text2[index]);
                    } else {
                        String[] branding_text1 = imageCallback.brandLoad.service.getResources().getStringArray(R.array.outgoing_branding_text1);
                        String[] branding_text2 = imageCallback.brandLoad.service.getResources().getStringArray(R.array.outgoing_branding_text2);
                        imageCallback.brandLoad.service.advertText1.setText(branding_text1[index]);
                        imageCallback.brandLoad.service.advertText2.setText(branding_text2[index]);
                    }
                } else {
                    if (imageCallback.brandLoad.service.isIncomingCall) {
                        imageCallback.brandLoad.service.advertText1.setText(R.string.incoming_default_branding_text1);
                        imageCallback.brandLoad.service.advertText2.setText(R.string.incoming_default_branding_text2);
                    } else {
                        imageCallback.brandLoad.service.advertText1.setText(R.string.outgoing_default_branding_text1);
                        imageCallback.brandLoad.service.advertText2.setText(R.string.outgoing_default_branding_text2);
                    }
                }
                imageCallback.brandLoad.service.popupView.invalidate();
            }
        } else {
            Logger.logInfo("BRAND BITMAP IS NULL");
            if (null != imageCallback.brandLoad.service.popupView) {
                imageCallback.brandLoad.service.advertLayout.setVisibility(View.GONE);
                imageCallback.brandLoad.service.popupView.invalidate();
            }
        }
    }
}
