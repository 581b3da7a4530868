/*
 * Builds a TabHost whose tab strip and content frame are created in code rather than inflated,
 * with the strip placed at the top or the bottom. tabInit makes a content FrameLayout and a
 * RelativeLayout holding the TabWidget, and gives them the android.R.id.tabcontent and
 * android.R.id.tabs ids that TabHost.setup looks up. UMTabPage children passed to addView become
 * tabs: the page goes into the content frame, and a TabSpec with an image or text indicator is
 * added to the host. The working order is construct, then setProperty(UMAttributeSet), which ends
 * in tabSetup, then add pages, because addTab needs TabHost's setup to have run.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.List;

public class UMTabControl extends TabHost implements UMControl{

	private FrameLayout frameLayout = null;
	private TabWidget tabWidget;
	/**
	 * Values below zero are stored as 0 (bottom); any positive value means top.
	 */
	private int positionTag;// 0 is bottom,1 is top

	private List<TabHost.TabSpec> tabSpecs = new ArrayList<TabSpec>();
	private Resources resource;

	private Context mContext = null;
	
	private RelativeLayout relativeLayout = null;
	
	public UMTabControl(Context context) {
		this(context,1);
		this.mContext = context;
	}
	
	public UMTabControl(Context context,int positionTag) {
		super(context, null);
		this.mContext = context;
		tabInit(positionTag);
	}

	/**
	 * Like the other constructors this runs tabInit, with the strip at the top, so resource and
	 * frameLayout are set before a UMTabPage is added.
	 */
	public UMTabControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		tabInit(1);
	}

	private void tabInit(int positionTag){
		resource = mContext.getResources();
		// Drops the frame and strip of an earlier tabInit call, e.g. when titlePosition changes;
		// on the call from a constructor both fields are still null.
		this.removeView(frameLayout);
		this.removeView(relativeLayout);
		
		// 0 is bottom,1 is top
		if(positionTag < 0){
			this.positionTag = 0;
		}else{
			this.positionTag = positionTag;
		}

		FrameLayout.LayoutParams tabHostLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		
		
		this.setLayoutParams(tabHostLayoutParams);
		this.frameLayout = null;
		this.frameLayout = new FrameLayout(this.mContext);
		// TabHost.setup finds the content frame and the strip by these two ids.
		this.frameLayout.setId(android.R.id.tabcontent);
		
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		
		this.relativeLayout = null;
		this.relativeLayout = new RelativeLayout(this.mContext);
		
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		
		this.tabWidget = null;
		this.tabWidget = new TabWidget(this.mContext);
		this.tabWidget.setId(android.R.id.tabs);
		// The strip is a fixed 66 pixels high, and the top layout's frame top margin of 66 matches
		// it so that content starts just under the strip.
		RelativeLayout.LayoutParams tabWidgetLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 66);
		
		// Bottom: the frame fills the host with no margin and the strip lies over its lower 66
		// pixels. Top: the frame is pushed down 66 pixels, below the strip.
		if (this.positionTag == 0) {
			frameLayoutParams.topMargin = 0;
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tabWidgetLayoutParams.setMargins(0, 0, 0, 0);
			tabWidgetLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			frameLayoutParams.topMargin = 66;
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			tabWidgetLayoutParams.setMargins(0, 0, 0, 0);
			tabWidgetLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}

		this.frameLayout.setLayoutParams(frameLayoutParams);
		this.relativeLayout.setLayoutParams(relativeLayoutParams);
		this.tabWidget.setLayoutParams(tabWidgetLayoutParams);
		this.relativeLayout.addView(this.tabWidget);
	    this.addView(frameLayout);
	    this.addView(relativeLayout);
	    
	}

	public void addUMTabSpec(View view, String tag, String indicator,
			Drawable initImage, Drawable selectedImage) {
		FrameLayout.LayoutParams tabContentLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		// The page joins the content frame first so that setContent(view.getId()) below can find
		// it there, so the page needs an id that is unique within the frame.
		this.frameLayout.addView(view, tabContentLayoutParams);

		final TabHost.TabSpec tabSpec = this.newTabSpec(tag);
		if (initImage != null && selectedImage != null) {
			// With both images, the indicator is an ImageView showing selectedImage when pressed,
			// focused or selected, and initImage otherwise. State sets are tried in order, and
			// ENABLED_STATE_SET also matches the pressed and focused states, so it has to come
			// last.
			final StateListDrawable result = new StateListDrawable();
			result.addState(View.PRESSED_ENABLED_STATE_SET, selectedImage);
			result.addState(View.ENABLED_FOCUSED_STATE_SET, selectedImage);
			result.addState(View.FOCUSED_STATE_SET, selectedImage);
			result.addState(View.SELECTED_STATE_SET, selectedImage);
			result.addState(View.ENABLED_STATE_SET, initImage);
			ImageView tabView = new ImageView(this.getContext());
			tabView.setImageDrawable(result);
			tabView.setScaleType(ImageView.ScaleType.FIT_XY);
			tabSpec.setIndicator(tabView);
		} else {
			// With no images and a null indicator, the spec gets no indicator, and TabHost.addTab
			// rejects such a spec with IllegalArgumentException.
			if (indicator != null) {
				tabSpec.setIndicator(indicator);
			}
		}
		tabSpec.setContent(view.getId());

		// Fills the TabWidget created in tabInit, so TabHost's own setup (tabSetup) must have run
		// first.
		this.addTab(tabSpec);
		this.tabSpecs.add(tabSpec);
	}

	@Override
	public void addView(View child) {
		if (child instanceof UMTabPage) {
			UMTabPage page = (UMTabPage) child;
			Drawable initImage = null;
			Drawable selectedImage = null;
			// UMTabPage defaults both ids to -1. Both ids must be positive for images to be used;
			// otherwise the page's text indicator is used.
			if (page.getInitImage() > 0 && page.getSelectedImage() > 0) {
				initImage = this.resource.getDrawable(page.getInitImage());
				selectedImage = this.resource.getDrawable(page.getSelectedImage());
			}
			this.addUMTabSpec(child, page.getTag(), page.getIndicator(),
					initImage, selectedImage);
		} else {
			super.addView(child);
		}
	}
	
	

	public FrameLayout getFrameLayout() {
		return frameLayout;
	}

	public void setFrameLayout(FrameLayout frameLayout) {
		this.frameLayout = frameLayout;
	}

	public TabWidget getTabWidget() {
		return tabWidget;
	}

	public void setTabWidget(TabWidget tabWidget) {
		this.tabWidget = tabWidget;
	}

	public int getPositionTag() {
		return positionTag;
	}

	public List<TabSpec> getTabSpecs() {
		return tabSpecs;
	}

	public void setTabSpecs(List<TabSpec> tabSpecs) {
		this.tabSpecs = tabSpecs;
	}
	/**
	 * setup()已被覆盖，此处调用TabHost的setup()初始化tabhost
	 */
	public void tabSetup(){
		super.setup();
	}
	
	//==================PorteryControl==================
	ThirdControl mControl=new ThirdControl(this);
	
	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	public void setProperty(String strParam,String strValue){
		// "bottom" matches case-sensitively and "top" matches in any case; other values are
		// ignored. tabInit replaces the content frame, and views already added to the old frame go
		// with it.
		if(strParam.equals("titlePosition")){
			if(strValue.equals("bottom")){
				tabInit(0);
			}else if(strValue.equalsIgnoreCase("top")){
				tabInit(1);
			}
		}else if(strParam.equals("activity-page")){
			// Selects the tab whose tag equals the value, i.e. a UMTabPage's tag or id property.
			setCurrentTabByTag(strValue);
		}else{
			mControl.setProperty(strParam, strValue);
		}
	}
	
	@Override
	public void setProperty(UMAttributeSet attributes) {
		mControl.setProperty(attributes);
		// TabHost.setup runs after the attribute pass, so pages can be added as tabs afterwards.
		tabSetup();
	}
	@Override
	public void setEvent(String strEvent, OnEventListener listener) {
		mControl.setEvent(strEvent, listener);
	}
	@Override
	public String getProperty(String strParam) {
		// Always returns null; this control reads no property back.
		return null;
	}
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
