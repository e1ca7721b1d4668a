/*
 * Builds the popup from the intent extras, binds its views and the avatar holder, then submits two
 * lookups for the number, each answered through a listener that holds this activity. bindContact
 * writes a contact answer into the views, and the package's button listeners read the
 * package-private fields. finishPopup is the exit path that sets finished and, for a missed-call
 * popup the user acted on, marks the call read.
 */
package com.seltavel.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellera.contacts.CallLogRepository;
import com.bellera.contacts.ContactsManager;
import com.bellera.core.AppManager;
import com.bellera.log.Logger;
import com.bellera.model.ContactModel;
import com.bellera.queue.RequestBuilder;
import com.bellera.queue.RequestSpec;
import com.seltavel.App;
import com.seltavel.R;
import com.seltavel.ui.search.AvatarHolder;
import com.seltavel.util.PhoneUtils;

/**
 * The after-call popup, either for an unknown caller or for unread missed calls. It shows the
 * number at once and fills in the looked-up name, details and avatar as the two lookups answer;
 * its buttons are served by the listeners of this package, which read the fields below.
 */
public class MissedCallPopupActivity extends Activity {

    /**
     * Fields left package-private so the listeners of this package can read and set them.
     */
    String phoneNumber;
    String displayName;
    Bitmap avatarBitmap;
    int lastUsedType;
    long lastUsedTimestamp;
    AvatarHolder holder;
    /**
     * Set by finishPopup before the activity finishes.
     */
    boolean finished;
    /**
     * While true, bindContact leaves the text avatar alone so a late name answer does not
     * overwrite the shown avatar.
     */
    boolean avatarShown;
    private boolean unknownPopup;
    private int callId;
    private TextView nameView;
    private TextView detailsView;
    private TextView spamView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missed_call_popup);
        // A missing extra means false, so the popup then shows the missed-call title.
        unknownPopup = getIntent().getBooleanExtra("call_popup_unknown", false);
        phoneNumber = getIntent().getStringExtra("phone_number");
        lastUsedType = getIntent().getIntExtra("unknown_call_type", 0);
        lastUsedTimestamp = getIntent().getLongExtra("timestamp", 0L);
        // A missing id is 0, which finishPopup would still pass to markAsRead.
        callId = getIntent().getIntExtra("call_id", 0);
        Logger.logInfo("MissedCallPopupActivity: " + phoneNumber + ":isUnknownCallPopup:" + unknownPopup);

        TextView titleView = (TextView) findViewById(R.id.popup_title);
        if (unknownPopup) {
            titleView.setText(R.string.unknown_call_popup_title);
        } else {
            // A missing call count shows as 0 in the title.
            titleView.setText(getString(R.string.missed_call_popup_title, getIntent().getIntExtra("call_count", 0)));
        }
        String lookupsLeft = PhoneUtils.getLookupsLeftTitle();
        ((TextView) findViewById(R.id.popup_lookups_left)).setText(lookupsLeft);
        ((TextView) findViewById(R.id.phone_number)).setText(phoneNumber);
        ((TextView) findViewById(R.id.timeStamp)).setText(PhoneUtils.formatDateLabel(lastUsedTimestamp));
        nameView = (TextView) findViewById(R.id.contact_name);
        detailsView = (TextView) findViewById(R.id.call_location);
        spamView = (TextView) findViewById(R.id.tv_spam);

        holder = new AvatarHolder();
        holder.mPhoneNumber = phoneNumber;
        holder.mAvatarView = (ImageView) findViewById(R.id.contact_avatar);
        holder.mDefaultAvatarTextView = (RoundedTextView) findViewById(R.id.default_avatar_textview);
        // The background colour is chosen by phone number, so one number gets the same colour each
        // time.
        holder.mDefaultAvatarTextView.setBgColor(AvatarCache.getInstance().getAvatarColor(phoneNumber));

        // Both lookups are submitted only after every view and the holder exist, because both
        // listeners get this activity.
        AppManager.getInstance().submit(new RequestSpec(new RequestBuilder(phoneNumber, 2, new MissedCallContactListener(this))));
        AppManager.getInstance().submit(new RequestSpec(new RequestBuilder(phoneNumber, 7, new AvatarLoadListener(this))));

        findViewById(R.id.popup_call).setOnClickListener(new CallButtonListener(this));
        findViewById(R.id.popup_sms).setOnClickListener(new SmsButtonListener(this));
        findViewById(R.id.popup_add).setOnClickListener(new AddButtonListener(this));
        findViewById(R.id.popup_close).setOnClickListener(new CloseButtonListener(this));
        findViewById(R.id.popup_details).setOnClickListener(new DetailLayoutClickListener(this));
        findViewById(R.id.popup_root).setOnClickListener(new DismissClickListener(this));
        // Once the lookups run low, the popup offers the store listing of the full app.
        if (!PhoneUtils.isBlank(lookupsLeft)) {
            View storeButton = findViewById(R.id.popup_store);
            storeButton.setVisibility(View.VISIBLE);
            storeButton.setOnClickListener(new StoreButtonListener(this));
        }
        // The screen is tracked under the class's full name.
        App.getInstance().trackScreen(getClass().getName());
    }

    /**
     * A null result leaves the number alone on the popup.
     */
    static void bindContact(MissedCallPopupActivity activity, ContactModel model) {
        if (model == null) {
            return;
        }
        activity.displayName = model.getDisplayName();
        activity.nameView.setText(activity.displayName);
        activity.detailsView.setText(PhoneUtils.formatContactDetails(model));
        // A spammer always gets the spam drawable, even when an avatar was already shown, and the
        // text avatar is hidden.
        if (model.isSpammer()) {
            // The block count is boxed as a Long for the string's format argument.
            activity.spamView.setText(activity.getString(R.string.call_screen_spam_text, Long.valueOf(model.getBlockCount())));
            activity.spamView.setVisibility(View.VISIBLE);
            activity.holder.mAvatarView.setImageResource(R.drawable.avatar_spam);
            activity.holder.mDefaultAvatarTextView.setVisibility(View.GONE);
            activity.holder.mAvatarView.setVisibility(View.VISIBLE);
        } else if (!activity.avatarShown) {
            // Uses the display name as the text avatar, with the colour set in onCreate.
            activity.holder.mDefaultAvatarTextView.setText(activity.displayName);
        }
    }

    final void addToContacts(Bitmap bitmap, String number, String name) {
        ContactModel contact = new ContactModel();
        contact.setPhoneNumber(number);
        // The whole display name goes into the first name and the last name stays unset.
        contact.setFirstName(name);
        ContactsManager.getInstance().insertContact(contact, bitmap);
    }

    final void slideOut() {
        View card = findViewById(R.id.popup_card);
        // Moves the card right by its own width while fading it over 300 ms; the activity is not
        // finished here.
        card.animate().translationX(card.getWidth()).alpha(0f).setDuration(300);
    }

    final void openDetails() {
        startActivity(SeltaVelScreenIntents.createIntent(this));
    }

    final void finishWithError() {
        // Passes false, so a missed call stays unread.
        finishPopup(this, false);
    }

    /**
     * A missed call the user acted on is marked read, so the next call end does not show it again;
     * only the asynchronous repository can update the call log.
     */
    static void finishPopup(MissedCallPopupActivity activity, boolean read) {
        activity.finished = true;
        // An unknown-caller popup never marks anything read.
        if (read && !activity.unknownPopup) {
            CallLogRepository.of(null).markAsRead(activity.callId);
        }
        activity.finish();
    }
}
