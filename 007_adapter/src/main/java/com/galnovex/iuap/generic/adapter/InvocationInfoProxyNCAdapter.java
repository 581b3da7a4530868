/*
 * Adapts the static InvocationInfoProxy to the IInvocationInfo interface through one eagerly
 * created instance. Each getter and setter forwards straight to the matching static proxy method,
 * so the adapter holds no context state of its own. convertString and initBy carry that context to
 * and from JSON: the proxy's summary entries become a flat JSON object, and an incoming object's
 * keys are sent to the named setters or stored as parameters.
 */
package com.galnovex.iuap.generic.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.context.InvocationInfoProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class InvocationInfoProxyNCAdapter implements IInvocationInfo {
	/**
	 * Built when the class loads; with the private constructor, this is the only instance
	 * getInstance ever returns.
	 */
	private static InvocationInfoProxyNCAdapter infoProxy = new InvocationInfoProxyNCAdapter();
	public static IInvocationInfo getInstance() {
		return infoProxy;
	}

	@Override
	public void reset() {
		InvocationInfoProxy.reset();
	}

	@Override
	public String getSysid() {
		return InvocationInfoProxy.getSysid();
	}

	@Override
	public void setSysid(String sysid) {
		InvocationInfoProxy.setSysid(sysid);
	}

	@Override
	public String getTenantid() {
		return InvocationInfoProxy.getTenantid();
	}

	@Override
	public void setTenantid(String tenantid) {
		InvocationInfoProxy.setTenantid(tenantid);
	}

	@Override
	public String getUserid() {
		return InvocationInfoProxy.getUserid();
	}

	@Override
	public void setUserid(String userid) {
		InvocationInfoProxy.setUserid(userid);
	}
	
	@Override
	public String getCallid() {
		return InvocationInfoProxy.getCallid();
	}

	@Override
	public void setCallid(String callid) {
		InvocationInfoProxy.setCallid(callid);
	}

	@Override
	public String getToken() {
		return InvocationInfoProxy.getToken();
	}

	@Override
	public void setToken(String token) {
		InvocationInfoProxy.setToken(token);
	}

	@Override
	public String getTheme() {
		return InvocationInfoProxy.getTheme();
	}

	@Override
	public void setTheme(String theme) {
		InvocationInfoProxy.setTheme(theme);
	}

	@Override
	public String getLocale() {
		return InvocationInfoProxy.getLocale();
	}

	@Override
	public void setLocale(String locale) {
		InvocationInfoProxy.setLocale(locale);
	}

	@Override
	public Object getExtendAttribute(String key) {
		return InvocationInfoProxy.getExtendAttribute(key);
	}

	@Override
	public <T> T getExtendAttribute(Class<T> cls) {
		// The cast to T is unchecked because of erasure, so a mismatched value fails only where
		// the caller uses it as T.
		return (T) InvocationInfoProxy.getExtendAttribute(cls);
	}

	@Override
	public void setExtendAttribute(Object key, Object value) {
		InvocationInfoProxy.setExtendAttribute(key, value);
	}

	@Override
	public String getParameter(String parameter) {
		return InvocationInfoProxy.getParameter(parameter);
	}

	@Override
	public String setParameter(String parameter, String value) {
		// Passes back whatever the proxy returns for the assignment, unchanged.
		return InvocationInfoProxy.setParameter(parameter,value);
	}
	
	@Override
	public Iterator<Entry<String, String>> getSummry() {
		return InvocationInfoProxy.getSummry();
	}

	@Override
	public String getTimeZone() {
		return InvocationInfoProxy.getTimeZone();
	}

	@Override
	public void setTimeZone(String timeZone) {
		// A null argument is skipped, so the current time zone stays as it was instead of being
		// cleared.
		if(timeZone != null)
			InvocationInfoProxy.setTimeZone(timeZone);
	}
	
    /**
     * Serializes the proxy's summary entries into one JSON object string.
     */
    public String convertString() {
    	Iterator<Entry<String,String>> mapIterator = InvocationInfoProxy.getSummry();
		// With no summary available the result is an empty JSON object rather than an exception.
		if (mapIterator == null)
			return "{}";
		
		// If the iterator yields the same key twice, the later value overwrites the earlier one,
		// and entry order is not kept.
		Map<String , String> data = new HashMap<String, String>();
		while( mapIterator.hasNext() ) {
			Entry<String, String> item = mapIterator.next();
			data.put( item.getKey(), item.getValue() );
		}
		return JSON.toJSONString(data);
    }
    
    /**
     * Loads context from a JSON object string, such as the one convertString produces.
     */
    public void initBy(String objString){
    	
    	JSONObject jsonObj = JSON.parseObject(objString);
    	
    	Iterator<String> keysIt = jsonObj.keySet().iterator();
    	while( keysIt.hasNext() ){
    		String key = keysIt.next();
    		// Keys must match exactly, case included. For example, {"userid":"u1","dept":"d2"}
    		// calls setUserid("u1") and stores dept as a parameter.
    		if( "sysid".equals(key) ){
    			InvocationInfoProxy.setSysid( jsonObj.getString(key) );
    		} else if( "tenantid".equals(key) ){
    			InvocationInfoProxy.setTenantid( jsonObj.getString(key) );
    		} else if( "userid".equals(key) ){
    			InvocationInfoProxy.setUserid( jsonObj.getString(key) );
    		} else if( "token".equals(key) ){
    			InvocationInfoProxy.setToken( jsonObj.getString(key) );
    		} else if( "callid".equals(key) ){
    			InvocationInfoProxy.setCallid( jsonObj.getString(key) );
    		} else if( "theme".equals(key) ){
    			InvocationInfoProxy.setTheme( jsonObj.getString(key) );
    		} else if( "locale".equals(key) ){
    			InvocationInfoProxy.setLocale( jsonObj.getString(key) );
    		} else {
    			// Any other key, including one for the time zone, becomes a parameter, with its
    			// value read as a string.
    			InvocationInfoProxy.setParameter(key, jsonObj.getString(key));
    		}
    	}
    	     	
    }

	private InvocationInfoProxyNCAdapter() {
		
	}

}
