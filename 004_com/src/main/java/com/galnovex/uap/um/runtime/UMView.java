/*
 * Static services that script-side actions call with a UMEventArgs bag, which is both the source
 * of options and the carrier of the current UMActivity. The open family turns a viewid into an
 * Intent, copies the remaining arguments into its extras and, depending on iskeep and callback,
 * finishes the current activity or waits for a result. Results come back through
 * OnUMActivityResultListener instances registered on that activity, and are copied into event args
 * or merged into the activity's XJSON context. Dialogs, pickers and popup windows are built on the
 * same activity. Popups are tracked in an activity property holding a list per view id, and share
 * static size and gravity fields between calls, so openPop or openPopControl must run before
 * closePop can find anything to close.
 */
package com.galnovex.uap.um.runtime;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.galnovex.uap.um.animation.UMAnimation;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.control.UMShowMessageDialog;
import com.galnovex.uap.um.control.UMTextbox;
import com.galnovex.uap.um.control.UMViewFlipper2;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UAPMobileApplication;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;
import com.galnovex.uap.um.core.nativeweb.NWWindowActivity;
import com.galnovex.uap.um.core.nativeweb.NativeWebHelper;
import com.galnovex.uap.um.service.CallBackProcessor;
import com.galnovex.uap.um.util.ResourceUtil;
import com.galnovex.uap.um.util.UMPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @platform Android
 * @category View
 */
public class UMView {
	private static final String REFERENCE_COLUMN_TAG = "ref-";
	private static final String IS_TOUCH = "isTouch";
	/**
	 * Argument key read by execAutoClose; a positive value is a delay in milliseconds after which
	 * closePop runs with the same args.
	 */
	private static final String AUTO_CLOSE = "autoclose";

	/**
	 * Result listener registered by open and openNativeWebView when a callback name is given. It
	 * reacts only to its own request code with result code 15, so another started activity's
	 * result or a different close code is ignored. It is a non-static inner class, which is why
	 * callers build it through new UMView().
	 */
	class OpenViewCallBack implements OnUMActivityResultListener {
		private String methodName = "";
		private int mRequestCode = -1;

		public OpenViewCallBack(int reqCode, String method) {
			mRequestCode = reqCode;
			methodName = method;
		}

		public void onUMActivityResult(UMActivity activity, int requestCode,
				int resultCode, Intent data) {
			// Result code 15 is the value a target page must pass to close as resultcode for the
			// callback to fire.
			if ((requestCode == mRequestCode) && (resultCode == 15)) {
				UMEventArgs args = new UMEventArgs(activity);
				Bundle from = data.getExtras();
				// Every extra is copied twice, into the args handed to the callback and into the
				// activity's extra tags, so later code can read it without the args; with no
				// extras the callback still runs with empty args.
				if (from != null) {
					for (String key : from.keySet()) {
						args.put(key, from.get(key));
						activity.setExtraTag(key, from.get(key));
					}
				}
				// An empty method name means the extras are still stored but nothing is run.
				if (!Common.isEmpty(methodName))
					activity.run(methodName, args);
			}
		}
	}

	/**
	 * Fixed view id given to the text box that styleText places inside its dialog.
	 */
	private static final int DIALOGID = 9876543;
	/**
	 * Lookup of dialog option names, all stored lower-cased with empty values; only key membership
	 * is queried, from openDialog.
	 */
	static HashMap<String, String> openkeylist = new HashMap<String, String>();
	static {
		openkeylist.put("context".toLowerCase(), "");
		openkeylist.put("viewid".toLowerCase(), "");
		openkeylist.put("iskeep".toLowerCase(), "");
		openkeylist.put("animation-type".toLowerCase(), "");
		openkeylist.put("animation-direction".toLowerCase(), "");
		openkeylist.put("animation-time".toLowerCase(), "");
		openkeylist.put("context".toLowerCase(), "");
		openkeylist.put("context".toLowerCase(), "");
		openkeylist.put("context".toLowerCase(), "");
		openkeylist.put("context".toLowerCase(), "");
		openkeylist.put("style".toLowerCase(), "");
		openkeylist.put("title".toLowerCase(), "");
		openkeylist.put("message".toLowerCase(), "");
		openkeylist.put("animation".toLowerCase(), "");
		openkeylist.put("okbuttontitle".toLowerCase(), "");
		openkeylist.put("cancelbuttontitle".toLowerCase(), "");
	}

	/**
	 * Timestamp shared by every openNativeWebView call, used to drop repeated opens that arrive
	 * less than a second apart.
	 */
	private static long lastTime = -1L;


	/**
	 * Shows the current activity's options menu; no other arguments are read.
	 */
	public static void openMenu(UMEventArgs args) {
		RTHelper.enterService(UMView.class, "openMenu", args);
		args.getUMActivity().openOptionsMenu();
	}

