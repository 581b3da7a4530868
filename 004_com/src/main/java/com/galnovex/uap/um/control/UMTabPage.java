/*
 * Holds one tab's page content, plus the tag, title text and image resource ids that UMTabControl
 * reads when the page is added to it. setProperty maps attribute names onto these fields and sets
 * a background from a class-path resource or from a color. Names it does not handle go to
 * ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.IOException;
import java.io.InputStream;

public class UMTabPage  extends LinearLayout implements UMControl{
	private String tag = null;
	private String indicator = null;
	/**
	 * -1 means no image; UMTabControl uses the two ids only when both are positive.
	 */
	private int initImage = -1;
	private int selectedImage = -1;
	
	public UMTabPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UMTabPage(Context context) {
		super(context);
	}
	
	/**
	 * Returns this string field, not the object that View.setTag(Object) stores; a call to setTag
	 * with a String writes only this field.
	 */
	@Override
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getIndicator() {
		return indicator;
	}
	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}
	public int getInitImage() {
		return initImage;
	}
	public void setInitImage(int initImage) {
		this.initImage = initImage;
	}
	public int getSelectedImage() {
		return selectedImage;
	}
	public void setSelectedImage(int selectedImage) {
		this.selectedImage = selectedImage;
	}

	
	//==================PorteryControl==================
	ThirdControl mControl = new ThirdControl(this);

	@Override
	public void init() 
	{		
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	/**
	 * 设置属性列表
	 * @param strParam
	 * @param strValue
	 */
	@Override
	public void setProperty(String strParam, String strValue)
	{
		//设置tab的标签
		if(strParam.equals("id")){
			// "id" and "tag" both set the tab tag, and "title" and "indicator" both set the text.
			// The first name of each pair is case-sensitive; the second ignores case.
			setTag(strValue);
		}else if(strParam.equals("title")){
			setIndicator(strValue);
		}else if(strParam.equals("background-image")){
			String path = strValue;
			// The path is resolved through the class loader, so the image comes from the class
			// path rather than from Android resources; the stream is closed once the bitmap has
			// been decoded.
			InputStream is = this.getClass().getClassLoader().getResourceAsStream(path);
			BitmapDrawable bmp;
			try {
				bmp=new BitmapDrawable(is);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// nothing to do if the stream cannot be closed
					}
				}
			}
			setBackgroundDrawable(bmp);
		}else if(strParam.equals("background")){
			// Color.parseColor throws IllegalArgumentException for text it cannot parse.
			int color = Color.parseColor(strValue);
			setBackgroundColor(color);
		}else if(strParam.equalsIgnoreCase("tag")){
			setTag(strValue);
		}else if(strParam.equalsIgnoreCase("indicator")){
			setIndicator(strValue);
		}else if(strParam.equalsIgnoreCase("initimage")){
			// Integer.parseInt throws NumberFormatException for non-numeric text, here and for
			// selectedimage.
			setInitImage(Integer.parseInt(strValue));
		}else if(strParam.equalsIgnoreCase("selectedimage")){
			setSelectedImage(Integer.parseInt(strValue));
		}else{
			mControl.setProperty(strParam, strValue);
		}
	}

	@Override
	public void setProperty(UMAttributeSet attributes) 
	{
		mControl.setProperty(attributes);
	}
	
	/**
	 * 设置事件属性列表
	 * @param strEvent 事件属性名称
	 * @param listener 事件监听
	 */
	@Override
	public void setEvent(String strEvent, OnEventListener listener) 
	{
		mControl.setEvent(strEvent, listener);
	}
	
	@Override
	public String getProperty(String strParam) 
	{
		// Always returns null.
		return null;
	}

	@Override
	public String getAllProperty(){
		return mControl.toString();
	}
}
