/*
 * Builds a vertical, centred tile for one circular-menu entry, with a 45dp icon above a text
 * title. The title and icon properties are handled here. Every other property, event and lifecycle
 * call is handed to a ThirdControl that wraps this view. A click listener set on the tile is
 * stored rather than registered with the view, so it runs only when runSelfOnClick is called;
 * CircleMenuBase.onItemClick calls it for the tapped position.
 */
package com.galnovex.uap.um.control.circle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class CircleImageView extends LinearLayout implements UMControl{
	private static final String TITLE = "title";
	private static final String ICON = "icon";
	private static final String DEFAULT_WIDTH = "45dp";
	private static final String DEFAULT_HEIGHT = "45dp";
	private float angle = 0;
	private int position = 0;
	private String name;
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public String getName() {
		return name;
	}

	/**
	 * Keeps the name field and the visible title text in step; this relies on mTitle, which
	 * initViews creates during the constructor.
	 */
	public void setName(String name) {
		this.name = name;
		mTitle.setText(name);
	}
	public CircleImageView(Context context) {
		super(context);
		initViews(context);
	}
	private ImageView mIcon = null;
	private TextView mTitle = null;
	private void initViews(Context context){
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		mIcon = new ImageView(context);
		mTitle = new TextView(context);
		addView(mIcon, new LayoutParams(UMAttributeHelper.getSize(DEFAULT_WIDTH),
				UMAttributeHelper.getSize(DEFAULT_HEIGHT)));
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Field initializers run before the constructor body, so this wrapper exists before initViews
	 * and before any property call reaches it.
	 */
	private ThirdControl mControl = new ThirdControl(this);
	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public void setProperty(String name, String value) {
		// Names match without regard to case, so "Title" or "ICON" are handled here as well.
		if(name.equalsIgnoreCase(TITLE)){
			setName(value);
		}else if(name.equalsIgnoreCase(ICON)){
			mIcon.setImageBitmap(BitmapUtil.loadIdImage(value, this.getContext()));
		}else{
			mControl.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		if(params.containsKey(TITLE)){
			setProperty(TITLE, params.pop(TITLE));
		}
		if(params.containsKey(ICON)){
			setProperty(ICON, params.pop(ICON));
		}
		// color has no branch of its own in the single-value setProperty, so it ends up at
		// mControl like any unknown name.
		if(params.containsKey("color")){
			setProperty("color", params.pop("color"));
		}
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		if(name.equalsIgnoreCase(TITLE)){
			return getName();
		}else{
			return mControl.getProperty(name);
		}
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
	
	private OnClickListener selfOnClick = null;
	public void runSelfOnClick(){
		if(selfOnClick != null){
			selfOnClick.onClick(this);
		}
	}

	/**
	 * Overriding this keeps the listener out of the view's own touch handling, so taps on the tile
	 * reach it only through runSelfOnClick.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		selfOnClick = l;
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
