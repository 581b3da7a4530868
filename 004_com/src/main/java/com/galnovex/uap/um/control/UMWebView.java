/*
 * Hosts web content inside a UMActivity: the constructor sets up WebView settings, a script bridge
 * and the web and chrome clients, and setProperty from the UM layer drives loading by url or html,
 * along with zoom and video options. Every URL load goes through loadUrl, which may swap an asset
 * path for a copy under the app's files directory. It then hands off to a background thread that
 * waits for the previous page to finish before loading on the UI thread. The shared isFinished
 * flag ties that wait to the page-finished and error callbacks. Other properties, events and
 * binders are passed to a ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMWebViewBinder;
import com.galnovex.uap.um.core.AndroidInvoker;
import com.galnovex.uap.um.core.AndroidInvoker2;
import com.galnovex.uap.um.core.IActivityEvents;
import com.galnovex.uap.um.core.JSClient;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.runtime.UMDevice;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;

public class UMWebView extends WebView implements UMControl, IBindingAble,
		IActivityEvents {
	/**
	 * Last URL handed to the WebView by loadUrlOnUi, javascript: URLs included; getProperty("url")
	 * returns it unless a link navigation has set mChangeUrl.
	 */
	private String mUrl = null;
	private String mHtml = null;
	/**
	 * True while no page load is in progress. It is cleared when a page or HTML load starts and
	 * set again by onPageFinished or onReceivedError, and it gates the wait in loadUrlOnUi.
	 */
	private boolean isFinished = true;
	private UMActivity mContext = null;
	int valign, halign;
	/**
	 * Initial scale percentage from the zoomscale property; 0 means the WebView default, and
	 * loadHtmlData applies it again.
	 */
	private int scale = 0;
	/**
	 * Set by the webclient property; when true, every link other than taobao, tel and mailto links
	 * is opened by an external activity.
	 */
	private boolean mIsWebClient = false;
	private String mRootPath;

	public UMWebView(Context context) {
		this(context, null);
	}

	public UMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	@SuppressWarnings({ "all" })
	public UMWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires a UMActivity context; any other context throws ClassCastException
		// here, before the instanceof check below.
		mContext = (UMActivity) context;
		mRootPath = mContext.getFilesDir().getAbsolutePath();
		getSettings().setSupportZoom(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		getSettings().setAppCacheEnabled(true);
		// 地理信息接口解决WebView无请求的问题（需要结合WebClient实现协议）
		getSettings().setGeolocationEnabled(true);
		this.setInitialScale(75);
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		this.requestFocus();

		getSettings().setUseWideViewPort(true);

		// 注册js调用Java后台的服务，支持UI操作
		if (context instanceof UMActivity) {
			// Both branches register under the same name adrinvoker, so pages call the bridge the
			// same way on every API level; only the invoker class differs.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				addJavascriptInterface(
						new AndroidInvoker((UMActivity) context), "adrinvoker");
			} else {
				addJavascriptInterface(new AndroidInvoker2(
						(UMActivity) context), "adrinvoker");
			}
			setWebChromeClient(new JSClient((UMActivity) context));

		}


		
		setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				handler.cancel(); // 证书无效时不继续加载
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.w("runjs", "CODE:" + errorCode + " - " + description + "["
						+ failingUrl + "]");
				// Marks loading as done on error, so a queued load in loadUrlOnUi does not wait
				// out its full timeout.
				isFinished = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.toLowerCase().startsWith("taobao://")) {
					return true;
				}
				if (url.startsWith("tel:")) {
					UMEventArgs args = new UMEventArgs(mContext);
					// Strips the four-character tel: prefix, e.g. tel:5551234 becomes 5551234,
					// before dialing through UMDevice.
					url = url.substring(4);
					args.put("tel", url);
					args.put("dial", "dial");
					UMDevice.callPhone(args);
					return true;
				}
				if (url.startsWith("mailto:")) {
					UMEventArgs args = new UMEventArgs(mContext);
					args.put("receive", url.replace("mailto:", ""));
					args.put("content", "");
					UMDevice.sendMail(args);
					return true;
				}
				// API 17以下桥对象可被反射调用，只在本控件加载的站点内跳转
				if (!mIsWebClient && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
						|| mPageUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mPageUrl).getHost()))) {
					// Recording mChangeUrl lets getProperty("url") report the page the user
					// navigated to. view.loadUrl re-enters this class's loadUrl, so the navigation
					// also waits behind any unfinished page.
					mChangeUrl = url;
					view.loadUrl(url);
					return true;
				} else {
					// Reached when webclient is set, or below API 17 for a host other than
					// mPageUrl's; the URL goes to whatever activity handles ACTION_VIEW.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					mContext.startActivity(intent);
					return true;
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("runjs", "load finish - " + url);
				super.onPageFinished(view, url);
				if (view instanceof UMWebView) {
					((UMWebView) view).setFinish(true);
					if (!TextUtils.isEmpty(callback)){// 添加回调函数，用于页面处理回调
						// This runs after every finished page, not just the first, as long as the
						// callback property is set.
						UMEventArgs args = new UMEventArgs(mContext);
						args.put("callback", callback);
						RTHelper.execCallBack(args);
					}
				}
			}
		});

		// This JSClient replaces the one set above, so it is the chrome client in effect, and it
		// adds file-chooser and geolocation handling.
		setWebChromeClient(new JSClient(mContext) {
			// 网页中选择文件
			public void openFileChooser(
					ValueCallback<Uri> uploadMsg) {
				// The callback is kept in the static mUploadMessage, readable through
				// getUploadMessage, for the code that handles the activity result tagged
				// FILECHOOSER_RESULTCODE.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mContext.startActivityForResult(Intent.createChooser(i,
						"File Chooser"), UMWebView.FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(
					ValueCallback<Uri> uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// This two-argument variant accepts any file type, while the other two limit the
				// chooser to images; none of them reads acceptType or capture.
				i.setType("*/*");
				mContext.startActivityForResult(Intent.createChooser(i,
						"File Chooser"), UMWebView.FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(
					ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				mContext.startActivityForResult(Intent.createChooser(i,
						"File Chooser"), UMWebView.FILECHOOSER_RESULTCODE);
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// 只授权本控件加载的站点，不保留授权
				callback.invoke(origin, mPageUrl != null && TextUtils.equals(Uri.parse(origin).getHost(),
						Uri.parse(mPageUrl).getHost()), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});
	}

	public static final int FILECHOOSER_RESULTCODE = 33281;
	/**
	 * Because this field is static, one pending chooser callback is shared by all instances, and a
	 * second chooser opened before the first result replaces it.
	 */
	public static ValueCallback<Uri> mUploadMessage;

	public static ValueCallback<Uri> getUploadMessage() {
		return mUploadMessage;
	}


	/**
	 * Writes take the instance lock, while the waiting thread in loadUrlOnUi reads the field
	 * directly.
	 */
	protected synchronized void setFinish(boolean value) {
		Log.d("runjs", "isFinish from " + isFinished + " to " + value);
		isFinished = value;
	}

	@Override
	public void loadUrl(final String url) {
		String realurl = url;
		String newUrl = mRootPath + ""
				+ realurl.replace("file:///android_asset/webcontrol/", "/");
		boolean localFileExists = false;
		File file = new File(newUrl);
		if (file.exists()) {
			localFileExists = true;
		}
		// Only URLs containing asset are rewritten, and only when that copy exists; other URLs,
		// javascript: scripts among them, pass through unchanged.
		if (realurl.contains("asset")&&localFileExists)
			realurl = "file://" + newUrl;
		loadUrlOnUi(realurl);

	}

	private void loadUrlOnUi(final String url) {
		// Each load gets a new thread that polls isFinished every 50 ms up to 400 times, so it
		// waits at most about 20 seconds for the previous page before loading anyway.
		new Thread(new Runnable() {
			public void run() {
				int count = 400;
				while (!isFinished && count > 0) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {

					}
					count--;
				}
				Log.w("runjs", "count=" + count + ":" + isFinished);
				// The WebView must be driven from the UI thread, so the actual load is posted back
				// there.
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						mUrl = url;
						Log.w("runjs", "--" + url);
						// javascript: URLs run in the current page instead of starting a new page
						// load, so they leave isFinished as it is.
						if (url != null && !url.startsWith("javascript:")) {
							setFinish(false);
						}
						// Calling super skips this class's loadUrl, so the URL is neither
						// rewritten nor queued again.
						UMWebView.super.loadUrl(url);
					}
				});

			}
		}).start();
	}

	public void loadScript(String script) {
		loadUrl(script);
	}

	public void loadHtmlData(String html) {
		// The HTML is kept in mHtml so loadHtmlDataWithBackURL can load it again.
		mHtml = html;
		if (scale != 0) {
			setInitialScale(scale);
		} else {
			setInitialScale(0);
		}
		loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		Log.w("runjs", "loadHtmlData");
		// Unlike loadUrl, this loads at once without waiting, then marks the view unfinished so
		// later URL loads queue behind it.
		setFinish(false);

	}

	@Override
	public void addJavascriptInterface(Object obj, String interfaceName) {
		// JavaScript is enabled with each registration, since an interface is only reachable from
		// script.
		getSettings().setJavaScriptEnabled(true);
		super.addJavascriptInterface(obj, interfaceName);
	}

	public void setUMWebViewReadOnly(boolean readonly) {
		if (readonly) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	public void loadHtmlDataWithBackURL(String baseUrl, String historyUrl) {
		getSettings().setDefaultTextEncodingName("UTF-8");
		// Reloads the HTML stored by the last loadHtmlData with the given base and history URLs;
		// mHtml is null if no HTML was loaded before.
		loadDataWithBaseURL(baseUrl, mHtml, "text/html", "UTF-8", historyUrl);
		Log.w("runjs", "loadHtmlDataWithBackURL");
		setFinish(false);

	}

	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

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

		if (name.equalsIgnoreCase("supportzoom")) {
			boolean v = value.equalsIgnoreCase("true");
			getSettings().setSupportZoom(v);
			getSettings().setBuiltInZoomControls(v);
		} else if (name.equalsIgnoreCase("callback")) {// 设置回调变量
			callback = value;
		}
		else if (name.equals("url")) {
			String url = "";
			// Undoes form-style encoding: + becomes %20 and encoded colons and slashes are
			// restored, then UMParser evaluates the result against the activity.
			url = value.replace("+", "%20");
			url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
			url = new UMParser().parseExpr(url, (UMActivity) getContext());
			// mPageUrl supplies the reference host for the link and geolocation checks.
			mPageUrl = url;
			Log.w("start:", "解析");
			loadUrl(url);
			Log.w("start:", "加载");
		} else if (name.equals("content") || name.equals("html")) {
			loadHtmlData(value);
		} else if(name.equals("disabled")){
			if(value.equals("disabled")){
				setUMWebViewReadOnly(true);
			}else{
				setUMWebViewReadOnly(false);
			}
		}else if(name.equals("zoom")){
		    // Any zoom value switches to single-column layout; the value itself is never read.
		    getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		}else if (name.equalsIgnoreCase("zoomscale")) {// 设置分辨率
			if (value.equalsIgnoreCase("default")) {
				scale = 0;
				this.setInitialScale(0);
			} else {
				// Any value other than default must be an integer, or parseInt throws
				// NumberFormatException.
				scale = Integer.parseInt(value);
				setInitialScale(scale);
			}

		} else if (name.equalsIgnoreCase("webclient")) {

			mIsWebClient = Boolean.parseBoolean(value);

		} else if(name.equalsIgnoreCase("videoplay")){//播放视频
			// Clears cache and history and turns on file access, overview mode and plugins; on API
			// 17 and up, media may also start without a user gesture.
			this.clearCache(true); 
			this.getSettings().setUseWideViewPort(true);
			this.setInitialScale(1); 
			this.getSettings().setBuiltInZoomControls(false); 
			this.clearHistory();
			this.getSettings().setAllowFileAccess(true);
			this.getSettings().setDomStorageEnabled(true);
			this.getSettings().setJavaScriptEnabled(true);
		    this.getSettings().setLoadWithOverviewMode(true);
	        this.getSettings().setUseWideViewPort(true);
			this.getSettings().setPluginState( WebSettings.PluginState.ON );
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
				WebSettings ws = getSettings();  
				ws.setMediaPlaybackRequiresUserGesture(false); 
			}
		}else {
			mControl.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}
	private String mChangeUrl;
	private String mPageUrl;

	@Override
	public String  getProperty(String name) {
		if(name.equalsIgnoreCase("url")){
			if (TextUtils.isEmpty(mChangeUrl)) {
				return mUrl;
			} else {
				return mChangeUrl;
			}
		}else {
		return mControl.getProperty(name);
		}
	}

	/**
	 * args is not used; the script goes through loadUrl and so waits for any page still loading.
	 */
	public void exec(String js, UMEventArgs args) {
		loadUrl("javascript:"+js);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMWebViewBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMWebViewBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {


	}

	 /**
	  * Name of a script callback, set by the callback property and run through RTHelper after each
	  * page finishes.
	  */
	 private String callback;

}
