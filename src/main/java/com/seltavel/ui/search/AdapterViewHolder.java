/*
 * Binds one contact row of a search result list: the constructor looks up the row's child views
 * once, and displayView fills them from a ContactModel each time the row is bound. Name and number
 * swap places and styles depending on whether the contact is in the phone book. The call-type icon
 * and a formatted last-used time are set on every bind. The avatar views and the current number
 * are grouped in an AvatarHolder that AvatarCache.bindAvatar receives.
 */
package com.seltavel.ui.search;

import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellera.model.ContactModel;
import com.seltavel.R;
import com.seltavel.util.PhoneUtils;
import com.seltavel.ui.AvatarCache;
import com.seltavel.ui.RoundedTextView;

public class AdapterViewHolder extends RecyclerView.ViewHolder {

    public final RelativeLayout itemContent;
    public final View swipeRightView;
    public final View swipeLeftView;
    /**
     * Reused for every bind of this row, so only its number field changes between contacts.
     */
    public final AvatarHolder mAvatarHolder;
    private final TextView mNameView;
    private final TextView mNumberView;
    private final ImageView mCallTypeIconView;
    private final TextView mTimeStampView;
    /**
     * Overwritten on each displayView call, so it always holds the number of the contact bound
     * most recently.
     */
    public String phoneNumber;

    public AdapterViewHolder(View itemView) {
        super(itemView);
        mNameView = (TextView) itemView.findViewById(R.id.contact_name);
        mNumberView = (TextView) itemView.findViewById(R.id.phone_number);
        mCallTypeIconView = (ImageView) itemView.findViewById(R.id.call_type_icon);
        mTimeStampView = (TextView) itemView.findViewById(R.id.timeStamp);
        mAvatarHolder = new AvatarHolder();
        mAvatarHolder.mAvatarView = (ImageView) itemView.findViewById(R.id.contact_avatar);
        mAvatarHolder.mDefaultAvatarTextView = (RoundedTextView) itemView.findViewById(R.id.default_avatar_textview);

        // itemContent is read on screen by ContactItemsAdapter.startTranslucentActivity. The two
        // swipe views are only looked up here and exposed for other code.
        itemContent = (RelativeLayout) itemView.
                findViewById(R.id.primary_view);
        swipeRightView = itemView.
                findViewById(R.id.swipeRightView);
        swipeLeftView = itemView.
                findViewById(R.id.swipeLeftView);

    }

    /**
     * When isAdapterAttached is false, the avatar is left as it was and AvatarCache is not called.
     */
    public void displayView(ContactModel contact, boolean isAdapterAttached) {
        String name = contact.getDisplayName();
        phoneNumber = contact.getPhoneNumber();
        // This is set before bindAvatar runs, so the cache sees the current row's number and not
        // one left over from an earlier contact.
        mAvatarHolder.mPhoneNumber = phoneNumber;
        // Both branches set text, size and colour on both views, because a recycled row may still
        // carry the other branch's styling. For a non-phone-book contact the number takes the
        // 16-size name slot in the name colour, and the name moves to the smaller 12-size line.
        if (!contact.isPhoneBookContact()) {
            mNameView.setText(phoneNumber);
            mNameView.setTextSize(12);
            mNameView.setTextColor(mNameView.getContext().getResources().getColor(R.color.search_result_number_color));
            mNumberView.setText(name);
            mNumberView.setTextSize(16);
            mNumberView.setTextColor(mNumberView.getContext().getResources().getColor(R.color.search_result_name_color));
        } else {
            mNameView.setText(name);
            mNameView.setTextSize(16);
            mNameView.setTextColor(mNameView.getContext().getResources().getColor(R.color.search_result_name_color));
            mNumberView.setText(phoneNumber);
            mNumberView.setTextSize(12);
            mNumberView.setTextColor(mNumberView.getContext().getResources().getColor(R.color.search_result_number_color));
        }
        setCallTypeIcon(mCallTypeIconView, contact.getLastUsedType());
        mTimeStampView.setText(PhoneUtils.formatDateLabel(contact.getLastUsedTimeStamp()));
        if (isAdapterAttached) {
            final AvatarCache cache = AvatarCache.getInstance();
            cache.bindAvatar(contact, mAvatarHolder);
        }
    }

    /**
     * Shows or hides the call-type icon and the timestamp together. SearchAdapter passes View.GONE
     * for every row.
     */
    public void setTimeStampVisibility(int visibility) {
        mCallTypeIconView.setVisibility(visibility);
        mTimeStampView.setVisibility(visibility);
    }

    /**
     * The three CallLog types get their own drawables. Any other value, including 4, gets the
     * search_result drawable.
     */
    private void setCallTypeIcon(ImageView view, int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                view.setImageResource(R.drawable.incoming_call);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                view.setImageResource(R.drawable.outgoing_call);
                break;
            case CallLog.Calls.MISSED_TYPE:
                view.setImageResource(R.drawable.missed_call);
                break;
            case 4:
                view.setImageResource(R.drawable.search_result);
                break;
            default:
                view.setImageResource(R.drawable.search_result);
                break;
        }
    }

}
