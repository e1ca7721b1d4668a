/*
 * Feeds a RecyclerView from an in-memory list of ContactModel, reusing the same row layout and
 * AdapterViewHolder as the cursor-backed adapter. Every bind hides the call-type icon and
 * timestamp, then displays the contact with avatar binding enabled. Item ids are the hash of each
 * contact's phone number.
 */
package com.seltavel.ui.search;

import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellera.model.ContactModel;
import com.seltavel.R;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<AdapterViewHolder> {

    /**
     * Stored by reference, so changes the caller makes to this list show up in later counts and
     * binds.
     */
    private ArrayList<ContactModel> mResults;

    public SearchAdapter(ArrayList<ContactModel> results) {
        mResults = results;
        setHasStableIds(true);
    }


    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final AdapterViewHolder holder;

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
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        final ContactModel contact = mResults.get(position);
        // Applied on every bind because holders are recycled and the row layout may default to
        // showing these views.
        holder.setTimeStampVisibility(View.GONE);
        holder.displayView(contact, true);

    }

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


    @Override
    public long getItemId(int position) {
        // An empty list yields id 0; otherwise the id is the hash of that contact's phone number.
        return mResults.isEmpty() ? 0: mResults.get(position).getPhoneNumber().hashCode();
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }
}
