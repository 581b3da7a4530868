/*
 * Common half of a UM control. It records every attribute set on the control and applies the
 * shared ones to the wrapped View through UMTextViewHelper and UMAttributeHelper. It also keeps a
 * case-insensitive event table and creates the control's binder lazily. Static helpers build
 * controls from property pairs, resolve app file paths and wire onclick and onlongclick to
 * actions. Attributes are recorded even when no View is wrapped, so getProperty can still answer
 * from the record.
 */
package com.galnovex.uap.um.third;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMTextViewHelper;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;

import java.io.File;
import java.util.HashMap;

/**
 * 控件通用部分：每个UM控件持有一个，负责通用属性（交给UMAttributeHelper）、事件表与绑定器
 */
public class ThirdControl {
	private static final String TAG = "ThirdControl";
	private final View mView;
	private final UMAttributeSet mAttributes = new UMAttributeSet();
	private final HashMap<String, OnEventListener> mEvents = new HashMap<String, OnEventListener>();
	private IBinder mBinder;

	public ThirdControl(Object control) {
		// A non-View control is kept as null; only attribute recording, events and the binder work
		// then.
		mView = control instanceof View ? (View) control : null;
	}

	public void init() {
	}

	public void setup() {
	}

	public UMAttributeSet getAttributes() {
		return mAttributes;
	}

	/**
	 * 记录属性，并把通用属性（尺寸、颜色、边距、事件、绑定……）应用到控件
	 */
	public void setProperty(String name, String value) {
		if (name == null)
			return;
		// The attribute is recorded before any early return, so null values and controls without a
		// View are still remembered.
		mAttributes.put(name, value);
		if (mView == null || value == null)
			return;
		// Values holding #{ skip the text helper and go to the common helper. Otherwise the common
		// helper is skipped whenever the text helper reports it handled the name.
		if (mView instanceof TextView && value.indexOf("#{") < 0
				&& UMTextViewHelper.setProperty((TextView) mView, name, value))
			return;
		UMAttributeHelper.setProperty(mView, name, value);
	}

	public void setProperty(UMAttributeSet params) {
		if (params == null)
			return;
		mAttributes.putAll(params);
		if (mView == null)
			return;
		UMAttributeSet rest = params.clone();
		// expression values become property binders (bound with the page), the rest is applied now
		for (String key : new java.util.ArrayList<String>(rest.keySet())) {
			// The loop walks a snapshot of the keys, so iteration is not disturbed even if pop
			// changes rest.
			String value = rest.get(key);
			if (value != null && value.indexOf("#{") >= 0)
				UMAttributeHelper.setProperty(mView, key, rest.pop(key));
		}
		UMAttributeSet left = UMAttributeHelper.setProperty(mView, rest);
		// what the common attributes do not cover goes to the control's own property handling
		if (left != null && mView instanceof UMThirdControl) {
			for (String key : left.keySet()) {
				String value = left.get(key);
				// Null values are skipped rather than passed to the control.
				if (value != null)
					((UMThirdControl) mView).setProperty(key, value);
			}
		}
	}

	public String getProperty(String name) {
		// The View's current value wins; the recorded attribute is the fallback when the helper
		// returns null or no View exists.
		String rs = null;
		if (mView != null)
			rs = UMAttributeHelper.getProperty(mView, name);
		if (rs == null)
			rs = mAttributes.get(name);
		return rs;
	}

	public String getAllProperty() {
		return toString();
	}

	@Override
	public String toString() {
		return mAttributes.toString();
	}

	public void setEvent(String eventName, OnEventListener l) {
		// Names are lowercased on both put and get, so onClick and onclick share one slot; a null
		// name throws NullPointerException.
		mEvents.put(eventName.toLowerCase(), l);
	}

	public OnEventListener getEvent(String eventName) {
		return mEvents.get(eventName.toLowerCase());
	}

	/**
	 * 触发事件：没有监听时不做任何事；args为空时按控件所在页面新建
	 */
	public void onEvent(String eventName, View sender, UMEventArgs args) {
		OnEventListener l = getEvent(eventName);
		if (l == null)
			return;
		// args stays null when there is no sender or its context is not a UMActivity, and the
		// listener then gets null.
		if (args == null && sender != null && sender.getContext() instanceof UMActivity)
			args = new UMEventArgs((UMActivity) sender.getContext());
		l.onEvent(sender, args);
	}

