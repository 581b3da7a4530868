/*
 * Shows a dialog of up to three side-by-side NumberPicker columns filled from JSON and writes each
 * chosen option back to a named binder. showPicker checks its input, stores the activity and
 * column count, builds the columns with initView, fills them with parserData, and only then builds
 * the dialog. OK stores a value/content JSON per column and runs the OK callback; cancel runs the
 * cancel callback. One shared instance reuses its pickers, lists and layout across calls, and
 * scrolling a column raises an event through mControl.
 */
package com.galnovex.uap.um.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.service.CallBackProcessor;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
@SuppressLint("NewApi")
public class UMPicker extends View implements UMControl {
	/**
	 * Column count for the current dialog, set by showPicker before initView and parserData use it
	 * as their loop bound.
	 */
	private int pickercount = 0;//根据数据源变化
	private ArrayList<NumberPicker> pickerList = null;
	/**
	 * Per-column option values and display texts, index-aligned so one picker position selects the
	 * same entry in both.
	 */
	private ArrayList<String[]> valueList = null;
	private ArrayList<String[]> contentList = null;
	private static String ON_CHANAGE="onselectedchange";
	private UMActivity act=null;
	private LinearLayout  ll =null;
	
    private static UMPicker pickerInstance=null;
    private UMPicker(Context context){
    	super(context);
    }
    
    public static UMPicker getInstance(Context context){
    	if(pickerInstance==null){
    		pickerInstance = new UMPicker(context);
    	}
    	return pickerInstance;
    }

    @SuppressLint("NewApi")
	public void parserData(String data){
    	//data数据格式：
    	//0 {'picker':[{'label':'品牌','select':[{'value':'c53b6f0facb7438c9212799495034ad3',"content":"A","selected":"true"},{"value":"5fb310c25d684ffc95a3d594dfd4e51c","content":"B"}]},
    	//1 {'label':'型号','select':[{'value':'dc29f6f8b19347c2b021559a111986e5',"content":"BW","selected":"true"},{"value":"12bbd61a748f4486b800c641093f22cf","content":"BW1"}]},
    	//2 {'label':'车系','select':[{'value':'6c3abba4779f4adf9cd62e84d5883b4f',"content":"CC","selected":"true"},{"value":"81bbf7acbb87460aa911f0d14759930a","content":"CC1"}]}
    	//3 ]}
    	if(data== null||data.length() <=0)
    		return;
    	try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray PickerArray = jsonObject.optJSONArray("picker");
			
			// Fewer picker entries than columns leaves valueList null, so showPicker stops without
			// a dialog.
			if(PickerArray== null || PickerArray.length() <pickercount)
				return ;
			
			//有数据，重新初始化
			valueList = new ArrayList<String[]>(pickercount);
			contentList = new ArrayList<String[]>(pickercount);
			for(int i =0;i <pickercount;i++)
			{
				JSONObject pickerObject = (JSONObject)PickerArray.get(i);
				JSONArray jsonArray = pickerObject.optJSONArray("select");
				// An empty select list, or a missing content or value field (JSONException caught
				// below), stops parsing with fewer arrays than columns, so no dialog is shown.
				if(jsonArray==null || jsonArray.length()<=0)
					return ;
				String[] contentArray = new String[jsonArray.length()];
				String[] valueArray = new String[jsonArray.length()];
				
				NumberPicker np = pickerList.get(i);
				// Positions run from 0 to length-1, so three options give values 0, 1 and 2.
				np.setMaxValue(jsonArray.length()-1);
				int selectedIndex = -1;
				for(int j =0;j <jsonArray.length();j++)
				{
					JSONObject selectData = (JSONObject)jsonArray.opt(j);
					contentArray[j] = selectData.getString("content");
					valueArray[j] = selectData.getString("value");
					if(!selectData.isNull("selected"))
					{
						// When several entries are marked selected the last one wins; with none,
						// the picker keeps its current value.
						if(selectData.getString("selected").equalsIgnoreCase("true"))
							selectedIndex = j;
					}
				}
				valueList.add(valueArray);
				contentList.add(contentArray);
				/*初始化数据 和 value的对应关系 */ 
				String[] displayedValues = Arrays.copyOfRange(contentArray,np.getMinValue(),np.getMaxValue()+1);
				np.setDisplayedValues(displayedValues);
				// Layout params exist only because initView already added the picker to its
				// wrapper, so parserData must run after initView.
				np.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				if(selectedIndex>=0){
					np.setValue(selectedIndex);
				}

				np.setFocusable(false);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    
    }

    
    private View initView(){
    	// The instance is reused, so the previous columns and the old layout's children are
    	// dropped before new ones are built.
    	if(pickerList!=null){
    		pickerList.clear();
    		pickerList = null;
    	}
    	
    	if(ll!=null)
    	{
    		ll.removeAllViews();
    	}
    	
    	pickerList = new ArrayList<NumberPicker>(pickercount);
    	
    	ll = new LinearLayout(act);
    	ll.setOrientation(LinearLayout.HORIZONTAL);
    	ll.setGravity(Gravity.CENTER_HORIZONTAL);
    	
    	for(int i =0;i <pickercount;i++)
		{
    		// Each picker sits in its own wrapper given weight 1 below, so the columns share the
    		// width equally.
    		LinearLayout npll = new LinearLayout(act);
    		npll.setOrientation(LinearLayout.HORIZONTAL);
    		npll.setGravity(Gravity.CENTER_HORIZONTAL);
    		
			// Blocking descendant focus keeps the picker's inner text field from taking focus.
			NumberPicker np = new NumberPicker(act);
			//取消焦点
			np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			np.setMinValue(0);
			np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					UMEventArgs args = new UMEventArgs(act);
					// getPickerIndex is zero-based, so the second column raises
					// "onselectedchange2".
					int pickerIndex = getPickerIndex(picker)+1;
					args.put("pickerindex", String.valueOf(pickerIndex));
					
					mControl.onEvent(ON_CHANAGE+String.valueOf(pickerIndex), UMPicker.this, args);
				}
				
			});
			pickerList.add(np);
			npll.addView(pickerList.get(i));
			
