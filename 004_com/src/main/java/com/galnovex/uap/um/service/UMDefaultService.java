/*
 * Default service callback: on success it merges the response into the activity context using
 * "contextmapping", then always hands the arguments to RTHelper's callback dispatch.
 */
package com.galnovex.uap.um.service;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.RTHelper;

import org.json.JSONObject;

/** 
 * 基础数据数据调用的逻辑处理方案，对于当前而言
 */
public class UMDefaultService extends SimpleServiceCallback {
    public UMDefaultService(UMActivity ctx) {
        super(ctx);
    }

    public UMDefaultService(UMActivity ctx, UMEventArgs x) {
        super(ctx,x);
    }

    public void execute(JSONObject response) {
        UMEventArgs args = getEventArgs();
        UMActivity activity = getActivity();
        super.syncContext(response, activity,
                args.getString("contextmapping"), getAutoDataBinding(args));
        RTHelper.execCallBack(args);
    }
    
    /**
     * The camel-case key wins when present; otherwise the all-lowercase "autodatabinding" is read.
     * Binding defaults to true when neither key exists.
     */
    private boolean getAutoDataBinding(UMEventArgs args){
    	if(args.containkey("autoDataBinding")){
    		return args.getBoolean("autoDataBinding", true);
    	}else{
    		return args.getBoolean("autoDataBinding".toLowerCase(), true);
    	}
    }
}
