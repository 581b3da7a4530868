/*
 * Caches in static fields the business-center list from a looked-up service and the server's data
 * source names, each loaded lazily once.
 */
package com.galnovex.uap.ump.mvc.common;

import com.galnovex.uap.ump.exception.UmpRuntimeException;
import com.galnovex.uap.ump.log.UmpLogger;

import nc.bcmanage.bs.IBusiCenterManageService;
import nc.bcmanage.vo.BusiCenterVO;
import nc.bs.framework.server.ServerConfiguration;
import nc.vo.pub.BusinessException;

/**
 * 用来获取数据源配置信息的辅助类，在内存中缓存。
 */
public final class BusicenterHelper {
	/**
	 * 所有数据源名称的缓存
	 */
	private static volatile String[] dsnames = null;
	
	
	/**
	 * Volatile so threads reading outside the lock see the fully assigned array.
	 */
	private static volatile BusiCenterVO[] busicenters = null;
	
	
	public static BusiCenterVO[] getBusiCenters() {
		try{
			if(busicenters == null) {
				synchronized(BusicenterHelper.class){
					// Rechecked inside the lock so a thread that waited does not call the service
					// again.
					if(busicenters == null) {
						IBusiCenterManageService busiCender = ServiceLocator
								.getService(IBusiCenterManageService.class);
						busicenters = busiCender.getBusiCenterVOs();
					}
				}
			}
		} catch (BusinessException e1) {
			UmpLogger.error(e1);
			// Logged and rethrown unchecked; the cache stays null, so the next call retries.
			throw new UmpRuntimeException("error getting datasources",e1);
		}
		
		
		return busicenters;
	}

	/**
	 * 返回所有的数据源名称
	 */
	public static String[] getDatasources() {
		if (dsnames == null) {
			synchronized(BusicenterHelper.class){
				if (dsnames == null) {
					dsnames = ServerConfiguration.getServerConfiguration().getDataSourceNames();				
				}
			}
		}
		return dsnames;
	}


	private static final String DESIGN = "design";


	public static String getDesignDatasource() {
		return DESIGN;
	}
}
