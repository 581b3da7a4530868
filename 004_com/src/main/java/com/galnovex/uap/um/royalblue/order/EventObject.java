/*
 * Holds one page event's sender, name, action and args, and runs that action on a given page.
 */
package com.galnovex.uap.um.royalblue.order;

import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

/**
 * 登记在页面上的事件（onload/onresume）：发出者、事件名、动作与参数
 */
public class EventObject {
	private View sender;
	private String event;
	private String action;
	private UMEventArgs args;

	public void setSender(View v) {
		sender = v;
	}

	public void setEvent(String value) {
		event = value;
	}

	public String getEvent() {
		return event;
	}

	public void setAction(String value) {
		action = value;
	}

	public String getAction() {
		return action;
	}

	public void setArgs(UMEventArgs value) {
		args = value;
	}

	public UMEventArgs getArgs() {
		return args;
	}

	/** 在页面上执行动作 */
	public void execute(UMActivity ctx) {
		// The stored args are never passed on directly. Each run gets a new UMEventArgs, built
		// from them or made empty for the page, and bound to ctx. sender stays null if it was
		// never set.
		UMEventArgs a = args == null ? new UMEventArgs(ctx) : new UMEventArgs(args);
		a.setUMActivity(ctx);
		ctx.run(action, a, sender);
	}
}
