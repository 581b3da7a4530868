/*
 * Multi-line text box that maps string properties onto EditText settings: line count, width in
 * ems, read-only focus, enabled state, hint, bold, maximum length and line spacing. Any other name
 * is handed to UMEditText. The batch overload applies content, text and value before the parent's
 * batch handling.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEditText;

/**
 * UM多行文本框控件
 */
public class UMTextArea extends UMEditText implements UMControl  {

	/**
	 * Extra line spacing from the most recent line-spacing property.
	 */
	private Float lineAdd = (float) 0;
	private Float lineMul = (float) 1;

	public UMTextArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UMTextArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMTextArea(Context context) {
		super(context);
		// Only this constructor applies the multi-line setup; the two XML constructors keep the
		// parent's defaults.
		initTextArea();

	}

	/**
	 * Field initialisers run before the constructor body, so this is already 12 when initTextArea
	 * runs, giving extra spacing of 12 × 0.25 = 3 px.
	 */
	private int textsize=12;
	public void initTextArea(){
		  this.setIncludeFontPadding(false);
		  this.setVerticalScrollBarEnabled(true);//设置垂直滚动条
		  this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE); //设置多行
		  this.setSingleLine(false);
		  this.setHorizontallyScrolling(false);//关闭水平滚动
		  this.setGravity(Gravity.TOP);
			this.setPadding(5, 0, 0, 5);
			// Alpha 0 makes the background invisible; getBackground must not be null at this
			// point.
			this.getBackground().setAlpha(0);
			this.setLineSpacing((textsize*0.25f), 1);
		  
		 }

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		super.setEvent(eventName, l);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void setup() {
		super.setup();
	}

	@Override
	public void setProperty(String name, String value) {
		// 设置UMTextArea的行数
		if (name.equals("rows")) {
			this.setLines(Integer.parseInt(value));
		}
		else if (name.equals("content")) {
			this.setText(value);
		}
		else if (name.equals("text")) {
			this.setText(value);
		}
		// UM控件中value属性为文本值
		else if (name.equals("value")) {
			this.setText(value);
		}
		//按列数设置宽度
		else if (name.equals("cols")) {
			// Integer division: cols 41 gives 20 ems, and cols 1 gives 0.
			int ems=Integer.parseInt(value)/2;
			this.setEms(ems);
		}
		// 设置控件只读
		else if (name.equals("readonly")) {
			// Values other than true and false leave focus as it was.
			if (value.equals("true")) {
				this.setFocusable(false);
				this.setFocusableInTouchMode(false);
			} else if (value.equals("false")) {
				this.setFocusable(true);
				this.setFocusableInTouchMode(true);
			}
		}
		// 设置控件是否可用
		else if (name.equals("disabled")) {
			if (value.equals("disabled")) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
		// 设置占位符文字
		else if (name.equalsIgnoreCase("placeholder")) {
			this.setHint(value);
		}
		// 控制文本加粗
		else if (name.equalsIgnoreCase("font-weight")) {
			// This only turns bold on; no value turns it off.
			if (value.equalsIgnoreCase("bold")) {
				this.getPaint().setFakeBoldText(true);
			}
		}
		// 设置最大长度
		else if (name.equals("maxlength")) {
			this.setMaxLength(Integer.parseInt(value));
		}else if(name.equalsIgnoreCase("line-height") || name.equalsIgnoreCase("line_height")){
			// Converts the wanted line height into extra spacing. A 20 px height with 14 px text
			// adds 6 px, and a height below the text size gives negative spacing.
			Float extraSpacing = UMAttributeHelper.getSize(value) - this.getTextSize()  ;
			this.setLineSpacing(extraSpacing, 1);
		}else if(name.equalsIgnoreCase("line-spacing")){
			// Parsed as a plain float with no unit conversion, and also forwarded to the parent.
			lineAdd = Float.valueOf(value);
			this.setLineSpacing(lineAdd, 1);
			super.setProperty(name, value);
		} else {
			super.setProperty(name, value);
		}
		
	}


	@Override
	public void setProperty(UMAttributeSet params) {
		// Among the three text keys, value is applied last here, so it overrides content and text
		// before the parent's batch pass runs.
		if (params.containsKey("content"))
			this.setProperty("content", params.get("content"));
		
		if (params.containsKey("text"))
			this.setProperty("text", params.get("text"));
		
		if (params.containsKey("value"))
			this.setProperty("value", params.get("value"));
		
		super.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		
		return super.getProperty(name);
	}
}
