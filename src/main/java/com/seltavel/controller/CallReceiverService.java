/*
 * Shows a floating caller-info popup over other apps while a call is in progress. onStartCommand
 * reads the number and call direction from the intent, inflates and wires the views, and adds them
 * to the WindowManager. It then submits two immediate lookups, whose results come back through
 * contactListener and avatarListener and are shown by showContactInfo and updateAvatar. The popup
 * is dismissed by dragging it sideways, by the close button, by a ten-second timeout on outgoing
 * calls, or by onDestroy, and all of these go through finishView. finishView saves the vertical
 * position for the next popup and nulls popupView and windowManager, which later callbacks check
 * before touching the window.
 */
package com.seltavel.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellera.contacts.PreferenceHelper;
import com.bellera.core.AppManager;
import com.bellera.log.Logger;
import com.bellera.model.AvatarModel;
import com.bellera.model.ContactModel;
import com.bellera.queue.Priority;
import com.bellera.queue.RequestBuilder;
import com.bellera.queue.RequestSpec;
import com.bellera.queue.ResponseListener;
import com.bellera.util.DeviceInfo;
import com.seltavel.App;
import com.seltavel.R;
import com.seltavel.ui.AvatarCache;
import com.seltavel.ui.PendingContactSave;
import com.seltavel.ui.RoundedImageView;
import com.seltavel.ui.RoundedTextView;
import com.seltavel.ui.search.AvatarHolder;
import com.seltavel.util.PhoneUtils;

import java.util.Locale;
import java.util.Timer;

public class CallReceiverService extends Service {

    /**
     * Non-null only while the popup is attached. finishView nulls it together with windowManager.
     */
    View popupView = null;
    WindowManager windowManager = null;
    /**
     * Decides whether the speaker button controls the ringer or the speakerphone, and whether the
     * delayed layout refresh is applied.
     */
    boolean isIncomingCall;
    private AppManager appManager = null;

    private boolean isPhoneBookContact;
    private String displayName;
    private String phoneNumber;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView locationText;
    /**
     * Guards finishView so the window is removed at most once, even when several dismiss paths
     * fire.
     */
    boolean isShowing = false;
    /**
     * Read when the popup is filled in: isSpam selects the spam avatar and block-count message,
     * and avatarSet suppresses the initials fallback.
     */
    boolean avatarSet;
    boolean isSpam;
    int ringCount = 0;
    boolean isRingingFlag = false;
    /**
     * Cached display size, refreshed every time createLayoutParams runs.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Created in onCreate, so it belongs to the main thread the service runs on. postOnHandler
     * uses it to bring work back onto the UI thread.
     */
    private Handler handler;
    private int avatarColor;
    ImageView saveContactButton;
    PendingContactSave pendingSave;
    AvatarHolder avatarHolder;
    private ImageView closeButton;
    private ImageView speakerButton;
    private AvatarCache avatarColors;
    private TextView spamText;
    LinearLayout advertLayout;
    ImageView advertImage;
    TextView advertText1;
    TextView advertText2;

