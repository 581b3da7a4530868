/*
 * Page whose back key can be disabled. Only the text "false", in any letter case, blocks it; any
 * other value, null included, allows it.
 */
package com.galnovex.uap.um.core;

/**
 * 带返回键控制的页面：back_status为"false"时忽略返回键
 */
public abstract class UMWindowActivity extends UMActivity {
	private String back_status = "true";

	public void setBack_status(String value) {
		back_status = value;
	}

	@Override
	public void onBackPressed() {
		if ("false".equalsIgnoreCase(back_status))
			return;
		super.onBackPressed();
	}
}
