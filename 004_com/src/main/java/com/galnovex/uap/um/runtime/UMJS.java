/*
 * Static entry points that a script layer calls with a UMEventArgs bundle, each acting on the
 * current UMActivity or on a control looked up by id. Most entries first report themselves through
 * RTHelper.enterService, resolve the control id ("controlid", falling back to "id"), check the
 * view's type and then delegate to it. The entries cover edit-text editing and focus, property get
 * and set, creating and removing controls, animations, reflective method calls and data rebinding.
 * The get and invoke paths show a toast on lookup failure and return the message prefixed with
 * "$$UErrMsg$" instead of throwing.
 */
package com.galnovex.uap.um.runtime;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galnovex.uap.um.animation.AnimatorFactory;
import com.galnovex.uap.um.animation.UMAnimatorListener;
import com.galnovex.uap.um.base.IUMListView;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.control.ImageSelector;
import com.galnovex.uap.um.control.UMWebView;
import com.galnovex.uap.um.core.DebugMgr;
import com.galnovex.uap.um.core.UAPMobileApplication;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.UMWindowActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.log.ULog;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.royalblue.order.CRTOrder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMJS {
	

	/**
	 * Key of the nested JSON object holding attribute name/value pairs, read by push for each
	 * document entry and by createControl.
	 */
	private static final String ATTRIBUTES = "attributes";
	/**
	 * Key of the JSON array of animation descriptors; each element is turned into an Animator by
	 * AnimatorFactory.
	 */
	public static final String ANIMATIONS = "animations";
	public static final String ID = "id";
	
	private static final String _TAG = "tag";

	private static final String PARENT = "parent";
	/**
	 * Primary key for the target control; most lookups fall back to ID when this value is empty.
	 */
	private static final String CONTROL_ID = "controlid";

	/**
	 * Stores "backstatus" (default "true") on the window activity; the cast throws
	 * ClassCastException when the calling activity is not a UMWindowActivity.
	 */
	public static void addback(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "addback", args);
		UMWindowActivity ac = (UMWindowActivity)args.getUMActivity();
		String back = args.getString("backstatus","true");
		ac.setBack_status(back);
	}

	/**
	 * Clears ImageSelector's internal cache, then runs the caller's callback through RTHelper.
	 */
	public static void cleanFile(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "cleanFile", args);
		ImageSelector.cleanInternalCache();
		RTHelper.execCallBack(args);
	}
    /**
     * Acts like a backspace: removes the single character before the selection start. With the
     * cursor at 3 it deletes the range [2,3); at position 0 nothing happens. Views that are not
     * UMEditText are ignored.
     */
    public static void deleteText(UMEventArgs args){
        RTHelper.enterService(UMJS.class, "deleteText", args);
        UMActivity ac = args.getUMActivity();
        String ctlid = args.getString(CONTROL_ID);
        if(TextUtils.isEmpty(ctlid)) ctlid=args.getString(ID);
        View v = ac.getControl(ctlid);
        if(v instanceof UMEditText){
            UMEditText et = (UMEditText)v;
            if(et.getSelectionStart()-1>=0){
                et.getText().delete(et.getSelectionStart()-1,et.getSelectionStart());
            }
        }
    }
	/**
	 * Inserts "content" into an edit text. Without "index" it inserts at the cursor when the
	 * control reports itself focusable, otherwise at the end. An index past the end is clamped:
	 * for "abc" and index 10 the text goes in at 3, while index 1 moves the cursor to 1 and
	 * inserts there. A non-numeric index throws NumberFormatException.
	 */
	public static void insert(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "insert", args);
		UMActivity ac = args.getUMActivity();
		String ctlid = args.getString(CONTROL_ID);
		int index = 0;
		String content = null;
		Boolean noIndex = false;
		if(TextUtils.isEmpty(ctlid)) ctlid=args.getString(ID);
		if(args.containkey("index")){
			String indexstr = args.getString("index");
			index = Integer.valueOf(indexstr);
		}
		else{
			noIndex = true;
		}
		if(args.containkey("content")){
			content = args.getString("content");
		}
		View v = ac.getControl(ctlid);
		if(v instanceof UMEditText){
			UMEditText et = (UMEditText)v;
			et.getText().length();
			if(noIndex){
				if(et.focusable()){
					et.insertContent(et.getSelectionStart(), content);
				}
				else{
					et.insertContent(et.getText().length(), content);
				}
			}else{
				if(index>et.getText().length())et.insertContent(et.getText().length(), content);
				else{
					et.setSelection(index);
					et.insertContent(index, content);
				}
			}
		}
	}
	/**
	 * Both focus flags are turned on before requestFocus, because a view that blur left
	 * unfocusable cannot take focus.
	 */
	public static void focus(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "focus", args);
		UMActivity ac = args.getUMActivity();
		String ctlid = args.getString(CONTROL_ID);
		if(TextUtils.isEmpty(ctlid)) ctlid=args.getString(ID);
		View v = ac.getControl(ctlid);
		if(v instanceof UMEditText){
			UMEditText et = (UMEditText)v;
			et.setFocusable(true);
			et.setFocusableInTouchMode(true);
			et.requestFocus();
		}
	}
	/**
	 * Turning focusability off makes the field give up focus, so the requestFocus call does not
	 * regain it. The last line makes touch-mode focus possible again, so a later tap or focus call
	 * can still focus the field.
	 */
	public static void blur(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "blur", args);
		UMActivity ac = args.getUMActivity();
		String ctlid = args.getString(CONTROL_ID);
		if(TextUtils.isEmpty(ctlid)) ctlid=args.getString(ID);
		View v = ac.getControl(ctlid);
		if(v instanceof UMEditText){
			UMEditText et = (UMEditText)v;
			et.setFocusable(false);
			et.setFocusableInTouchMode(false);
			et.requestFocus();
			et.setFocusableInTouchMode(true);
		}
	}
	public static void setProperty(UMEventArgs args) {
		RTHelper.enterService(UMJS.class, "setProperty", args);
		UMActivity ac = args.getUMActivity();
		String ctlid = args.getString(CONTROL_ID);
		if(TextUtils.isEmpty(ctlid)) ctlid=args.getString(ID);
		// The id "activity", in any case, targets the activity itself rather than a control.
		if (ctlid.equalsIgnoreCase("activity")) {
			setActivityProperty(args);
			return;
		}
		View v = ac.getControl(ctlid);
		
		// A missing control is only logged. If a control with the same id in a different case
		// exists, the log names it as a case hint. Execution then falls through, and the
		// instanceof check below skips a null view.
		if(v==null){
			View similarView = ac.getControlIgnoreCase(ctlid);
			if(similarView!=null){
				// Maps the similar view back to its registered id through its Android id, so the
				// message shows the correct spelling.
				String newid = ac.getIdByView(ac.findViewById(similarView.getId()));
				String msg = "您试图设置(set)一个不存在的控件[" + ctlid + "]的属性，但系统检测到一个相似的控件["+newid+"]，请确保id的大小写正确";
				ULog.logJS(msg);
			}
			else{
				String msg = "您试图设置一个不存在的控件[" + ctlid + "]的属性";
				ULog.logJS(msg);
			}
		}
		if (v instanceof UMThirdControl) {
			UMThirdControl cc = (UMThirdControl) v;
			UMAttributeSet p = new UMAttributeSet();

			// Every key except "id" is copied as a string, including "controlid" when the caller
			// used that key. The control is called only when at least one key remains.
			for (String key : args.keySet()) {

				if (key.equals(UMJS.ID))
					continue;
				p.put(key, args.getString(key));
			}
			if (p.size() > 0) {

				((UMThirdControl) v).setProperty(p);

			}
		}
	}
	/**
	 * Passes each argument except "id" to the activity. For example, {controlid:"activity",
	 * title:"X"} yields setProperty("controlid","activity") and setProperty("title","X").
	 */
	private static void setActivityProperty(UMEventArgs args) {
		UMActivity ctx = args.getUMActivity();
		for (String key : args.keySet()) {
			if (key.equals(UMJS.ID))
				continue;
			ctx.setProperty(key, args.getString(key));
		}
	}

	/**
	 * Returns silently when "id" or "animations" is missing, the array is empty or the control is
	 * not found. Such early returns skip exitService.
	 */
	public static void animation(UMEventArgs args) {
		RTHelper.enterService(UMJS.class, "animation", args);
		if (!args.containkey(ID)) {
			return;
		}
		if (!args.containkey(ANIMATIONS)) {
			return;
		}
		JSONArray anims = args.getJSONArray(ANIMATIONS);
		if (anims == null || anims.length() == 0) {
			return;
		}
		View ctl = args.getUMActivity().getControl(args.getString(ID));
		if (ctl == null)
			return;
		AnimatorSet set = new AnimatorSet();
		AnimatorSet.Builder setbuiler = null;
		// The first animator is passed to play and the rest are added with "with", so all run
		// together. For [fade, move] this builds play(fade).with(move). Null array entries are
		// skipped.
		for (int i = 0; i < anims.length(); i++) {
			JSONObject item = anims.optJSONObject(i);
			if (item == null) {
				continue;
			}
			Animator animItem = AnimatorFactory.getAnimator(item, ctl);
			if (setbuiler == null) {
				setbuiler = set.play(animItem);
			} else {
				setbuiler.with(animItem);
			}
		}

		if (args.containkey("callback"))
			set.addListener(new UMAnimatorListener(args));

		set.start();

		RTHelper.exitService(UMJS.class, "animation", args);
	}

	/**
	 * Looks the control up by "id" only, with no "controlid" fallback. Every failure shows a long
	 * centered toast and returns "$$UErrMsg$" plus the message, so callers must test for that
	 * prefix rather than for an exception.
	 */
	public static String getProperty(UMEventArgs args) {
		RTHelper.enterService(UMJS.class, "getProperty", args);
		UMActivity ac = args.getUMActivity();
		String id = args.getString(ID);
		View v = ac.getControl(id);
		String proName = args.getString("propertyName");
		if(v==null){
			View similarView = ac.getControlIgnoreCase(id);
			if(similarView!=null){
				String newid = ac.getIdByView(ac.findViewById(similarView.getId()));
				String msg = "您试图获取(get)一个不存在的控件[" + id + "]的属性["+proName+"]，但系统检测到一个相似的控件["+newid+"]，请确保id的大小写正确";
				Toast toast = Toast.makeText(ac.getApplicationContext(), msg,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "$$UErrMsg$"+msg;
			}
			else{
				String msg = "访问了一个不存在的控件[id为" + id + "]的属性["+proName+"]";
				Toast toast = Toast.makeText(ac.getApplicationContext(), msg,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "$$UErrMsg$"+msg;
			}
			
		}
		if (v instanceof UMThirdControl) {
			UMThirdControl control = (UMThirdControl) v;
			String pValue = control.getProperty(proName);
			if (pValue == null) {
				String msg = "访问的控件[id为" + id + "]的属性["+proName+"]不存在";
				Toast toast = Toast.makeText(ac.getApplicationContext(), msg,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "$$UErrMsg$"+msg;
			} else {
				// Records the value as UI metadata for an active debug session; a JSONException
				// here is only printed, so the value is still returned.
				try {
					DebugMgr.getInstance().addUIMetaData(id, proName, pValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return pValue;
			}
		} else {
			String msg = "不能正确获取控件[id为" + id + "]的属性["+proName+"]值";
			Toast toast = Toast.makeText(ac.getApplicationContext(), msg,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return "$$UErrMsg$"+msg;
		}
	}

	/**
	 * Runs the action named by "actionid" on the activity and always returns "success", whatever
	 * the action does.
	 */
	public static String callAction(UMEventArgs args) {
		RTHelper.enterService(UMJS.class, "callAction", args);
		args.check("actionid");
		args.getUMActivity().run(args.getString("actionid"));
		return "success";
	}
	public static String push(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "push", args);
		try{
		// "isbinding" (default true) is overridden by "isDataBinding" when present. The result
		// decides whether setting the context also binds data.
		boolean isbinding = args.getBoolean("isbinding",true);
		if(args.containkey("isDataBinding")){
			isbinding = args.getBoolean("isDataBinding",isbinding);
		}
		if(args.containkey("context")){
			args.getUMActivity().setUMContext(args.getString("context"),isbinding);
		}
		if(args.containkey("document")){
			// The document has the shape {controlId: {attributes: {name: value}}}. Ids with no
			// control are skipped, and an "id" attribute in any case is never applied. A control
			// that is not a UMThirdControl fails the cast, and an entry without "attributes"
			// throws JSONException.
			JSONObject document = new JSONObject(args.getString("document"));
			Iterator<String> item = document.keys();
			while(item.hasNext()){
				String id = item.next();
				UMThirdControl control = (UMThirdControl)args.getUMActivity().getControl(id);
				if(control==null)continue;
				JSONObject prop = document.getJSONObject(id);
				JSONObject attributes = prop.getJSONObject(UMJS.ATTRIBUTES);
				Iterator<String> attr = attributes.keys();
				while(attr.hasNext()){
					String name = attr.next();
					if(name.equalsIgnoreCase(UMJS.ID))continue;
					String value = attributes.optString(name);
					control.setProperty(name, value);
				}
			}
		}
		return "success";
		}
		catch(Exception e){
			// Any failure is rethrown as java.lang.Error, which ordinary catch (Exception)
			// handlers in callers will not catch.
			throw new Error(e);
		}
	}

	/**
	 * "controlid" defaults to "main", which runs the function in the activity's container. Any
	 * other id must name a UMWebView; a missing activity or view returns silently. The main path
	 * reads "func" through popString with default "noname", while the web-view path uses
	 * getString.
	 */
	public static void runjs(UMEventArgs args) {
		args.check("func");
        String ctlid = args.getString("controlid","main");
		UMActivity ctx = args.getUMActivity();
        if (ctx == null) return;

        if (ctlid.equalsIgnoreCase("main")) {
            ctx.getContainer().exec(args.popString("func","noname"), "", args);
        } else {
            UMWebView view = (UMWebView) ctx.getControl(ctlid);
            if (view == null) return;
            view.exec(args.getString("func"),args);
        }
	}


	/**
	 * Re-runs data binding for the control and every descendant. The control must be a ViewGroup
	 * or the cast fails; a missing id gives null, which setAttachInfo ignores.
	 */
	public static void refresh(UMEventArgs args){
		UMActivity ctx = args.getUMActivity();
		String viewid = args.getString(ID);
        ViewGroup parent = (ViewGroup) ctx.getControl(viewid);
			setAttachInfo(parent,ctx);
	}

	/**
	 * Depth-first: a binding-capable view binds before its children are visited.
	 */
	private static void setAttachInfo(View v,UMActivity ctx){
		if(v==null) return;
		if(v!=null && v instanceof IBindingAble){
			IBindingAble ctl = (IBindingAble)v;
			ctl.getBinder().dataBinding();
		}
		if (v instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) v;

			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View view = viewGroup.getChildAt(i);
				setAttachInfo(view,ctx);
			}
		}
	}
	/**
	 * "begin" resets the session's UI metadata, marks it running and registers it under "id";
	 * getProperty fills that metadata while the session runs. "end" drops the last character of
	 * the stored "js" and appends the metadata as an extra argument, so "f(1)" with {} becomes
	 * "f(1, {})". It then logs the result and removes the session from both maps. An id with no
	 * stored debug entry throws JSONException, and other flag values do nothing.
	 */
	public static void debug(UMEventArgs args) throws JSONException {

		args.check("debug");
		String flag = args.getString("debug", "");
		String id = args.getString("id", "");
		JSONObject debugItem = DebugMgr.getInstance().getAllDebugs()
				.getJSONObject(id);
		if (flag.equalsIgnoreCase("begin")) {
			debugItem.put("debug_UIMetaData", new JSONObject());
			debugItem.put("debugRunning", true);
			DebugMgr.getInstance().getRunningDebugs().put(id, debugItem);
		} else if (flag.equalsIgnoreCase("end")) {
			String debugJS = debugItem.getString("js");
			JSONObject controlData = debugItem
					.getJSONObject("debug_UIMetaData");
			String str = controlData.toString();
			String result = debugJS.substring(0, debugJS.length() - 1) + ", "
					+ str + ")";
			 ULog.logJSDebug(result);
			debugItem = null;
			DebugMgr.getInstance().getRunningDebugs().remove(id);
			DebugMgr.getInstance().getAllDebugs().remove(id);
		}
	}
	public static void showLoadingBar(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "showLoadingBar", args);
		UMActivity ac = args.getUMActivity();
		String opacity = args.getString("opacity");
		String background = args.getString("background");
		// The default spinner is shown only when both values are empty; otherwise both are passed,
		// even if one is empty or null.
		if(TextUtils.isEmpty(opacity)&&TextUtils.isEmpty(background))
		ac.ShowSpinner();
		else ac.ShowSpinner(opacity,background);
		
	}
	public static void hideLoadingBar(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "hideLoadingBar", args);
		UMActivity ac = args.getUMActivity();	
		ac.DismissSpinner();
	}

	/**
	 * Ignores its arguments and returns a new random UUID as lowercase text.
	 */
	public static String randomUUID(UMEventArgs args){
		UUID uuid=UUID.randomUUID();
		return uuid.toString().toLowerCase();
	}	

	/**
	 * Milliseconds since the Unix epoch, as a decimal string.
	 */
	public static String getTimeTicks(UMEventArgs args){
        long longticks=System.currentTimeMillis();  
        return String.valueOf(longticks);
	}
	
	public static void setListProperty(UMEventArgs args) {
		RTHelper.enterService(UMJS.class, "setListProperty", args);
		UMActivity ac = args.getUMActivity();
		
		// Reads the camel-case "controlId" key, not CONTROL_ID, with no "id" fallback. Views that
		// are not list views are ignored.
		String ctlid = args.getString("controlId");
		
		View v = ac.getControl(ctlid);
		if(v instanceof IUMListView){
			((IUMListView) v).setListProperty(args);
		}
	}
	public static String getListProperty(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "getListProperty", args);
		UMActivity ac = args.getUMActivity();
		
		String ctlid = args.getString("controlId");
		
		View v = ac.getControl(ctlid);
		// Returns "" when the control is missing or not a list view.
		String str = "";
		if(v instanceof IUMListView){
			str =  ((IUMListView) v).getListProperty(args);
		}
		return str;
	}
	/**
	 * Requires "parent" and "tag", and the parent must be a ViewGroup or an Error is thrown.
	 * Without "id", a generated "unknown"-prefixed id is used. The new control is attached to its
	 * parent, then runs init, setProperty with all attributes as strings, and setup, in that
	 * order, and is finally registered under its id.
	 */
	public static void createControl(UMEventArgs args)
			throws RoyalBlueException {
		RTHelper.enterService(UMJS.class, "createControl", args);
		args.check(PARENT);
		args.check(_TAG);
		UMActivity ctx = args.getUMActivity();
		View _parent = ctx.getControl(args.getString(PARENT));
		if (!(_parent instanceof ViewGroup)) {
			throw new Error(args.getString(PARENT) + " is not a contain view");
		}
		ViewGroup parent = (ViewGroup) _parent;
		JSONObject attrs = args.getJSONObject(ATTRIBUTES);
		String tag = getControlTag(args,attrs);
		String id = args.getString(UMJS.ID, "unknown" + ctx.genericId());
		int view_id = ctx.getControlId(id);
		// A positive id means the id is already registered. That case is only logged at verbose
		// level, and the new control is still created and registered under the same id.
		if (view_id > 0) {

			Log.v("createControl", "控件" + id + "[" + tag + "]" + "已存在");
		}
		UMThirdControl ctl = CRTOrder.createControl(ctx, tag, id);
		// "END" in any case appends. A number inserts at that child position, so "2" places the
		// control third. A non-number or an index the parent rejects falls back to appending.
		String index = args.getString("index","END");
		if(index.equalsIgnoreCase("end")){
			parent.addView((View) ctl);
		}
		else{
			try{
				parent.addView((View) ctl,Integer.parseInt(index));
			}catch(Exception e){
				parent.addView((View) ctl);
			}
			
		}
		
		UMAttributeSet params = new UMAttributeSet();
		Iterator it = attrs.keys();
		while (it.hasNext()) {
			String key = it.next().toString();
			params.put(key, attrs.optString(key, ""));
		}
		ctl.init();
		ctl.setProperty(params);
		ctl.setup();
		ctx.registerControl(id, (View) ctl);
		RTHelper.exitService(UMJS.class, "createControl", args);
	}

	/**
	 * "div" maps to "vdiv" or "hdiv" from the "layout" attribute (default "vbox"); any other
	 * layout leaves the tag unchanged. "input" maps to its "type" attribute, so type "password"
	 * yields "password" and a missing type yields "text". All other tags pass through.
	 */
	private static String getControlTag(UMEventArgs args,JSONObject attributes){
		String tag = args.getString("tag");
		if(tag.equalsIgnoreCase("div")){
			String layout = attributes.optString("layout", "vbox");
			if(layout.equalsIgnoreCase("vbox")){
				return "vdiv";
			}else if(layout.equalsIgnoreCase("hbox")){
				return "hdiv";
			}
		}
		if(tag.equalsIgnoreCase("input")){
			return attributes.optString("type","text");
		}
		return tag;
	}
	/**
	 * Removes the control named by the required "controlid" through the activity.
	 */
	public static void removeControl(UMEventArgs args) {
		RTHelper.enterService(UMJS.class, "removeControl", args);
		args.check("controlid");

		args.getUMActivity().removeControl(args.getString("controlid"));
		RTHelper.exitService(UMJS.class, "removeControl", args);
	}

	/**
	 * Hands the required "controlid" to the activity's removeAllControl; enter and exit are
	 * reported under the name "removeControl".
	 */
	public static void removeAllControl(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "removeControl", args);
		args.check("controlid");

		args.getUMActivity().removeAllControl(args.getString("controlid"));
		RTHelper.exitService(UMJS.class, "removeControl", args);
	}
	
	/**
	 * Empty content returns "" at once. "bytes" names the charset (default utf-8), and an unknown
	 * charset throws UnsupportedEncodingException. This is form encoding, so "a b&c" becomes
	 * "a+b%26c".
	 */
	public static String urlEncode(UMEventArgs args) throws UnsupportedEncodingException{
		String content = args.getString("content","");
		if(content.equals(""))
			return "";
		String btype = args.getString("bytes","utf-8");
		return URLEncoder.encode(content,btype);
	}
	
	/**
	 * The reverse of urlEncode: "a+b%26c" decodes to "a b&c" under the same charset rule.
	 */
	public static String urlDecode(UMEventArgs args) throws UnsupportedEncodingException{
		String content = args.getString("content","");
		if(content.equals(""))
			return "";
		String btype = args.getString("bytes","utf-8");
		return URLDecoder.decode(content,btype);
	}
	
	/**
	 * Short toast. "top" and "middle" (case-sensitive) pick TOP and CENTER; any other value,
	 * including none, shows it at the bottom.
	 */
	public static void toast(UMEventArgs args){
	
		String msg = args.getString("msg","");
		String position = args.getString("position","");
		UMActivity ac = args.getUMActivity();
		Toast toast = Toast.makeText(ac.getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		if(position.equals("top"))
			toast.setGravity(Gravity.TOP, 0, 0);
		else if(position.equals("middle"))
			toast.setGravity(Gravity.CENTER, 0, 0);
		else
			toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
	
	public static String currentController(UMEventArgs args){
		UMActivity ac = args.getUMActivity();
		// For example, package "com.x" with controller "Main" yields "com.x.Main".
		return ac.getPackageName()+"."+ac.getControllerName();
	}
	
	public static void clearImageLoader(UMEventArgs args){
		UMActivity ac = args.getUMActivity();
		// The application context must be a UAPMobileApplication, or the cast throws.
		UAPMobileApplication app = (UAPMobileApplication)ac.getApplicationContext();
		app.clearImageLoader();
	}
	
	/**
	 * Calls a no-argument public method named by "method" on the control with id "id". Error paths
	 * write "msg" into args (overwriting any caller value), toast it and return it with the
	 * "$$UErrMsg$" prefix. A null result from the method is returned as null.
	 */
	public static String invoke(UMEventArgs args){
		RTHelper.enterService(UMJS.class, "invoke", args);
		UMActivity ac = args.getUMActivity();
		String id = args.getString("id");
		String methodName = args.getString("method");
		View v = ac.getControl(id);
		
		if(v==null){
			View similarView = ac.getControlIgnoreCase(id);
			if(similarView!=null){
				String newid = ac.getIdByView(ac.findViewById(similarView.getId()));
				String msg = "您试图调用(invoke)一个不存在的控件[" + id + "]的方法["+ methodName+"]，但系统检测到一个相似的控件["+newid+"]，请确保id的大小写正确";
				args.put("msg", msg);
				UMJS.toast(args);
				return "$$UErrMsg$"+msg;
			}
			else{
				String msg = "访问了一个不存在的控件[id为" + id + "]的方法["+ methodName+"]";
				args.put("msg", msg);
				UMJS.toast(args);
				return "$$UErrMsg$"+msg;
			}
		}
		if(v instanceof UMThirdControl) {
			Object ret = invokeMethodOfView(v,id,methodName,args);
			return ret == null ? null : ret.toString();
		} else {
			String msg = "Sys Err:不能正确访问控件[id为"+id+"]的方法["+methodName +"]";
			args.put("msg", msg);
			UMJS.toast(args);
			return "$$UErrMsg$"+msg;
		}
	}
	
	/**
	 * getDeclaredMethod finds only no-parameter methods declared on the view's exact runtime
	 * class, not inherited ones, and non-public matches count as not found. A missing method shows
	 * two toasts: the exception text, then the not-found message, because m stays null. Every
	 * failure returns "".
	 */
	public static Object invokeMethodOfView(View v,String id,String methodName,UMEventArgs args){
		Object ret = "";
		Class<?> cls =  v.getClass();
		Method m = null;
		try {
			m = cls.getDeclaredMethod(methodName);
			if (!Modifier.isPublic(m.getModifiers())) {
				m = null;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			args.put("msg", e.toString());
			UMJS.toast(args);
		}
		if(m!=null){
			// Allows the call even when the declaring class itself is not public.
			m.setAccessible(true);
			try {
				ret = m.invoke(v);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				args.put("msg", e.toString());
				UMJS.toast(args);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				args.put("msg", e.toString());
				UMJS.toast(args);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				args.put("msg", e.toString());
				UMJS.toast(args);
			}
		}else{
			args.put("msg","找不到控件["+id+"]的方法["+methodName+"]");
			UMJS.toast(args);
		}
		return ret;
	}
	
	public static Object invokeMethod(View v, String methodName, Object args) throws ClassNotFoundException, 
    NoSuchMethodException, IllegalAccessException, 
    IllegalArgumentException, InvocationTargetException {         
	//1.获取对象类型
	Class<?> cls =  v.getClass();    
	//2.获得类中的所有方法   
	Method[] methods = cls.getDeclaredMethods();   
	Method method = null; 
	Class<?>[] parameterTypes = null;
	for(int i = 0; i < methods.length; i++)  {       
		// The first public declared method with a matching name wins, whatever its parameter list.
		// No match returns "Err invoke".
		if (methodName.equals(methods[i].getName()) && Modifier.isPublic(methods[i].getModifiers()))  {         
			parameterTypes = methods[i].getParameterTypes();         
			method = methods[i];
			method.setAccessible(true);
			// With zero parameters nothing is passed and with one, args is passed as it is. With
			// more, args must already be an Object[] and is spread, so foo(int,int) needs new
			// Object[]{1,2}; anything else fails the cast.
			Object[] params = parameterTypes.length == 0 ? new Object[0]
					: parameterTypes.length == 1 ? new Object[]{args} : (Object[]) args;
			 return method.invoke(v,params);
		}   
	}    
	return "Err invoke";   
	}  
}