    /**
     * Both listeners hold this service so that lookup results can update the popup. onDestroy
     * nulls these fields.
     */
    private ResponseListener<ContactModel> contactListener = new ContactDetailCallback(this);
    private ResponseListener<AvatarModel> avatarListener = new AvatarResponseListener(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        pendingSave = new PendingContactSave();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Without both an intent and extras nothing is shown, yet START_STICKY is still returned.
        // A sticky restart, which delivers a null intent, therefore only logs.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                phoneNumber = bundle.getString("incoming_number");
                isIncomingCall = bundle.getBoolean("call_type");
                appManager = AppManager.getInstance();

                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService
                        (LAYOUT_INFLATER_SERVICE);

                // The view must be inflated before createLayoutParams runs, because that method
                // installs the drag listener on popupView. A popup still shown from an earlier
                // start is removed first.
                finishView(false);
                popupView = inflater.inflate(R.layout.call_screen_popup, null);
                initViews();
                windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
                windowManager.addView(popupView, createLayoutParams());

                // Track screen
                final String screenName;
                // Outgoing numbers are normalised against the device country's plus-prefixed code
                // before lookup. Incoming numbers are looked up exactly as received.
                if(!isIncomingCall){
                    screenName = getClass().getName() + ".OutgoingCall";
                    String prefix = PhoneUtils.getCountryPrefixWithPlus(PhoneUtils.getCountryCode());
                    String num = PhoneUtils.normalizePhoneNumber(phoneNumber, prefix);
                    // The request with type 2 reports to contactListener, and the one with type 7
                    // reports to avatarListener. Both run at IMMEDIATE priority so the popup fills
                    // in while the call is still starting.
                    final RequestBuilder contactBuilder = new RequestBuilder(num, 2, contactListener)
                            .setPriority(Priority.IMMEDIATE);

                    final RequestSpec contactSpec = new RequestSpec(contactBuilder);
                    appManager.submit(contactSpec);

                    final RequestBuilder avatarBuilder = new RequestBuilder(num,
                            7, avatarListener).setPriority(Priority
                            .IMMEDIATE);
                    final RequestSpec avatarSpec = new RequestSpec(avatarBuilder);
                    appManager.submit(avatarSpec);
                }
                else{
                    screenName = getClass().getName() + ".IncomingCall";
                    final RequestBuilder contactBuilder = new RequestBuilder(phoneNumber, 2, contactListener)
                            .setPriority(Priority.IMMEDIATE);

                    final RequestSpec contactSpec = new RequestSpec(contactBuilder);
                    appManager.submit(contactSpec);

                    final RequestBuilder avatarBuilder = new RequestBuilder(phoneNumber,
                            7, avatarListener).setPriority(Priority
                            .IMMEDIATE);
                    final RequestSpec avatarSpec = new RequestSpec(avatarBuilder);
                    appManager.submit(avatarSpec);
                }
                App.getInstance().trackScreen(screenName);

                isShowing = true;
                if(!isIncomingCall){
                    // An outgoing popup closes itself and stops the service after 10000 ms. An
                    // incoming popup stays until another dismiss path runs.
                    new Handler().postDelayed(new CloseOutgoingCallTask(this), 10000L);
                }
            } else {
                Logger.logInfo("CallReceibverService onStartCommand bundle is NULL");
            }
        } else {
            Logger.logInfo("CallReceibverService onStartCommand intent is NULL");
        }
        return START_STICKY;
    }

    /**
     * Picks the overlay window type. Manufacturers matched by name get TYPE_TOAST, devices where
     * DeviceInfo requires it get TYPE_SYSTEM_ERROR, and all others get TYPE_SYSTEM_ALERT. The name
     * is lowercased with Locale.ENGLISH so the match does not depend on the device locale.
     */
    private int getWindowType() {
        int type;
        if(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung")
                || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            if(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung"))
                Logger.logDebugCode("device is samsung or xiaomi:: " + Build.MANUFACTURER, 2112);
            else if(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi"))
                Logger.logDebugCode("device is samsung or xiaomi:: " + Build.MANUFACTURER, 2112);
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if(DeviceInfo.requiresSystemErrorWindow()){
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }else{
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            Logger.logDebugCode("device is not samsung not xiaomi:: " + Build.MANUFACTURER, 2112);
        }
        return type;
    }

    /**
     * Must run after popupView is inflated. The raw number is shown as primary text until a lookup
     * result arrives, and the avatar background colour is derived from the number through
     * AvatarCache.
     */
    private void initViews() {
        avatarColors = AvatarCache.getInstance();
        primaryText = (TextView) popupView.findViewById(R.id.call_detail_1);
        primaryText.setText(phoneNumber);
        secondaryText = (TextView) popupView.findViewById(R.id.call_detail_2);
        locationText = (TextView) popupView.findViewById(R.id.call_location);
        closeButton = (ImageView) popupView.findViewById(R.id.call_btn_close);
        speakerButton = (ImageView) popupView.findViewById(R.id.calling_speaker_btn);
        avatarHolder = new AvatarHolder();
        avatarHolder.mAvatarView = (RoundedImageView) popupView.findViewById(R.id.contact_avatar);
        avatarHolder.mDefaultAvatarTextView = (RoundedTextView) popupView.findViewById(R.id
                .default_avatar_textview);
        avatarHolder.mAvatarView.setScaleType(ImageView.ScaleType.CENTER);
        avatarColor = avatarColors.getAvatarColor(phoneNumber);
        avatarHolder.mAvatarView.setBackgroundColor(avatarColor);
        spamText = (TextView) popupView.findViewById(R.id.tv_spam);
        advertLayout = (LinearLayout) popupView.findViewById(R.id.advert_layout);
        advertImage = (ImageView) popupView.findViewById(R.id.advert_image);
        advertText1 = (TextView) popupView.findViewById(R.id.advert_text1);
        advertText2 = (TextView) popupView.findViewById(R.id.advert_text2);
        // Depends on isIncomingCall, which onStartCommand sets before calling this method.
        updateSpeakerIcon();

        saveContactButton = (ImageView) popupView.findViewById(R.id.calling_save_contact);
        // Stays hidden until showContactInfo receives a result that is not a phone-book contact.
        saveContactButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new CloseButtonListener(this));
        saveContactButton.setOnClickListener(new SaveContactClickListener(this));
        speakerButton.setOnClickListener(new SpeakerClickListener(this));
    }

    /**
     * Builds a window 40 px narrower than the screen and places it at x=20, leaving 20 px on each
     * side. For example, a 1080 px screen gives a 1040 px window spanning 20 to 1060. The flags
     * keep the window from taking focus, let touches outside it reach the windows behind, and
     * still report those outside touches. y comes from the position finishView saved and defaults
     * to 0 at the top. Each call also reinstalls the drag listener with the new params object.
     */
    final WindowManager.LayoutParams createLayoutParams() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                displayMetrics.widthPixels - 40, // Width of the view
                WindowManager.LayoutParams.WRAP_CONTENT,
                getWindowType(),
                (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH),
                PixelFormat.TRANSLUCENT
        );

        setTouchListener(layoutParams);
        layoutParams.y = PreferenceHelper.getInt("y", 0);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 20;
        return layoutParams;
    }

	private void setTouchListener(WindowManager.LayoutParams layoutParams) {
		if (popupView != null) {
			popupView.setOnTouchListener(new CallWindowTouchListener(this, layoutParams));
		}
	}

    // Closes the popup when dragged more than half of its width off screen, otherwise snaps it back
    final boolean snapToEdge(MotionEvent event, WindowManager.LayoutParams layoutParams) {
        // Only acts while the popup is attached. With width w, a popup dragged left closes once x
        // + w < w/2, that is x < -w/2, so a 1040 px popup closes below x = -520. A popup dragged
        // right closes once w - x < w/2, that is x > w/2. In every other case x is reset to 0.
        if (popupView != null && isShowing && windowManager != null) {
            if (layoutParams.x < 0) {
                if (layoutParams.x + popupView.getWidth() < popupView.getWidth() / 2) {
                    finishView(true);
                } else {
                    layoutParams.x = 0;
                    windowManager.updateViewLayout(popupView, layoutParams);
                }
            } else {
                if (popupView.getWidth() - layoutParams.x < popupView.getWidth() / 2) {
                    finishView(true);
                } else {
                    layoutParams.x = 0;
                    windowManager.updateViewLayout(popupView, layoutParams);
                }
            }
        }
        // Always reports the event as consumed.
        return true;
    }

    /**
     * Single teardown path. When the popup is attached, this saves its current y, removes it, and
     * nulls popupView and windowManager so pending callbacks see it as gone. The y must be read
     * before removal because popupView is cleared immediately afterwards. shouldStop is false from
     * onDestroy, where the service is already stopping, and from a new start that replaces the popup.
     */
    void finishView(boolean shouldStop) {
        Logger.logInfo("CallReceiver Service : finishView start");
        if (popupView != null && isShowing) {
            isShowing = false;
            PreferenceHelper.putInt("y", ((WindowManager
                    .LayoutParams)popupView.getLayoutParams()).y);
            Logger.logInfo("CallReceiver Service : finishView: view is NOT null");
            windowManager.removeView(popupView);
            popupView = null;
            windowManager = null;
        }else{
            Logger.logInfo("CallReceiver Service : finishView: view is  NULL");
        }
        if (shouldStop) {
            stopSelf();
        }
        Logger.logInfo("CallReceiver Service : finishView end");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending save only while it is running, then removes the window without
        // calling stopSelf a second time.
        if (pendingSave != null && pendingSave.isRunning()) {
            pendingSave.cancel();
        }
        finishView(false);
        contactListener = null;
        avatarListener = null;
    }

    /**
     * Loading runs on a new background thread and only happens for a non-empty brand number.
     */
    protected void loadBrandName(String brandNumber) {
        if (!PhoneUtils.isBlank(brandNumber)) {
            Logger.logInfo("BRAND NAME IS " + brandNumber);
            new Thread(new BrandLoadRunnable(this, brandNumber)).start();
        }
    }

    /**
     * Re-lays out the popup after 550 ms. The TimerTask runs on the Timer's own thread and hands
     * off to the main looper before touching any views.
     */
    final void scheduleLayoutUpdate() {
        new Timer().schedule(new UpdateLayoutTimerTask(this), 550);
    }

    /**
     * Lets callbacks on other threads run view updates on the handler created in onCreate.
     */
    void postOnHandler(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Runs the limit path when the model is null, and also when the popup has already been
     * dismissed. A phone-book contact shows the name first and the number second. Any other number
     * keeps the number first, puts a looked-up name below it at the dimen sizes, and reveals the
     * save button.
     */
    void showContactInfo(ContactModel contactModel) {
        if (contactModel != null && popupView != null) {
            if (contactModel.isPhoneBookContact()) {
                displayName = contactModel.getDisplayName();
                primaryText.setText(displayName);
                secondaryText.setText(phoneNumber);
                isPhoneBookContact = true;
            } else {
                displayName = contactModel.getDisplayName();
                // When the name is empty, the secondary line is hidden rather than left blank.
                if (!PhoneUtils.isBlank(displayName)) {
                    primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimension(R.dimen.call_primary_text_size));
                    primaryText.setText(phoneNumber);
                    secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimension(R.dimen.call_secondary_text_size));
                    secondaryText.setText(displayName);
                }else {
                    secondaryText.setVisibility(View.GONE);
                }
                isPhoneBookContact = false;
                saveContactButton.setVisibility(View.VISIBLE);
            }

            // If PhoneUtils.isBlank is true for the formatted details, the location line keeps its
            // previous text.
            String location = PhoneUtils.formatContactDetails(contactModel);
            if (!PhoneUtils.isBlank(location)) locationText.setText(location);

            // The block count is passed as a Long to fill the placeholder in the string resource.
            if (isSpam) {
                final String spamDesc = App.getInstance().getApplicationContext().getString(R
                        .string.call_screen_spam_text, Long.valueOf(contactModel.getBlockCount()));
                spamText.setText(spamDesc);
                spamText.setVisibility(View.VISIBLE);
            }
            updateAvatar(contactModel);
            if (popupView != null) popupView.invalidate();
        } else {
            showLimitExceeded();
        }
    }

    /**
     * Spam takes priority and shows the spam drawable stretched to fit. Otherwise, when no avatar
     * image is set and a name exists, the image is hidden and the initials view shows the name on
     * the number's colour. If neither case applies, the avatar stays as initViews left it.
     */
    private void updateAvatar(ContactModel contactModel) {
        if (isSpam) {
            avatarHolder.mAvatarView.setImageResource(R.drawable.avatar_spam);
            avatarHolder.mDefaultAvatarTextView.setVisibility(View.GONE);
            avatarHolder.mAvatarView.setVisibility(View.VISIBLE);
            avatarHolder.mAvatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        }else if (!avatarSet && !PhoneUtils.isBlank(contactModel.getDisplayName())) {
            avatarHolder.mAvatarView.setVisibility(View.GONE);
            avatarHolder.mDefaultAvatarTextView.setVisibility(View.VISIBLE);
            avatarHolder.mDefaultAvatarTextView.setBgColor(avatarColor);
            avatarHolder.mDefaultAvatarTextView.setText(contactModel.getDisplayName());
        }
    }

    /**
     * The limit message appears on the secondary line only when PhoneUtils.getLocaleCountry
     * returns false. When it returns true, the line is hidden.
     */
    final void showLimitExceeded() {
        if (!PhoneUtils.getLocaleCountry()) {
            displayName = getResources().getString(R.string.limit_exceeded_text);
            secondaryText.setText(displayName);
            secondaryText.setVisibility(View.VISIBLE);
        } else {
            secondaryText.setVisibility(View.GONE);
        }
        if (popupView != null) popupView.invalidate();
    }

    /**
     * For incoming calls, a normal ringer shows calling_speaker_silent and any other mode shows
     * calling_speaker, which matches what toggleRingerMode sets. For outgoing calls, the icon
     * follows whether the speakerphone is on.
     */
    private void updateSpeakerIcon() {
        if (isIncomingCall) {
            Context context = App.getInstance().getApplicationContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                speakerButton.setImageResource(R.drawable.calling_speaker_silent);
            } else {
                speakerButton.setImageResource(R.drawable.calling_speaker);
            }
        } else {
            Context context = App.getInstance().getApplicationContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE);
            if (audioManager.isSpeakerphoneOn()) {
                speakerButton.setImageResource(R.drawable.calling_speaker);
            } else {
                speakerButton.setImageResource(R.drawable.calling_speaker_off);
            }
        }
    }

    /**
     * Arms the pending save when it is idle and cancels it when it is active.
     */
    final void togglePendingSave() {
        if (pendingSave != null) {
            if (pendingSave.isActive()) {
                pendingSave.cancel();
            } else {
                pendingSave.start(true);
            }
        }
    }

    /**
     * Incoming calls toggle the ringer and outgoing calls toggle the speakerphone, matching the
     * icons chosen in updateSpeakerIcon.
     */
    final void toggleAudioOutput() {
        if (isIncomingCall) {
            toggleRingerMode();
        } else {
            toggleSpeakerphone();
        }
    }

    /**
     * A normal ringer becomes silent, and any other mode, such as vibrate, becomes normal. The new
     * icon is drawn at alpha 50 out of 255 and the button is then disabled. CallStateManager saved
     * the ringer mode before the service started and restores it when the call UI is hidden.
     */
    private void toggleRingerMode() {
        Context context = App.getInstance().getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            Drawable drawable = getResources().getDrawable(R.drawable.calling_speaker).mutate();
            drawable.setAlpha(50);
            speakerButton.setImageDrawable(drawable);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            Drawable drawable = getResources().getDrawable(R.drawable.calling_speaker_silent).mutate();
            drawable.setAlpha(50);
            speakerButton.setImageDrawable(drawable);
        }
        speakerButton.setEnabled(false);
    }

    /**
     * Flips the speakerphone and its icon. As with the ringer, CallStateManager restores the saved
     * state when it hides the call UI.
     */
    private void toggleSpeakerphone() {
        Context context = App.getInstance().getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
            speakerButton.setImageResource(R.drawable.calling_speaker_off);
        } else {
            audioManager.setSpeakerphoneOn(true);
            speakerButton.setImageResource(R.drawable.calling_speaker);
        }
    }
}
