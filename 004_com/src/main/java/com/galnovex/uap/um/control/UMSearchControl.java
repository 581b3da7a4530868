/*
 * A search bar widget: a horizontal row holding a left search button, a single-line text field and
 * a clear button, above a dropdown popup that lists past search terms containing the current text.
 * History is kept in a SharedPreferences file as one comma-joined string under the key searchName,
 * which is "search" plus the activity's simple class name plus any "searchName" property. A posted
 * INIT message loads that string into mSortedList and mRealDisplayList and creates the adapter,
 * and each text change posts UPDATE to refilter the display list. The left button and the keyboard
 * search action save the term, hide the keyboard and call the listener registered under
 * "onsearch"; picking a popup row fires that listener without saving. Property names this class
 * does not handle, plus init, setup and the binder calls, go to mControl.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.base.UMImageView;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMSearchControlBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UMSearchControl extends LinearLayout implements View.OnTouchListener,
		UMEventListener, UMControl, IBindingAble {

	/**
	 * Set only when the constructor's context is an Activity. Otherwise initialization stops
	 * early, and mPreferences and every child view stay null.
	 */
	private Activity mContext = null;
	private EditText mSearchText = null;
	/**
	 * Applied to the field in myOnClick and updated by both placeholder setters.
	 */
	private CharSequence mHint = "";

	private static final int UPDATE = 1;
	private static final int INIT = 2;

	private static final String SEARCHHISTORY = "search_history_file";
	private static final String SEARCHTEXT = "searchtext";

	private LinearLayout mSearchBar;
	private ListView mListview;
	private BaseAdapter mAdapter;
	/**
	 * Rows the adapter shows: the kept history entries containing the current text, rebuilt in
	 * place on every UPDATE.
	 */
	private List<String> mRealDisplayList = new ArrayList<String>();
	/**
	 * Full in-memory history, oldest first. saveSearchHistory appends new terms at the end.
	 */
	private List<String> mSortedList = new ArrayList<String>();
	private SharedPreferences mPreferences;

	private LinearLayout.LayoutParams mLeftParams;
	private LinearLayout.LayoutParams mRightParams;

	private int height;
	/**
	 * Cleared by setUMButtonEnable(false). It gates the left button, the field's click handler and
	 * its focus handler, but not the keyboard search action.
	 */
	private boolean enable = true;
	/**
	 * When true, the whole history is wiped after every search.
	 */
	private boolean isClearHistory;
	/**
	 * Copied from the focus listener; the text watcher updates the clear icon only while this is
	 * true.
	 */
	private boolean mHasFoucs;
	private UMImageView mLeftBtn;
	private UMImageView mCleanBtn;
	/**
	 * Drawable resource id from "search-del-icon". Only a positive id replaces the default clear
	 * icon.
	 */
	private int mDelDisImg = -1;
	private int mDelImg = -1;
	private Bitmap mLeftImg;
	private Bitmap mImg;

	PopupWindows mPopupWindows;

	private String searchName = "search";
	private RelativeLayout mSearchRelativeLayout;

	public UMSearchControl(Context context) {
		super(context);
		initSearchControl(context);
	}

	/**
	 * Only an Activity is used as context, because the preferences key and the UMActivity event
	 * arguments are built from it.
	 */
	private void initSearchControl(Context context) {
		if (context != null && context instanceof Activity) {
			mContext = (Activity) context;
			Log.v("umsearchcontrol",
					"getSimpleName  " + mContext.getClass().getSimpleName());
			// Example: in an activity class named MainActivity the key becomes
			// "searchMainActivity".
			searchName += mContext.getClass().getSimpleName();
		} else {
			return;
		}

		mPreferences = mContext.getSharedPreferences(SEARCHHISTORY,
				Context.MODE_PRIVATE);

		initView();
	}

	public UMSearchControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSearchControl(context);
	}

	/**
	 * Order matters here: the bar and its three children must exist before initSearch adds them,
	 * and the popup must exist before myOnClick wires handlers that reference it.
	 */
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.LEFT);

		mSearchBar = new LinearLayout(mContext);
		mSearchBar.setOrientation(LinearLayout.HORIZONTAL);
		mSearchBar.setId(1);

		mLeftBtn = new UMImageView(mContext);
		mLeftBtn.setId(65536);
		mLeftBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		mLeftBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("",
				"search_left.png"));

		mCleanBtn = new UMImageView(mContext);
		mCleanBtn.setVisibility(VISIBLE);
		mCleanBtn.setId(65538);
		mCleanBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		mCleanBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("",
				"search_right_nuul.png"));

		mSearchText = new EditText(mContext);
		mSearchText.setSingleLine();
		mSearchText.setPadding(0, UMAttributeHelper.getSize("2"), 0,
				UMAttributeHelper.getSize("2"));
		mSearchText.setInputType(InputType.TYPE_CLASS_TEXT);
		mSearchText.setBackgroundDrawable(null);
		mSearchText.setId(65537);

		initSearch();

		mListview = new ListView(mContext);
		mPopupWindows = new PopupWindows(mContext, mListview);
		// The popup's constructor stores the ListView it receives, so this is the same list, now
		// padded and set as the popup content.
		mListview = mPopupWindows.view;

		myOnClick();

		// Posted rather than run inline, so the history is read on a later pass of the creating
		// thread's looper. A searchName property set right after construction is therefore already
		// in the key when it is read.
		handler.sendMessage(handler.obtainMessage(INIT));
		addView(mSearchBar);
	}

	/**
	 * All three children ask for FILL_PARENT width with weights 4, 1 and 4. LinearLayout shares
	 * the resulting negative space by weight: for a width W each child loses 2W×weight/9, so each
	 * button ends up W/9 wide and the text area 7W/9. A "height" property later replaces the
	 * button params.
	 */
	private void initSearch() {
		mLeftParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 4);
		mSearchBar.addView(mLeftBtn, mLeftParams);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		mSearchRelativeLayout = new RelativeLayout(mContext);
		mSearchRelativeLayout.addView(mSearchText, textParams);
		mSearchRelativeLayout.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("", "search_bg.png"));
		mSearchBar.addView(mSearchRelativeLayout, textParams);
		mRightParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 4);

		mSearchBar.addView(mCleanBtn, mRightParams);
	}

	/**
	 * Wires every user interaction: search, clear, popup toggling, focus, the keyboard action and
	 * row clicks.
	 */
	private void myOnClick() {
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enable) {
					saveSearchHistory(mSearchText.getText().toString());
					searchResult();
					if (isClearHistory) {
						setClearHistory();
					}
				}
			}
		});

		mCleanBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires the text watcher, which posts an UPDATE so the
				// popup lists every kept entry.
				mSearchText.setText("");
				// The text was just emptied, so this always picks the empty-state icon.
				setClearIconVisible(mSearchText.getText().length() > 0);
			}
		});

		mSearchText.setHint(mHint);
		mSearchText.setPadding(1, 0, 0, 0);
		mSearchText.addTextChangedListener(mTextWatcher);
		mSearchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enable) {
					// A tap on the field toggles the history popup.
					if (mPopupWindows.isShowing()) {
						mPopupWindows.dismiss();
					} else {
						if (mSearchBar != null) {
							mPopupWindows.showAsDropDown(mSearchBar, 0, 0);
						}
					}
				} else {
					mPopupWindows.dismiss();
				}
			}
		});

		mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (enable) {
					mHasFoucs = hasFocus;
					if (mHasFoucs) {
						setClearIconVisible(mSearchText.getText().length() > 0);
						Log.v("umsearchcontrol", "OnFocusChange -isShowing  :"
								+ mPopupWindows.isShowing());
						if (!mPopupWindows.isShowing()) {
							if (mSearchBar != null) {
								mPopupWindows.showAsDropDown(mSearchBar,
										0, 0);
							}
						}
						// Re-renders rows that were built while the field was unfocused.
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						setClearIconVisible(false);
					}
				} else {
					mPopupWindows.dismiss();
				}
			}
		});

		// Makes the keyboard show a search key, handled just below.
		mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							saveSearchHistory(mSearchText.getText().toString());
							searchResult();
							if (isClearHistory) {
								setClearHistory();
							}
						}

						// The popup closes after any editor action, and returning true consumes
						// every action, search or not.
						if (mPopupWindows.isShowing()) {
							mPopupWindows.dismiss();
						}
						return true;
					}
				});

		// Row clicks are handled by listeners set on each row layout in getView; this list-level
		// listener only logs.
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v("umsearchcontrol", "position :" + position);
				Log.v("umsearchcontrol", "size :" + mSortedList.size());
			}
		});
	}

	/**
	 * true shows the configured delete icon (or the default one), false shows the empty-state
	 * icon.
	 */
	protected void setClearIconVisible(boolean b) {
		if (b) {
			if (mDelImg > 0) {
				mCleanBtn.setBackgroundResource(mDelImg);
			} else {
				mCleanBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc(
						"", "search_right.png"));
			}
		} else {
			mCleanBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("",
					"search_right_nuul.png"));
		}
	}

	/**
	 * Number of oldest entries in mSortedList that lie beyond the history cap. They stay in memory
	 * but are skipped when persisting and filtering. It only grows while saving and returns to 0
	 * in setClearHistory.
	 */
	public int historySum = 0;

	/**
	 * Returns true only when a non-empty term that is not among the kept entries was added and
	 * stored. Empty terms and terms already kept change nothing.
	 */
	protected boolean saveSearchHistory(String str) {
		boolean saved = false;
		int count = 0;

		if (!TextUtils.isEmpty(str)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			StringBuilder sBuilder = new StringBuilder();

			// A term found among the skipped old entries counts as new. Example: [a,b,c,d,e,f,g]
			// with historySum 2 and saving "a" gives [b,c,d,e,f,g,a], and positions 2 to 6
			// (d,e,f,g,a) are written.
			int index = mSortedList.indexOf(str);
			if (-1 == index || index < historySum) {
				mSortedList.remove(str);
				mSortedList.add(str);
				count = mSortedList.size();
				// Example: with the cap at 5 and the list grown to 7 entries, historySum becomes
				// 2.
				if (count > mHistoryNumber)
					historySum = count - mHistoryNumber;
				// only the newest mHistoryNumber entries are persisted
				for (int i = historySum; i < mSortedList.size(); i++) {
					if (!TextUtils.isEmpty(mSortedList.get(i))) {
						sBuilder.append(mSortedList.get(i));
						// Leaves a trailing comma; getZoneList's split drops the empty last piece.
						sBuilder.append(",");
					}
				}
				Log.v("umsearchcontrol", "sBuilder " + sBuilder.toString());
				editor.putString(searchName, sBuilder.toString());
				// commit writes synchronously, so the stored string is current before searchResult
				// runs.
				editor.commit();
				saved = true;
			}
		} else {
			saved = false;
		}

		return saved;
	}

	private String searchkeyword;

	/**
	 * Needs mContext to be a UMActivity, because the event arguments are built from it.
	 */
	private void searchResult() {
		searchkeyword = mSearchText.getText().toString();
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the listener runs.
		inputMethodManager.hideSoftInputFromWindow(
				mSearchText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		// setEvent stores names in lower case, so a listener registered as "onSearch" matches this
		// key.
		if (events.containsKey(ON_SEARCH)) {
			OnEventListener listener = events.get(ON_SEARCH);
			UMEventArgs arg = new UMEventArgs((UMActivity) mContext);
			// An empty field calls the listener with null arguments instead of an empty argument
			// set.
			if (mSearchText.getText() != null
					&& mSearchText.getText().length() > 0) {
				arg.put(SEARCHTEXT, mSearchText.getText().toString());
				listener.onEvent(mSearchText, arg);
			} else {
				listener.onEvent(mSearchText, null);
			}
		}
	}

	/**
	 * Empties the in-memory and stored history, closes the popup and refilters. The refilter finds
	 * nothing, so the adapter count drops to 0.
	 */
	private boolean setClearHistory() {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (mSortedList == null) {
			return false;
		}
		mSortedList.clear();
		historySum = 0;
		editor.putString(searchName, "");
		editor.commit();

		if (mPopupWindows.isShowing()) {
			mPopupWindows.dismiss();
		}

		// Dropping a pending UPDATE first leaves exactly one refilter queued.
		if (handler.hasMessages(UPDATE)) {
			handler.removeMessages(UPDATE);
		}
		handler.sendMessage(handler.obtainMessage(UPDATE));

		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (enable) {
				// Index 2 of getCompoundDrawables is the right-hand drawable; without one, touches
				// never clear the text.
				if (mSearchText.getCompoundDrawables()[2] != null) {
					// touch landed on the right compound drawable of the text field
					boolean touchable = event.getX() > (getWidth()
							- mSearchText.getTotalPaddingRight())
							&& (event.getX() < ((getWidth() - getPaddingRight())));
					Log.v("umsearchcontrol", "touchable  :" + touchable);

					if (touchable) {
						this.mSearchText.setText("");
					}
				}
			}

		}

		// The result of this view's own touch handling is returned, whether or not the text was
		// cleared.
		return super.onTouchEvent(event);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Rapid typing collapses into one queued refilter instead of one per keystroke.
			if (handler.hasMessages(UPDATE)) {
				handler.removeMessages(UPDATE);
			}
			handler.sendMessage(handler.obtainMessage(UPDATE));
			if (mHasFoucs) {
				setClearIconVisible(s.length() > 0);
			}
			Log.v("umsearchcontrol",
					"onTextChanged -isShowing  :" + mPopupWindows.isShowing());
			// The popup opens on the first typed character, but only once the bar is attached to a
			// window, since anchoring a popup needs a window token.
			if (!mPopupWindows.isShowing()) {
				if (mSearchText.getText().length() > 0
						&& mSearchBar.getWindowToken() != null)
					mPopupWindows.showAsDropDown(mSearchBar, 0, 0);
			}
		}
	};

	/**
	 * Runs on the looper of the thread that created the control, so every list change and adapter
	 * refresh happens there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				// getZoneList is called twice so the two fields hold separate lists. UPDATE clears
				// mRealDisplayList in place, which would also erase the history if both fields
				// shared one list.
				mSortedList = getZoneList();
				mRealDisplayList = getZoneList();
				Log.v("umsearchcontrol",
						"mSortedList   :" + mSortedList.size());
				Log.v("umsearchcontrol", "mRealDisplayList   :"
						+ mRealDisplayList.size());
				mAdapter = new SearchResultAdapter(mContext);
				mListview.setAdapter(mAdapter);
				break;

			case UPDATE:
				String searchInfo = mSearchText.getText().toString();
				// toString never returns null, so the display list is always cleared before
				// refilling.
				if (searchInfo != null) {
					mRealDisplayList.clear();
				}
				Log.v("umsearchcontrol", "UPDATE   :" + mSortedList.size());

				// Starts at historySum so entries beyond the cap are never shown. contains("") is
				// true, so empty text lists every kept entry, oldest first.
				for (int i = historySum; i < mSortedList.size(); i++) {
					String name = mSortedList.get(i);
					Log.v("umsearchcontrol", "name   :" + name);
					Log.v("umsearchcontrol", "searchInfo   :" + searchInfo);
					if (name.contains(searchInfo)) {
						mRealDisplayList.add(name);
					}
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

		// Example: "a,b," splits into [a,b], and an empty stored string yields an empty list. A
		// term that itself contains a comma comes back as two entries.
		private List<String> getZoneList() {
			String str = mPreferences.getString(searchName, "");
			Log.v("umsearchcontrol", "str  :" + str);
			List<String> list = new ArrayList<String>();
			if (TextUtils.isEmpty(str))
				return list;
			String[] strArray = str.split(",");
			for (int i = 0; i < strArray.length; i++) {
				list.add(strArray[i]);
			}

			return list;
		}
	};

	/**
	 * Dropdown that shows the history list at full width under the bar.
	 */
	public class PopupWindows extends PopupWindow {

		ListView view;
		View parent;

		public PopupWindows(Activity mContext, ListView view) {

			this.view = view;
			this.view.setPadding(UMAttributeHelper.getSize("10"), 0,
					UMAttributeHelper.getSize("10"), 0);
			this.view.setBackgroundColor(Color.WHITE);
			this.setWidth(LayoutParams.FILL_PARENT);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			// Not focusable, so the text field keeps input focus and the keyboard while the list
			// is open.
			this.setFocusable(false);
			// Together with the background drawable set above, this lets a touch outside the popup
			// dismiss it.
			this.setOutsideTouchable(true);
			this.setContentView(view);
		}

	}

	/**
	 * Builds one row per shown term and a final row that wipes the history.
	 */
	class SearchResultAdapter extends BaseAdapter {
		private final Activity mContext;

		SearchResultAdapter(Activity context) {
			this.mContext = context;
			LayoutInflater.from(mContext);
		}

		// one extra row at the end for the "clear history" entry
		@Override
		public int getCount() {
			// Example: 3 matches give 4 rows; 0 matches give 0 rows, so the clear row appears only
			// when something matches.
			return mRealDisplayList.size() > 0 ? mRealDisplayList.size() + 1
					: mRealDisplayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Valid only for positions below the display list's size. getView never passes the
			// last, clear-history position here.
			return mRealDisplayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ShowToast")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = new LinearLayout(mContext);
			TextView tv = null;

			Log.v("umsearchcontrol", "getCount() :" + getCount());
			if (getCount() > 0 && position < getCount() - 1) {
				final String name = (String) getItem(position);
				tv = new TextView(mContext);
				tv.setTextSize(UMAttributeHelper.getSize("18sp"));
				tv.setText(name);

				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting the text fires the watcher and refilters. The search then runs
						// without saving the term to history.
						mSearchText.setText(((String) mAdapter
								.getItem(position)));
						searchResult();
						if (isClearHistory) {
							setClearHistory();
						}
						mPopupWindows.dismiss();
					}
				});
			} else if (getCount() > 0 && position == getCount() - 1) {
				// Label of the clear row, also shown as the toast after clearing.
				final String name = "清除历史记录";
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setClearHistory();
						Toast.makeText(mContext, name, Toast.LENGTH_LONG)
								.show();
					}
				});

				tv = new TextView(mContext);
				tv.setTextSize(UMAttributeHelper.getSize("14sp"));
				tv.setTextColor(0xff888888);
				tv.setText(name);
			}

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			tv.setPadding(0, UMAttributeHelper.getSize("4"), 0,
					UMAttributeHelper.getSize("4"));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			layout.addView(tv, lp1);

			return layout;

		}

	}

	/**
	 * Handles the property names this class does not recognize, plus init, setup and the binder
	 * calls.
	 */
	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	public static final Object ON_SEARCH = "onsearch";

	/**
	 * Goes through setText, so the text watcher refilters and may open the popup.
	 */
	public void setKeyword(String keyword) {
		mSearchText.setText(keyword);
	}

	public String getKeyword() {
		return mSearchText.getText().toString();
	}

	/**
	 * Holds the name passed to the latest getProperty call.
	 */
	private String requestedName = null;

	/**
	 * Cap on how many of the newest terms are persisted and shown.
	 */
	private int mHistoryNumber = 5;
	/**
	 * String form of the enabled state, returned by getProperty("disabled").
	 */
	private String disabled = "false";

	/**
	 * Each recognized name returns early, except "content", which sets the keyword and still
	 * reaches mControl at the end.
	 */
	@Override
	public void setProperty(String name, String value) {
		if (name.equals("keyword")) {
			setKeyword(value);
			return;
		}

		if (name.equals("content")) {
			setKeyword(value);
		}

		if (name.equals("historyNumber")) {
			// Throws NumberFormatException on a non-numeric value. A lower cap takes effect on the
			// next save, when historySum is recomputed.
			mHistoryNumber = Integer.parseInt(value);
			return;
		}

		if (name.equals("searchName")) {
			// Appends rather than replaces, so each call extends the preferences key. Example: "x"
			// then "y" gives "search" plus the activity name plus "xy".
			searchName += value;
			return;
		}

		if (name.equals("placeholder")) {
			mSearchText.setHint(value);
			mSearchText.setHintTextColor(Color.parseColor("#d5d5d5"));
			mHint = value;
			return;
		}

		if (name.equals("isClearHistory")) {
			// Only "true" changes the flag; any other value leaves it as it was.
			if ("true".equals(value)) {
				isClearHistory = true;
			}
			return;
		}

		if (name.equals("search-btn-icon")) {
			mLeftImg = BitmapUtil.getBitmap(value, getContext());
			mLeftBtn.setImageBitmap(mLeftImg);
			return;
		}

		if (name.equals("search-del-icon")) {
			mDelImg = BitmapUtil.getImageResourceIDByImageFileName(
					getContext(), value);
			return;
		}

		if (name.equals("background-image")) {
			mImg = BitmapUtil.getBitmap(value, getContext());
			mSearchText.setBackgroundDrawable(new BitmapDrawable(getResources(), mImg));
			return;
		}

		if (name.equalsIgnoreCase("height")) {
			// An empty value falls back to "52". Both buttons become height×height squares with
			// weight 0, replacing their 4-weight params.
			height = UMAttributeHelper.getSize((TextUtils.isEmpty(value) ? "52"
					: value));
			mSearchBar.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, height));
			mCleanBtn.setLayoutParams(getParams(height, height, 0));
			mLeftBtn.setLayoutParams(getParams(height, height, 0));
			return;
		}

		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {

		// Treated here as a drawable resource name, whereas the String overload loads a bitmap
		// from the value.
		if (params.containsKey("background-image")) {
			String tmp = new String(params.get("background-image"));
			mSearchText.setBackgroundResource(BitmapUtil
					.getImageResourceIDByImageFileName(getContext(), tmp));
		}

		if (params.containsKey("color")) {
			String tmp = new String(params.get("color"));
			mSearchText.setTextColor(Color.parseColor(tmp));
		}

		if (params.containsKey("localstorage")) {
			String localstorage = params.get("localstorage");
			// "false" wipes the history now and, through isClearHistory, after every later search;
			// any other value keeps history.
			if ("false".equals(localstorage)) {
				setClearHistory();
				isClearHistory = true;
			} else {
				isClearHistory = false;
			}
		}

		if (params.containsKey("placeholder")) {
			String tmp = new String(params.get("placeholder"));
			mSearchText.setHint(tmp);
			mSearchText.setHintTextColor(Color.parseColor("#d5d5d5"));
			mHint = tmp;
		}

		if (params.containsKey("historyNumber")) {
			String tmp = new String(params.get("historyNumber"));
			// Parsed as a plain integer here, as in the String overload. A non-numeric value
			// throws NumberFormatException.
			mHistoryNumber = Integer.parseInt(tmp);
		}

		if (params.containsKey("searchName")) {
			String tmp = new String(params.get("searchName"));
			searchName += tmp;
		}

		if (params.containsKey("isClearHistory")) {
			String tmp = new String(params.get("isClearHistory"));
			if ("true".equals(tmp)) {
				isClearHistory = true;
			}
		}

		if (params.containsKey("height")) {
			// Routed through the String overload so both paths size the bar the same way.
			setProperty("height", params.get("height", "52"));
		}

		if (params.containsKey("disabled")) {
			String tmp = new String(params.get("disabled"));
			// Font-size, the focus reset and forwarding to mControl follow for either state.
			if (tmp.equalsIgnoreCase("disabled") || tmp.equalsIgnoreCase("true")) {
				setUMButtonEnable(false);
				disabled = "true";
			} else {
				disabled = "false";
				setUMButtonEnable(true);
			}
		}

		if (params.containsKey("font-size")) {

			String value = params.get("font-size");
			// Example: "16" becomes "16sp" before conversion, and the converted size is applied in
			// dip units.
			if (!value.endsWith("sp"))
				value = value + "sp";
			mSearchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					UMAttributeHelper.getSize(value));

		}

		// Removes focus from the field and makes this container focusable, so focus can rest on
		// the container rather than reopening the popup.
		mSearchText.clearFocus();
		setFocusable(true);
		setFocusableInTouchMode(true);

		mControl.setProperty(params);

	}

	/**
	 * Sets the enable flag and toggles the field's clickable, enabled and focusable states
	 * together.
	 */
	private void setUMButtonEnable(boolean b) {
		enable = b;
		if (b) {
			mSearchText.setClickable(true);
			mSearchText.setEnabled(true);
			mSearchText.setFocusable(true);
			mSearchText.setFocusableInTouchMode(true);
		} else if (!b) {
			mSearchText.setFocusable(false);
			mSearchText.setFocusableInTouchMode(false);
			mSearchText.setClickable(false);
			mSearchText.setEnabled(false);
		}
	}

	@Override
	public String getProperty(String name) {
		requestedName = name;
		// Both "keyword" and "value" return the current text, matched without regard to case.
		if (requestedName.equalsIgnoreCase("keyword")) {
			return getKeyword();
		}

		if (name.equalsIgnoreCase("value")) {
			return getKeyword();
		}

		if (name.equalsIgnoreCase("disabled"))
			return disabled;

		return mControl.getProperty(name);
	}

	/**
	 * Listener map keyed by lower-cased event names.
	 */
	private HashMap<String, OnEventListener> events = new java.util.HashMap<String, OnEventListener>();

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		events.put(eventName.toLowerCase(), l);

	}

	/**
	 * A weight of -1 means no weight. The height setter passes 0, which keeps the weighted
	 * constructor but with zero weight.
	 */
	private LinearLayout.LayoutParams getParams(int width, int height,
			float weight) {
		return (weight == -1) ? new LayoutParams(
				width, height) : new LayoutParams(width, height, weight);
	}

	@Override
	public String getAllProperty() {
		// Delegates the dump of all properties to mControl's toString.
		return mControl.toString();
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		// Both getBinder overloads ask mControl for a binder of type UMSearchControlBinder bound
		// to this control.
		return mControl.getBinder(this, UMSearchControlBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMSearchControlBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
