/*
 * Service callback that merges the response into the activity context, then runs the follow-up
 * callback if a "success" or "callback" handler is named. On failure it prefers a handler keyed by
 * the exact error code.
 */
package com.galnovex.uap.um.service;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.RTHelper;

import org.json.JSONObject;

/** 
 * 基础数据数据调用的逻辑处理方案，对于当前而言
 */
public class UMBranchService extends SimpleServiceCallback {
    public UMBranchService(UMActivity ctx, UMEventArgs x) {
        super(ctx, x);
    }

    public void execute(JSONObject response) {
        UMEventArgs args = getEventArgs();
        UMActivity activity = getActivity();

        // Data binding is on unless autoDataBinding is set to false.
        super.syncContext(response, activity,
                args.getString("contextmapping"), args.getBoolean("autoDataBinding", true));
        String successAction = getEventArgs().getString("success", "");
        // "success" is checked first and "callback" is the fallback; the dispatch itself goes
        // through RTHelper with the whole argument set.
        if(Common.isEmpty(successAction))
        	successAction = getEventArgs().getString("callback", "");
        if (!Common.isEmpty(successAction)) {
            RTHelper.execCallBack(args);
        }
    }

    public void error(String code, String msg) {
        UMEventArgs args = getEventArgs();
        args.put("msg", msg);
    	args.put("code", code);
    	// A per-code handler wins: code "500" looks for the key "code-500". That handler gets a
    	// fresh argument set, while code and msg are also written into the original arguments
    	// above.
    	if (args.containkey("code-" + code)) {
			getActivity().run(args.getString("code-" + code), new UMEventArgs(getActivity()));
			return;
		}
        // With an "error" handler, the code and message are passed under "code" and "message";
        // otherwise a message box shows the text.
        if (args.containkey("error")) {
            UMEventArgs contextdata = new UMEventArgs(getActivity());
    		contextdata.put("code", code);
    		contextdata.put("message", msg);
            getActivity().run(args.getString("error"), contextdata);
        } else {
            getActivity().showMessage("服务异常", msg);
			}
    }
}
