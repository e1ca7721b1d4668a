package com.seltavel.ui;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellera.util.SavedContactsContract;
import com.seltavel.R;
import com.seltavel.util.PhoneUtils;
import com.seltavel.ui.search.ContactItemsAdapter;
import com.seltavel.ui.search.DividerItemDecoration;
import com.seltavel.ui.search.ExtendedItemTouchHelper;
import com.seltavel.ui.search.SimpleItemTouchHelperCallback;

/**
 * Shows the app's saved contacts in a RecyclerView, newest last-used first, with swipe handling
 * attached. A CursorLoader on SavedContactsContract feeds the adapter: each finished load swaps in
 * the new cursor, and a loader reset swaps in null. The adapter is built in onCreateView before
 * onActivityCreated starts the loader, so deliveries always find it. When popups are enabled,
 * creating the view marks the popup as visible.
 */
public class UnknownCallerFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    private RecyclerView recyclerView;
    private ContactItemsAdapter adapter;

    private ExtendedItemTouchHelper itemTouchHelper;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public UnknownCallerFragment() {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast holds because the only loader this fragment creates is a CursorLoader.
        deliverCursor(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.calllog_fragment_layout, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_unknown_numbers);
        // Predictive animations let the swiped rows animate out of the list.
        recyclerView.setLayoutManager(new PredictiveLinearLayoutManager(this, this.getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setHasFixedSize(true);
        View emptyView = view.findViewById(R.id.emptyView);
        // The adapter receives the empty-state view, which it can show when the cursor has no
        // rows.
        adapter = new ContactItemsAdapter(emptyView);

        recyclerView.setAdapter(adapter);

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback();
        // Attaching wires the swipe gestures of SimpleItemTouchHelperCallback to this list.
        itemTouchHelper = new ExtendedItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (PhoneUtils.isPopupEnabled()) {
            PhoneUtils.setPopupVisible(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The loader starts only after onCreateView has built the adapter. initLoader reuses an
        // existing loader with id 0 instead of starting a new query.
        super.onActivityCreated(savedInstanceState);
        /* Prepare the loader.  Either re-connect with an existing one,
           or start a new one. */
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            case 0:
                // The sort is on the provider's last_used_timestamp column, the value
                // ContactDao.updateLastUsed writes.
                loader = new CursorLoader(getActivity(), SavedContactsContract.CONTENT_URI, null, null, null, "last_used_timestamp DESC");
                break;
            default:
                // Id 0 is the only one handled here; any other id yields no loader.
                loader = null;
        }
        return loader;
    }

    public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor replaces the cursor the adapter is reading, so the list shows the latest
        // query.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A null cursor is swapped in so the adapter drops its reference to a cursor the loader is
        // releasing.
        adapter.swapCursor(null);
    }
}
