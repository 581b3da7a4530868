/*
 * Expands "#{...}" placeholders in a string by repeatedly finding the first match, resolving it by
 * its case-insensitive prefix (cursor, plug, ctl/control, res, app, element), replacing every
 * occurrence of that exact key, and rescanning the changed string from the start. The loop stops
 * after 100 replacements, which bounds the case where a resolved value brings back a placeholder.
 * Names without a known prefix read from the activity's context in the first parseExpr, or from a
 * given data source in the second. That second overload does not handle ctl/control, so those
 * names fall through to the data source.
 */
package com.galnovex.uap.um.lexer;

import android.view.View;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.core.ICursor;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;
import com.galnovex.uap.um.core.nativeweb.NativeWebHelper;
import com.galnovex.uap.um.core.nativeweb.NativeWebProject;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.service.ServiceRuntime;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class UMParser {

	/**
	 * Matches "#{", one or more characters other than #, { or }, then "}"; in "Hi #{user.name}!"
	 * the match is "#{user.name}".
	 */
	protected final static Pattern pExpr = Pattern.compile("\\#{1}\\{{1}[^#{}]+\\}{1}");

	private final static String CursorBegin = "cursor.";
	private final static String PlugBegin = "plug.";
	private final static String ResBegin = "res.";
	private final static String AppBegin = "app.";
	private final static String ControlBegin = "control.";
	private final static String CtlBegin = "ctl.";
	private final static String ElementBegin = "element.";

	public String parseExpr(String expr, UMActivity act) {
		Matcher matcher = pExpr.matcher(expr);
		int index = 0;
		while (matcher.find() && index < 100) {
			String key = matcher.group();
			// Strips "#{" and "}": "#{user.name}" gives "user.name".
			String name = key.substring(2, key.length() - 1);
			if (name.toLowerCase().startsWith(CursorBegin)) {
				expr = this.parseCursorExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(PlugBegin)) {
				expr = this.parsePlugExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(ControlBegin) || name.toLowerCase().startsWith(CtlBegin)) {
				expr = this.parseCtlExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(ResBegin)) {
				expr = this.parseResExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(AppBegin)) {
				expr = this.parseAppExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(ElementBegin)) {
				expr = this.parseElementExpr(key, name, expr, act);
			} else if (name.equals("CONTEXT")) {
				expr = expr.replace(key, act.getUMContext().toString());
			} else {
				expr = expr.replace(key, act.getUMContext().getString(name));
			}
			// The matcher is rebuilt because expr has changed; scanning restarts from the
			// beginning of the new string.
			matcher = pExpr.matcher(expr);
			index ++;

		}

		return expr;
	}

	private String parseCtlExpr(String key, String name, String expr, UMActivity ctx) {
		if (ctx == null)
			return expr;

		if (name.toLowerCase().startsWith(ControlBegin)) {
			name = name.substring(ControlBegin.length());
		} else {
			name = name.substring(CtlBegin.length());
		}
		// "ctl.btn1.text" leaves "btn1.text", split into the control id and property name; any
		// other segment count resolves to "".
		String[] t = name.split("\\.");
		String value = "";
		if (t.length == 2) {
			View v = ctx.getControl(t[0]);
			if (v != null) {
				if (v instanceof UMThirdControl) {
					UMThirdControl tcView = (UMThirdControl) v;
					value = tcView.getProperty(t[1]);

				} else {
					value = UMAttributeHelper.getProperty(v, t[1]);
				}
			}
		}
		return expr.replace(key, value);
	}

	private String parseAppExpr(String key, String name, String expr, UMActivity ctx) {
		if (ctx == null)
			return expr;

		name = name.substring(AppBegin.length());
		// "app.version" reads key "version" from the application context.
		String value = ApplicationContext.getCurrent(ctx).getValue(name);
		return expr.replace(key, value);
	}

	private String parseElementExpr(String key, String name, String expr, UMActivity ctx) {
		name = name.substring(ElementBegin.length());
		String value = "";
		if (name.equalsIgnoreCase("maserver")) {
			// In native-web mode this host value is overwritten unless the asset is missing and no
			// project is found.
			value = ServiceRuntime.getHostEx(ctx);
		}

		if (UMActivity.isNativeWeb()) {
			NativeWebProject project = NativeWebHelper.getProject(NativeWebProject.PROJECT_NAME);
			// The rest of expr serves as an asset path: "#{element.assetpath}/www/a.html" leaves
			// "/www/a.html", and dropping the first character gives "www/a.html".
			String cacheFile = expr.replace(key, "");
			if (cacheFile.length() > 0) {
				cacheFile = cacheFile.substring(1);
			}

			if (this.FileExists(ctx, cacheFile)) {
				value = "file:///android_asset";
			} else if (project != null) {
				value = project.getAssetPath();
			}
		} else {
			if (name.equalsIgnoreCase("assetpath")) {
				value = "file:///android_asset";
			}
		}

		return expr.replace(key, value);
	}

	/**
	 * Reports an asset as present when it can be opened; any exception counts as absent.
	 */
	private boolean FileExists(UMActivity ctx, String cacheFile) {
		try {
			InputStream inputStream = ctx.getAssets().open(cacheFile);
			inputStream.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private String parseResExpr(String key, String name, String expr, UMActivity ctx) {
		if (ctx == null)
			return expr;
		name = name.substring(ResBegin.length());
		// getIdentifier returns 0 for an unknown name, which leaves value empty, so "res.app_name"
		// resolves only if a string resource app_name exists.
		int resid = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
		String value = "";
		if (resid > 0) {
			try {
				value = ctx.getResources().getString(resid);
			} catch (Exception e) {
				Log.w("com.galnovex.uap.um.lexer.UMParser", "无效的res - " + name);
				Log.w("com.galnovex.uap.um.lexer.UMParser", expr);
				Log.w("com.galnovex.uap.um.lexer.UMParser", e.getMessage());
			}
		}
		return expr.replace(key, value);
	}

	private String parsePlugExpr(String key, String name, String expr, UMActivity act) {
		if (act == null)
			return expr;

		name = name.substring(PlugBegin.length());
		String value = "";
		int pos = name.indexOf(".");
		// "plug.order.id" reads extra "order", parses it as JSON and takes path "id"; pos 0
		// (leading dot) falls to the plain-extra branch.
		if (pos > 0) {
			String path = name.substring(pos +1);
			name = name.substring(0,pos);
			try {
				XJSON json = new XJSON(this.getIntentString(act,name));
				value = json.getString(path);
			} catch (JSONException e) {
				// A parse failure leaves the placeholder replaced by "".
				e.printStackTrace();
			}
		}
		else{
			value = this.getIntentString(act, name);
		}
		return expr.replace(key, value);
	}

	/**
	 * Looks in the intent extras first, then the activity's extra tags, and returns "" when
	 * neither has the name.
	 */
	private String getIntentString(UMActivity act, String name) {
		String rs = act.getIntent().getStringExtra(name);
		if (rs == null){
			rs = act.getExtraTagString(name);
		}
		if (rs == null) {
			return "";
		}else{
			return rs;
		}
	}

	private String parseCursorExpr(String key, String name, String expr, UMActivity act) {
		if (act == null)
			return expr;

		String cursorExpr = name.substring(CursorBegin.length());
		int pos = cursorExpr.indexOf(".");
		String cursorName = "",alias ="";
		if (pos > 0) {
			cursorName = cursorExpr.substring(0, pos);
			alias = cursorExpr.substring(pos + 1);
		} else {
			cursorName = cursorExpr;
		}

		ICursor cr = act.getCursor(cursorName);
		if (cr == null) {
			// Throws java.lang.Error rather than an Exception, so handlers that catch Exception do
			// not stop it.
			throw new Error("Cursor " + cursorName + " not found.");
		}
		String rs = "";
		if (alias.equalsIgnoreCase("path")) {
			rs = cr.getArrayPath();
		} else if (alias.equalsIgnoreCase("index")) {
			rs = "" + cr.getCurrentIndex();
		} else {
			// Default form is path plus index, e.g. path "rows" at index 3 gives "rows[3]"; the
			// "path" and "index" aliases return each part alone.
			rs = cr.getArrayPath() + "[" + cr.getCurrentIndex() + "]";
		}
		return expr.replace(key, rs);
	}

	public String parseExpr(String expr, IUMContextAccessor dataSource, UMActivity act) {
		if (dataSource == null)
			return expr;

		Matcher matcher = pExpr.matcher(expr);

		int index = 0;
		while (matcher.find() && index < 100) {
			String key = matcher.group();
			String name = key.substring(2, key.length() - 1);

			if (name.toLowerCase().startsWith(CursorBegin)) {
				expr = this.parseCursorExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(PlugBegin)) {
				expr = this.parsePlugExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(ResBegin)) {
				expr = this.parseResExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(AppBegin)) {
				expr = this.parseAppExpr(key, name, expr, act);
			} else if (name.toLowerCase().startsWith(ElementBegin)) {
				expr = this.parseElementExpr(key, name, expr, act);
			} else if (name.equals("CONTEXT")) {
				expr = expr.replace(key, dataSource.toString());
			} else {
				try {
					Object fieldValue = dataSource.getValue(name);
					// A null value or a JSONException both replace the placeholder with "".
					if (fieldValue == null) {
						expr = expr.replace(key, "");
					} else {
						expr = expr.replace(key, fieldValue.toString());
					}
				} catch (JSONException e) {
					expr = expr.replace(key, "");
				}
			}
			matcher = pExpr.matcher(expr);
			index ++;

		}
		return expr;
	}
}
