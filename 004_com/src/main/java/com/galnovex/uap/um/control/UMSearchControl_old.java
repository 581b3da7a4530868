/*
 * Builds a search box control: a horizontal layout holding a relative layout with a search button
 * at the left, a clear button at the right and an auto-complete text field between them. Pressing
 * the search button or the keyboard's search action hides the soft keyboard. If an onsearch
 * listener was registered through setEvent, it is then called with the typed text. When the
 * localstorage property is true, each search is appended to a comma-joined history in shared
 * preferences, and the field's drop-down offers the newest 100 entries. Named properties set the
 * text, icons, font size, hint and history options; other names go to the ThirdControl delegate.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.base.UMImageView;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * 搜索框
 * 
 * **/
@SuppressLint({"DrawAllocation","DefaultLocale"})
public class UMSearchControl_old extends LinearLayout implements UMEventListener,
		UMControl {

	/**
	 * 搜索框文本
	 * */
	private AutoCompleteTextView searchText;
	/**
	 * 清空按钮
	 * */
	private UMImageView cleanBtn;
	/**
	 * 搜索按钮
	 * */
	private UMImageView leftBtn;

	private RelativeLayout relativeLayout;

	// Kept as fields so the icon properties can later widen each button to the control's height.
	private RelativeLayout.LayoutParams leftParams;
	private RelativeLayout.LayoutParams rightParams;

	private int mDelDisImg = -1;
	private int mDelImg = -1;

	public UMSearchControl_old(Context context) {
		this(context, null);
	}

	private ListView listView;

	// Key looked up in events; it matches because setEvent stores names lowercased and this value
	// is already lowercase.
	public static final Object ON_SEARCH = "onsearch";

	private List<String> resultList = new ArrayList<String>();

	private void searchResult() {
		// The keyboard is hidden before the listener check, so it closes whether or not an
		// onsearch listener exists.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		if (events.containsKey(ON_SEARCH)) {
			OnEventListener listener = events.get(ON_SEARCH);

			UMEventArgs arg = new UMEventArgs((UMActivity) getContext());
			// Non-empty text is passed under searchtext; empty text passes null args instead, so
			// listeners must accept a null argument.
			if(searchText.getText() != null && searchText.getText().length() > 0){
				arg.put("searchtext", searchText.getText().toString());
			
				listener.onEvent(searchText, arg);
			}else{
				listener.onEvent(searchText, null);
			}
			
			      // 开启本地存储时，保存本次搜索内容作为历史记录
                 if(mLocalstorage){
                	 // History is saved only inside this listener branch, so with no onsearch
                	 // listener nothing is recorded even when localstorage is on.
                	 this.SaveAutoFile();
                 }
			
		}
	}

	public UMSearchControl_old(Context context, AttributeSet arrts) {
		super(context, arrts);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.LEFT); // 设置对齐方式为左对齐
		relativeLayout = new RelativeLayout(context);

		leftBtn = new UMImageView(context);
		leftBtn.setId(65536);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchResult();
			}
		});

		leftBtn.setScaleType(ImageView.ScaleType.FIT_XY);

		cleanBtn = new UMImageView(context);

		cleanBtn.setVisibility(View.VISIBLE);
		cleanBtn.setId(65538);
		cleanBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		searchText = new AutoCompleteTextView(context);
		searchText.setCursorVisible(true);
		searchText.setSingleLine();
		searchText.setInputType(InputType.TYPE_CLASS_TEXT);
		searchText.setBackgroundDrawable(null);
		searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The three ids set here are what the RIGHT_OF and LEFT_OF rules in initSearch refer to,
		// so they must be assigned before initSearch runs.
		searchText.setId(65537);
		//设置能够自动输入多长的字符，默认：2
		searchText.setThreshold(1);
		//初始化
		this.initSearch();

		
		addView(relativeLayout);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
				 
					searchResult();

				}
				// Returning false lets the text view go on with its default handling of the action
				// after the search runs.
				return false;
			}
		});
		
		

		searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				// On gaining focus with history enabled, the drop-down opens at once with the
				// saved entries, before any character is typed.
				if (hasFocus && mLocalstorage) {
					view.showDropDown();
				}
			}
		});

		searchText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap opens the history list only while the field is empty; once text is
				// present, the adapter's filtering drives the list.
				if(searchText.getText().toString().length()==0&&mLocalstorage){
					searchText.showDropDown();
				}
			}
		});

		
		  searchText.addTextChangedListener(new TextWatcher() {

			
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
				if (!"".equalsIgnoreCase(searchText.getText().toString())) {
					if (searchText.getText() ==null) {
					}
				}
			}
		  });
		

		cleanBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchText.setText("");
				
			}
		});

		
	}

	/**
	 * 初始化
	 * */
	private void initSearch() {
		// Both buttons wrap their width and fill the height; the icon properties later replace the
		// width with the control's height.
		leftParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayout.addView(leftBtn, leftParams);
		

		rightParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.addView(cleanBtn, rightParams);

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Places the text between the buttons by the ids 65536 and 65538 set in the constructor.
		textParams.addRule(RelativeLayout.RIGHT_OF, 65536);
		textParams.addRule(RelativeLayout.LEFT_OF, 65538);
		relativeLayout.addView(searchText, textParams);
	}

	public List<String> getResultList() {
		return resultList;
	}

	// Listeners keyed by lowercased event name; a second setEvent with the same name replaces the
	// first.
	private HashMap<String, OnEventListener> events = new HashMap<String, OnEventListener>();

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		// Lowercasing means onSearch and ONSEARCH both register the onsearch event; a null name
		// throws NullPointerException.
		events.put(eventName.toLowerCase(), l);
	}

	private boolean mLocalstorage = false;
	// Each instance keeps the context it was built with.
	private Context mContext = null;
	private static final String SEARCH_KEY_FILENAME = "searchkey.properties";
	// Capacity used by addList; changed by the historyNumber property.
	private int mHistoryNumber = 5;
	// Rebuilt from preferences on each load or save and handed to the text field.
	private ArrayAdapter<String> mAdapter;

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	// Creates an empty file when the path is absent or not a regular file; an IOException is only
	// printed.
	private void createFile(File file) {
		if (!file.exists() || !file.isFile()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Returns the property values in the key set's iteration order, which follows hashing rather
	// than the numeric keys; a missing file gives an empty list.
	private List<String> loadFile(File file) {
		List<String> list = new ArrayList<String>();
		if (!file.exists())
			return list;
		Properties pro = new Properties();
		try {
			pro.load(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Set<Object> keySet = pro.keySet();
		for (Object key : keySet) {
			list.add(pro.get(key).toString());
		}
		return list;
	}

	// Writes entries under keys 1, 2, 3 in list order, e.g. [a, b] becomes 1=a and 2=b; a null or
	// empty list writes a file with no entries.
	private void saveFile(List<String> list, File file) {
		Properties pro = new Properties();
		if (list != null && list.size() > 0) {
			int i = 0;
			for (String entry : list) {
				pro.put(String.valueOf(++i), entry);
			}
		}
		try {
			pro.store(new FileOutputStream(file), "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Appends while below mHistoryNumber; at exactly the limit it shifts entries one place
	// forward, dropping the first. With a limit of 3, [a, b, c] plus d becomes [b, c, d]. A longer
	// list, or a zero limit, is left unchanged.
	private void addList(List<String> list, String addStr) {
		if (list != null && list.size() < mHistoryNumber) {
			list.add(addStr);
		} else if (list != null && list.size() == mHistoryNumber
				&& mHistoryNumber != 0) {
			for (int i = 0; i < mHistoryNumber - 1; i++) {
				list.set(i, list.get(i + 1));
			}
			list.set(mHistoryNumber - 1, addStr);
		}
	}

	
	// History lives in preferences file history_strs under key history as one string with a comma
	// after each entry, e.g. a,b,. Searching b finds it and returns early without rebuilding the
	// adapter; searching c stores a,b,c, and rereads it.
	private void SaveAutoFile() {

		String text = searchText.getText().toString();

		
		SharedPreferences sp = mContext.getSharedPreferences("history_strs", mContext.MODE_PRIVATE);
       //key-history value   默认的值是 “”，空字符串

		String save_Str = sp.getString("history", "");
		// split drops trailing empty strings, so a,b, yields [a, b]; an empty history yields one
		// empty string, so an empty search matches it and is not stored. Text containing a comma
		// comes back as separate entries.
		String[] hisArrays = save_Str.split(",");
	  
		for (int i = 0; i < hisArrays.length; i++) {
			if (hisArrays[i].equals(text)) {
				return;//截止到这
			}
		}

		 StringBuilder sb = new StringBuilder(save_Str);    //save_Str原始的长长的记录
		 //追加到末尾
         sb.append(text+",");
		 // commit writes synchronously, so the reread below already sees the appended entry.
		 sp.edit().putString("history", sb.toString()).commit();   //新老值叠加以后的长长的字符串
         Log.v("Auto-History", sb.toString());

		  //需要新建一个sp. 得到一个新的整体的字符串
		SharedPreferences sp1 = mContext.getSharedPreferences("history_strs", mContext.MODE_PRIVATE);
		String save_Str1 = sp1.getString("history", "");
		String[] hisArrays1 = save_Str1.split(",");
		mAdapter = null;
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, hisArrays1);
                  //数组长度大于100
		if (hisArrays1.length > 100) {  //限制到100条出来用
			String[] newArrays = new String[100];
			System.arraycopy(hisArrays1, hisArrays1.length - 100, newArrays, 0, 100);
			mAdapter = null;
			mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, newArrays);
		}

		searchText.setAdapter(mAdapter);
	
	}
	
	   // Builds the drop-down from stored history the same way as SaveAutoFile, without adding
	   // anything; runs when localstorage is set to true.
	   private void loadAutoFile(){
		   SharedPreferences sp = mContext.getSharedPreferences("history_strs", mContext.MODE_PRIVATE);
		   String save_history = sp.getString("history", "");
			String[] hisArrays = save_history.split(",");
			mAdapter = null;
			mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, hisArrays);
			if (hisArrays.length > 100) {
				String[] newArrays = new String[100];
				System.arraycopy(hisArrays, hisArrays.length - 100, newArrays, 0, 100);
				mAdapter = null;
				mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, newArrays);
			}

			searchText.setAdapter(mAdapter);
	   }
	

	// Delegate that receives init, setup, getAllProperty and every property name not handled here.
	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setProperty(String name, String value) {

		// keyword, content, localstorage, historyNumber and placeholder are matched
		// case-sensitively; the icon and font-size names ignore case.
		if (name.equals("keyword")) {
			setKeyword(value);
		} else if (name.equals("content")) {
			setKeyword(value);
		} else if (name.equals("localstorage")) {
			// Only true, in any case, enables storage; any other value turns it off without
			// clearing saved history.
			mLocalstorage = Boolean.valueOf(value);
			
			if ( mLocalstorage ) {
				this.loadAutoFile();
				
			}
			
		} else if (name.equals("historyNumber")) {
			// A non-numeric value throws NumberFormatException.
			mHistoryNumber = Integer.parseInt(value);
			
		} else if (name.equalsIgnoreCase("search-btn-icon")) {
			this.leftBtn.setBackgroundResource(BitmapUtil.getImageResourceIDByImageFileName(this.getContext(), value));
			BitmapFactory.decodeResource(this.getContext().getResources(), BitmapUtil.getImageResourceIDByImageFileName(this.getContext(), value));
			// Makes the button as wide as the control is tall, so the control's layout params must
			// already be set when this property arrives.
			leftParams.width = getLayoutParams().height;
		} else if (name.equalsIgnoreCase("search-del-icon")) {
			this.mDelImg = BitmapUtil.getImageResourceIDByImageFileName(this.getContext(), value);
			this.cleanBtn.setBackgroundResource(this.mDelImg);
			BitmapFactory.decodeResource(this.getContext().getResources(), BitmapUtil.getImageResourceIDByImageFileName(this.getContext(), value));
			rightParams.width = getLayoutParams().height;
		} else if (name.equalsIgnoreCase("search-del-icon-dis")) {
			this.mDelDisImg = BitmapUtil.getImageResourceIDByImageFileName(this.getContext(), value);
		} else if (name.equalsIgnoreCase("font-size")) {
			// The size is read in density-independent pixels.
			searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(value));
		} else if (name.equals("placeholder")) {
			searchText.setHint(value);
		} else
		{
			mControl.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("background-image")) {
			String tmp = new String(params.pop("background-image"));

			// The image name is resolved to a drawable resource id and applied to the text field
			// only, not the whole control.
			searchText.setBackgroundResource(BitmapUtil.getImageResourceIDByImageFileName(this.getContext(), tmp));
		}

		if (params.containsKey("color")) {
			String tmp = new String(params.pop("color"));

			// Color.parseColor throws IllegalArgumentException for an unrecognized color string.
			searchText.setTextColor(Color.parseColor(tmp));
		}
		     // 让搜索框初始不持有焦点
		     searchText.clearFocus();
		     // Making the container focusable in touch mode gives focus a place to rest once the
		     // field releases it.
		     setFocusable(true); 
		     setFocusableInTouchMode(true);
		     
			   if (params.containsKey("disabled")) {
			   String disable = new String(params.pop("disabled"));
			   // Only the value disabled, in any case, disables the field and both buttons; any
			   // other value leaves them as they are.
			   if(disable.equalsIgnoreCase("disabled")){
			   leftBtn.setEnabled(false);
			   cleanBtn.setEnabled(false);
			   searchText.setEnabled(false);
			   leftBtn.setClickable(false);
			   cleanBtn.setClickable(false);
			   searchText.setClickable(false);
			   searchText.setFocusable(false);
			   }
			  }

		mControl.setProperty(params);
	}
	
	
	public void setKeyword(String keyword) {
		searchText.setText(keyword);
	}

	public String getKeyword() {
		return searchText.getText().toString();
	}
	
	private String requestedName = null;

	@Override
	public String getProperty(String name) {
		// keyword and value, in any case, both return the current text; any other name is looked
		// up in the delegate's attributes.
		requestedName = name;
		if (requestedName.equalsIgnoreCase("keyword")) {
			return this.getKeyword();
		}else if(name.equalsIgnoreCase("value")){
			return this.getKeyword();
		}
		return mControl.getAttributes().get(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
