/*
 * Plays a demonstration of swiping a list row over a translucent screen. The intent extras place a
 * white middle band at the row's position and set the swipe distance. A fixed ContactModel with a
 * colored default avatar is drawn into that band. On resume the row content and its swipe
 * backgrounds run a chain of 1.5-second animations, each started by the previous one's listener.
 * The left-swipe steps end in dismissActivity, which clears the popup-visible flag before
 * finishing.
 */
package com.seltavel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.bellera.model.ContactModel;
import com.seltavel.R;
import com.seltavel.ui.search.AdapterViewHolder;
import com.seltavel.util.PhoneUtils;

public class TranslucentActivity extends Activity {

    private AdapterViewHolder holder;
    private int swipeWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to Y 0, a 50 px band and a 300 px swipe width.
        int y = getIntent().getIntExtra("Y", 0);
        int middleViewHeight = getIntent().getIntExtra("Height", 50);
        swipeWidth = getIntent().getIntExtra("Width", 300);
        setContentView(R.layout.translucent);
        int statusBarHeight = getStatusBarHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        View topView = findViewById(R.id.topView);
        View middleView = findViewById(R.id.middleView);
        View bottomView = findViewById(R.id.bottomView);
        // The top spacer is measured below the status bar. Y 400 with a 60 px status bar gives 340
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, y - statusBarHeight);
        topView.setLayoutParams(params);
        LinearLayout.LayoutParams midViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, middleViewHeight);
        middleView.setLayoutParams(midViewParams);
        // The bottom view fills the rest of the display. For a 1920 px display, Y 400 and Height
        // 50, that is 1920 - 450 = 1470 px.
        LinearLayout.LayoutParams bottomViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight - (y + middleViewHeight));
        bottomView.setLayoutParams(bottomViewParams);

        middleView.setBackgroundColor(getResources().getColor(R.color.white));
        // The holder is built on the middle band, so the demo row sits exactly where the band was
        // placed.
        holder = new AdapterViewHolder(middleView);
        // Sample contact shown in the swipe demonstration
        ContactModel model = new ContactModel();
        model.setPhoneNumber("+910000000000");
        model.setFirstName("Demo");
        model.setLastName("User");
        model.setPhoneBookContact(false);
        model.setLastUsedType((byte) 4);
        model.setLastUsedTimeStamp(System.currentTimeMillis());
        holder.displayView(model,false);
        // This overrides the avatar set by displayView: the image is hidden, and the default text
        // avatar is shown with the color AvatarCache gives for this number.
        holder.mAvatarHolder.mAvatarView.setVisibility(View.GONE);
        holder.mAvatarHolder.mDefaultAvatarTextView.setVisibility(View.VISIBLE);
        int defaultColor = AvatarCache.getInstance().getAvatarColor(model.getPhoneNumber());
        holder.mAvatarHolder.mDefaultAvatarTextView.setBgColor(defaultColor);
        holder.mAvatarHolder.mDefaultAvatarTextView.setText(model.getDisplayName());
    }

    public int getStatusBarHeight() {
        int result = 0;
        // An identifier of 0 means the platform dimension was not found, and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The demonstration restarts each time the activity resumes.
        slideInSwipeRight();
    }

    public void slideInSwipeRight() {
        holder.swipeRightView.setVisibility(View.VISIBLE);
        holder.swipeRightView.setAlpha(0f);
        holder.swipeRightView.setTranslationX(-swipeWidth);
        // With swipeWidth 300 the translation is 240. The swipe view moves from -300 to -60 while
        // the content moves right by 240.
        float translation = swipeWidth * 0.8f;
        holder.swipeRightView.animate()
                .translationX(translation - swipeWidth)
                .alpha(0.5f)
                .setDuration(1500)
                .setListener(null);

        // Only the content animation has a listener, so each step yields a single callback.
        // SlideInListener receives the same translation so later steps can use it.
        holder.itemContent.animate()
                .translationX(translation)
                .alpha(0.5f)
                .setDuration(1500)
                .setListener(new SlideInListener(this, translation));
    }

    /**
     * Both views return to their starting positions: the swipe view to -swipeWidth and hidden, the
     * content to 0 and opaque.
     */
    public void resetSwipeRight(float translation) {
        holder.swipeRightView.animate()
                .translationX(-swipeWidth)
                .alpha(0f)
                .setDuration(1500)
                .setListener(null);

        holder.itemContent.animate()
                .translationX(0)
                .alpha(1)
                .setDuration(1500)
                .setListener(new SlideOutListener(this, translation));
    }

    /**
     * This mirrors the right swipe. With swipeWidth 300 and translation 240, the left view moves
     * from 300 to 60 and the content moves to -240.
     */
    public void slideInSwipeLeft(float translation) {
        holder.swipeLeftView.setVisibility(View.VISIBLE);
        holder.swipeLeftView.setAlpha(0f);
        holder.swipeLeftView.setTranslationX(swipeWidth);
        holder.swipeLeftView.animate()
                .translationX(swipeWidth - translation)
                .alpha(0.5f)
                .setDuration(1500)
                .setListener(null);
        holder.itemContent.animate()
                .translationX(-translation)
                .alpha(0.5f)
                .setDuration(1500)
                .setListener(new SwipeLeftEndListener(this));
    }

    /**
     * The left view slides back to swipeWidth and fades out. FinishAnimationListener dismisses the
     * activity once the content is back at 0.
     */
    public void resetSwipeLeft() {
        holder.swipeLeftView.animate()
                .translationX(swipeWidth)
                .alpha(0f)
                .setDuration(1500)
                .setListener(null);

        holder.itemContent.animate()
                .translationX(0)
                .alpha(1)
                .setDuration(1500)
                .setListener(new FinishAnimationListener(this));
    }

    final void dismissActivity(){
        // The flag is cleared before finishing, so every path out of the demo, including back
        // press, resets it.
        PhoneUtils.setPopupVisible(false);
        finish();
    }

    @Override
    public void onBackPressed(){
        dismissActivity();
    }

}
