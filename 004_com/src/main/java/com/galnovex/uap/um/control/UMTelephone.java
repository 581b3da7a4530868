/*
 * Button that offers to call or text a stored number. init installs a click listener, and each
 * click opens a two-item dialog whose choice launches a call or SMS intent for phoneNum. The
 * number comes from the content property or from setPhoneNum, while events, lifecycle calls and
 * binders go through a ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTelephoneBinder;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * UM电话控件
 */
public class UMTelephone extends UMButton implements UMControl,IBindingAble {
	int valign;
	int halign;
	/**
	 * Replaced by a new dialog on every click.
	 */
	private UMAlertDialog umDialog = null;
	/**
	 * Every constructor sets this field. The dialog and intents rely on it.
	 */
	private Context mContext = null;
	/**
	 * Null or empty means both dialog choices do nothing.
	 */
	private String phoneNum = null;

	public void setPhoneNum(String pNum) {
		phoneNum = pNum;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public UMTelephone(Context context) {
		super(context);
		mContext = context;
	}

	public UMTelephone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public UMTelephone(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setEvent(String eventName, OnEventListener l) {
			
			mControl.setEvent(eventName, l);
	}

	@Override
	public void init() {
		mControl.init();
		// The click listener is only installed here, so clicks before init open no dialog.
		showPhoneDialog();
	}

	@Override
	public void setup() {
			mControl.setup();
		
	}

	@Override
	public void setProperty(String name, String value) {
			// The parent handles every property first, and content and disabled then get extra
			// handling here.
			super.setProperty(name,value);
		
		if (name.equals("content")) {
			phoneNum = new String(value);
		} else if (name.equals("disabled")) {
			// Any value other than disabled enables the button again.
			if (value.equals("disabled")) {
				this.setUMButtonEnable(false);
			} else {
				this.setUMButtonEnable(true);
			}
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		super.setProperty(params);
	}

	public void showPhoneDialog() {
		this.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				umDialog = new UMAlertDialog(mContext);
				String items[] = { "打电话", "发短信" };
				umDialog.addUMAlertDialogItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The SIM check runs before either choice, so with no SIM card only a
						// toast appears and neither a call nor an SMS starts.
						TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
						int cardState = tm.getSimState();
						if (TelephonyManager.SIM_STATE_ABSENT == cardState) {
							Toast.makeText(
									mContext,
									"请确认sim卡是否插入或者sim卡暂时不可用！",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (which == 0) {
							// Item 0 places a call; ACTION_CALL dials at once and on Android needs
							// the CALL_PHONE permission.
							if (phoneNum != null && phoneNum.length() > 0) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + phoneNum));
								mContext.startActivity(intent);
							}
						}
						// 发短信
						else if (which == 1) {
							// Item 1 opens a messaging app addressed to the number through the
							// smsto: scheme.
							if (phoneNum != null && phoneNum.length() > 0) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_SENDTO);
								intent.setData(Uri.parse("smsto:" + phoneNum));
								mContext.startActivity(intent);
							}
						}
					}
				});
				umDialog.create();
				umDialog.show();
			}
		});

	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return this.mControl.getBinder(this,UMTelephoneBinder.class,isCreate);
	}
	@Override
	public IBinder getBinder() {
		return this.mControl.getBinder(this,UMTelephoneBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		this.mControl.setBinder(binder);
	}
}
