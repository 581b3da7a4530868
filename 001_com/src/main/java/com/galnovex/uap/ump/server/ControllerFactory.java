/*
 * Resolves an IUMController for a view id. It first treats the id as a service name looked up
 * through NCLocator, and if that yields nothing, as a class name instantiated by reflection.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.um.controller.IUMController;

import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Log;

public class ControllerFactory {

	Map<String, IUMController> mCtrMap;
	
	
	/**
	 * Both failures are only logged at debug level, so a null return means neither route worked. A
	 * found object that is not an IUMController throws ClassCastException inside the try; that
	 * exception is caught and logged, and then the class route is tried.
	 */
	public static IUMController getController(String viewId){
		
		IUMController c = null;			
		try {
			c = (IUMController)NCLocator.getInstance().lookup(viewId);
		}catch(Exception e){
			Log.getInstance(ControllerFactory.class).debug("ControllerFactory cannot find "+viewId+", the err is"+e.getMessage());			
			
		}finally{
			if(c == null){
				try {
					c = (IUMController)Class.forName(viewId).newInstance();
				} catch (Exception e) {
					Log.getInstance(ControllerFactory.class).debug("ControllerFactory cannot find "+viewId+", the err is"+e.getMessage());	
					
				}
			}
		}
		return c;
	}
}
