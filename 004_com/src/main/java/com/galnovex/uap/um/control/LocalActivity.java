/*
 * Hosts a native-web project inside this frame: setting the "url" property starts a background
 * ProjectBuilder that loads the project JSON over HTTP, resolves a NativeWebProject and then posts
 * a ProjectShow to the UI thread. ProjectShow runs NWWindowActivity through a LocalActivityManager
 * and makes that activity's decor view the only child of this frame. Projects are cached per URL
 * in a static map shared by every instance, and per appid through NativeWebHelper. All other
 * properties and events go to a ThirdControl. onResume replays the hosted activity's "onresume"
 * events, and onDestroy tears the manager down.
 */
package com.galnovex.uap.um.control;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.core.IActivityEvents;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.nativeweb.NWWindowActivity;
import com.galnovex.uap.um.core.nativeweb.NativeWebHelper;
import com.galnovex.uap.um.core.nativeweb.NativeWebProject;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.royalblue.order.EventObject;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class LocalActivity extends FrameLayout implements UMControl,
		IActivityEvents {

	/**
	 * Decor view of the hosted activity; it stays null until a project has been shown, and
	 * onResume does nothing while it is null.
	 */
	private View root = null;

	public LocalActivity(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	public void init() {
	}

	@Override
	public void setup() {
	}

	/**
	 * Receives every property except "url", and all events, so the generic control behaviour lives
	 * in ThirdControl.
	 */
	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setProperty(String name, String value) {
		// The name match ignores case, so "URL" and "Url" also start a project load instead of
		// reaching ThirdControl.
		if (name.equalsIgnoreCase("url")) {
			propURL(value);
		} else
			mControl.setProperty(name, value);
	}

	/**
	 * Static, so a URL loaded by one instance is served from memory to all later instances; every
	 * access is synchronized on the map because builders run on pool threads.
	 */
	private static HashMap<String, NativeWebProject> httpWithAppID = new HashMap<String, NativeWebProject>();
	/**
	 * Set and replaced only in ProjectShow on the UI thread, and cleared in onDestroy.
	 */
	LocalActivityManager mLocalActivityManager = null;

	private class ProjectShow implements Runnable {
		private String mStart = "nativeweb_auto_start_page";
		private String mAppID = "";
		private UMActivity mCtx = null;

		public ProjectShow(UMActivity ctx, String appid, String startPage) {
			mStart = startPage;
			mAppID = appid;
			mCtx = ctx;
		}

		@Override
		public void run() {
			// Destroying the previous manager first means that loading a second URL leaves only
			// one hosted activity alive.
			if (mLocalActivityManager != null)
				mLocalActivityManager.dispatchDestroy(true);
			mLocalActivityManager = new LocalActivityManager(mCtx, true);
			mLocalActivityManager.dispatchCreate(null);
			Intent intent = new Intent(mCtx, NWWindowActivity.class);
			intent.putExtra("appid", mAppID);
			intent.putExtra("page", mStart);
			// The fixed id "one" is safe here because each call uses a freshly created manager.
			root = mLocalActivityManager.startActivity("one", intent)
					.getDecorView();
			// Clearing the frame first keeps the new decor view as the only child.
			removeAllViews();
			addView(root);
		}
	}

	private class ProjectBuilder implements Runnable {
		private String mStart = "nativeweb_auto_start_page";
		private String mUrl = "";
		private UMActivity mCtx = null;

		public ProjectBuilder(UMActivity ctx, String url, String startPage) {
			init(ctx, url, startPage);
		}

		// the start page may follow the project url after '#'
		public ProjectBuilder(UMActivity ctx, String url) {
			// For example, "proj#home" gives project URL "proj" and start page "home".
			int pos = url.indexOf("#");
			String projectUrl="";
			String startPage = "nativeweb_auto_start_page";
			// Only a '#' after index 0 splits the string; with none, or one at index 0, the whole
			// string is used as the URL with the default start page.
			if (pos > 0) {
				projectUrl = url.substring(0, pos);
				startPage = url.substring(pos + 1);
			}else projectUrl=url;
			init(ctx, projectUrl, startPage);
		}

		private void init(UMActivity ctx, String url, String startPage) {
			mStart = startPage;
			mUrl = url;
			mCtx = ctx;
		}

		@Override
		public void run() {
			try {
				NativeWebProject p = null;
				// The map is locked only around the read and the write, so the slow download
				// happens outside the lock.
				synchronized (httpWithAppID) {
					p = httpWithAppID.get(mUrl);
				}
				if (p == null) {
					String data = getHttpContent(mUrl);
					JSONObject project = new JSONObject(data);
					String appid = project.optString("appid");
					// A project already registered under the same appid is reused, so two URLs
					// that serve the same appid share one project object.
					p = NativeWebHelper.getProject(appid);
					if (p == null) {
						p = NativeWebProject.parseJSONObject(project);
						NativeWebHelper.addProject(appid, p);
					}
					// 下载图片资源
					NativeWebHelper.downloadImages(mCtx, p.getResource(),
							p.getAppId(), null);
					synchronized (httpWithAppID) {
						httpWithAppID.put(mUrl, p);
					}
				}
				// Views may only be touched on the UI thread, so the show step is posted there.
				mCtx.runOnUiThread(new ProjectShow(mCtx, p.getAppId(), mStart));
			} catch (Exception e) {
				// Any failure (network, non-200 status, bad JSON) ends here and shows the
				// exception message as a long toast, leaving the current view as it is.
				showErrorMessage(e.getMessage());
			}
		}

		private void showErrorMessage(final String msg) {
			mCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mCtx, "文件下载失败 - " + msg, Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}

	/**
	 * Clears the helper's drawable resources and then loads the project on a pool thread; the cast
	 * assumes the context is a UMActivity.
	 */
	private synchronized void propURL(String value) {
		Log.d("DynamicView.propURL", value);
		NativeWebHelper.clearDrawableResource(getContext());
		ExecutorService exec = Executors.newCachedThreadPool();
		exec.execute(new ProjectBuilder((UMActivity)getContext(), value));
	}

	/**
	 * Returns the response body decoded as UTF-8, or throws when the status is not 200; the
	 * connection manager is shut down on both paths.
	 */
	private String getHttpContent(String url) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse resp = client.execute(new HttpGet(url));
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStreamReader is = new InputStreamReader(resp.getEntity()
						.getContent(), Charset.forName("UTF-8"));
				BufferedReader reader = new BufferedReader(is);
				try {
					StringBuilder sb = new StringBuilder();
					// readLine drops line terminators, so the lines are joined with no separator,
					// which leaves JSON input parseable.
					for (String s = reader.readLine(); s != null; s = reader.readLine())
						sb.append(s);
					return sb.toString();
				} finally {
					reader.close();
					is.close();
				}
			} else {
				// The status code becomes the exception message, which ProjectBuilder then shows
				// in its toast.
				String msg = "umstatuscode:" + resp.getStatusLine().getStatusCode();
				throw new Exception(msg);
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		return mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onResume() {
		if(root==null)return;
		// The hosted activity's own context is used because it holds that activity's event list.
		Context ctx=root.getContext();
		if (ctx instanceof UMActivity) {
			UMActivity actx = (UMActivity) ctx;
			List<EventObject> events = actx.getEventCollection("onresume");
			for (EventObject item : events)
				item.execute(actx);
		}
		Log.d("onResume", "localactivity");
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		// Nulling the field lets a later ProjectShow start cleanly without dispatching destroy a
		// second time.
		if (mLocalActivityManager != null) {
			mLocalActivityManager.dispatchDestroy(true);
			mLocalActivityManager = null;
		}
	}

}
