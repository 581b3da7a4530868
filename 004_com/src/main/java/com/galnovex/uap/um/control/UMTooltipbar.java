/*
 * Entries for the bar come from a JSON dataSource property parsed by setFromSource. Each tap shows
 * the entry at a cursor, advances the cursor with wrap-around, then plays one of two three-second
 * animations picked at random. Names other than value, dataSource and disabled, and every
 * attribute set, go to the wrapped ThirdControl, which also answers getProperty and creates the
 * binder.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTooltipbarBinder;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text view that cycles through its own list of strings on each tap, with a random fade or scale
 * animation.
 */
public class UMTooltipbar extends UMTextView implements UMControl, IBindingAble {


	private AnimationSet mset = null;
	private Animation mscale = null;
	/**
	 * Cursor to the next entry to show; stays in 0..size-1 while the list is non-empty and is
	 * reset to 0 by setFromSource.
	 */
	private int index = 0;
	public UMTooltipbar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	public UMTooltipbar(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Only this constructor centers the text and installs the tap handler.
	 */
	public UMTooltipbar(Context context){
		super(context);

		this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		this.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			    listGet();
				animationFor();
			}

		});

	}
	/**
	 * Does nothing on an empty list. With entries a, b, c, successive taps show a, b, c, a,
	 * because the cursor goes back to 0 after reaching the size.
	 */
	public void listGet(){
	    if(list.size() == 0){
	        return;
		}
	    this.setText(list.get(index));
	    index++;
	    if(index == list.size()){
			index = 0;
	    }
	}
	public void animationFor() {
		Random rad = new Random();
		int k = rad.nextInt();
		// k % 10 lies in -9..9, so j is 0..9; odd j (1, 3, 5, 7, 9) gives the fade-in, even j the
		// scale-up, roughly half the time each.
		int j = Math.abs(k%10);
		if(j == 1 || j == 3 || j == 5 || j ==7 || j ==9){
			mset = new AnimationSet(true);
			AlphaAnimation malpha1 = new AlphaAnimation(0, 1);
			malpha1.setDuration(3000);
			mset.addAnimation(malpha1);
			this.startAnimation(mset);
		}else{
			// Grows the view from nothing to full size around its center.
			mscale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mscale.setDuration(3000);
			this.startAnimation(mscale);
		}

	}

	/**
	 * Expects an object such as {"select":[{"value":"a"}, ...]}. Without a "select" array it
	 * returns before touching list or cursor; an entry lacking "value" throws a JSONException that
	 * is caught, leaving the entries read before it.
	 */
	public void setFromSource(String value) {
		try {
			JSONObject jsonObject = new JSONObject(value);
			JSONArray jsonArray = jsonObject.optJSONArray("select");
			if (jsonArray == null) {
				return;
			}
			list.clear();
			index = 0;

			for (int i = 0; i < jsonArray.length(); i++) {
			    JSONObject data = (JSONObject) jsonArray.opt(i);
				list.add(data.getString("value"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Per instance, so each bar keeps its own entries. setFromSource replaces them on each
	 * load.
	 */
	public List<String> list = new ArrayList<String>();



    protected ThirdControl mControl = new ThirdControl(this);


	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void setProperty(String name, String value) {
        // "value" sets the text directly without touching the list or the cursor.
        if (name.equals("value")) {
            this.setText(value);
        } else if (name.equalsIgnoreCase("dataSource")) {
            this.setFromSource(value);
        }
        else if (name.equals("disabled")) {
            // Only the exact string "disabled" disables; anything else enables.
            if (value.equals("disabled")) {
                this.setEnabled(false);
            } else {
                this.setEnabled(true);
            }
        }else {
            mControl.setProperty(name, value);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        mControl.setProperty(params);
    }

	@Override
	public String getProperty(String name) {
		// Reads only the attributes held by ThirdControl; the shown text and the entry list are
		// not reported.
		return mControl.getAttributes().get(name);
	}

	@Override
	   public IBinder getBinder(boolean isCreate) {
        return this.mControl.getBinder(this, UMTooltipbarBinder.class,isCreate);
    }

    @Override
    public IBinder getBinder() {
        return this.mControl.getBinder(this, UMTooltipbarBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        this.mControl.setBinder(binder);
    }
}
