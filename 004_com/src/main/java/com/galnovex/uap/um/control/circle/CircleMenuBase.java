/*
 * Lays out a 300dp-square circular menu: a CircleLayout holding CircleImageView items, with a
 * centred 104dp head image stacked on top. Items arrive one by one through addView or all at once
 * from a JSON array in initValueView. Each path appends to the items list in the same order it
 * adds children to the CircleLayout. Item clicks from the CircleLayout are mapped by position back
 * to that list and passed to the item's own click listener. Subclasses reach the head image,
 * background, angle and rotation through the protected and public setters.
 */
package com.galnovex.uap.um.control.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CircleMenuBase extends FrameLayout implements CircleLayout.OnItemSelectedListener,CircleLayout.OnItemClickListener{
	private CircleLayout mCircleLayout;
	private ImageView mHeadImage = null;
	private Context context;
	public CircleMenuBase(Activity context) {
		super(context);
		this.context=context;
		initview(null,context);
	}

	public CircleMenuBase(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initview(attrs,context);
	}

	public CircleMenuBase(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initview(attrs,context);
	}
	private List<CircleImageView> items = new ArrayList<CircleImageView>();
	/**
	 * Only CircleImageView children are accepted, and any other view passed to this one-argument
	 * overload is dropped. The two-argument calls in initview use the inherited overload and are
	 * not affected.
	 */
	@Override
	public void addView(View child) {
		if(child instanceof CircleImageView){
			items.add((CircleImageView)child);
			mCircleLayout.addView(child, UMAttributeHelper.getSize("45dp"), UMAttributeHelper.getSize("45dp"));
		}
	}
	private void initview(AttributeSet attrs,Activity context){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getSize("300dp", 0), getSize("300dp", 0));
		this.setLayoutParams(params);
		mCircleLayout = new CircleLayout(context);
		// The head view is added after the circle, so it is drawn above it.
		this.addView(mCircleLayout,params);
		params = new FrameLayout.LayoutParams(getSize("300dp", 0),  getSize("300dp", 0));
		this.addView(getHeadview(),params);
		mCircleLayout.setOnItemSelectedListener(this);
		mCircleLayout.setOnItemClickListener(this);
	}
	private RelativeLayout getHeadview(){
		RelativeLayout mHeadView = new RelativeLayout(context);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadImage = new ImageView(context);
		// A second 104dp image placed over mHeadImage; it is not kept in a field, so nothing here
		// sets its image.
		ImageView headImageView = new ImageView(context);
		mHeadView.addView(mHeadImage, new RelativeLayout.LayoutParams(getSize("104dp", 0),  getSize("104dp", 0)));
		mHeadView.addView(headImageView, new RelativeLayout.LayoutParams(getSize("104dp", 0),  getSize("104dp", 0)));
		return mHeadView;
	}
	
	private int getSize(String value, int direction) {
		return UMAttributeHelper.getSize(value, direction);
	}
	
	@Override
	public void onItemClick(View view, int position, long id, String name) {
		// Positions outside the items list, such as -1 or one past the last item, are ignored.
		if(position>=0&&position<items.size()){
			CircleImageView item = items.get(position);
			if(item!=null){
				item.runSelfOnClick();
			}
		}
	}
	
	protected void initValueView(String value) throws JSONException{
		// The menu is emptied before parsing. If value is not a JSON array, or an entry lacks id
		// or icon, a JSONException is thrown after the clearing, leaving only the entries built
		// before the failure.
		mCircleLayout.removeAllViews();
		items.clear();
		JSONArray jsonArray = new JSONArray(value);
		for(int i=0;i<jsonArray.length();i++){
			JSONObject item = jsonArray.optJSONObject(i);
			// Entries that are not JSON objects are skipped. title and onclick default to empty
			// strings, so {"id":3,"icon":"x"} gives an item with an empty title.
			if(item != null){
				CircleImageView circleImageView = (CircleImageView)ThirdControl.createControl(new CircleImageView(context),
						jsonArray.getJSONObject(i).getInt("id"), 
						new String[]{
							"icon",jsonArray.getJSONObject(i).getString("icon"),
							"title", item.optString("title", ""), 
							"onclick",item.optString("onclick", "")
						});
				// Controls created here go straight to mCircleLayout and are recorded in
				// items.
				items.add(circleImageView);
				mCircleLayout.addView(circleImageView);
			}
		}
		this.setRotationAngle(100);
	}
	
	protected void setHeadViewOnClickListener(OnClickListener l){
		mHeadImage.setOnClickListener(l);
	}
	
	protected void setCenterImage(Bitmap value){
		mHeadImage.setImageBitmap(value);
	}
	
	protected void setAngle(float angle){
		mCircleLayout.setAngle(angle);
	}
	/**
	 * 设置背景图片
	 * @param value
	 */
	public void setBgImage(Bitmap value){
		mCircleLayout.setBackgroundDrawable(new BitmapDrawable(value));
	}
	
	protected void setRotationAngle(float velocity){
		mCircleLayout.rotationAngle(velocity);
	}
}