	public IBinder getBinder(IBindingAble control, Class<? extends IBinder> cls) {
		return getBinder(control, cls, false);
	}

	/**
	 * 取控件的绑定器；isCreate时按cls(IUMContextAccessor)新建（数据源为控件所在页面）
	 */
	public IBinder getBinder(IBindingAble control, Class<? extends IBinder> cls, boolean isCreate) {
		// The binder is created at most once. Later calls return it whatever cls they pass, and
		// without isCreate the result may be null.
		if (mBinder == null && isCreate) {
			IUMContextAccessor ds = null;
			// ds stays null when the control is not a View or its context is not an
			// IUMContextAccessor. The binder class needs a public constructor taking one
			// IUMContextAccessor.
			if (control instanceof View && ((View) control).getContext() instanceof IUMContextAccessor)
				ds = (IUMContextAccessor) ((View) control).getContext();
			try {
				mBinder = cls.getConstructor(IUMContextAccessor.class).newInstance(ds);
			} catch (Exception e) {
				// Any reflection failure surfaces as an unchecked exception that names the binder
				// class.
				throw new RuntimeException("cannot create binder " + cls.getName(), e);
			}
			if (control instanceof View)
				mBinder.setControl((View) control);
		}
		return mBinder;
	}

	public void setBinder(IBinder binder) {
		mBinder = binder;
	}

	/**
	 * 按id与属性对（key,value,key,value…）设置控件
	 */
	public static View createControl(View control, int id, String[] properties) {
		// An id of zero or less leaves the View's id as it is.
		if (id > 0)
			control.setId(id);
		// Properties are read in pairs and an odd trailing element is ignored: with five entries,
		// pairs 0-1 and 2-3 are applied and entry 4 is skipped.
		for (int i = 0; i + 1 < properties.length; i += 2) {
			if (control instanceof UMThirdControl)
				((UMThirdControl) control).setProperty(properties[i], properties[i + 1]);
			else
				UMAttributeHelper.setProperty(control, properties[i], properties[i + 1]);
		}
		return control;
	}

	/**
	 * 应用文件路径：绝对路径原样；否则放在应用的外部文件目录（无外部存储时为内部files目录）下
	 */
	public static File getFile(Context ctx, String path) {
		if (path == null)
			path = "";
		if (path.startsWith("file://"))
			path = path.substring(7);
		if (path.startsWith("/"))
			return new File(path);
		File root = ctx.getExternalFilesDir(null);
		// Internal files are used when there is no external files dir or when external storage is
		// not mounted.
		if (root == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			root = ctx.getFilesDir();
		return new File(root, path);
	}

	public static boolean isEventAndProcessTheEvent(View v, String event, String action) {
		return isEventAndProcessTheEvent(v, event, action, null);
	}

	/**
	 * onclick / onlongclick：把视图的点击接到动作上（带上args）；其他事件由控件自己触发
	 */
	public static boolean isEventAndProcessTheEvent(final View v, String event, final String action,
			final UMEventArgs args) {
		// Returns false only for a null name or one not starting with on, ignoring case. Every
		// other event returns true, even one that is only logged.
		if (event == null || !event.toLowerCase().startsWith("on"))
			return false;
		if (event.equalsIgnoreCase("onclick")) {
			// When the control already has click listeners, the action hooks into its onclick
			// event instead of replacing the listener.
			if (v.hasOnClickListeners() && v instanceof UMThirdControl) {
				// the control handles its own clicks and raises "onclick" through its events
				((UMThirdControl) v).setEvent(event, new OnEventListener() {
					public void onEvent(View view, UMEventArgs a) {
						// With preset args, a new UMEventArgs is built from them and the event's
						// own args are merged in; otherwise the event's args go through as they
						// are.
						UMEventArgs all = args == null ? a : new UMEventArgs(args);
						if (args != null && a != null)
							all.put(a);
						ActionProcessor.execView(view, action, all);
					}
				});
				return true;
			}
			// This replaces any click listener already set on the view. Each click builds a new
			// UMEventArgs from args, or passes null.
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ActionProcessor.execView(view, action, args == null ? null : new UMEventArgs(args));
				}
			});
		} else if (event.equalsIgnoreCase("onlongclick")) {
			v.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {
					ActionProcessor.execView(view, action, args == null ? null : new UMEventArgs(args));
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
		} else {
			Log.d(TAG, "event " + event + " is raised by the control");
		}
		return true;
	}
}
