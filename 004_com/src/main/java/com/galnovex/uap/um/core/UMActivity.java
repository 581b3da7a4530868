/*
 * Base activity that keeps a page's JSON model, a registry from control names to view ids, named
 * cursors and a binder group, and routes named actions to script, service or reflective handlers.
 * onCreate copies the launching intent's String and Serializable extras into the model under
 * "parameter". Controls registered by name feed the lookups, the lifecycle fan-out to views
 * implementing IActivityEvents, and the UI snapshot in collectUiData. Replacing the model through
 * setUMContext can trigger binding, which the binder group performs on the UI thread before an
 * optional callback action runs. A Handler drives idle timers that leave the page, and onDestroy
 * clears those timers, the container, the controls and the registrations.
 */
package com.galnovex.uap.um.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.base.XHash;
import com.galnovex.uap.um.binder.BindInfo;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.SimpleBinderGroup;
import com.galnovex.uap.um.cache.CacheManager;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.control.UMProgressDialog;
import com.galnovex.uap.um.control.UMShowMessageDialog;
import com.galnovex.uap.um.control.UMWebView;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.log.ULog;
import com.galnovex.uap.um.royalblue.RoyalBlueRunner;
import com.galnovex.uap.um.royalblue.base.IRBFunction;
import com.galnovex.uap.um.royalblue.base.IRBOrder;
import com.galnovex.uap.um.royalblue.base.RBFunction;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.royalblue.order.ACTOrder;
import com.galnovex.uap.um.royalblue.order.EventObject;
import com.galnovex.uap.um.runtime.UMView;
import com.galnovex.uap.um.service.ServiceCommon;
import com.galnovex.uap.um.util.ResourceUtil;
import com.galnovex.uap.um.util.UMCommon;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要素编译、事件绑定、数据绑定的工作；
 */
