/*
 * Keeps a list of past phone-number searches and shows them through a cursor adapter that is
 * filtered by the typed text. Filtering asks SearchHistoryDao for matching rows, stores the text
 * on the adapter, and hands the cursor back for display. Each row gets a clear control wired to
 * the caller's click listener, and that control's tag carries the row's number so the listener can
 * tell which entry to act on, for example by passing it to deleteFromHistory.
 */
package com.seltavel.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.seltavel.R;
import com.seltavel.database.SearchHistoryDao;

public class SearchHistoryProvider {

    /**
     * Together with from, this maps the search_phone_number column onto the row's text view;
     * bindView reads the same column by name, so a rename must change both.
     */
    private int[] to = {R.id.search_history_text};
    private String[] from = new String[]{"search_phone_number"};

    SearchHistoryDao mSearchHistoryDao = null;
    HistoryCursorAdapter mAdapter = null;
    private Context mContext;
    View.OnClickListener mOnClickListener = null;

    public SearchHistoryProvider(final Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;

        mSearchHistoryDao = new SearchHistoryDao();

        // The adapter starts with no cursor, so the list stays empty until a filter query runs.
        mAdapter = new HistoryCursorAdapter(this, mContext,
                R.layout.search_history_list, null, from, to,
                SimpleCursorAdapter.FLAG_AUTO_REQUERY);

        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence text) {
                // With null text both stay null, so the adapter gets no cursor and shows no rows.
                String query = null;
                Cursor c = null;
                if (text != null) {
                    query = text.toString();
                    c = mSearchHistoryDao.searchByPhoneNumber(query);
                }

                // The text is recorded even when null, so getQuery always matches the filter
                // behind the rows on screen.
                mAdapter.setQuery(query);

                return c;
            }
        });
    }

    public SimpleCursorAdapter getAdapter() {
        return mAdapter;
    }

    public void saveToHistory(String phoneNumber) {
        mSearchHistoryDao.insert(phoneNumber);
    }

    public void deleteFromHistory(String phoneNumber) {
        mSearchHistoryDao.delete(phoneNumber);
    }

    /**
     * Holds the provider so that each row can reach the click listener given to the provider's
     * constructor.
     */
    public static class HistoryCursorAdapter extends SimpleCursorAdapter {
        final SearchHistoryProvider provider;
        private int mLayout;
        private String query;

        public HistoryCursorAdapter(SearchHistoryProvider provider, Context context, int layout,
                                    Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            this.provider = provider;
            mLayout = layout;
        }

        public void setQuery(String query){
            this.query = query;
        }

        public String getQuery(){
            return query;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(mLayout, parent, false);
        }

        @Override
        public void bindView(View layout, Context context, Cursor cursor) {
            // The holder is stored on the row, so the view lookups and the listener binding run
            // once per inflated row; recycled rows skip this block.
            ViewHolder tag = (ViewHolder)layout.getTag();
            if (tag == null) {
                tag = new ViewHolder();
                tag.mPhoneNumberView = (TextView)layout.findViewById(R.id.search_history_text);

                tag.mClearHistoryView = (LinearLayout)layout.findViewById(R.id.clear_search_history);
                tag.mClearHistoryView.setOnClickListener(provider.mOnClickListener);
                layout.setTag(tag);
            }

            String phoneNumber = cursor.getString(cursor
                                .getColumnIndex("search_phone_number"));
            tag.mPhoneNumberView.setText(phoneNumber);
            // Refreshed on every bind because a recycled row may now show a different number than
            // it did before.
            tag.mClearHistoryView.setTag(phoneNumber);
        }

        static class ViewHolder {
            TextView mPhoneNumberView;
            LinearLayout mClearHistoryView;
        }
    }
}