			ll.addView(npll);
			// Read after addView so they are the LinearLayout.LayoutParams assigned by ll, which
			// the cast needs.
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)npll.getLayoutParams();
			lp.weight=1;
		}
    	
    	return ll;
    }
    
    /**
     * Compares by identity against pickerList and returns -1 when the picker is not one of the
     * current columns.
     */
    private int getPickerIndex(NumberPicker np){
    	int index = -1;
    	for(int i=0;i<pickercount;i++){
    		if(np==pickerList.get(i)){
    			index=i;
    			break;
    		}
    	}
    	
    	return index;
    }
     
    
	@SuppressLint("NewApi")
	public void showPicker(final UMEventArgs args,String title,String okbtn,String cancelbtn,String dataSource,
    		final int pickerCount,final String picker1Binder,final String picker2Binder,final String picker3Binder){
    	if(dataSource==null || dataSource.length()<=0 || pickerCount<=0)
    		return ;
    	
    	// Only three binder slots exist, so more columns throw Error; empty data or a non-positive
    	// count returns quietly above.
    	if(pickerCount>3)
    		throw new Error("picker count 超出最大范围 - "+pickerCount);
    	
    	act=args.getUMActivity();
    	this.pickercount=pickerCount;
    	initView();
    	
    	//picker Binder
    	final String[] binderArray = new String[3]; 
    	
    	if(picker1Binder!=null)
    	{
    		binderArray[0]=picker1Binder;
    	}else binderArray[0]="";
    	
    	if(picker2Binder!=null)
    	{
    		binderArray[1]=picker2Binder;
    	}else binderArray[1]="";
    	
    	if(picker3Binder!=null)
    	{
    		binderArray[2]=picker3Binder;
    	}else binderArray[2]="";
    	
    	// Cleared first so that lists from an earlier dialog cannot pass the size check after a
    	// failed parse.
    	valueList = null;
    	parserData(dataSource);
    	if(valueList==null || valueList.size()<pickerCount)
    		return ;
    
    	AlertDialog adialog = new AlertDialog.Builder(act)
    	.setTitle(title)
    	.setPositiveButton(okbtn,new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(android.content.DialogInterface dialog, int which) {
    			for(int i =0;i <pickerCount;i++)
    			{
    				NumberPicker np = pickerList.get(i);
    				// The range starts at 0 and the displayed values cover every option, so the
    				// picker value is also the array index.
    				int index = np.getValue();
    				JSONObject selection = new JSONObject();
    				try {
						selection.putOpt("value", valueList.get(i)[index]);
						selection.putOpt("content", contentList.get(i)[index]);
						// Each column writes a JSON string such as {"value":"...","content":"A"}
						// under its binder name; a JSONException skips only that column.
						args.getUMActivity().getUMContext().setValue(binderArray[i],selection.toString());
					} catch (JSONException e) {}
    			}
    			
    			// The callbacks run only when args carry the matching action key.
    			if(args.containkey("okaction")){
    				CallBackProcessor.exceOKBtn(args);
    			}
    		}
    	})
    	.setNegativeButton(cancelbtn,new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(android.content.DialogInterface dialog, int which) {
    			if(args.containkey("cancelaction")){
    				CallBackProcessor.exceCancelBtn(args);
    			}
    		}
    	})
    	.setView(ll).create();
    
    	Window window = adialog.getWindow(); //得到对话框
		 
		window.setGravity(Gravity.CENTER);
    	adialog.show();
    	
    }
	
	/**
 	 * UMControl 接口实现区域begin
 	 */
		protected ThirdControl mControl = new ThirdControl(this);
	    /**
	     * These UMControl methods forward to mControl, which is also the target of the
	     * value-change events.
	     */
	    @Override
	    public void init() {
			mControl.init();
		}
		
	    @Override
	    public void setup() {
			mControl.setup();
		}

	    @Override
	    public void setProperty(String PropertyName, String PropertyValue) {
		    mControl.setProperty(PropertyName, PropertyValue); 
	    }

	    @Override
	    public void setProperty(UMAttributeSet params) {
	        mControl.setProperty(params);
	    }

	    @Override
	    public String getProperty(String PropertyName) {
		    return mControl.getProperty(PropertyName);
	    }

	    @Override
	    public void setEvent(String EventName, OnEventListener Event) {
			mControl.setEvent(EventName, Event);
		}

	    @Override
	    public String getAllProperty() {
		    return mControl.toString();
	    }
	 	/**
	 	 * UMControl 接口实现区域 end
	 	 */

}
