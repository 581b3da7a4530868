/*
 * Runs controller methods inside the page held by a JSCore. exec merges the event args into the
 * "parameter" object of the activity's UMContext and tags the event with an action id. It then
 * builds a $router.eval(...) call from namespace, controller, method, context JSON, sender and
 * event JSON, and loads it as a javascript: URL. A single parenthesised argument in the method
 * name is moved into the event's "param" field. In debug mode a $router.debug call is sent
 * instead, and the plain eval script is recorded in DebugMgr under a random id.
 */
package com.galnovex.uap.um.core;

import android.view.View;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.log.ULog;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Container {
    private UMActivity context = null;
    private JSCore js = null;
    /**
     * Key in the UMContext under which event args are accumulated.
     */
    private static final String PARAMETER = "parameter";

    /**
     * 容器
     *
     * @param ctx      活动
     * @param callback 回调
     */
    public Container(UMActivity ctx, IPageFinish callback) {
        this.context = ctx;
        js = new JSCore(ctx, callback);
    }

    /**
     * 容器
     *
     * @param ctx 活动
     */
    public Container(UMActivity ctx) {
        // The activity itself must implement IPageFinish, or the cast throws.
        this(ctx, (IPageFinish) ctx);
    }

    /**
     * 加载链接
     *
     * @param url      链接
     * @param callback 回调
     */
    public void loadUrl(String url, IPageFinish callback) {
        js.loadUrl(url, callback);
    }

    /**
     * 执行方法
     *
     * @param actionid 事件标识
     * @param method   方法
     * @param sender   执行方法对象
     * @param args     参数
     */
    public void exec(String actionid, String method, String sender,
                     UMEventArgs args) {
        // An empty method returns before any args are merged into the context.
        if (Common.isEmpty(method)) {
            return;
        }

        // Args are merged before __actionid is added, so the action id never reaches the context's
        // parameter object.
        loadParameter(args);

        // The value "noaction" tells execJsmethod to send "{}" instead of the full context.
        args.put("__actionid", actionid);
        execJsmethod(method, sender, args.toJSONObject());

    }

    /**
     * 执行动作
     *
     * @param method 方法
     * @param sender 执行方法对象
     * @param args   参数
     */
    public void exec(String method, String sender, UMEventArgs args) {
        exec("noaction", method, sender, args);
    }

    /**
     * Matches "(", one or more non-whitespace characters, then ")". [\S]+ is greedy, so "f(a)(b)"
     * matches "(a)(b)" as one key, and arguments containing spaces do not match.
     */
    protected final static Pattern pExpr = Pattern.compile("\\({1}[\\S]+\\){1}");

    /**
     * 执行JS方法
     *
     * @param method 方法名，括号内的参数会放入事件参数的param中
     * @param sender 控件名，用于在$router.controller中保存数据
     * @param event  事件参数；__actionid不为noaction时附带上下文数据
     */
    private void execJsmethod(String method, String sender, JSONObject event) {
        if (context == null) {
            return;
        }

        String ns = context.getNameSpace();
        String ctl = context.getControllerName();

        // Stays "{}" for noaction calls; otherwise it becomes the serialized UMContext.
        String sJson = "{}";

        if (event == null) {
            event = new JSONObject();
        }

        // A missing __actionid defaults to "" and counts as a real action; the comparison ignores
        // case. The key is removed so JavaScript does not see it.
        if (!event.optString("__actionid", "").equalsIgnoreCase("noaction")) {
            sJson = getContextData();
            event.remove("__actionid");
        }

        method = getJSParameter(method.trim(), event);
        // With ns "app", ctl "Main", method "save()" and sender "btn", the script is
        // $router.eval("app.Main","save()",{...ctx},"btn",{...event}).
        String jscript = StringFormat.format(
                "$router.eval(\"{0}.{1}\",\"{2}\",{3},\"{4}\",{5})",
                new Object[]{ns, ctl, method, sJson, sender,
                        event.toString()});

        // Debug mode always attaches the full context, even for noaction calls.
        if (UMPDebugClient.isDebug()) {
            sJson = getContextData();
            jscript = runDebug(method, sender, event, ns, ctl, sJson, jscript);
        } else {
            ULog.logJSDebug(jscript);
        }

        js.loadUrl("javascript:" + jscript);
    }

    /**
     * 获取js参数
     *
     * @param method js方法
     * @param event  事件
     * @return 参数替换为()后的方法
     */
    private String getJSParameter(String method, JSONObject event) {
        Matcher matcher = pExpr.matcher(method);
        String rs = method;
        String param = "";
        while (matcher.find()) {
            String key = matcher.group();
            if (key.length() > 2) {
                // For "save('x')" the key is "('x')". The quotes are stripped once to give param
                // x, and the method becomes "save()".
                param = key.substring(1, key.length() - 1).trim();

                // Only a pair of the same quote at both ends is stripped; a lone quote is kept.
                boolean has = (param.length() >= 2 && param.startsWith("'")
                        && param.endsWith("'"))
                        || (param.length() >= 2 && param.startsWith("\"") && param
                        .endsWith("\""));

                if (has) {
                    param = param.substring(1, param.length() - 1);
                }
                try {
                    event.put("param", param);
                } catch (JSONException e) {
                }

                rs = method.replace(key, "()");
            }
        }

        return rs;
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    private String getContextData() {
        // A null or empty context serializes as "{}".
        XJSON json = context.getUMContext();
        String sJson = "{}";
        if (json != null) {
            sJson = json.toString();
        }
        if (Common.isEmpty(sJson)) {
            sJson = "{}";
        }
        return sJson;
    }

    private String runDebug(String method, String sender, JSONObject event, String ns, String ctl, String sJson,
                            String jscript) {
        try {
            // The id ties the debug call's seventh argument {"id":...} to the DebugMgr record,
            // which also stores the plain eval script under "js".
            String id_ = UUID.randomUUID().toString();
            JSONObject d_ = new JSONObject();
            d_.put("id", id_);
            jscript = StringFormat.format(
                    "$router.debug(\"{0}.{1}\",\"{2}\",{3},\"{4}\",{5}, {6})",
                    new Object[]{ns, ctl, method, sJson, sender,
                            event.toString(), d_.toString()});
            String dJS_ = StringFormat.format(
                    "$router.eval(\"{0}.{1}\",\"{2}\",{3},\"{4}\",{5})",
                    new Object[]{ns, ctl, method, sJson, sender,
                            event.toString()});
            d_.put("js", dJS_);
            DebugMgr.getInstance().Add(id_, d_);
        } catch (JSONException e) {
            ULog.logJS_D("jsonException debug:" + e.getMessage());
            e.printStackTrace();
        }
        return jscript;
    }

    /**
     * 加载参数
     *
     * @param args 参数
     * @return 参数
     */
    private XJSON loadParameter(UMEventArgs args) {
        XJSON json = context.getUMContext();
        // The existing parameter object is reused and extended, so keys from earlier exec calls
        // remain unless overwritten.
        JSONObject param = getParameter(args, json.optJSONObject(PARAMETER));
        json.setValue(PARAMETER, param);

        return json;
    }

    /**
     * 从UMEventArgs获取附加参数。
     *
     * @param args  传递参数
     * @param param 上下文参数
     * @return 参数数据
     */
    private JSONObject getParameter(UMEventArgs args, JSONObject param) {
        if (param == null) {
            param = new JSONObject();
        }

        for (String key : args.keySet()) {
            try {
                // Every value is stored as a string.
                String v = args.getString(key);
                param.put(key, v);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return param;
    }

    /**
     * 调用
     *
     * @param method 方法
     */
    public void call(String method) {
        // The method string is passed to the WebView as a URL unchanged.
        js.call(method);
    }

    /**
     * 销毁
     */
    public void destroy() {
        js.destroy();
    }

    public View getView() {
        return js.getView();
    }
}
