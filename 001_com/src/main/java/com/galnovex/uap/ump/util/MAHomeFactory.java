/*
 * Resolves MA_HOME once, when the class loads. It uses the MA_HOME environment variable, or, when
 * that is unset or empty, the conf directory under the NC home, and logs the chosen path.
 */
package com.galnovex.uap.ump.util;

import java.io.File;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.logging.Logger;

public class MAHomeFactory {
	 public static String MA_HOME = null;
	 
	 static{
			MA_HOME = System.getenv("MA_HOME");
			if (null==MA_HOME||"".equalsIgnoreCase(MA_HOME)) {
				MA_HOME = RuntimeEnv.getInstance().getNCHome()+File.separator+"conf";
				Logger.info("RuntimeEnv_MAHome:" + MA_HOME);
			}
	}
	
}
