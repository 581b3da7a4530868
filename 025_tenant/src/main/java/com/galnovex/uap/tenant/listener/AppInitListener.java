/*
 * Handles business events that report whether an application finished initialising for a tenant,
 * and updates that tenant's resource record. The constructor fetches two service beans from the
 * current web application context, so it must run after Spring's context is loaded. doAction reads
 * resCode and tenantId from the event's map and resolves the resource id. It then loads the
 * tenant's resource, sets its state from the event type and saves it. A missing application or
 * tenant resource ends quietly with a log line.
 */
package com.galnovex.uap.tenant.listener;

import com.galnovex.iuap.event.common.BusinessEvent;
import com.galnovex.iuap.event.common.BusinessException;
import com.galnovex.iuap.event.common.IBussinessListener;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.service.impl.AuthResServiceImpl;
import com.galnovex.uap.tenant.service.impl.TenantResImpl;
import com.galnovex.uap.tenant.service.itf.ITenantRes;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * @description：监听各个应用初始化的监听器事件
 *
 */

public class AppInitListener implements IBussinessListener{

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	public static final String INIT_COMPLETE = "INIT_COMPLETE";//初始化完成
	public static final String EVENTTYPE_INIT_ERROR = "INIT_ERROR";//初始化出错

	private AuthResServiceImpl authResService;
	private TenantResImpl tenantResService;

	public AppInitListener(){
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
		authResService = (AuthResServiceImpl) wac.getBean("authResServiceImpl");
		tenantResService = (TenantResImpl) wac.getBean("tenantResImpl");
	}

	@Override
	public void doAction(BusinessEvent businessEvent) throws BusinessException {
		@SuppressWarnings("unchecked")
		HashMap<String,String> map = (HashMap<String,String>) businessEvent.getUserObject();
		String resCode = map.get("resCode");
		String resId = authResService.getResId(resCode);	//根据resCode获取resId
		if(StringUtils.isBlank(resId)){
			logger.info("应用不存在 ：resCode = " + resCode);
			return;
		}
		TenantRes tenantRes = null;
		String tenantId = map.get("tenantId");
		try {
			// A lookup failure is logged and swallowed, leaving tenantRes null, so the next check
			// returns early.
			tenantRes = tenantResService.getTenantRes(tenantId, resId);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
		}
		if(tenantRes == null){
			logger.info("租户未购买该应用：tenantId = " + tenantId + ",resCode = "+ resCode);
			return;
		}

		// An event type matching neither constant leaves the state untouched, but the record is
		// still saved.
		if(INIT_COMPLETE.equals(businessEvent.getEventType())){
			tenantRes.setStates(ITenantRes.STATUS_COMPLETE);

		}else if(EVENTTYPE_INIT_ERROR.equals(businessEvent.getEventType())){
			tenantRes.setStates(ITenantRes.STATUS_ERROR);
		}
		// A save failure is logged and rethrown, so the event is reported as failed.
		try {
			tenantResService.save(tenantRes);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

}
