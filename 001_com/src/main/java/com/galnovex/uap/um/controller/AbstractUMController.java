/*
 * Base controller that dispatches an action name to a public method of that name taking one
 * UMEventArgs, which it invokes with a fresh empty argument map. It keeps per-instance key-value
 * state for subclasses.
 */
package com.galnovex.uap.um.controller;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * controller 基类
 */
public abstract class AbstractUMController implements IUMController {

	private HashMap<String, Object> mState = new HashMap<String, Object>();	
	
	@Override
	public Object callAction(String action) throws Exception {
		Method m= this.getClass().getMethod(action,UMEventArgs.class);
		if(m!=null)
		{
			return m.invoke(this, new UMEventArgs());
		}
		else
			return null;
		
	}

	@Override
	public void setCurrentState(String key, Object value) {
		mState.put(key, value);		
	}

	@Override
	public Object getCurrentState(String key) {
		return mState.get(key);		
	}

	public abstract String load(String args) throws Exception;
	
	public abstract String save(String args) throws Exception;
}