	/**
	 * Starts NWWindowActivity for a page that NativeWebHelper identified, passing the app id and
	 * page as extras, then applies the same iskeep, callback and animation rules as open.
	 */
	private static void openNativeWebView(String appid, String viewid,
			UMEventArgs args) {
		RTHelper.enterService(UMView.class, "openNativeWebView", args);
		// Debounce: a call at 5000 ms followed by one at 5600 ms is dropped because 600 < 1000,
		// while one at 6100 ms goes through. The timestamp is updated before the viewid check, so
		// an ignored empty-viewid call also starts a new one-second window.
		if (System.currentTimeMillis() - lastTime < 1000)
			return;
		lastTime = System.currentTimeMillis();
		if (Common.isEmpty(viewid)) {
			return;
		}
		UMActivity ctx = args.getUMActivity();
		Intent intent = new Intent(ctx, NWWindowActivity.class);
		intent.putExtra("appid", appid);
		intent.putExtra("page", viewid);

		boolean isKeep = false;
		// Both spellings are accepted; when both are present the lower-case one is read last and
		// wins.
		if (args.containkey("isKeep"))
			isKeep = args.popBoolean("isKeep", false);
		if (args.containkey("iskeep"))
			isKeep = args.popBoolean("iskeep", false);

		// Defaults here are Fade over 0.5, unlike open which uses 0.1 for the time.
		String type = args.popString("animation-type", "Fade");
		String direction = args.popString("animation-direction", "");
		String time = args.popString("animation-time", "0.5");

		// Every remaining argument is forwarded as a string extra, so the target page receives the
		// caller's options.
		for (String key : args.keySet()) {
			intent.putExtra(key, args.getString(key));
		}
		String cbMethodName = args.popString("callback", "");
		try {
			// With a callback the activity is started for a result under a freshly generated
			// request code that the listener compares against.
			if (!Common.isEmpty(cbMethodName)) {
				final int requestCode = Common.genericId();
				ctx.setOnUMActivityResultListener(new UMView().new OpenViewCallBack(
						requestCode, cbMethodName));
				ctx.startActivityForResult(intent, requestCode);
			} else {
				ctx.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ctx.showMessage("Error", e.getMessage());
			isKeep = true;
		}

		// The current activity is finished only when not kept and no callback is pending; with a
		// callback it must stay alive to receive the result.
		if (!isKeep && Common.isEmpty(cbMethodName)) {
			ctx.finish();
		}

		// The transition is set after the start and any finish call, so it applies to this switch.
		if (!Common.isEmpty(type)) {
			UMAnimation.setAnimation(ctx, type, direction, time);
		}
	}


	/**
	 * 打开一个View，如果参数iskeep为true,则不调用finish方法。
	 * 没有viewid时，按packageName启动对应的应用。
	 * @param args
	 *            viewid 要打开的表单；packageName 要启动的应用包名；
	 *            iskeep 当前表单是否保留。true为不关闭，false为关闭
	 */
	public static void open(UMEventArgs args) {
		// With no viewid, packageName decides: both empty, or no launch intent for the package,
		// returns silently; otherwise the other app is launched and none of the iskeep, callback
		// or animation handling below runs.
		RTHelper.enterService(UMView.class, "open", args);
		String viewid = args.popString("viewid", "");
		String packageName = args.popString("packageName", "");
		UMActivity ctx = args.getUMActivity();
		Intent intent = null;
		if (Common.isEmpty(viewid)){
			if(Common.isEmpty(packageName)){
				return;
			}
			intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				return;
			}
			ctx.startActivity(intent);
			return;
		}

		// A non-empty app id means the viewid names a native web page, which is handed off
		// entirely to openNativeWebView.
		String appid = NativeWebHelper.isNativeWebView(viewid);
		if (!TextUtils.isEmpty(appid)) {
			openNativeWebView(appid, viewid, args);
			return;
		}
		// The viewid is used as the Intent action string, so it must match an action the app can
		// resolve; an unresolvable one surfaces in the catch below.
		intent = new Intent(viewid);

		boolean isKeep = false;
		if (args.containkey("isKeep"))
			isKeep = args.popBoolean("isKeep", false);
		if (args.containkey("iskeep"))
			isKeep = args.popBoolean("iskeep", false);

		String type = args.popString("animation-type", "Fade");
		String direction = args.popString("animation-direction", "");
		String time = args.popString("animation-time", "0.1");
		for (String key : args.keySet()) {
			intent.putExtra(key, args.getString(key));
		}
		String cbMethodName = args.popString("callback", "");
		try {
			if (!Common.isEmpty(cbMethodName)) {
				final int requestCode = Common.genericId();
				ctx.setOnUMActivityResultListener(new UMView().new OpenViewCallBack(
						requestCode, cbMethodName));
				ctx.startActivityForResult(intent, requestCode);
			} else {
				ctx.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the caller named an error method it is run with err_msg set to the exception
			// text; otherwise a plain message box is shown. Either way isKeep is forced so the
			// current page stays.
			String error = args.popString("error", "");
			if (!Common.isEmpty(error)) {
				args.put("err_msg", e.getMessage());
				ctx.run(error, args);
			} else {
				ctx.showMessage("Error", e.getMessage());
			}
			isKeep = true;
		}

		if (!isKeep && Common.isEmpty(cbMethodName)) {
			ctx.finish();
		}

		// The type defaults to Fade, and the value none (any case) is the only way to skip the
		// transition.
		if (!Common.isEmpty(type) && !type.equalsIgnoreCase("none")){
			UMAnimation.setAnimation(ctx, type, direction, time);
		}
	}

	/**
	 * Builds fresh args holding only viewid and the three animation keys, with iskeep false, and
	 * opens them after time milliseconds (default 2000). The delayed open therefore finishes the
	 * current activity, and any other caller options are not passed on.
	 */
	public static void openWelcom(UMEventArgs args) {
		RTHelper.enterService(UMView.class, "openWelcom", args);

		final UMEventArgs welArgs = new UMEventArgs(args.getUMActivity());
		welArgs.put("viewid", args.getString("viewid"));
		welArgs.put("animation-type", args.getString("animation-type"));
		welArgs.put("animation-direction", args.getString("animation-direction"));
		welArgs.put("animation-time", args.getString("animation-time"));
		welArgs.put("iskeep", false);
		int time = args.popInt("time", 2000);

		// The Handler binds to the calling thread's Looper, so the delayed open runs on that same
		// thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				UMView.open(welArgs);
			}
		}, time);
	}

	/**
	 * 打开一个表单View，获取返回值
	 * 将mapping的key方式返回值赋值到当前表单对应的field，如果有此field会覆盖原field中的值
	 * @param args
	 *            referenceid：要打开的view
	 *            mapping：数据映射对象，可以将需要接收的参数根据此进行映射
	 *            mappingtype ：append，merge，replace 附加，去重合并，替换方式赋值
	 *            mappingkey：merge方式下用于去重的字段
	 *            callback：返回后执行的方法
	 */
	public static void openReference(UMEventArgs args) {
		// Opens a page for a result and writes selected result fields into this activity's
		// context. The listener must be registered before startActivityForResult so the fixed
		// request code 117117 is matched when the page closes with code 15.
		RTHelper.enterService(UMView.class, "openReference", args);
		args.check("referenceid");
		args.check("mapping");
		args.put("action", "");
		UMActivity ctx = args.getUMActivity();
		// Maps a field name in this page's context to the key to read from the returned result.
		final HashMap<String, String> fieldmap = new HashMap<String, String>();
		String maptype = args.getString("mappingtype", "replace");
		final String mapkey = args.getString("mappingkey", "");
		String viewid = args.getString("referenceid");
		final String callback = args.getString("callback", "");
		final Intent intent = new Intent(viewid);
		try {
			// Invalid mapping JSON is only logged; the map stays empty, so on return nothing is
			// copied but binding and the callback still run.
			JSONObject mapping = new JSONObject(args.getString("mapping"));
			Iterator item = mapping.keys();
			while (item.hasNext()) {
				String key = item.next().toString();
				fieldmap.put(key, mapping.getString(key));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Every argument travels as an extra; plugout-value is renamed to plugin-value on the way,
		// whatever its case.
		for (String key : args.keySet()) {
			if (key.equalsIgnoreCase("plugout-value"))
				intent.putExtra("plugin-value", args.getString(key));
			else
				intent.putExtra(key, args.getString(key));
		}
		ctx.setOnUMActivityResultListener(new OnUMActivityResultListener() {

			@Override
			public void onUMActivityResult(UMActivity activity,
					int requestCode, int resultCode, Intent data) {
				if (requestCode == 117117 && resultCode == 15) {

					XJSON json = activity.getUMContext();
					XJSON plug = null;
					try {
						// The target page's result extra must be JSON; if it cannot be parsed the
						// listener returns before any binding or callback.
						plug = new XJSON(data.getStringExtra("result"));
					} catch (Exception e1) {
						e1.printStackTrace();
						return;
					}

					for (String key : fieldmap.keySet()) {
						// For each mapping entry the value is read from the result under the
						// mapped key and stored in the context under the local field name.
						String value = plug.getString(fieldmap.get(key));
						int length = 0;
						// The first parse only measures array length; a value that is not an array
						// is stored here as an object or plain string and bound at once, and the
						// block below then stores it again by its own rules.
						try {
							JSONArray a = new JSONArray(value);
							length = a.length();
						} catch (JSONException e) {
							JSONObject jb = null;
							try {
								jb = new JSONObject(value);
								json.setValue(key, jb);
							}catch (JSONException ex) {
								json.setValue(key, value);
							}
							activity.onDatabinding();
						}

						try {
							// Array values follow mappingtype: append adds every incoming object
							// to the existing array, merge adds only new ones, anything else
							// (replace is the default) overwrites the field.
							if (value.startsWith("[") && value.endsWith("]")) {// 数组处理
								if (maptype.equals("append")) {
									JSONArray array = json.getJSONArray(key);
									for (int i = 0; i < length; i++) {
										JSONObject item = new JSONArray(value)
												.getJSONObject(i);
										array.put(item);
									}
									json.setValue(key, array);
								} else if (maptype.equals("merge")) {
									JSONArray array = json.getJSONArray(key);
									for (int j = 0; j < length; j++) {
										JSONObject mapobject = new JSONArray(
												value).getJSONObject(j);
										String mergeValue = mapobject.optString(mapkey);
										// Incoming rows with an empty or missing key value are
										// never merged.
										if (Common.isEmpty(mergeValue))// 为空则跳过
											continue;
										String existingValue = "";
										if (array != null) {// 对象[数组]
											for (int i = 0; i < array.length(); i++) {// 数组
												JSONObject item = array
														.getJSONObject(i);
												existingValue = item.optString(mapkey);
												if (existingValue.equalsIgnoreCase(mergeValue)) {// 有匹配的记录
													break;
												}
											}
										}
										if (!existingValue.equalsIgnoreCase(mergeValue)) {// 不匹配，则加入数组
											array.put(mapobject);
										}
									}
									json.setValue(key, array);

								} else // 普通
								{
									json.setValue(key, new JSONArray(value));
								}
							} else {
								if (value.startsWith("{") && value.endsWith("}")) {
									json.setValue(key, new JSONObject(value));
								}
								else {
									json.setValue(key, value);
								}
							}

						} catch (Exception e) {
							// Any failure in the mode handling falls back to storing the raw
							// string.
							json.setValue(key, value);
						}

					}

					// Binding runs before the context is set back and before the callback, which
					// receives no args.
					activity.onDatabinding();
					activity.setUMContext(json);
					if (!Common.isEmpty(callback)) {
						activity.run(callback);
					}
				}
			}
		});
		ctx.startActivityForResult(intent, 117117);
	}

	/**
	 * Ends the current page, handing every argument back as a string extra on the result Intent so
	 * an OpenViewCallBack or openReference listener can read it.
	 */
	public static void close(UMEventArgs args) {
		RTHelper.enterService(UMView.class, "close", args);
		UMActivity ctx = args.getUMActivity();
		Intent data = new Intent();
		for (String key : args.keySet()) {
			data.putExtra(key, args.getString(key));
		}
		int rscode = 0;
		// resultcode is preferred over resultCode; closing with 15 is what makes the waiting
		// listeners act.
		if (args.containkey("resultcode")) {
			rscode = args.getInt("resultcode");
		} else {
			rscode = args.getInt("resultCode");
		}
		ctx.setResult(rscode, data);
		ctx.finish();
	}

	/**
	 * Exits the whole application through the application singleton; args are not read.
	 */
	public static void closeApp(UMEventArgs args) {
		UAPMobileApplication.getInstance().exit();
	}



	/**
	 * 打开工作台界面
	 * @param args
	 *            context
	 */
	public static void openPortal(UMEventArgs args) {
		// Delegates to open with a fixed portal viewid, so open's iskeep, callback and animation
		// rules all apply.
		RTHelper.enterService(UMView.class, "openPortal", args);
		args.put("viewid", "com.galnovex.uap.Portal");
		open(args);
		RTHelper.exitService(UMView.class, "openPortal", args);
	}

	public static void gotoPortal(UMEventArgs args) {
		// Only finishes the current activity, returning to whatever lies beneath it.
		RTHelper.enterService(UMView.class, "gotoPortal", args);
		UMActivity ctx = args.getUMActivity();
		ctx.finish();
		RTHelper.exitService(UMView.class, "gotoPortal", args);
	}

	/**
	 * 
	 * @param args
	 *            pickercount，datasource，title，picker1binder,picker2binder,picker3binder
	 */
	public static void openPicker(final UMEventArgs args) {
		// pickercount and datasource are required; pickercount goes through Integer.parseInt, so a
		// non-numeric value throws NumberFormatException before the picker shows.
		args.check("pickercount");
		args.check("datasource");
		RTHelper.enterService(UMView.class, "openPicker", args);
		String pickercount = args.getString("pickercount", "");
		String title = args.getString("title", "");
		String okbtn = args.getString("okbuttontitle", "确认");
		String cancelbtn = args.getString("cancelbuttontitle", "取消");
		String datasource = args.getString("datasource", "");
		final String picker1binder = args.getString("picker1binder", null);
		final String picker2binder = args.getString("picker2binder", null);
		final String picker3binder = args.getString("picker3binder", null);
		// The picker is obtained per activity, which lets updatePicker reach the same instance
		// later.
		UMPicker picker = UMPicker.getInstance(args.getUMActivity());
		// Each of the three column-change events runs the action named under its key in the
		// original args, passing those same args; no action name means the event is ignored.
		picker.setEvent("onselectedchange1", new OnEventListener() {

			@Override
			public void onEvent(View v, UMEventArgs parent) {
				String actionid = args.getString("onselectedchange1", null);
				if (actionid != null)
					args.getUMActivity().run(actionid, args);
			}
		});
		picker.setEvent("onselectedchange2", new OnEventListener() {

			@Override
			public void onEvent(View v, UMEventArgs parent) {
				String actionid = args.getString("onselectedchange2", null);
				if (actionid != null)
					args.getUMActivity().run(actionid, args);
			}
		});
		picker.setEvent("onselectedchange3", new OnEventListener() {

			@Override
			public void onEvent(View v, UMEventArgs parent) {
				String actionid = args.getString("onselectedchange3", null);
				if (actionid != null)
					args.getUMActivity().run(actionid, args);
			}
		});
		picker.showPicker(args, title, okbtn, cancelbtn, datasource,
				Integer.parseInt(pickercount), picker1binder, picker2binder,
				picker3binder);
	}

	/**
	 * 用新的数据源更新当前picker
	 * @param args
	 *            datasource
	 */
	public static void updatePicker(final UMEventArgs args) {
		// Re-parses new data into the picker instance already tied to this activity, without
		// rebuilding it.
		args.check("datasource");
		RTHelper.enterService(UMView.class, "updatePicker", args);
		String datasource = args.getString("datasource", "");
		UMPicker picker = UMPicker.getInstance(args.getUMActivity());
		picker.parserData(datasource);
	}

	/**
	 * @param args
	 *            message
	 */
	public static void alert(UMEventArgs args) {
		// Shows the message text, or no message when none was given.
		RTHelper.enterService(UMView.class, "alert", args);
		args.getUMActivity().showMessage(args.getString("message", "no message"));
		RTHelper.exitService(UMView.class, "alert", args);
	}

	/*
	 * @dialog(waitdialog,multichoice,ok-cancel,text-dialog,ok)
	 * @param args
	 *            style，title，message，animation，okbuttontitle，cancelbuttontitle，choicelist
	 */
	public static void openDialog(UMEventArgs args) {
		// Picks one of several dialog builders by style, compared case-insensitively. The default
		// is ok, and an unknown style gets a plain message dialog. The progress dialog is created
		// up front but only shown for waitdialog.
		RTHelper.enterService(UMView.class, "openDialog", args);
		UMActivity ctx = args.getUMActivity();
		ProgressDialog pdialog = new ProgressDialog(ctx);
		AlertDialog adialog = null;

		for (String key : args.keySet()) {
			if (openkeylist.containsKey(key.toLowerCase())) {
			}
		}

		String style = args.getString("style", "ok");
		String title = args.getString("title", "");
		String message = args.getString("message", "no message");
		String animation = args.getString("animation", "");
		String okbtn = args.getString("okbuttontitle", "确定");
		String cancelbtn = args.getString("cancelbuttontitle", "取消");
		// With no choicelist, multichoice gets an empty items array and shows a dialog with no
		// rows.
		String choicelist = args.getString("choicelist", "{items:[]}");
		args.getString("title-color", "false");

		if (style.equalsIgnoreCase("waitdialog")) {
			styleWait(args, ctx, pdialog, title, message, animation);
		} else if (style.equalsIgnoreCase("multichoice")) {
			styleMulti(args, ctx, adialog, title, animation, okbtn, cancelbtn,
					choicelist);
		} else if (style.equalsIgnoreCase("ok-cancel")) {
			styleChoose(args, ctx, title, message, animation, okbtn, cancelbtn);
		} else if (style.equalsIgnoreCase("text-dialog")) {
			styleText(args, ctx, title, message, animation, okbtn, cancelbtn);
		} else if (style.equalsIgnoreCase("ok")) {
			styleOk(args, ctx, title, message, animation, okbtn);
		} else {
			styleNormal(ctx, title, message, animation);
		}

	}

	/**
	 * Plain message dialog with no buttons wired; animation names top-bottom and left-right map to
	 * the dialog's own animation names, and any other value leaves the default.
	 */
	private static void styleNormal(UMActivity ctx, String title, String message,
			String animation) {
		UMShowMessageDialog dialog = new UMShowMessageDialog(ctx, title,
				message, null, null, 105);
		if (animation.equalsIgnoreCase("top-bottom")) {
			dialog.setAnim("topToBottom");
		} else if (animation.equalsIgnoreCase("left-right")) {
			dialog.setAnim("leftToRight");
		}
		dialog.show();
	}

	/**
	 * Single-button dialog; the OK press runs the callback processor only when okaction was
	 * supplied.
	 */
	private static void styleOk(final UMEventArgs args, UMActivity ctx,
			String title, String message, String animation, String okbtn) {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (args.containkey("okaction")) {
					CallBackProcessor.exceOKBtn(args);
				}
			}
		};
		UMShowMessageDialog dialog = new UMShowMessageDialog(ctx, title,
				message, args, okbtn, null, listener, null, null, 1);

		if (animation.equalsIgnoreCase("top-bottom")) {
			dialog.setAnim("topToBottom");
		} else if (animation.equalsIgnoreCase("left-right")) {
			dialog.setAnim("leftToRight");
		}
		dialog.show();
	}

	private static void styleText(final UMEventArgs args, final UMActivity ctx,
			String title, String message, String animation, String okbtn,
			String cancelbtn) {
		// The text box starts with the current context value of bindfield; any lookup failure,
		// such as a missing field, leaves it empty.
		String bindfield = args.getString("bindfield", "");

		String boundText = null;
		try {
			boundText = args.getUMActivity().getUMContext().getString(bindfield);
		} catch (Exception e) {
			boundText = "";
		}
		final UMTextbox text = new UMTextbox(ctx);
		text.setText(boundText);
		text.setBackgroundColor(Color.WHITE);
		text.setId(DIALOGID);
		final String bindfieldf = bindfield;
		// OK hides the soft keyboard, writes the edited text back into the context under
		// bindfield, then runs okaction if present.
		OnClickListener oklistener = new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
				String str = text.getText().toString();
				ctx.getUMContext().setValue(bindfieldf, str);
				if (args.containkey("okaction")) {
					CallBackProcessor.exceOKBtn(args);
				}
			}
		};
		// Cancel hides the keyboard but leaves the bound field unchanged.
		OnClickListener cancellistener = new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
				if (args.containkey("cancelaction")) {
					CallBackProcessor.exceCancelBtn(args);
				}
			}
		};

		UMShowMessageDialog dialog = new UMShowMessageDialog(ctx, title,
				message, args, okbtn, cancelbtn, oklistener, cancellistener,
				text, 104);
		Window window = dialog.getWindow();// 得到对话框
		window.setGravity(Gravity.CENTER);// 设置对话框弹出位置
		// This style animates through window style resources, while styleOk, styleChoose and
		// styleNormal call the dialog's setAnim instead.
		if (animation.equalsIgnoreCase("top-bottom")) {
			window.setWindowAnimations(ResourceUtil.getStyleId(ctx,
					"top_bottom"));
		} else if (animation.equalsIgnoreCase("left-right")) {
			window.setWindowAnimations(ResourceUtil.getStyleId(ctx,
					"left_right"));
		}
		dialog.show();
	}

	/**
	 * Two-button confirmation; each button runs its action only when okaction or cancelaction is
	 * present.
	 */
	private static void styleChoose(final UMEventArgs args, UMActivity ctx,
			String title, String message, String animation, String okbtn,
			String cancelbtn) {
		OnClickListener oklistener = new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (args.containkey("okaction")) {
					CallBackProcessor.exceOKBtn(args);
				}
			}
		};
		OnClickListener cancellistener = new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (args.containkey("cancelaction")) {
					CallBackProcessor.exceCancelBtn(args);
				}
			}
		};
		UMShowMessageDialog dialog = new UMShowMessageDialog(ctx, title,
				message, args, okbtn, cancelbtn, oklistener, cancellistener,
				null, 103);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		if (animation.equalsIgnoreCase("top-bottom")) {
			dialog.setAnim("topToBottom");
		} else if (animation.equalsIgnoreCase("left-right")) {
			dialog.setAnim("leftToRight");
		}
		dialog.show();

	}

	/**
	 * The adialog parameter is only a local copy, so assigning the built dialog here does not
	 * change the caller's variable.
	 */
	private static void styleMulti(final UMEventArgs args, UMActivity ctx,
			AlertDialog adialog, String title, String animation, String okbtn,
			String cancelbtn, String choicelist) {
		try {

			JSONObject jsonObject = new JSONObject(choicelist);
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			final String[] items = new String[jsonArray.length()];
			final boolean[] itemcheck = new boolean[jsonArray.length()];
			// Each JSON entry is shown as its string form; optString yields an empty string for a
			// null entry.
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each item is shown in its string form.
				String item = jsonArray.optString(i);
				items[i] = item;
				itemcheck[i] = false;
			}
			// The first row starts checked. For items a, b, c the initial state is [true, false,
			// false].
			if (itemcheck.length > 0) {
				itemcheck[0] = true;
			}
			adialog = new AlertDialog.Builder(ctx)
					.setTitle(title)
					.setMultiChoiceItems(items, itemcheck,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									// Only checking a row fires the choice callback; unchecking
									// does nothing.
									if (isChecked) {
										if (args.containkey("choice")) {
											CallBackProcessor.exceCallBack(args);
										}
									}
								}
							})
					.setPositiveButton(okbtn, new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (args.containkey("okaction")) {
								CallBackProcessor.exceOKBtn(args);
							}
						}
					})
					.setNegativeButton(cancelbtn, new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (args.containkey("cancelaction")) {
								CallBackProcessor.exceCancelBtn(args);
							}
						}
					}).create();
			Window window = adialog.getWindow();
			window.setGravity(Gravity.CENTER);
			if (animation.equalsIgnoreCase("top-bottom")) {
				window.setWindowAnimations(ResourceUtil.getStyleId(ctx,
						"top_bottom"));
			} else if (animation.equalsIgnoreCase("left-right")) {
				window.setWindowAnimations(ResourceUtil.getStyleId(ctx,
						"left_right"));
			}
			adialog.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows an indeterminate-style wait box and always dismisses it after a fixed 1500 ms,
	 * whatever work is under way.
	 */
	private static void styleWait(final UMEventArgs args, UMActivity ctx,
			final ProgressDialog pdialog, String title, String message,
			String animation) {
		pdialog.setProgress(0);
		pdialog.setTitle(title);
		pdialog.setMessage(message);
		Window window = pdialog.getWindow();
		window.setGravity(Gravity.CENTER);
		if (animation.equalsIgnoreCase("top-bottom")) {
			window.setWindowAnimations(ResourceUtil.getStyleId(ctx,
					"top_bottom"));
		} else if (animation.equalsIgnoreCase("left-right")) {
			window.setWindowAnimations(ResourceUtil.getStyleId(ctx,
					"left_right"));
		}
		pdialog.show();
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pdialog.dismiss();
			}
		}, 1500);
	}

	/**
	 * Reset to 0 whenever a popup is dismissed.
	 */
	private static int idView;

	/**
	 * Touch interceptor installed on every popup: a touch outside closes that popup and is
	 * consumed, and all other events pass through to normal handling.
	 */
	private class PopWindowCloseListener implements View.OnTouchListener {
		private PopupWindow mWindow = null;
		private UMEventArgs mArgs = null;

		public PopWindowCloseListener(PopupWindow window, UMEventArgs args) {
			this.mWindow = window;
			this.mArgs = args;
		}

		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_OUTSIDE: touch outside the popup closes it
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				this.mWindow.dismiss();
				return true;
			}
			return false;
		}
	}

	/**
	 * Closes one popup of the view named by viewid. The list is kept per activity under pop plus
	 * the view's id, the same key openPopView writes. With no list stored it returns before
	 * running the callback.
	 */
	public static void closePop(UMEventArgs args) {
		RTHelper.enterService(UMView.class, "closePop", args);
		UMActivity ctx = args.getUMActivity();
		ArrayList<PopupWindow> p = null;
		String viewid = args.getString("viewid");
		View view = ctx.getNewInstanceControl(viewid);
		if (args.getUMActivity().getProperty("pop" + view.getId()) == null)
			return;
		p = (ArrayList<PopupWindow>) args.getUMActivity().getProperty("pop" + view.getId());
		if (p != null && !p.isEmpty()) {
			// Undoes the 0.5 dimming applied when the popup opened.
			WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
			lp.alpha = 1.0f;
			ctx.getWindow().setAttributes(lp);
			// Entries whose popup is no longer showing are dropped, then the most recently opened
			// popup still showing is closed and removed from the list.
			while (!p.isEmpty() && !p.get(p.size() - 1).isShowing()) {
				p.remove(p.size() - 1);
			}
			if (!p.isEmpty()) {
				p.get(p.size() - 1).dismiss();
				p.remove(p.size() - 1);
			}
			// The trimmed list is stored back so later opens and closes see the same state.
			args.getUMActivity().setProperty("pop" + view.getId(), p);
		}
		RTHelper.execCallBack(args);
	}

	/**
	 * Last requested size and gravity; they are static, so a value set by one call persists into
	 * later calls that omit it.
	 */
	private static String popwidth = "200";
	private static String popheight = "150";
	private static WindowManager.LayoutParams wmParams = null;
	/**
	 * 17 is the value of Gravity.CENTER.
	 */
	private static int popgravity = 17;

	public static void openPop(UMEventArgs args) {
		RTHelper.enterService(UMView.class, "openPop", args);
		UMActivity ctx = args.getUMActivity();
		// In native web preview mode popups are refused with a message and nothing else happens.
		if (UMActivity.isNativeWeb()) {
			ctx.showMessage("实时预览不支持pop方式，请使用Dialog方式打开");
			return;
		}
		args.check("viewid");
		String viewid = args.getString("viewid");
		// getNewInstanceControl supplies the view to show; its id later keys the popup list, so
		// closePop must name the same viewid.
		View view = ctx.getNewInstanceControl(viewid);
		if (view == null) {
			throw new Error("没有找到View - " + viewid);
		}
		view.getId();
		// Sizes are parsed by UMAttributeHelper with 0 as fallback and written into the view's
		// layout params, which openPopView copies to the popup.
		if (args.containkey("popwidth")) {
			popwidth = args.get("popwidth").toString();
			view.getLayoutParams().width = UMAttributeHelper.getLayoutParameter(popwidth, 0);
		}
		if (args.containkey("popheight")) {
			popheight = args.get("popheight").toString();
			view.getLayoutParams().height = UMAttributeHelper.getLayoutParameter(popheight, 0);
		}
		// An unrecognised gravity name keeps the previous static value, while an absent one resets
		// to center.
		if (args.containkey("popgravity")) {
			String gravity = args.getString("popgravity");
			if (gravity.equalsIgnoreCase("poptop")) {
				popgravity = Gravity.TOP;
			} else if (gravity.equalsIgnoreCase("popbottom")) {
				popgravity = Gravity.BOTTOM;
			} else if (gravity.equalsIgnoreCase("popleft")) {
				popgravity = Gravity.LEFT;
			} else if (gravity.equalsIgnoreCase("popright")) {
				popgravity = Gravity.RIGHT;
			} else if (gravity.equalsIgnoreCase("popcenter")) {
				popgravity = Gravity.CENTER;
			}
		} else {
			popgravity = Gravity.CENTER;// 默认居中显示
		}
		// single defaults to true, so repeated opens reuse the first popup for this view.
		openPopView(view, args.getBoolean("single", true), args);
	}

	/**
	 * Same as openPop but creates the content by reflection from a class name that must have a
	 * public constructor taking a Context.
	 */
	public static void openPopControl(UMEventArgs args) {
		RTHelper.enterService(UMView.class, "openPopControl", args);
		UMActivity ctx = args.getUMActivity();
		args.check("control");
		String control = args.getString("control");
		try {
			View v = (View) Class
					.forName(control)
					.getConstructor(Context.class)
					.newInstance(ctx);
			if (args.containkey("popwidth")) {
				popwidth = args.get("popwidth").toString();
				v.getLayoutParams().width = UMAttributeHelper.getLayoutParameter(popwidth, 0);
			}
			if (args.containkey("popheight")) {
				popheight = args.get("popheight").toString();
				v.getLayoutParams().height = UMAttributeHelper.getLayoutParameter(popheight, 0);
			}
			// Unlike openPop, an absent popgravity keeps whatever gravity the last popup used.
			if (args.containkey("popgravity")) {
				String gravity = args.getString("popgravity");
				if (gravity.equalsIgnoreCase("poptop")) {
					popgravity = Gravity.TOP;
				} else if (gravity.equalsIgnoreCase("popbottom")) {
					popgravity = Gravity.BOTTOM;
				} else if (gravity.equalsIgnoreCase("popleft")) {
					popgravity = Gravity.LEFT;
				} else if (gravity.equalsIgnoreCase("popright")) {
					popgravity = Gravity.RIGHT;
				} else if (gravity.equalsIgnoreCase("popcenter")) {
					popgravity = Gravity.CENTER;
				}
			}
			openPopView(v, args.getBoolean("single", true), args);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Error(e);
		}
	}

	/**
	 * Restores full window brightness when a popup closes, however it closed: outside touch,
	 * closePop or auto close.
	 */
	private static class XOnDismissListener implements OnDismissListener {

		private UMActivity mCtx = null;

		public XOnDismissListener(UMActivity activity) {
			this.mCtx = activity;
		}

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = this.mCtx.getWindow()
					.getAttributes();
			lp.alpha = 1.0f;
			this.mCtx.getWindow().setAttributes(lp);
			idView = 0;
		}

	}

	/**
	 * Gets or creates the popup list for this view and either reuses its first entry (single) or
	 * appends a new popup. It then dims the activity, sets touch and animation behaviour, and
	 * shows the popup with the static gravity at zero offset.
	 */
	private static void openPopView(View view, boolean isSingle, UMEventArgs args) {
		ArrayList<PopupWindow> p = null;
		if (args.getUMActivity().getProperty("pop" + view.getId()) == null)
			p = new ArrayList<PopupWindow>();
		else
			p = (ArrayList<PopupWindow>) args.getUMActivity().getProperty("pop" + view.getId());
		wmParams = new WindowManager.LayoutParams();
		wmParams.width = view.getLayoutParams().width;
		wmParams.height = view.getLayoutParams().height;
		String direction = args.getString("animation-direction", "");

		int n = 0;
		PopupWindow pop = null;
		if (isSingle) {
			if (p.isEmpty()) {
				pop = new PopupWindow(view, wmParams.width, wmParams.height,
						false);
				p.add(pop);
			} else {
				pop = p.get(0);
			}
		} else {
			pop = new PopupWindow(view, wmParams.width, wmParams.height, false);
			p.add(pop);
		}
		// The list is stored before showing so closePop can find the popup even if showing fails.
		args.getUMActivity().setProperty("pop" + view.getId(), p);
		// 设置背景阴影
		WindowManager.LayoutParams lp = args.getUMActivity().getWindow()
				.getAttributes();
		// Dims the whole activity window to half alpha; closePop and XOnDismissListener set it
		// back to 1.0.
		lp.alpha = 0.5f;
		args.getUMActivity().getWindow().setAttributes(lp);
		pop.setTouchInterceptor(new UMView().new PopWindowCloseListener(pop, args));
		pop.setBackgroundDrawable(new BitmapDrawable());
		// isTouch defaults to true, making outside touches reach the interceptor and letting the
		// popup take focus; false keeps both off.
		pop.setOutsideTouchable(args.getBoolean("isTouch", true));
		if (args.getBoolean("isTouch", true)) {
			pop.setFocusable(true);
		} else {
			pop.setFocusable(false);
		}
		// Directions are exact, case-sensitive matches against top, bottom, left, right and
		// center; anything else keeps the default animation.
		if (direction.equals("top")) {
			pop.setAnimationStyle(ResourceUtil.getStyleId(args.getUMActivity(),
					"top"));
		}
		if (direction.equals("bottom")) {
			pop.setAnimationStyle(ResourceUtil.getStyleId(args.getUMActivity(),
					"bottom"));
		}
		if (direction.equals("left")) {
			pop.setAnimationStyle(ResourceUtil.getStyleId(args.getUMActivity(),
					"left"));
		}
		if (direction.equals("right")) {
			pop.setAnimationStyle(ResourceUtil.getStyleId(args.getUMActivity(),
					"right"));
		}
		if (direction.equals("center")) {
			pop.setAnimationStyle(ResourceUtil.getStyleId(args.getUMActivity(),
					"center"));
		}
		Rect frame = new Rect();
		args.getUMActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// Offsets are 0, so placement comes from popgravity alone.
		pop.showAtLocation(view, popgravity, 0, 0);
		pop.setOnDismissListener(new XOnDismissListener(args.getUMActivity()));
		pop.update();

		// Data binding is opt-in through isdatabind, then the callback runs and any auto close is
		// scheduled.
		if (args.getBoolean("isdatabind", false))
			args.getUMActivity().dataBinding();
		RTHelper.execCallBack(args);
		execAutoClose(args);
	}

	/**
	 * Example: autoclose 3000 schedules closePop 3 s later with the same args, whose viewid
	 * selects the same popup list; 0 or a missing key schedules nothing.
	 */
	private static void execAutoClose(final UMEventArgs args) {
		int autoclose = args.getInt(AUTO_CLOSE, 0);

		if (autoclose > 0) {
			android.os.Handler handler = new android.os.Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					closePop(args);
				}
			}, autoclose);
		}
	}

	/**
	 * 参数说明：viewflipperindex参数 当前显示的子view索引，注意索引是从0开始的。根据此索引找到下标的view，setDisplayedView成功显示。
	 * 
	 * 参数说明：viewflipperid参数 ViewFlipper控件的id
	 */
	public static void setViewFlipperAppointed(UMEventArgs args) {
		// Shows the child at a zero-based index of a UMViewFlipper2 found by id; a missing control
		// or another type raises an Error.
		args.check("viewflipperid");
		args.check("viewflipperindex");
		UMActivity ctx = args.getUMActivity();
		String viewflipperid = args.getString("viewflipperid");
		View v = ctx.getControl(viewflipperid);
		if (v == null || !(v instanceof UMViewFlipper2)) {
			throw new Error("没有找到ViewFlipper - " + viewflipperid);
		}
		UMViewFlipper2 vf = (UMViewFlipper2) v;
		int index = args.getInt("viewflipperindex");
		// Nothing happens when the requested child is already current, so no transition replays.
		if (vf.getCurrent().equals(vf.getChildViewAt(index))) {
			return;
		}
		vf.setDisplayedView(index);
	}

	/**
	 * Reopens the current page by using its own class name as viewid, which open turns into the
	 * Intent action; open's usual finish and animation rules apply.
	 */
	public static void changePage(UMEventArgs args) {
		RTHelper.enterService(UMView.class, "changePage", args);
		UMActivity ctx = args.getUMActivity();
		String viewid = ctx.getClass().getName();
		args.put("viewid", viewid);
		open(args);
	}


}
