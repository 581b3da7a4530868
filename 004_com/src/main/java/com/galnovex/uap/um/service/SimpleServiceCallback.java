/*
 * Base callback that ties a service result to a UMActivity and to the event arguments that started
 * the request. Subclasses supply execute for success. The shared error runs the handler named
 * under "error", or shows a message box. syncContext merges a response into the activity's UM
 * context according to a mapping string.
 */
package com.galnovex.uap.um.service;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 定义单一的服务回调对象，支持动态设定回调函数
 */
public abstract class SimpleServiceCallback implements ServiceCallback {
    /**
     * 设置当前的回调用主的上下文
     */
    protected UMActivity mActivity = null;

    /**
     * 设置当前的回调会自的数据，在此数据之中包含了
     * 错误的数据与结果数据的处理代码
     */
    protected UMEventArgs mArgs = null;

    /**
     * 使用当前的服务回调对象来构造回调对象
     *
     * @param activity 当前的um活动对象
     */
    public SimpleServiceCallback(UMActivity activity) {
        mActivity = activity;
    }

    /**
     * 使用当前的服务回调对象构造一个调用对象
     *
     * @param activity 当前的um活动对象
     * @param args     当前的用户事件数据，此数据中包含错误代码与成功代的码的值
     */
    public SimpleServiceCallback(UMActivity activity, UMEventArgs args) {
        mActivity = activity;
        mArgs = args;
    }

    /**
     * 返回当前的服务对象的当前UM值
     *
     * @return 当前的um活动对象
     */
    public UMActivity getActivity() {
        return mActivity;
    }

    /**
     * 返回当前的服务对象的当前事件参数
     *
     * @return 返回UMEvent的值
     */
    public UMEventArgs getEventArgs() {
        return mArgs;
    }


    /**
     * 当服务成功完成后执行
     *
     * @param response 服务返回的数据
     */
    public abstract void execute(JSONObject response);

    /**
     * When a non-empty "error" handler is named, it runs with a fresh argument set holding
     * err_code and err_msg; otherwise, including when no arguments were given, msg is shown in a
     * message box.
     */
    public void error(String code, String msg) {
        if ((mArgs != null) && (mArgs.containkey("error"))) {
            String err = mArgs.getString("error");
            if (!err.equals("")) {
                UMEventArgs args = new UMEventArgs(mActivity);
                args.put("err_code", code);
                args.put("err_msg", msg);
                mActivity.run(err, args);
                return;
            }
        }
        mActivity.showMessage("服务信息", msg);
    }

    /**
     * 依据用户的数据，执行数据的合并操作
     */
    protected void syncContext(JSONObject response, UMActivity activity, String map, boolean isDatabinding) {
        // The mapping string picks the merge mode: "" replaces the whole context with the
        // response, "none" leaves it untouched, text starting with "{" copies fields by name, and
        // any other text stores the response under that key.
        XJSON json = null;
        if (map.equals("")) {
			// 没有contextmapping，进行上下文整体的覆盖
			json = new XJSON(response);
        } else if (map.equalsIgnoreCase("none")) {
            // do nothing
        } else if (map.startsWith("{")) {
            json = activity.getUMContext();
            try {
                // Each entry maps a context key to a response field, copied as a string. Example:
                // map {"name":"username"} with response {username:"Li"} sets name to "Li"; a
                // missing field gives "".
                JSONObject mapjson = new JSONObject(map);
                Iterator<?> item = mapjson.keys();
                while (item.hasNext()) {
                    String key = item.next().toString();
                    String fromKey = mapjson.optString(key);
                    String value = response.optString(fromKey);
                    json.setValue(key, value);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            	
            }

        } else {
            json = activity.getUMContext();
            // The whole response object is nested under the mapping text used as the key.
            json.setValue(map, response);
        }
        // json stays null only for "none", so that mode never touches the context.
        if (json != null) {
            activity.setUMContext(json, isDatabinding);
        }
    }
}
