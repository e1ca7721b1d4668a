/*
 * Feeds a RecyclerView from a Cursor of contact rows. swapCursor replaces the cursor, refreshes
 * the list, and shows the empty view when there are no rows. Each bind moves the cursor to the row
 * and builds a ContactModel from named columns. It then passes that model to
 * AdapterViewHolder.displayView. Item ids come from the phone number's hash. On first run, binding
 * position 0 schedules a translucent activity one second later and passes it the row's screen
 * position and size.
 */
package com.seltavel.ui.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellera.model.ContactModel;
import com.seltavel.App;
import com.seltavel.R;
import com.seltavel.ui.TranslucentActivity;
import com.seltavel.util.PhoneUtils;

public class ContactItemsAdapter extends RecyclerView.Adapter<AdapterViewHolder> {

    /**
     * Null until the first swapCursor call; getItemCount returns 0 until then.
     */
    private Cursor mCursor;
    private final View mEmptyView;
    public ContactItemsAdapter(View emptyView) {
        mEmptyView = emptyView;
        // Stable ids require getItemId to return the same id for the same row across refreshes;
        // here the id comes from the phone number.
        setHasStableIds(true);
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final AdapterViewHolder holder;

        // The row is inflated with attachToRoot false, because RecyclerView attaches the view
        // itself.
        if (parent instanceof RecyclerView) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View searchView = inflater.inflate(R.layout.searched_contact_list_item, parent, false);
            searchView.setFocusable(true);
            holder = new AdapterViewHolder(searchView);
        } else {
            holder = null;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder, int position) {
        // getContactFromCursor reads whatever row the cursor points at, so the cursor must be
        // moved first.
        mCursor.moveToPosition(position);
        holder.displayView(getContactFromCursor(), true);


        // Only the first row can start the overlay. The first-run flag is cleared before posting,
        // so later binds of position 0 post nothing.
        if (position == 0) {

            /*Trigger translucent activity on first run */

            if (PhoneUtils.isFirstRun() && (holder!=null)) {

                PhoneUtils.setFirstRun(false);
                // The one-second delay gives the row time to be laid out before its screen
                // location and size are read.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTranslucentActivity(holder);
                    }
                }, 1000);

            }
        }
    }

    private ContactModel getContactFromCursor() {
        int firstNameIdx = mCursor.getColumnIndex("first_name");
        int lastNameIdx = mCursor.getColumnIndex("last_name");
        int cityIdx = mCursor.getColumnIndex("city");
        int circleIdx = mCursor.getColumnIndex("circle");
        int providerIdx = mCursor.getColumnIndex("provider");
        int emailIdx = mCursor.getColumnIndex("emails");
        int spamScoreIdx = mCursor.getColumnIndex("spammer");
        int lastUpdatedTimeStampIdx = mCursor.getColumnIndex("timestamp");
        int blockCountIdx = mCursor.getColumnIndex("block_count");
        int brandNameIdx = mCursor.getColumnIndex("brand_name");
        int lastUsedTimeStampIdx = mCursor.getColumnIndex("last_used_timestamp");
        int lastUsedTypeIdx = mCursor.getColumnIndex("last_used_type");
        int phoneNumberIdx = mCursor.getColumnIndex("phone_number");

        String firstName = mCursor.getString(firstNameIdx);
        String lastName = mCursor.getString(lastNameIdx);
        String city = mCursor.getString(cityIdx);
        String circle = mCursor.getString(circleIdx);
        String provider = mCursor.getString(providerIdx);
        String email = mCursor.getString(emailIdx);
        float spamScore = mCursor.getFloat(spamScoreIdx);
        long lastUpdatedTimeStamp = mCursor.getLong(lastUpdatedTimeStampIdx);
        long blockCount = mCursor.getLong(blockCountIdx);
        String brandName = mCursor.getString(brandNameIdx);
        long lastUsedTimeStamp = mCursor.getLong(lastUsedTimeStampIdx);
        // The column is read as a short and narrowed to a byte, keeping only its low 8 bits; the
        // CallLog types 1 to 3 fit unchanged.
        byte lastUsedType = (byte) mCursor.getShort(lastUsedTypeIdx);
        String phoneNumber = mCursor.getString(phoneNumberIdx);

        ContactModel contact = new ContactModel();
        contact.setPhoneNumber(phoneNumber);
        contact.setFirstName(firstName != null ? firstName : "");
        contact.setLastName(lastName != null ? lastName : "");
        contact.setCity(city != null ? city : "");
        contact.setCircle(circle != null ? circle : "");
        contact.setProvider(provider != null ? provider : "");
        contact.setBlockCount(blockCount);
        contact.setBrandName(brandName != null ? brandName : "");
        if (!PhoneUtils.isBlank(email)) {
            String[] emails = PhoneUtils.split(email,", ");
            contact.setEmailId(emails);
        }
        contact.setSpamScore(spamScore);
        contact.setLastUpdatedTimeStamp(lastUpdatedTimeStamp);
        contact.setLastUsedTimeStamp(lastUsedTimeStamp);
        contact.setLastUsedType(lastUsedType);

        return contact;
    }

    @Override
    public long getItemId(int position) {
        mCursor.moveToPosition(position);
        int phoneNumberIdx = mCursor.getColumnIndex("phone_number");

        String phoneNumber = mCursor.getString(phoneNumberIdx);

        return phoneNumber.hashCode();
    }

    @Override
    public int getItemCount() {
        return (null != mCursor ? mCursor.getCount() : 0);
    }

    /**
     * A null cursor is accepted and yields zero items. The empty view is toggled after notifying,
     * based on the new count.
     */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();

        mEmptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void startTranslucentActivity(AdapterViewHolder holder) {
        Intent intent = new Intent(App.getInstance().getApplicationContext(), TranslucentActivity.class);
        // Need to add FLAG_ACTIVITY_NEW_TASK flag to start an activity from a service or any other thing that is not activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Get coordinates from Recycler view item content
        final int[] itemLocation = new int[2];
        holder.itemContent.getLocationOnScreen(itemLocation);
        // Index 1 of getLocationOnScreen is the y coordinate; x is not passed on. Height and Width
        // come from the whole row view, not from itemContent.
        intent.putExtra("Y", itemLocation[1]);
        intent.putExtra("Height", holder.itemView.getHeight());
        intent.putExtra("Width", holder.itemView.getWidth());

        App.getInstance().getApplicationContext().startActivity(intent);

    }
}
