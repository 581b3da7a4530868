/*
 * A Spinner-based combo box whose entries come from UMOption child views passed to addView or from
 * a JSON "datasource" property that comboBoxDataParser turns into UMOptions. Each enabled, visible
 * option adds its label to the ArrayAdapter and itself to optionArray, so both stay index-aligned.
 * The selection listener records the selected text and index, and when the option's value differs
 * from selectedValue it stores the new value and raises "onchange" through mControl. Read-only
 * mode swallows clicks and touches, and the style attributes set background images, font size and
 * text colour used by the row views.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMBaseAdapter;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMComboBoxBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMComboBox extends Spinner implements UMControl, IBindingAble {
	private boolean hasData = false;
	private boolean readonly = false;
	private boolean visible = true;
	private boolean isMultiple = false;
	/**
	 * Image resource ids for the normal and pressed backgrounds; -1 means none, and each is only
	 * applied when greater than zero.
	 */
	private int nomalImg = -1;
	private int pressImg = -1;

	/**
	 * Matches the event name that the selection listener passes to mControl.onEvent.
	 */
	public static final Object ON_CHANGE = "onchange";

	int valign;
	int halign;

	/**
	 * selectedIndex and selectedText are written by the selection listener, not by setSelection.
	 */
	private int selectedIndex = -1;
	private String selectedText = null;

	public static final int STYLELIST = android.R.layout.simple_spinner_item;
	public static final int STYLERADIO = android.R.layout.simple_spinner_dropdown_item;

	/**
	 * Layout resource used for drop-down rows; setStyle changes it, and the initComboBox overloads
	 * apply it to each adapter they build.
	 */
	private int style = STYLERADIO;
	private Context comboContext = null;

	/**
	 * dataSource holds the label list given to the adapter, while optionArray holds the options at
	 * the same positions as the adapter's labels.
	 */
	private List<String> dataSource = null;
	private List<UMOption> optionArray = null;

	/**
	 * MValue of the current option; stays null until an option is marked selected or chosen, and
	 * the listener compares against it to decide whether a change happened.
	 */
	private String selectedValue = null;

	/**
	 * Stores the style and applies it to the current adapter if there is one; otherwise the next
	 * initComboBox picks it up.
	 */
	public void setStyle(int aStyle) {
		style = aStyle;
		ArrayAdapter<String> adapter = (ArrayAdapter) getAdapter();
		if(adapter != null){
			adapter.setDropDownViewResource(style);
		}
	}

	/**
	 * A null list returns at once and leaves the adapter and listener as they were. STYLELIST
	 * renders the closed view, while style renders the drop-down rows.
	 */
	public void initComboBox(List<String> itemTextAry, String prompt) {
		if (itemTextAry == null) {
			return;
		}

		dataSource = itemTextAry;

		SpinnerAdapter adapter = new SpinnerAdapter(comboContext, STYLELIST,itemTextAry);
		adapter.setDropDownViewResource(style);
		setAdapter(adapter);
		// Clears any earlier prompt so an empty or null prompt leaves none behind.
		setPrompt("");

		if (prompt != null && prompt.length() > 0) {
			setPrompt(prompt);
		}

		setOnItemSelectedListener(new SpinnerOnItemSelectListener());
	}
	
	
	
	/**
	 * Renders rows with the outer combo box's fontsize and textcolor fields, which come from
	 * setProperty(UMAttributeSet).
	 */
	private class SpinnerAdapter extends ArrayAdapter<String> {
		Context context;
		List<String> items = new ArrayList<String>() {
		};

		public SpinnerAdapter(Context context, int textViewResourceId,
                              List<String> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		// 覆写下面的方法可以改变字体
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(STYLELIST, parent, false);
			}
			// With font-size "14" the row is 112 pixels high while the text is 14sp, because the
			// layout height is in pixels and setTextSize(float) uses sp.
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			
			// 下拉项高度为字号的8倍
			tv.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (Integer.parseInt(fontsize)*8)));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText(items.get(position));
			// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
			// on an unknown string.
			tv.setTextColor(Color.parseColor(textcolor));
			tv.setTextSize(Integer.parseInt(fontsize));
			tv.setBackgroundColor(Color.WHITE);

			return convertView;
		}

		/**
		 * The closed view gets the same font and colour but keeps its inflated height and
		 * background.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(STYLELIST, parent, false);
			}

			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items.get(position));
			tv.setTextColor(Color.parseColor(textcolor));
			tv.setTextSize(Integer.parseInt(fontsize));
			return convertView;
		}

	}

	/**
	 * Reuses dataSource when it has entries, otherwise builds an empty adapter; the prompt is only
	 * set in the empty case. A plain ArrayAdapter is used, so the custom font and colour rows are
	 * not applied here.
	 */
	public void initComboBox(String prompt) {
		ArrayAdapter<String> adapter = null;

		if (dataSource != null && dataSource.size() > 0) {
			adapter = new ArrayAdapter<String>(comboContext,
					STYLELIST, dataSource);
		} else {
			List<String> emptyItems = new ArrayList<String>();

			adapter = new ArrayAdapter<String>(comboContext,
					STYLELIST, emptyItems);

			if (prompt != null && prompt.length() > 0) {
				setPrompt(prompt);
			}
		}
		adapter.setDropDownViewResource(style);
		// 应用适配器到控件
		setAdapter(adapter);
		// 添加事件Spinner事件监听
		setOnItemSelectedListener(new SpinnerOnItemSelectListener());
	}

	/**
	 * Replaces the adapter without installing a selection listener.
	 */
	public void initComboBox(UMBaseAdapter adapter) {
		setAdapter(adapter);
	}

	/**
	 * Null or empty input is ignored. Existing options are cleared, so selections made afterwards
	 * never reach the listener's optionArray branch and raise no onchange.
	 */
	public void setDataSource(List<String> itemTextAry) {
		if (itemTextAry != null && itemTextAry.size() > 0) {
			dataSource = itemTextAry;

			ArrayAdapter<String> adapter = (ArrayAdapter<String>) getAdapter();

			adapter.clear();

			if (optionArray != null) {
				optionArray.clear();
			}
			for (int i = 0; i < itemTextAry.size(); i++) {
				adapter.add(itemTextAry.get(i));
			}
		}
	}

	public List<String> getDataSource() {
		return dataSource;
	}

	/**
	 * A negative position, such as the -1 that getItemPosition returns for an unknown label, gives
	 * null.
	 */
	public UMOption getItemOption(int position) {
		if (optionArray != null && position >= 0) {
			return optionArray.get(position);
		}

		return null;
	}

	public UMOption getItemOption(String item) {
		return getItemOption(getItemPosition(item));
	}

	public String getItem(int position) {
		return (String) getAdapter().getItem(position);
	}

	/**
	 * ArrayAdapter.getPosition returns -1 when the label is absent, the same result as having no
	 * adapter.
	 */
	public int getItemPosition(String item) {
		ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) getAdapter();
		if(arrayAdapter == null)
			return -1;
		
		return arrayAdapter.getPosition(item);
	}

	public int getItemCount() {
		return getAdapter().getCount();
	}

	/**
	 * These three setters only store values; they do not move the Spinner's selection.
	 */
	public void setSelectedText(String text) {
		selectedText = text;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setSelectedValue(String value) {
		selectedValue = value;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public String getSelectedText() {
		return selectedText;
	}

	public void addItem(String item) {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) getAdapter();
		adapter.add(item);
	}

	public void addItemArray(List<String> itemArray) {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) getAdapter();

		for (int i = 0; i < itemArray.size(); i++) {
			adapter.add(itemArray.get(i));
		}
	}

	/**
	 * The index is looked up before the label is removed so that the option at the same position
	 * is dropped and both lists stay aligned.
	 */
	public void removeItem(String item) {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) getAdapter();

		int index = getItemPosition(item);

		adapter.remove(item);

		if (optionArray != null && index >= 0) {
			optionArray.remove(index);
		}
	}

	public void removeAllItem() {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) getAdapter();
		if(adapter != null){
			adapter.clear();
		}

		if (optionArray != null) {
			optionArray.clear();
		}
	}

	/**
	 * setSelection lets the Spinner report the choice through onItemSelected, which updates the
	 * text, index and value.
	 */
	public void setDefaultSelected(int index) {
		setSelection(index);
	}

	public boolean isUMComboBoxReadOnly() {
		return readonly;
	}

	public void setUMComboBoxReadOnly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isUMComboBoxVisible() {
		return visible;
	}

	public void setUMComboBoxVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the control's layout space, unlike GONE.
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * comboContext is set by every constructor for the adapters and options built later.
	 */
	public UMComboBox(Context context) {
		this(context, null);
		comboContext = context;
	}

	public UMComboBox(Context context, AttributeSet attrs) {
		// Falls back to the platform spinnerStyle attribute for default styling.
		this(context, attrs, android.R.attr.spinnerStyle);
	}

	public UMComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		comboContext = context;
	}

	/**
	 * Keeps the text, index and value in step with the Spinner and decides when "onchange" is
	 * raised.
	 */
	class SpinnerOnItemSelectListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String selected = parent.getItemAtPosition(position).toString();

			setSelectedText(selected);
			setSelectedIndex(position);

			if (optionArray != null && position < optionArray.size()) {
				UMOption option = optionArray.get(position);

				boolean fireEvent = true;

				// The Spinner's automatic first selection at position 0, made with no preselected
				// value, stores the value without firing. For example, options "a","b","c" with
				// none selected store "a" silently; picking "c" later fires onchange with
				// comboxvalue "c", and picking "c" again fires nothing.
				if (selectedValue == null && position == 0) {
					fireEvent = false;
				}

				if (selectedValue == null
						|| (! selectedValue.equals(option.getMValue()))) {
					setSelectedValue(option.getMValue());

					// getContext() must be a UMActivity or this cast throws ClassCastException.
					UMEventArgs args = new UMEventArgs((UMActivity)getContext());
					args.put("comboxvalue", option.getMValue());

					if (fireEvent) {
						mControl.onEvent("onchange", UMComboBox.this, args);
					}
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			Log.i("NothingSelected");
		}
	}

	/**
	 * The first call creates an empty dataSource and adapter with the listener. Views that are not
	 * UMOption, or options that are disabled or not VISIBLE, are otherwise ignored.
	 */
	@Override
	public void addView(View control) {
		if (dataSource == null) {
			dataSource = new ArrayList<String>();

			initComboBox(dataSource, "");
		}

		if (optionArray == null) {
			optionArray = new ArrayList<UMOption>();
		}

		if (control instanceof UMOption) {
			UMOption option = (UMOption) control;

			if (option.getIsEnable() && option.getVisibility() == View.VISIBLE) {
				optionArray.add(option);

				addItem(option.getUMLabelText());

				if (option.getIsSelected()) {
					// getCount() - 1 is the index of the label just added, so the last option
					// marked selected wins.
					setDefaultSelected(getCount() - 1);
					selectedValue = option.getMValue();
				}
			}
		}
	}

	/**
	 * Handles events, generic properties and data binding for the control.
	 */
	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	/**
	 * Handles "multiple", "datasource", "defpos", "readonly" (any case) and "disabled" here; every
	 * other name goes to mControl.
	 */
	@Override
	public void setProperty(String name, String value) {
		if (name.equals("multiple")) {
			isMultiple = Boolean.valueOf(value);
		} else if (name.equals("datasource")) {

			comboBoxDataParser(value);

		} else if (name.equals("defpos")) {
			// Integer.parseInt throws NumberFormatException for a non-numeric "defpos".
			setDefaultSelected(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("readonly")) {
			setUMComboBoxReadOnly(Boolean.valueOf(value));
		} else if (name.equals("disabled")) {
			// Only the value "disabled" (any case) disables and locks the control; any other value
			// enables it and clears readonly.
			if (value.equalsIgnoreCase("disabled")) {
				setEnabled(false);
				readonly = true;
			} else {
				setEnabled(true);
				readonly = false;
			}
		} else {
			mControl.setProperty(name, value);
		}
	}

	/**
	 * combox attr parse
	 */
	public void comboBoxDataParser(String data) {
		if (data != null && data.length() > 0) {
			JSONArray jsonArray;
			try {
				JSONObject jsonObject = new JSONObject(data);
				jsonArray = jsonObject.optJSONArray("select");
				if (jsonArray == null) {
					return;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject selectData = (JSONObject) jsonArray.opt(i);
					UMOption option = new UMOption(comboContext);
					option.setMValue(selectData.getString("value"));
					option.setUMLabelText(selectData.getString("content"));
					if (!selectData.isNull("selected")) {
						option.setIsSelected(true);
						selectedValue = option.getMValue();
					}
					this.addView(option);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Read by SpinnerAdapter on every row it renders.
	 */
	private String fontsize = null;
	private String textcolor = null;

	@Override
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("background-image")) {
			String tmp = new String(params.pop("background-image"));
			nomalImg = BitmapUtil.getImageResourceIDByImageFileName(
					getContext(), tmp);
			if (nomalImg > 0)
				setBackgroundResource(nomalImg);
		}

		if (params.containsKey("pressed-image")) {
			String tmp = new String(params.pop("pressed-image"));
			pressImg = BitmapUtil.getImageResourceIDByImageFileName(
					getContext(), tmp);
		}

		if (params.containsKey("font-size")) {
			fontsize = new String(params.pop("font-size"));
		}

		if (params.containsKey("color")) {
			textcolor = new String(params.pop("color"));
		}

		mControl.setProperty(params);
	}

	@Override
	public boolean performClick() {
		if (!readonly)
			super.performClick();

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Read-only mode consumes every touch without the press background or opening the list.
		if (readonly)
			return true;

		int action = event.getAction();

		switch (action) {
		// Swaps to the pressed background on touch down and back to the normal one on up or
		// cancel.
		case MotionEvent.ACTION_DOWN:
			if (pressImg > 0) {
				setBackgroundResource(pressImg);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (nomalImg > 0) {
				setBackgroundResource(nomalImg);
			}
			break;

		default:

			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public String getProperty(String name) {

		return mControl.getAttributes().get(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	/**
	 * Both overloads hand UMComboBoxBinder as the binder type to mControl.
	 */
	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMComboBoxBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMComboBoxBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

}
