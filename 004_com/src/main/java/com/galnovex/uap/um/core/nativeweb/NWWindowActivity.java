/*
 * Page that shows one page of a registered web sub-project, taking the project id and page name
 * from intent extras. onCreate runs onInit, which switches to network mode and turns web mode on.
 * It then names the controller after the page and shows the container's view.
 */
package com.galnovex.uap.um.core.nativeweb;

import android.os.Bundle;

import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.UMWindowActivity;

/**
 * 子项目页面：extras "appid"、"page"；以网页方式载入项目中的页面
 */
public class NWWindowActivity extends UMWindowActivity {
	@Override
	public String getContextName() {
		return getIntent().getStringExtra("page");
	}

	@Override
	public String getWebStartPage() {
		NativeWebProject p = NativeWebHelper.getProject(getIntent().getStringExtra("appid"));
		String page = getIntent().getStringExtra("page");
		// With asset path "app1" and page "home", the start page is "app1/home.html"; with no
		// project or an empty path, it is "home.html".
		if (p != null && p.getAssetPath().length() > 0)
			return p.getAssetPath() + "/" + page + ".html";
		return page + ".html";
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		UMActivity.MODEL = UMActivity.NETWORK;
		setWeb(true);
		setControllerName(getContextName());
		setContentView(getContainer().getView());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInit(savedInstanceState);
	}
}
