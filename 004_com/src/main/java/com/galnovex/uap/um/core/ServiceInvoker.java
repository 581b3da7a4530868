/*
 * Calls a native service by name through reflection. The name is split at its last dot into class
 * and method, and a bare class name is placed in the default runtime package. The public static
 * method taking UMEventArgs is then invoked. The script-side run builds arguments from JSON text,
 * calls the first run, and turns any failure into an error string instead of throwing.
 */
package com.galnovex.uap.um.core;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.log.Log;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按名字调用原生服务："UMJS.toast"（runtime包）或"包.类.方法"，目标为public static X 方法(UMEventArgs)
 */
public class ServiceInvoker {
	private static final String TAG = "ServiceInvoker";
	public static final String DEFAULT_PACKAGE = "com.galnovex.uap.um.runtime";

	public static Object run(String method, UMEventArgs args) {
		int pos = method.lastIndexOf('.');
		// A name with no dot, or one starting with a dot, has no class part. For example
		// "UMJS.toast" becomes class com.galnovex.uap.um.runtime.UMJS with method toast.
		if (pos <= 0)
			throw new IllegalArgumentException("not a service - " + method);
		String clsName = method.substring(0, pos);
		String mName = method.substring(pos + 1);
		if (clsName.indexOf('.') < 0)
			clsName = DEFAULT_PACKAGE + "." + clsName;
		try {
			Class<?> cls = Class.forName(clsName);
			Method m = cls.getMethod(mName, UMEventArgs.class);
			return m.invoke(null, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			Log.e(TAG, method + " failed", t);
			// Unwraps the service's own exception so that callers see the original runtime
			// exception or error.
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new RuntimeException(t);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("no service class - " + clsName, e);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no service method - " + method, e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("service not public - " + method, e);
		}
	}

	/**
	 * JS调用：value为JSON对象文本，作为参数；返回结果文本（无结果为""）
	 */
	public static String run(UMActivity ctx, String method, String value) {
		UMEventArgs args = new UMEventArgs(ctx);
		try {
			if (value != null && value.trim().length() > 0)
				args.loadParameterFromJSONObject(new JSONObject(value));
			Object rs = run(method, args);
			return rs == null ? "" : rs.toString();
		} catch (Exception e) {
			Log.e(TAG, method + " failed", e);
			return "error - " + e.getMessage();
		}
	}
}
