/*
 * Broadcast receiver that copies one intent extra, whose name is stored under "receiveResult",
 * into the "result" entry of its saved arguments, then runs their callback.
 */
package com.galnovex.uap.um.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;

public class UMBroadcastReceiver extends BroadcastReceiver{

	private UMEventArgs args;
	
	public UMBroadcastReceiver(UMEventArgs args){
		this.args = args;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		args.put("result", intent.getStringExtra(args.getString("receiveResult")));
		RTHelper.execCallBack(args);
	}
}