public abstract class UMActivity extends FragmentActivity implements IReturn, IUMContextAccessor,
		IUMDataBinding, IBinderGroup, IPlugable, ICursorable, SycnProcessFinesh, IPageFinish {
	private String mControllerName = "";
	public String getControllerName() {
		return mControllerName;
	}
	public void setControllerName(String value) {
		mControllerName = value;
	}
	public abstract String getContextName();
	private String mNameSpace = "";
	public String getNameSpace() {
		return mNameSpace;
	}
	public void setNameSpace(String value) {
		mNameSpace = value;
	}
	private boolean isWeb = false;

	/**
	 * 模型对象
	 */
	private XJSON mModel = new XJSON();

	/**
	 * 控件Id映射表
	 */
	protected HashMap<String, Integer> idmap = new HashMap<String, Integer>();
	/**
	 * Reverse of idmap (view id to control name), rebuilt lazily by findViewIdFromId whenever its
	 * size no longer matches idmap.
	 */
	protected SparseArray<String> idmap2 = new SparseArray<String>();
	/**
	 * Stays null until a view implementing IActivityEvents is registered or a lifecycle callback
	 * calls getAEControl; getAEControl scans idmap only while this is null.
	 */
	private ArrayList<IActivityEvents> aeControls = null;
	
	/**
	 * 页面属性集合
	 */
	protected HashMap<String, Object> mPageProperty = new HashMap<String, Object>();

	/**
	 * 页面事件名与对应处理方法
	 */
	private HashMap<String, String> mEvents = new HashMap<String, String>();

	/**
	 * Keys are stored exactly as given; onRestart looks up the lowercase key "onrestart", so that
	 * event must be registered in lowercase.
	 */
	public void setEvent(String eventName, String listener) {
		mEvents.put(eventName, listener);
	}

	public String getEvent(String eventName) {
		return mEvents.get(eventName);
	}

	public Object getProperty(String key) {
		return mPageProperty.get(key);
	}

	/**
	 * 
	 * @param key
	 * @param defvalue
	 * @return
	 */
	public Object getProperty(String key, Object defvalue) {
		Object rs = getProperty(key);
		if (rs == null)
			return defvalue;
		return rs;
	}

	/**
	 * An absent key yields defvalue through getProperty; a non-Boolean value is parsed from its
	 * text, so "TRUE" gives true and any other text such as "yes" gives false.
	 */
	public boolean getBooleanProperty(String key, boolean defvalue) {
		Object rs = getProperty(key, defvalue);
		if (rs instanceof Boolean) {
			return (Boolean) rs;
		}else{
			try{
				return Boolean.parseBoolean(rs.toString());
			}catch(Exception ex)
			{
				return defvalue;
			}
		}
	}

	public void setProperty(String key, Object value) {
		mPageProperty.put(key, value);
	}

	/**
	 * Delegate for all binding and collecting calls below; setBinderGroup can replace it, and
	 * later delegations then go to the new group.
	 */
	private IBinderGroup mGroup = new SimpleBinderGroup();

	private OnUMActivityResultListener mResultListener = null;

	private OnUMActivityInstanceStateListener mInstanceStateListene = null;

	private Container container = null;

	/**
	 * Created on first use; onDestroy destroys it only if it was created.
	 */
	public Container getContainer() {
		if (container == null)
			container = new Container(this);
		return container;
	}

	@TargetApi(23)
	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		 // Codes 100 and 101 are handled here and never passed to super, and a denial only shows a
		 // toast and logs; any other code goes to super only on API 23 and above.
		 switch (requestCode) {
		    case REQUEST_PERMISSION_WRITE_STORAGE: {
		      if (grantResults.length <= 0
		          || grantResults[0] != PackageManager.PERMISSION_GRANTED) 
		      {
		    	  Toast.makeText(this, "Error on UMActivity:WRITE STORAGE PERMISSION Denied", Toast.LENGTH_LONG).show();
		    	  Log.e("Error On UMActivity", "WRITE STORAGE Permission Denied"); 
		      }
		      break;
		    }
		    case REQUEST_PERMISSION_READ_PHONE_STATE:{
		    	if (grantResults.length <= 0
				          || grantResults[0] != PackageManager.PERMISSION_GRANTED) 
		    	{
		    		Toast.makeText(this, "Error on UMActivity:READ PHONE STATE PERMISSION Denied", Toast.LENGTH_LONG).show();
			    	Log.e("Error On UMActivity", "READ PHONE STATE Permission Denied"); 
		    	}
		    	break;
		    }
		    default:
		    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
		    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);		    	
		    	}
		}
	}
	public static final int REQUEST_PERMISSION_WRITE_STORAGE = 100;
	public static final int REQUEST_PERMISSION_READ_PHONE_STATE = 101;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
				|| newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
		}
	}
	/**
	 * Gets the first chance at every non-script, non-service action; returning true from it stops
	 * the reflective lookup.
	 */
	private IRunAction runActionListener = null;

	public void setRunActionListener(IRunAction listener) {
		this.runActionListener = listener;
	}

	protected void runAction(String method, UMEventArgs args, View v) {
		if (runActionListener != null
				&& runActionListener.runAction(method, args, v)) {
			return;
		}
		// Strips the "action:" prefix (7 characters), so "action:save" and "save" both become
		// "save" and then "actionSave".
		String methodName = method.startsWith("action:") ? method.substring(7) : method;
		// A bare "action:" or an empty method leaves nothing to call and returns silently.
		if(TextUtils.isEmpty(methodName))
			return;
		methodName = "action" + UpOne(methodName);
		// getMethod only finds public methods, inherited ones included, with exactly the
		// parameters (View, UMEventArgs).
		try {
			Method m = getClass().getMethod(methodName,
					new Class<?>[] { View.class, UMEventArgs.class });
			m.invoke(this, new Object[] { v, args });
		} catch (InvocationTargetException e) {
			String msg = methodName + " 执行异常!\n"
					+ e.getMessage();
			Log.e(TAG, msg, e);
			Toast.makeText(UMActivity.this, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			String msg = "没有找到action - " + methodName + "\n" + e.getMessage();
			Log.e(TAG, msg, e);
			Toast.makeText(UMActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void run(String method) {
		run(method, new UMEventArgs(this));
	}

	public void run(String method, UMEventArgs args) {
		run(method, args, null);
	}

	/**
	 * A null args is replaced by an obtained instance. The script check runs before the service
	 * check, and anything matching neither goes to runAction; a null view reaches the container as
	 * the id "NULL".
	 */
	public void run(String method, UMEventArgs args, View v) {
		if (args == null)
			args = UMEventArgs.obtain(this);
		ULog.logAction(method, v, args);
		if (UMCommon.isJavascript(method)) {
			getContainer().exec(method, UMActivity.getIdByView(v), args);
		} else if (UMCommon.isService(method)) {
			ServiceInvoker.run(method, args);
		} else {
			runAction(method, args, v);
		}
	}

	/**
	 * 首字母大写变更
	 * 
	 * @param value
	 * @return
	 */
	protected String UpOne(String value) {
		// An empty string returns empty and a single character is just uppercased, e.g. "list"
		// becomes "List".
		if (value.length() <= 1)
			return value.toUpperCase();
		return value.substring(0, 1).toUpperCase() + value.substring(1);
	}

	public static final int FILECHOOSER_RESULTCODE = 33281;
	public ValueCallback<Uri> mUploadMessage;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener sees every result, including file-chooser results, before the chooser
		// handling below.
		if (mResultListener != null)
			mResultListener.onUMActivityResult(this,requestCode, resultCode, data);
		
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// The pending upload callback is read from UMWebView; with none pending, there is
			// nothing to answer.
			mUploadMessage = UMWebView.getUploadMessage();
			if (null == mUploadMessage)
				return;
			// A cancelled pick or missing data delivers null, so the pending callback still gets
			// an answer; the field is then cleared so it is answered at most once.
			Uri result = data == null || resultCode != RESULT_OK ? null : data
					.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	public void setOnUMActivityResultListener(OnUMActivityResultListener listener) {
		this.mResultListener = listener;
	}
	
	public void setOnUMActivityInstanceStateListene(OnUMActivityInstanceStateListener listener)
	{
		this.mInstanceStateListene=listener;
		
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 1.取得bundle
		Intent intent = getIntent();
		// 2.处理UAP跳转参数传递

		XJSON params = new XJSON();
		// Only String and Serializable extras are copied, and any other kind is skipped; a
		// ClassCastException on one key is swallowed so the remaining keys are still copied.
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				try {
					if(intent.getExtras().get(key) instanceof String)
						params.setValue(key, intent.getStringExtra(key));
					else if(intent.getExtras().get(key) instanceof Serializable)
						params.setValue(key, intent.getSerializableExtra(key));
				} catch (ClassCastException e) {
				}
			}
			// The "parameter" node exists only when the intent carried extras.
			this.mModel.setValue("parameter", params);
		}

		// 3.引擎初始化
		UMProgressDialog.getInstance(this).setProperty("value",getResString("loadingData"));
		// Registered under hashCode(); onDestroy removes it with the same key.
		UAPMobileApplication.getInstance().addActivity(hashCode(), this);
	}

	/**
	 * 返回按钮是否双击退出，默认不开启
	 */
	private boolean doubleExit = false;
	/**
	 * 是否弹出方式显示此覆盖窗
	 */
	private boolean isDialog;
	/**
	 * Falls back to the key itself when no string resource matches, so a missing "loadingData"
	 * resource shows the text "loadingData".
	 */
	public String getResString(String resid)
	{
		int id = ResourceUtil.getStringId(this, resid);
		if(id > 0)
			return getResources().getString(id);
		Log.d(TAG, "not found resource - " + resid);
		return resid;
	}
	/**
	 * Sets activity exit by double click.
	 * 
	 * @param value
	 *            Boolean value.
	 */
	public void setDoubleExit(boolean value) {
		this.doubleExit = value;
	}
	
	@Override
	public void setContentView(View view) {
		// The "isdialog" extra is re-read on each call, and only this setContentView(View)
		// overload applies the dialog wrapper.
		this.isDialog = getIntent().getBooleanExtra("isdialog",false);
		if (this.isDialog)
			super.setContentView(getDialogWindowView(view));
		else
			super.setContentView(view);
	}

	private LinearLayout getDialogWindowView(View v) {
		// The wrapper fills the window with a translucent gray background and holds the page view
		// as its only child.
		LinearLayout dialogBgView = new LinearLayout(this);
		dialogBgView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialogBgView.setBackgroundDrawable(getDialogBackground());
		dialogBgView.addView(v);
		setDialogLayoutParams(v, dialogBgView);
		return dialogBgView;
	}

	@SuppressLint("RtlHardcoded")
	private void setDialogLayoutParams(View v, LinearLayout parent) {

		// Each intent extra defaults to -1, and only positive values are applied, so 0 is treated
		// as not given.
		ViewGroup.LayoutParams la = v.getLayoutParams();// must be
														// LinearLayout.LayoutParams;
		int heihgt = getIntent().getIntExtra("dialogHeight", -1);
		int width = getIntent().getIntExtra("dialogWidth", -1);
		int leftMargin = getIntent().getIntExtra("dialogLeft", -1);
		int topMargin = getIntent().getIntExtra("dialogTop", -1);
		if (heihgt > 0)
			la.height = heihgt;
		if (width > 0)
			la.width = width;
		// Margins apply only when the view's layout params support margins, otherwise they are
		// silently ignored.
		if (topMargin > 0 && (la instanceof ViewGroup.MarginLayoutParams))
			((ViewGroup.MarginLayoutParams) la).topMargin = topMargin;
		if (leftMargin > 0 && (la instanceof ViewGroup.MarginLayoutParams))
			((ViewGroup.MarginLayoutParams) la).leftMargin = leftMargin;
		// Centers the content only when neither margin was given; with dialogLeft=20 alone, the
		// left margin is set and no centering happens.
		if (leftMargin<=0 && topMargin<=0)
			parent.setGravity(Gravity.CENTER);
	}

	private GradientDrawable getDialogBackground() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#808080"));
		// The default opacity 0.5 gives alpha (int)(0.5*255) = 127; 1.0 gives 255, fully opaque
		// gray.
		float opacity = getIntent().getFloatExtra("opacity", 0.5f);
		bg.setAlpha((int) (opacity * 255));
		return bg;
	}
	
	/**
	 * 按键按下事件
	 */
	public static interface OnUMActivityKeyDownListener
	{
		boolean onKeyDown(UMActivity activity,int keyCode, KeyEvent event);
	}
	private OnUMActivityKeyDownListener mOnKeyDown=null;
	/**
	 * 如果添加了OnKeyDown事件，会直接交给调用方处理
	 * @param keyDown
	 *            
	 */
	public void setOnUMActivityKeyDownListener(OnUMActivityKeyDownListener keyDown) {
		mOnKeyDown=keyDown;
	}

	/**
	 * Called when a key is pressed.
	 * 
	 * @param keyCode
	 *            Key code.
	 * @param event
	 *            Key event.
	 * @return Whether the key event was handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press dismisses the spinner first. A registered listener then replaces all
		// default handling, the double-exit logic included.
		DismissSpinner();
		if(mOnKeyDown!=null)
			return mOnKeyDown.onKeyDown(this, keyCode, event);
		
		// Double exit applies only when enabled, and only to a BACK key ACTION_DOWN; every other
		// key goes to super.
		if (!doubleExit || keyCode != KeyEvent.KEYCODE_BACK
				|| event.getAction() != KeyEvent.ACTION_DOWN)
			return super.onKeyDown(keyCode, event);
			
		// lastTime starts at -1, so the first press always shows the hint. A press at t then
		// t+1500 ms finishes the activity; a press at t+2500 ms shows the hint again and restarts
		// the window.
		if (System.currentTimeMillis() - lastTime > 2000) {
			Log.i("1");
			Toast.makeText(this, "请再按一次返回键退出程序", Toast.LENGTH_LONG).show();
			lastTime = System.currentTimeMillis();
		} else {
		    finish(); 
			}
		return true;
	}

	/**
	 * 上次按返回键时间
	 */
	private long lastTime = -1;

	private UMProgressDialog progress = null;

	/**
	 * Builds a new styled dialog on every call, while ShowSpinner(String) reuses the stored one
	 * when it exists.
	 */
	public void ShowSpinner(String opacity, String background) {
		progress = new UMProgressDialog(this, opacity, background);
		progress.show(null);
	}

	public void ShowSpinner() {
		// The cast selects the String overload over the two-argument one.
		ShowSpinner((String)null);
	}

	public void ShowSpinner(String message) {
		if (progress == null)
			progress = new UMProgressDialog(this);
		progress.show(message);
	}

	/**
	 * Does nothing if no spinner was ever created; otherwise dismisses the most recently stored
	 * dialog.
	 */
	public void DismissSpinner() {
		if (progress == null)
			return;
		progress.dismiss();
	}

	public void sycnProcessFinesh() {
		DismissSpinner();
	}

	/**
	 * @param id
	 * @return
	 */
	public View getControl(String id) {
		// Id 0 means the name was never registered, so null is returned without searching the
		// hierarchy.
		int nid = getControlId(id);
		if (nid != 0)
			return findViewById(nid);
		return null;
	}

	/**
	 * 取得控件的Id
	 * 
	 * @param viewId
	 * @return
	 */
	public int getControlId(String viewId) {
		if (idmap.containsKey(viewId)) {
			return idmap.get(viewId);
		}
		return 0;
	}

	/**
	 * @param id
	 * @return
	 */
	public View getControlIgnoreCase(String id) {
		int nid = getControlIdIgnoreCase(id);
		if (nid != 0)
			return findViewById(nid);
		return null;
	}

	/**
	 * 取得控件的Id
	 * 
	 * @param viewId
	 * @return
	 */
	private int getControlIdIgnoreCase(String viewId) {
		// Linear scan that returns the first key equal ignoring case; if two keys differ only in
		// case, HashMap iteration order decides which one wins.
		java.util.Iterator<Map.Entry<String, Integer>> iter = idmap.entrySet()
				.iterator();

		while (iter.hasNext()) {

			Map.Entry<String, Integer> entry = iter.next();

			if (entry.getKey().equalsIgnoreCase(viewId)) {

				return idmap.get(entry.getKey());

			}

		}
		return 0;
	}

	/**
	 * 注册控件
	 * 
	 * @param id
	 * @param nid
	 */
	public void registerControl(String id, int nid) {
		idmap.put(id, nid);
	}

	/**
	 * A view without a positive id reuses the id already mapped to this name, else gets a new one;
	 * the chosen id is written back to the view so findViewById can find it.
	 */
	public void registerControl(String id, View v) {
		// 查找ID存不存在相同的ID取出传入
		int nid = v.getId();
		if (nid <= 0) {
			if (idmap.containsKey(id))
				nid = idmap.get(id);
			else
				nid = genericId();
		}
		v.setId(nid);
		registerControl(id, nid);
		// Views implementing IActivityEvents are added as they register, so they receive lifecycle
		// calls even when registered after the first lifecycle scan.
		if (v instanceof IActivityEvents) {
			if(aeControls== null)
				aeControls= new ArrayList<IActivityEvents>();
			aeControls.add((IActivityEvents) v);
		}
	}

	private static java.util.Random rand = new java.util.Random();

	/**
	 * 取得随机的Id
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public static int genericId() {
		// Uses the platform id generator on API 17 and above; below that, a random int is made
		// non-negative by sign flip.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return View.generateViewId();
		int rs = rand.nextInt();
		if (rs < 0)
			rs *= -1;
		return rs;
	}

	/**
	 * A fresh parser is built per call and evaluates the expression against this activity.
	 */
	public String parseExpr(String expr) {
		UMParser item = new UMParser();
		return item.parseExpr(expr, this);
	}

	public void onAfterInit() {
	}

	public void onError(String url) {
		Toast.makeText(this, "load failed - " + url, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns the live model, not a copy, so writes to it change the page data directly.
	 */
	public XJSON getUMContext() {
		return this.mModel;
	}

	/**
	 * parserPath looks cursors up by lowercased name, so cursors used in placeholders must be
	 * stored under lowercase names.
	 */
	private HashMap<String, ICursor> mCursorSet = new HashMap<String, ICursor>();
	private static final String SIGN = "#{cursor.";

	public static final int ERROR = -1;
	public static final int SUCCESS = 1;
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String ON_LOAD = "onload";
	public static final String ON_RESUME = "onresume";

	public boolean containsCursor(String name) {
		return mCursorSet.containsKey(name);
	}
	/**
	 * 可以拓展返回
	 * @param path
	 * @return
	 */
	public ICursor createCursor(String path) {
		// New cursors always start at index 0 of the given array path.
		ICursor cr = new SimpleCursor();
		cr.setArrayPath(path);
		cr.setCurrentIndex(0);
		return cr;
	}
	/**
	 * 快速声明定义Cursor，不需要逐级编写'if'
	 * @param name Cursor名称
	 * @param path Cursor节点路径
	 * @return
	 */
	public ICursor createCursor(String name,String path) {
		ICursor cr=createCursor(path);
		putCursor(name, cr);
		return cr;
	}
	
	public ICursor getCursor(String name) {
		// Throws Error rather than an exception, so callers catching Exception do not intercept a
		// missing cursor.
		if (!mCursorSet.containsKey(name))
			throw new Error("没有找到Cursor - " + name);
		return mCursorSet.get(name);
	}

	/**
	 * 添加映射游标
	 * @param name
	 * @param cr
	 */
	public void putCursor(String name, ICursor cr) {
		if (cr == null)
			throw new Error("ICursor is null");
		this.mCursorSet.put(name, cr);
	}

	/**
	 * @param content
	 * @return
	 */
	private String findCursor(String content) {
		HashMap<String, String> rs = new HashMap<String, String>();
		// Returns the lowercased name of the first "#{cursor.NAME}" placeholder, e.g.
		// "a.#{cursor.Row}.b" gives "row", or null if there is none; a sign with no closing brace
		// throws.
		int pos = content.indexOf(SIGN);
		if (pos >= 0) {
			String s = content.substring(0, pos);
			String e = content.substring(pos, content.length());
			int epos = e.indexOf("}");
			if (epos <= 0)
				throw new Error("'#{'没有对应的}结束。" + content);
			return e.substring(SIGN.length(), epos).toLowerCase();
		}
		return null;
	}

	/*
	 * path只支持Android下绝对路径 (non-Javadoc)
	 * 
	 * @see com.galnovex.uap.um.core.ICursorable#parserPath(java.lang.String)
	 */
	public String parserPath(String path) {
		// Repeatedly substitutes the first placeholder. With cursor "row" at path "data.items" and
		// index 2, "#{cursor.row}.name" becomes "data.items[2].name"; replace swaps every copy of
		// that same placeholder text in one pass.
		String rs = path;
		String crName = findCursor(rs);
		while (crName != null) {
			ICursor cr = getCursor(crName);
			if (cr == null)
				throw new Error("没有定义Cursor - " + crName);
			int pos = rs.indexOf(SIGN);
			String placeholder = rs.substring(pos, rs.indexOf("}", pos) + 1);
			rs = rs.replace(placeholder, cr.getArrayPath() + "["
					+ cr.getCurrentIndex() + "]");
			crName = findCursor(rs);
		}
		return rs;
	}

	public void setUMContext(XJSON value) {
		setUMContext(value, true);
	}

	public void setUMContext(XJSON value, boolean isDataBind) {

		// Locks the current model object while swapping in the new one, and registers this
		// activity as the cursor resolver of the new model.
		synchronized (mModel) {
			this.mModel = value;
			this.mModel.setCursorable(this);
		}
		// Passing false replaces the data without refreshing the bound controls.
		if (isDataBind)
			onDatabinding();
	}

	public void setUMContext(String value) throws JSONException {
		setUMContext(value, true);
	}

	public void setUMContext(String value, boolean isDataBind)
			throws JSONException {
		// The string is parsed before anything is replaced, so a JSONException leaves the current
		// model in place.
		setUMContext(new XJSON(value), isDataBind);
	}

	public Object getValue(String fieldexpression) throws JSONException {
		return mModel.getValue(fieldexpression);
	}

	public void setValue(String fieldexpression, Object value) {
		mModel.setValue(fieldexpression, value);
	}

	/**
	 * The id is ignored and the binder goes to the group like the one-argument form.
	 */
	public void addBinderToGroup(int id, IBinder binder) {
		addBinderToGroup(binder);
	}

	public void addBinderToGroup(IBinder binder) {
		mGroup.addBinderToGroup(binder);
	}

	private String mBindCallBack;

	public void setmBindCallBack(String callback) {
		mBindCallBack = callback;
	}

	public void bindingAll() {
		// Binding is posted to the UI thread, so the try blocks in onDatabinding and dataBinding
		// surround only the posting, and failures inside binding arise later on the UI thread. The
		// callback action runs only after binding and only when one is set.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mGroup.bindingAll();
				if(Common.isEmpty(mBindCallBack))
					return;
				UMActivity.this.run(mBindCallBack, new UMEventArgs(UMActivity.this));
			}
		});
	}

	public void collectAll() {
		mGroup.collectAll();
	}

	public void onDatabinding() {
		try {
			this.bindingAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Collection<IBinder> values() {
		return mGroup.values();
	}


	public Map<String, String> getPlugin(String id) {
		// Returns a new empty map for any id; getPlugout does the same.
		return new HashMap<String, String>();
	}

	public Map<String, String> getPlugout(String id) {
		return new HashMap<String, String>();
	}

	public String getPluginString(String name) {
		
		return getPluginString(name, "");
	}

	public String getPluginString(String name, String defValue) {
		// Reads the launching intent's string extra; a value that ServiceCommon.isEmpty accepts as
		// empty is replaced by defValue, which is "" in the one-argument form.
		String r = getIntent().getStringExtra(name);
		if (ServiceCommon.isEmpty(r))
			r = defValue;
		return r;
	}

	public void setBindInfo(BindInfo info) {
		mGroup.setBindInfo(info);
	}

	public BindInfo getBindInfo() {
		return mGroup.getBindInfo();
	}

	public void setDataSource(IUMContextAccessor value) {
		mGroup.setDataSource(value);
	}

	public IUMContextAccessor getDataSource() {
		return mGroup.getDataSource();
	}

	public void setControl(View v) {
		mGroup.setControl(v);
	}

	public View getControl() {
		return mGroup.getControl();
	}

	public Object getValue() {
		return mGroup.getValue();
	}

	public void dataBinding() {
		try {
			this.bindingAll();
		} catch (Exception e) {
			showMessage(e.getMessage());
		}
	}

	public void dataCollect(String value) {
		mGroup.dataCollect(value);
	}

	public void dataCollect() {
		mGroup.dataCollect();
	}

	/**
	 * 页面初始化事件
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	public abstract void onInit(Bundle savedInstanceState);

	public void onLoad() {

	}

	public void onReturn(String method, Object value) {

	}

	private XHash extraTag = new XHash();
	public void setExtraTag(String name, Object data)
	{
		extraTag.put(name, data);
	}
	public String getExtraTagString(String name)
	{
		return extraTag.getString(name);
	}
	public UMThirdControl findControlById(String id) {
		return null;
	}

	/**
	 * 消息框方法，<br>
	 * 只显示消息;<br>
	 * 
	 * @param message
	 *            消息
	 */
	public void showMessage(String message) {
		// Each showMessage overload passes a different last argument to the dialog along with its
		// title, message and listeners.
		UMShowMessageDialog dialog = new UMShowMessageDialog(this, "", message,
				null, null, 1);
		dialog.show();
	}

	/**
	 * 消息框方法，<br>
	 * 
	 * 提供自定义标题和自定义消息;
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 */
	public void showMessage(String title, String message) {
		UMShowMessageDialog dialog = new UMShowMessageDialog(this, title,
				message, null, null, 2);
		dialog.show();
	}

	/**
	 * 消息框方法，<br>
	 * 
	 * 提示框标题和消息，点击确认，关闭对话框<br>
	 * 不带取消按钮
	 * 
	 * @param title
	 * @param message
	 * @param listener
	 */
	public void showMessage(String title, String message,
			DialogInterface.OnClickListener listener) {
		UMShowMessageDialog dialog = new UMShowMessageDialog(this, title,
				message, listener, null, 3);
		dialog.show();
	}

	/**
	 * 
	 * 消息框方法，<br>
	 * 
	 * 提示框标题和消息，点击确认或取消，关闭对话框，
	 * 
	 * 带取消按钮;
	 * 
	 * @param title
	 * @param message
	 * @param oklistener
	 * @param cancellistener
	 */
	public void showMessage(String title, String message,
			DialogInterface.OnClickListener oklistener,
			DialogInterface.OnClickListener cancellistener) {
		UMShowMessageDialog dialog = new UMShowMessageDialog(this, title,
				message, oklistener, cancellistener, 4);
		dialog.show();
	}

	/**
	 * 五秒没有和app交互 自动返回uap首页
	 */
	public void goBackUAPHome() {
		// Sets the flag that onUserInteraction checks, then posts message 1, which opens the
		// portal after 5 seconds unless interaction pushes it back.
		isBackUap = true;
		handler.sendEmptyMessageDelayed(1, 5 * 1000);
	}

	/**
	 * 一分钟（60秒）没有和app交互 自动返回到android home界面
	 */
	public void goBackAndroidHome() {
		// Posts message 0, which starts the home launcher after 60 seconds unless interaction
		// pushes it back.
		isBackAndroid = true;
		handler.sendEmptyMessageDelayed(0,60*1000);
	}

	private boolean isBackUap = false;
	private boolean isBackAndroid = false;
	/**
	 * Message 0 launches the system home screen and message 1 calls UMView.gotoPortal; any other
	 * code just falls through to super.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UMEventArgs args = new UMEventArgs(UMActivity.this);
			if (msg.what == 0) {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);

			} else if (msg.what == 1) {
				UMView.gotoPortal(args);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 当用户和app有交互时 调用改方法
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// The Android-home timer takes precedence. If both flags are set, only message 0 is
		// rescheduled, and a pending message 1 still fires on its original 5-second schedule.
		if (isBackAndroid) {
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0,60*1000);
		}else if (isBackUap) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1,5*1000);
		}
	}

	/**
	 * Builds the list once from registered ids, skipping ids whose views are not in the current
	 * hierarchy or do not implement IActivityEvents.
	 */
	private ArrayList<IActivityEvents> getAEControl() {
		if (aeControls == null) {
			aeControls = new ArrayList<IActivityEvents>();
			for (java.util.Iterator<Integer> iter = idmap.values().iterator(); iter.hasNext();) {
				java.lang.Integer viewid = iter.next();
				View item = findViewById(viewid);
				if(item==null || (!(item instanceof IActivityEvents)))
					continue;
				IActivityEvents eventItem = (IActivityEvents) item;
				aeControls.add(eventItem);
			}
		}
		return aeControls;
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (IActivityEvents eventItem : getAEControl()) {
			if(eventItem==null)continue;
			eventItem.onStart();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (IActivityEvents eventItem : getAEControl()) {
			if(eventItem==null)continue;
			eventItem.onRestart();
		}
		// The page-level "onrestart" event runs after every control has been told of the restart.
		if (mEvents.containsKey("onrestart"))
			run(mEvents.get("onrestart"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (IActivityEvents eventItem : getAEControl()) {
			if(eventItem==null)continue;
			eventItem.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (IActivityEvents eventItem : getAEControl()) {
			if(eventItem==null)continue;
			eventItem.onStop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (IActivityEvents eventItem : getAEControl()) {
			if(eventItem==null)continue;
			eventItem.onPause();
		}
	}
	
	private List<OnDestroyListener> mDestroyEvents = new ArrayList<OnDestroyListener>();
	public void addDestroyListener(OnDestroyListener listener){
		mDestroyEvents.add(listener);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the timers first so a pending home or portal message cannot fire after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		if (container != null)
			container.destroy();
		// Walks idmap rather than the cached list, so every registered IActivityEvents view still
		// in the hierarchy gets onDestroy, even one that never reached the cached list.
		for (java.util.Iterator<Integer> iter = idmap.values().iterator(); iter.hasNext();) {
			java.lang.Integer viewid = iter.next();
			View item = findViewById(viewid);
			if(item==null)
				continue;
			if(item instanceof IActivityEvents){
				IActivityEvents eventItem = (IActivityEvents) item;
				eventItem.onDestroy();
			}
			item=null;
		}
		UAPMobileApplication.getInstance().removeActivity(hashCode());
		CacheManager.clear(this);
		// Destroy listeners run last, after the controls, the container and the cache have been
		// released.
		for (OnDestroyListener listener : mDestroyEvents) {
			listener.onDestroy();
		}
		System.gc();
	}

	/**
	 * 根据id从新创建一个view
	 * 
	 * @param viewid
	 * @return
	 */
	public View getNewInstanceControl(String viewid) {
		View v = null;
		// Looks for a public method named "get" + capitalized id + "View", e.g. "list" gives
		// "getListView". The first name match, ignoring case, is invoked with this activity passed
		// twice. Failing that, the exact-signature lookup throws NoSuchMethodException, which is
		// caught, so the result is null.
		String method = "get" + UpOne(viewid) + "View";
		try {
			Method[] ms = getClass().getMethods();
			for (int i = 0; i < ms.length; i++) {
				Method mi = ms[i];
				if (mi.getName().equalsIgnoreCase(method)) {
					return (View) mi.invoke(this, this,
							UMActivity.this);
				}
			}
			Method m = getClass().getMethod(method,new Class[] { getClass(), IBinderGroup.class });
			if (m != null)
			{
				v = (View) m.invoke(this, this,UMActivity.this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return v;
	}

	/**
	 * @return Gets id of a view.
	 * @param v
	 *            The view
	 */
	public static String getViewId(View v) {
		return getIdByView(v);
	}

	/**
	 * @return Gets id of a view.
	 * @param v
	 *            The view
	 */
	public static String getIdByView(View v) {
		// A null view gives "NULL", and a view whose context is not a UMActivity gives "UNKNOWN".
		if (v == null)
			return "NULL";
		Context ctx = v.getContext();
		if (ctx instanceof UMActivity) {
			return ((UMActivity) ctx).findViewIdFromId(v.getId());
		}
		return UNKNOWN;
	}

	/**
	 * Gets view id from resource id.
	 * 
	 * @param id
	 *            The resource id.
	 * @return Id of a view.
	 */
	private synchronized String findViewIdFromId(int id) {
		// Negative ids give "UNKNOWN". The reverse map is rebuilt only when its size differs from
		// idmap's, so a change that keeps the count equal is not picked up. When two names share
		// an id, the last one put wins, and an unknown id gives "NULL".
		if (id < 0)
			return UNKNOWN;
		if ((idmap2.size() != idmap.size()) && (idmap.size() > 0)) {
			idmap2.clear();
			for (String key : idmap.keySet()) {
				idmap2.put(idmap.get(key), key);
			}
		}
		String rs = idmap2.get(id);
		//如果不存在返回NULL
		if (!TextUtils.isEmpty(rs))
			return idmap2.get(id);
		return "NULL";
	}

	public boolean isWeb() {
		return isWeb;
	}

	public void setWeb(boolean isWeb) {
		this.isWeb = isWeb;
	}
	/**
	 * web path，改为自己的path
	 * @return
	 */
	public String getWebStartPage() {
		return "index.html";
	}

	/**
	 * Snapshots every registered control still present in the hierarchy into one JSON object keyed
	 * by control name, with its properties from getAllProperty.
	 */
	public String collectUiData() throws JSONException {
		Iterator iterator = idmap.keySet().iterator();
		JSONObject jsonObject = new JSONObject();
		JSONObject jItemObject = new JSONObject();
		Class cla;
		ULog.logJS_D("start UI debug:" + System.currentTimeMillis());
		while (iterator.hasNext()) {
			jItemObject = new JSONObject();
			String key = (String) iterator.next();
			int resid = idmap.get(key);
			View view = this.findViewById(resid);
			if (view != null) {
				cla = view.getClass();
				jItemObject = initUIjson(jItemObject, cla, view);

				// Keys come from idmap, so each entry is named by its registered
				// control name.
				jsonObject.put(key, jItemObject);
			}

		}
		ULog.logJS_D("end UI debug:" + System.currentTimeMillis());
		return jsonObject.toString();
	}

	/**
	 * Parses text shaped like "{text=hi, color=red}" by dropping the first name's leading
	 * character and the last value's trailing character, giving {"text":"hi","color":"red"}. A
	 * segment without exactly one '=' stops parsing and keeps the pairs read so far; reflection
	 * failures are printed and also return the partial object.
	 */
	private JSONObject initUIjson(JSONObject jItemObject, Class<? extends View> model, View view) throws JSONException {
		try {
			Method m = model.getMethod("getAllProperty");
			String value = (String) m.invoke(view);
			if (TextUtils.isEmpty(value))
				return jItemObject;
			String[] strs = value.split(",");
			for (int i = 0; i < strs.length; i++) {
				String[] items = strs[i].split("=");
				if(items.length!=2)
					return jItemObject;
				String name = items[0].trim();
				String itemValue = items[1].trim();
				if (i == 0) {
					if (strs.length == 1)
						itemValue = itemValue.substring(0, itemValue.length() - 1);
					jItemObject.put(name.substring(1), itemValue);
				} else if (i == (strs.length - 1)) {
					jItemObject.put(name, itemValue.substring(0, itemValue.length() - 1));
				} else {
					jItemObject.put(name, itemValue);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return jItemObject;
	}

	protected UMWindow currentPage = null;

	public UMWindow getWindowPage() {
		return this.currentPage;
	}

	private static final String NULL = "NULL";

	private static final String UNKNOWN = "UNKNOWN";

	public static final String BINDFIELD = "bindfield";
	/**
	 * 日志标签
	 */
	private static final String TAG = "CORE";
	
	/**
	 * Static mode shared by all pages; isNativeWeb reads it, and 1 matches NETWORK.
	 */
	public static int MODEL = 0;
	
	//0 普通，1 网页
	public static final int NORMAL  = 0;
	public static final int NETWORK = 1;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The listener runs before super so anything it writes into outState is saved with the
		// rest of the state.
		if(this.mInstanceStateListene!=null)
			this.mInstanceStateListene.onUMSaveInstanceState(this, outState);
		super.onSaveInstanceState(outState);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 删除控件
	 * @param id
	 */
	public void removeControl(String id){
		// The parent is assumed to be a ViewGroup. Dropping the name from idmap changes its size,
		// so the next reverse lookup rebuilds idmap2.
		int viewid=getControlId(id);
		View v = findViewById(viewid);
		if (v == null)
			return;
		ViewGroup parent = (ViewGroup) v.getParent();
		parent.removeView(v);
		idmap.remove(id);
	}

	/**
	 * 删除ViewGroup所有孩子
	 * @param id
	 */
	public void removeAllControl(String id){
		// Removes only the views; names registered for those children stay in idmap, and their
		// lookups then find no view.
		int viewid=getControlId(id);
		View v = findViewById(viewid);
		if (v == null || !(v instanceof ViewGroup))
			return;
		((ViewGroup) v).removeAllViews();
	}

	public static boolean isNativeWeb(){
			return MODEL == 1;
	}
	
	private boolean isAuto=true;
	
	@Override
	public boolean isAutoCollect() {
		return this.isAuto;
	}
	
	@Override
	public void setAutoCollect(boolean auto) {
		this.isAuto=auto;
	}
	
	private HashMap<String, IRBFunction> mFuncs=new HashMap<String, IRBFunction>();
	
	public void addFunctionOrder(String name,IRBOrder order){
		// Orders accumulate in call order under one function, created on first use of the name.
		IRBFunction item=mFuncs.get(name);
		if(item==null){
			item=new RBFunction();
			mFuncs.put(name, item);
		}
		item.addOrder(order);
	}
	public View runFunction(String name) throws RoyalBlueException{
		// A new runner is built per call; an unknown name passes null to it.
		RoyalBlueRunner runner=new RoyalBlueRunner(this);
		IRBFunction item=mFuncs.get(name);
		return runner.execute(item);
	}

	private HashMap<String, ACTOrder> mActions=new HashMap<String,ACTOrder>();
	
	public void addActionOrder(ACTOrder order){
		// Keyed by the order's first operand, so a later order with the same operand replaces the
		// earlier one.
		mActions.put(order.getOperand(0), order);
	}
	
	/**
	 * Groups event objects by event name; getEvents returns a new, unstored empty list for an
	 * unknown name, so adding to that list records nothing.
	 */
	private static class EventList extends HashMap<String, ArrayList<EventObject>>
	{
		/**
		 * Serial id
		 */
		private static final long serialVersionUID = -6688290031025092510L;
		public void addEvent(EventObject event){
			String key=event.getEvent();
			if(!containsKey(key))
				put(key, new ArrayList<EventObject>());
			this.get(key).add(event);
		}
		public ArrayList<EventObject> getEvents(String event){
			ArrayList<EventObject> rs=this.get(event);
			if(rs==null)
				rs=new ArrayList<EventObject>();
			return rs;
		}
	}
	
	private EventList mEventCollection=new EventList();
	
	public void addActivityEvent(View v,String event,String action,UMEventArgs args){
		EventObject e=new EventObject();
		e.setSender(v);
		// Names are stored lowercased, but getEventCollection does not lowercase its argument, so
		// lookups must pass lowercase names.
		e.setEvent(event.toLowerCase());
		e.setAction(action);
		e.setArgs(args);
		mEventCollection.addEvent(e);
	}
	
	public List<EventObject> getEventCollection(String event){
		return mEventCollection.getEvents(event);
	}
	
	public ACTOrder getActionOrder(String action)
	{
		return this.mActions.get(action);
	}
	public IBinderGroup getBinderGroup() {
		return mGroup;
	}
	public void setBinderGroup(IBinderGroup value) {
		mGroup =value;
	}
	@Override
	public String toString(){
		// Text form is the model's, so logging the activity prints its current page data.
		return mModel.toString();
	}
}
