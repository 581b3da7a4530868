/*
 * Publishes business events after user, tenant and application changes: each public method turns
 * an entity into a string map, optionally tags it with the calling source system, wraps it with a
 * source (USER, TENANT or APP) and an event type, and hands it to EventDispatcher. User and tenant
 * maps come from the respective services' extractProperty, while application maps are assembled
 * here from a resource and its order. The class-level @Async makes calls arriving through the
 * Spring proxy run on a task executor rather than the caller's thread.
 */
package com.galnovex.uap.tenant.utils;

import com.galnovex.iuap.event.EventDispatcher;
import com.galnovex.iuap.event.common.BusinessEvent;
import com.galnovex.iuap.event.common.BusinessException;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.TenantResOrder;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Calls between methods of this class, such as the single-argument overloads or the batch loops,
 * go through this rather than the proxy, so they run inside the one asynchronous invocation that
 * started them.
 */
@Service
@Async
public class EventUtils {
	@Autowired
	private ITenantUserService userService;

	@Autowired
	private ITenantService tenantService;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Single-argument overloads pass a null source system, which withSource and the inline checks
	 * treat as absent.
	 */
	public void dispatchAfterAddEvent(TenantUser user) {
		dispatchAfterAddEvent(user, null);
	}

	public void dispatchAfterAddEvent(TenantUser user, String sourceSystem) {
		BusinessEvent businessEvent = new BusinessEvent(Constants.USEREVENTSOURCE, Constants.EVENTTYPEADDAFTER,
				withSource(userService.extractProperty(user), sourceSystem));
		dispatchEvent(businessEvent);
	}

	public void dispatchAfterUpdateEvent(TenantUser user) {
		dispatchAfterUpdateEvent(user, null);
	}

	public void dispatchAfterUpdateEvent(TenantUser user, String sourceSystem) {
		BusinessEvent businessEvent = new BusinessEvent(Constants.USEREVENTSOURCE, Constants.EVENTTYPEUPDATEAFTER,
				withSource(userService.extractProperty(user), sourceSystem));
		dispatchEvent(businessEvent);
	}

	/**
	 * Mutates and returns the map it is given; a null, empty or whitespace-only source system
	 * leaves it unchanged, so the sourceSystem key is optional in every payload. Example: "   "
	 * adds nothing, while "sys1" adds sourceSystem=sys1.
	 */
	private HashMap<String, String> withSource(HashMap<String, String> map, String sourceSystem) {
		if (StringUtils.isNotBlank(sourceSystem)) {
			map.put(Constants.SOURCESYSTEM, sourceSystem);
		}
		return map;
	}

	public void dispatchAfterAddEvent(Tenant tenant) {
		dispatchAfterAddEvent(tenant, null);
	}

	public void dispatchAfterAddEvent(Tenant tenant, String sourceSystem) {
		HashMap<String, String> map = tenantService.extractProperty(tenant);
		if (StringUtils.isNotBlank(sourceSystem)) {
			map.put(Constants.SOURCESYSTEM, sourceSystem);
		}
		BusinessEvent businessEvent = new BusinessEvent(Constants.TENANTEVENTSOURCE, Constants.EVENTTYPEADDAFTER, map);
		dispatchEvent(businessEvent);
	}

	public void dispatchAfterUpdateEvent(Tenant tenant) {
		dispatchAfterUpdateEvent(tenant, null);
	}

	public void dispatchAfterUpdateEvent(Tenant tenant, String sourceSystem) {
		HashMap<String, String> map = tenantService.extractProperty(tenant);
		if (StringUtils.isNotBlank(sourceSystem)) {
			map.put(Constants.SOURCESYSTEM, sourceSystem);
		}
		BusinessEvent businessEvent = new BusinessEvent(Constants.TENANTEVENTSOURCE, Constants.EVENTTYPEUPDATEAFTER,
				map);
		dispatchEvent(businessEvent);
	}

	public void dispatchAfterDeleteEvent(TenantUser user) {
		dispatchAfterDeleteEvent(user, null);
	}

	public void dispatchAfterDeleteEvent(TenantUser user, String sourceSystem) {
		BusinessEvent businessEvent = new BusinessEvent(Constants.USEREVENTSOURCE, Constants.EVENTTYPEDELETEAFTER,
				withSource(userService.extractProperty(user), sourceSystem));
		dispatchEvent(businessEvent);
	}

	/**
	 * Fires one separate delete event per user in list order; an empty list fires nothing, and a
	 * BusinessException for one user is logged without stopping the rest.
	 */
	public void dispatchAfterBatchDeleteEvent(List<TenantUser> userList) {
		for (TenantUser user : userList) {
			dispatchAfterDeleteEvent(user);
		}
	}

