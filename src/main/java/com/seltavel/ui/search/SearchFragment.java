/*
 * Runs a phone-number lookup screen. The user types or picks a number and may change the country
 * code; the fragment then validates the number, saves it to history and submits a request whose
 * answer fills a one-item result list. Searches start from the keyboard search action, a touch on
 * the input's right drawable, a history suggestion or a new country pick, and each of these ends
 * up in onClickSearch or searchContactByNumber. mReqListener moves each answer onto the UI thread
 * and hands it to updateSearchAdapter, which fills mSearchResults, the list the SearchAdapter
 * reads, and toggles the empty message. onCreateView must run first, since the other paths use the
 * views and the list it creates.
 */
package com.seltavel.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.bellera.core.AppManager;
import com.bellera.contacts.ContactDao;
import com.bellera.model.ContactModel;
import com.bellera.queue.RequestBuilder;
import com.bellera.queue.RequestSpec;
import com.bellera.queue.ResponseListener;
import com.bellera.util.PhoneValidator;
import com.seltavel.App;
import com.seltavel.R;
import com.seltavel.rating.ActivityPrompter;
import com.seltavel.util.PhoneUtils;

import java.util.ArrayList;

public class SearchFragment extends Fragment {
	/**
	 * Request code for the country picker; onActivityResult acts only on this one.
	 */
	public static final int REQUEST_CODE_SELECT_COUNTRY     = 1001;
	TextView           mCountryCodeView;
	AutoCompleteTextView mSearchInputView = null;
	SearchHistoryProvider mHistoryProvider = null;
	private ProgressDialog mSearchProgressDialog = null;
	TextView mEmptyMessageText;
	/**
	 * The same list instance is given to SearchAdapter, so it is changed in place and each change
	 * is followed by notifyDataSetChanged. Every fill clears it first, so it holds zero or one
	 * contact.
	 */
	ArrayList<ContactModel> mSearchResults;
	SearchAdapter mAdapter;
	/**
	 * Set only from a non-blank code in updateCountryCode and turned into a region code for
	 * validation and formatting. It stays null until such a code arrives.
	 */
	String mSelectedCountryCode;
	private RecyclerView mRecyclerView;
	private CardView mCardView;
	private ExtendedItemTouchHelper mItemTouchHelper;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View fragmentView = inflater.inflate(
				R.layout.search_fragment_layout, container, false);

		// Created before setupUIComponent, which hands this provider's adapter to the input field.
		mHistoryProvider = new SearchHistoryProvider(getActivity(),
				mOnClearClickListener);
		mSearchResults=new ArrayList<ContactModel>();

		setupUIComponent(fragmentView);
		// Writes to mCountryCodeView, so it must follow setupUIComponent.
		updateCountryCode(PhoneUtils.getCountryCode());
		updateClipBoardDataToSearchInputText(mSearchInputView);

		mRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.search_listview);
		mCardView=(CardView)fragmentView.findViewById(R.id.card_view);
		mRecyclerView.setLayoutManager(new ExtendedLinearLayoutManager(this, getActivity()));
		mRecyclerView.setHasFixedSize(true);
		mAdapter = new SearchAdapter(mSearchResults);
		mRecyclerView.setAdapter(mAdapter);

		SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback();
		mItemTouchHelper = new ExtendedItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);

		// The results card stays hidden until the first search makes it visible.
		mCardView.setVisibility(View.GONE);
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Fills the search box only when the clipboard holds text from which a number can be extracted
	 * that also passes validation; otherwise the box is left as it is.
	 */
	private void updateClipBoardDataToSearchInputText(AutoCompleteTextView searchBox) {
		final String clipBoardText = PhoneUtils.getClipboardText(getActivity());
		if (!PhoneUtils.isBlank(clipBoardText)) {
			final String input = PhoneUtils.extractPhoneNumber(clipBoardText);
			if (!PhoneUtils.isBlank(input) && PhoneValidator.isValidNumber(input)) {
				searchBox.setText(input);
			}
		}
	}

	/**
	 * Validates against the region of the selected country. A valid number shows the progress
	 * dialog, hides the empty message, is saved to history, formatted to international form and
	 * submitted. An invalid one clears the results and shows the empty message. The card is made
	 * visible either way.
	 */
	final void searchContactByNumber(String input) {
		mCardView.setVisibility(View.VISIBLE);
		if (PhoneValidator.isValidNumber(input, PhoneUtils.getRegionCode(mSelectedCountryCode))) {
			showSearchProgress(R.string.progress_bar_searching);
			updateEmptyMessage(false);
			mHistoryProvider.saveToHistory(input);
			String internationalNumber = PhoneUtils.formatPhoneNumber(input,
					PhoneUtils.getRegionCode(mSelectedCountryCode));
			RequestBuilder requestBuilder = new RequestBuilder(
					internationalNumber, 1,
					mReqListener);
			RequestSpec requestSpec = new RequestSpec(requestBuilder);
			AppManager.getInstance().submit(requestSpec);
		} else {
			mSearchResults.clear();
			notifyDataSetChanged();
			updateEmptyMessage(true);
		}
	}

	/**
	 * Callbacks may arrive off the UI thread, so each is handled whole on the UI thread, where the
	 * result list is changed. After the dialog is dismissed, one that finds the fragment no longer
	 * in its activity stops there.
	 */
	private ResponseListener<ContactModel> mReqListener = new ResponseListener<ContactModel>() {
		@SuppressWarnings("unchecked")
		public void onRequestComplete(final Object responsePacket) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissSearchProgress();
					// A null packet only dismisses the dialog. A contact with a blank display name
					// counts as no result and shows the empty message.
					if (responsePacket != null && getActivity() != null) {
						ContactModel model = (ContactModel) responsePacket;
						if(model!=null && !PhoneUtils.isBlank(model.getDisplayName())){
							updateSearchAdapter(model);
						}else{
							updateSearchAdapter(null);
						}
					}
				}
			});
		}

		public void onResponseError(Object error) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissSearchProgress();
					if (getActivity() != null) {
						updateSearchAdapter(null);
					}
				}
			});
		};
	};


	/**
	 * Expects an attached fragment, since getActivity() is dereferenced without a check. The
	 * adapter refresh itself is posted to the UI thread.
	 */
	final void notifyDataSetChanged(){
		if(!getActivity().isFinishing() && mAdapter!=null){
			Runnable runnable=new Runnable() {
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			};
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so at most one is tracked. The new one can't be
	 * cancelled, so it stays until a callback dismisses it.
	 */
	private void showSearchProgress(int progressId) {
		dismissSearchProgress();
		mSearchProgressDialog = new ProgressDialog(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		mSearchProgressDialog.setIndeterminate(true);
		mSearchProgressDialog.setCancelable(false);
		mSearchProgressDialog.setMessage(getString(progressId));
		mSearchProgressDialog.show();
	}

	/**
	 * The field is cleared only when the dialog was showing. The keyboard is hidden on every call,
	 * so a finished search also closes the keyboard.
	 */
	final void dismissSearchProgress() {
		if (mSearchProgressDialog != null && mSearchProgressDialog.isShowing()) {
			mSearchProgressDialog.dismiss();
			mSearchProgressDialog = null;
		}
		hideKeyboard();
	}

	/**
	 * The text depends on PhoneUtils.getLocaleCountry(): false picks the limit-exceeded text and
	 * true the empty-result text. The flag only sets visibility, and the work is posted to the UI
	 * thread.
	 */
	final void updateEmptyMessage( final boolean visible) {
		Runnable runnable=new Runnable() {
			public void run() {
				if (mEmptyMessageText != null) {
					if(!PhoneUtils.getLocaleCountry()){
						mEmptyMessageText.setText(R.string.limit_exceeded_text);
					}else{
						mEmptyMessageText.setText(R.string.search_result_empty);
					}
					if(visible){
						mEmptyMessageText.setVisibility(View.VISIBLE);
					}else{
						mEmptyMessageText.setVisibility(View.GONE);
					}
				}

			}
		};
		getActivity().runOnUiThread(runnable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final Activity activity = getActivity();
		switch (requestCode) {
		case REQUEST_CODE_SELECT_COUNTRY:
			if (Activity.RESULT_OK == resultCode) {
				final String countryCode = data
						.getStringExtra("country_code");
				if (null != countryCode) {
					updateCountryCode(countryCode);
					String searchText = mSearchInputView.getText().toString();
					if(!PhoneUtils.isBlank(searchText)){
						searchContactByNumber(searchText);
					}
				}
			}
			break;
		}
	}

	/**
	 * Blank codes are ignored and the previous selection is kept. A found country shows its prefix
	 * after a plus sign, so prefix 44 gives +44. If the lookup returns null, the code is still
	 * stored but the label keeps its old text.
	 */
	private void updateCountryCode(String countryCode) {
		if (!PhoneUtils.isBlank(countryCode)) {
			mSelectedCountryCode=countryCode;
			CountryModel country = CountryLoader
					.getCountryNameAndPrefix(countryCode);
			if (null != country) {
				final String prefixLabel = "+"
						+ country.getCountryPrefix();
				mCountryCodeView.setText(prefixLabel);
			}
		}
	}

	private void setupUIComponent(View parentView) {
		mCountryCodeView = (TextView) parentView
				.findViewById(R.id.select_country_code_box);
		mCountryCodeView.setOnClickListener(countryClickListener);
		mEmptyMessageText=(TextView)parentView.findViewById(R.id.search_result_empty);
		mSearchInputView = (AutoCompleteTextView) parentView
				.findViewById(R.id.search_input_view);
		mSearchInputView
				.setOnEditorActionListener(mEditorActionListener);
		mSearchInputView.addTextChangedListener(textWatcher);
		mSearchInputView.setHintTextColor(getResources().getColor(R.color.phone_number_hint_color));

		// Touching the right drawable runs the same search as the keyboard action.
		mSearchInputView.setOnTouchListener(new RightDrawableOnTouchListener(this,mSearchInputView) {
			@Override
			public boolean onDrawableTouch(final MotionEvent event) {
				return onClickSearch(mSearchInputView);
			}
		});
		// setBackgroundResource can replace the padding with the drawable's own, so the bottom
		// padding is set again after each background swap.
		mSearchInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				final int padding=getResources().getDimensionPixelOffset(R.dimen.padding_textview);
				if (hasFocus) {
					mCountryCodeView.setBackgroundResource(R.drawable.textbox_selected);
					mCountryCodeView.setPadding(0,0,0,padding);
				} else {
					mCountryCodeView.setBackgroundResource(R.drawable.textbox);
					mCountryCodeView.setPadding(0,0,0,padding);
				}
			}
		});

		mSearchInputView.setAdapter(mHistoryProvider.getAdapter());
		mSearchInputView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int pos, long id) {
						if (null != adapterView) {
							Adapter adp = adapterView.getAdapter();
							if (null != adp) {
								Cursor cur = (Cursor) adp.getItem(pos);
								// The cursor is moved to the clicked row before its number column
								// is read. The caret goes to the end of the inserted text before
								// the search starts.
								if (cur != null && cur.moveToPosition(pos)) {
									String searchItem = cur
											.getString(cur
													.getColumnIndex("search_phone_number"));
									if (!PhoneUtils.isBlank(searchItem)) {
										mSearchInputView.setText(searchItem);
										mSearchInputView.setSelection(searchItem.length());
										searchContactByNumber(searchItem);
									}
								}
							}
						}
					}
				});

	}



	/**
	 * Clears any shown result before acting on the new input. Non-blank input that fails
	 * isValidInput goes to updateSearchAdapter(null), so it shows the empty message and counts as
	 * a failed search; blank input only hides the message. The method always returns false, so a
	 * touch that reaches it through the drawable listener is not consumed.
	 */
	final boolean onClickSearch(View view){
		Editable input = mSearchInputView.getEditableText();
		if (!PhoneUtils.isBlank(input.toString())) {
			mSearchResults.clear();
			notifyDataSetChanged();
			if(PhoneValidator.isValidInput(input)){
				searchContactByNumber(input.toString());
			}else{
				updateSearchAdapter(null);
			}
		} else {
			mSearchResults.clear();
			notifyDataSetChanged();
			updateEmptyMessage(false);
		}

		return false;


	}

	/**
	 * A non-null response becomes the single result. Contacts not from the phone book also have
	 * their last use recorded, bump the rating-prompt count (which may show the rate dialog) and
	 * show any pending number. Null clears the list and shows the empty message. Both paths report
	 * the outcome through trackSearchResult.
	 */
	final void updateSearchAdapter(Object response){
		if(response!=null){
			ContactModel model = (ContactModel)response;
			updateEmptyMessage(false);
			mSearchResults.clear();
			mSearchResults.add(model);
			notifyDataSetChanged();

			if(!model.isPhoneBookContact()){
				new ContactDao().updateLastUsed(model,4,System.currentTimeMillis());
				ActivityPrompter prompter = new ActivityPrompter(getActivity());
				if (prompter.incrementSearchCountAndCheck()) {
					prompter.maybeShowRateDialog();
				}


				final String pendingNumber = PhoneUtils.getPendingNumber();
				if (!PhoneUtils.isBlank(pendingNumber)) {
					Activity activity = getActivity();
					if (activity != null && !activity.isFinishing()) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								PhoneUtils.showPendingNumber(pendingNumber);
							}
						});
					}
				}

			}
			trackSearchResult(true);
		}else{
			mSearchResults.clear();
			notifyDataSetChanged();
			updateEmptyMessage(true);
			trackSearchResult(false);
		}
	}


	/**
	 * Sends the current code, when there is one, so the picker can start from it; the pick comes
	 * back through onActivityResult.
	 */
	private final View.OnClickListener countryClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.select_country_code_box) {
				Intent intent = new Intent(getActivity(),
						CountryListScreen.class);
				if (mSelectedCountryCode != null) {
					intent.putExtra("country_code",
							mSelectedCountryCode);
				}
				startActivityForResult(intent, REQUEST_CODE_SELECT_COUNTRY);
			}
		}
	};


	/**
	 * Deletes the suggestion whose number sits in the clicked view's tag. It then puts the
	 * adapter's last query back in the input, or an empty string when there is none, with the
	 * caret at the end.
	 */
	private View.OnClickListener mOnClearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (v != null) {
				SearchHistoryProvider.HistoryCursorAdapter cursorAdapter = ((SearchHistoryProvider.HistoryCursorAdapter) mHistoryProvider
						.getAdapter());
				mHistoryProvider.deleteFromHistory((String) v.getTag());
				String query = (null != cursorAdapter.getQuery() ? cursorAdapter
						.getQuery() : "");
				mSearchInputView.setText(query);
				mSearchInputView.setSelection(query.length());
			}
		}
	};

	/**
	 * Only the search action is handled and consumed; other actions return false for default
	 * handling.
	 */
	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(final TextView v, final int actionId,
				final KeyEvent event) {
			boolean result = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				onClickSearch(v);
				result = true;
			}
			return result;
		}
	};

	private TextWatcher textWatcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Non-blank text leaves the results as they are. Once the input is empty or holds only
			// spaces, the result list is cleared and the empty message hidden.
			if(!PhoneUtils.isBlank(s.toString().trim())) return;
			mSearchResults.clear();
			notifyDataSetChanged();
			updateEmptyMessage(false);
		}
	};


	/**
	 * The boolean is appended as text, so a hit logs actions_search_true and a miss logs
	 * actions_search_false, both under search_events.
	 */
	private void trackSearchResult(boolean result){
		String action = "actions_search_"+result;
		App.getInstance().trackEvent("search_events", action);
	}

    /**
     * Does nothing if the activity is gone, finishing or has no focused view; otherwise the
     * keyboard is closed through that view's window token.
     */
    private void hideKeyboard() {
        final Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing()) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

}
