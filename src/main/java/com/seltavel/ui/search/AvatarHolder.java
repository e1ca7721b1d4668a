/*
 * Plain mutable bundle of a row's avatar views and its phone number.
 */
package com.seltavel.ui.search;

import android.widget.ImageView;

import com.seltavel.ui.RoundedTextView;

public class AvatarHolder {
    public ImageView mAvatarView;
    public String mPhoneNumber;
    public RoundedTextView mDefaultAvatarTextView;
}