	/**
	 * Only BusinessException is caught and logged, so failures of that kind do not reach callers;
	 * any other runtime exception thrown by the dispatcher propagates out of the calling method.
	 */
	private void dispatchEvent(BusinessEvent event) {
		try {
			EventDispatcher.fireEvent(event);
		} catch (BusinessException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Opening an app and renewing it share the same payload and differ only in event type,
	 * OPEN_APP versus RENEW_APP.
	 */
	public void dispatchAferBuyAppEvent(TenantRes tenantRes, TenantResOrder order) {
		HashMap<String, String> map = extractAppProperty(tenantRes, order);
		BusinessEvent businessEvent = new BusinessEvent(Constants.APPEVENTSOURCE, Constants.EVENTTYPEOPEN_APP, map);
		dispatchEvent(businessEvent);
	}

	public void dispatchAferReNewAppEvent(TenantRes tenantRes, TenantResOrder order) {
		HashMap<String, String> map = extractAppProperty(tenantRes, order);
		BusinessEvent businessEvent = new BusinessEvent(Constants.APPEVENTSOURCE, Constants.EVENTTYPERENEWAPP, map);
		dispatchEvent(businessEvent);
	}

	/**
	 * Builds the app payload from nine fields, five from the tenant resource and four from the
	 * order; both arguments must be non-null because their getters are called unconditionally,
	 * while null field values are stored as null entries.
	 */
	private HashMap<String, String> extractAppProperty(TenantRes tenantRes, TenantResOrder order) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("resId", tenantRes.getResId());
		map.put("resCode", tenantRes.getResCode());
		map.put("tenantId", tenantRes.getTenantId());
		map.put("tenantCode", tenantRes.getTenantCode());
		map.put("endDate", tenantRes.getEndDate());
		map.put("userId", order.getUserId());
		map.put("buyTime", order.getBuyTime());
		map.put("duration", order.getDuration());
		map.put("orderType", order.getOrderType());
		return map;
	}

	public void dispatchAfterEnableUserEvent(TenantUser user, String sourceSystem) {
		HashMap<String, String> map = userService.extractProperty(user);
		if (StringUtils.isNotBlank(sourceSystem)) {
			map.put(Constants.SOURCESYSTEM, sourceSystem);
		}
		BusinessEvent businessEvent = new BusinessEvent(Constants.USEREVENTSOURCE, Constants.EVENTTYPEENABLEAFTER,
				map);
		dispatchEvent(businessEvent);
	}

	public void dispatchAfterEnableUserEvent(TenantUser user) {
		dispatchAfterEnableUserEvent(user, null);
	}

	public void dispatchAfterDisableUserEvent(TenantUser user, String sourceSystem) {
		HashMap<String, String> map = userService.extractProperty(user);
		if (StringUtils.isNotBlank(sourceSystem)) {
			map.put(Constants.SOURCESYSTEM, sourceSystem);
		}
		BusinessEvent businessEvent = new BusinessEvent(Constants.USEREVENTSOURCE, Constants.EVENTTYPEDISABLEAFTER,
				map);
		dispatchEvent(businessEvent);
	}

	public void dispatchAfterDisableUserEvent(TenantUser user) {
		dispatchAfterDisableUserEvent(user, null);
	}

	/**
	 * Enable and disable batches mirror the delete batch: one event per user, with no source
	 * system.
	 */
	public void dispatchAfterBatchEnableEvent(List<TenantUser> userList) {
		for (TenantUser user : userList) {
			dispatchAfterEnableUserEvent(user);
		}
	}

	public void dispatchAfterBatchDisableEvent(List<TenantUser> userList) {
		for (TenantUser user : userList) {
			dispatchAfterDisableUserEvent(user);
		}
	}

	public void dispatchAfterResetPassword(TenantUser user, String sourceSystem) {
		HashMap<String, String> map = userService.extractProperty(user);
		if (StringUtils.isNotBlank(sourceSystem)) {
			map.put(Constants.SOURCESYSTEM, sourceSystem);
		}
		BusinessEvent businessEvent = new BusinessEvent(Constants.USEREVENTSOURCE,
				Constants.EVENTTYPERESETPASSWORDAFTER, map);
		dispatchEvent(businessEvent);
	}

	public void dispatchAfterResetPassword(TenantUser user) {
		dispatchAfterResetPassword(user, null);
	}

	/**
	 * Looks up each resource's order by resource code; a code with no entry yields a null order,
	 * and extractAppProperty then throws NullPointerException on order.getUserId(), ending the
	 * loop before the remaining resources. Resources sharing a code reuse one order.
	 */
	public void dispatchAferBuyAppEvent(List<TenantRes> tenantResList, Map<String, TenantResOrder> orderMap) {
		for (TenantRes tenantRes : tenantResList) {
			HashMap<String, String> map = extractAppProperty(tenantRes, orderMap.get(tenantRes.getResCode()));
			BusinessEvent businessEvent = new BusinessEvent(Constants.APPEVENTSOURCE, Constants.EVENTTYPEOPEN_APP, map);
			dispatchEvent(businessEvent);
		}
	}

}
