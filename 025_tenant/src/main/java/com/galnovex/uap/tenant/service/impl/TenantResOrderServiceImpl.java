/*
 * Creates and stores orders recording an application purchase or renewal. Every createOrder builds
 * its order with newOrder, which gives it a fresh id, the current time as buy time and the
 * duration in days as text, and then stores it through saveOrder. The variants differ only in
 * where the tenant, resource and day count come from.
 */
package com.galnovex.uap.tenant.service.impl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.TenantResOrder;
import com.galnovex.uap.tenant.repository.TenantResOrderDao;
import com.galnovex.uap.tenant.service.itf.ITenantResOrderService;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;

/**
 * 应用订单service: order type 1 = bought, 2 = renewed; duration in days.
 */
@Service
public class TenantResOrderServiceImpl implements ITenantResOrderService {

	@Autowired
	private TenantResOrderDao orderDao;

	/** A renewal (or purchase) order as TenantResController.renew makes it: (tenantId, resId, userId, days, type). */
	@Override
	@Transactional
	public TenantResOrder createOrder(String tenantId, String resId, String userId, int days, String orderType) {
		// The resource code is left null on this path, unlike the orders built from a TenantRes.
		TenantResOrder order = newOrder(tenantId, resId, null, userId, days, orderType);
		return saveOrder(order);
	}

	@Override
	@Transactional
	public TenantResOrder saveOrder(TenantResOrder order) {
		// Only a null id is replaced; an empty string is kept. Orders from newOrder already carry
		// an id, so this matters only for orders built elsewhere.
		if (order.getOrderId() == null) {
			order.setOrderId(IDGenerator.generate());
		}
		return orderDao.save(order);
	}

	/** The order for a purchase just made: its duration is the days from its start to its end. */
	@Override
	@Transactional
	public TenantResOrder createOrder(TenantRes tenantRes, Tenant curTenant, String userId, String orderType)
			throws ParseException {
		// The remaining time is truncated to whole days. An end date set at 10:00:00 exactly 90
		// days ahead and read here one second later gives 89. An unreadable end date gives 0.
		int days = DateUtils.daysBetween(DateUtils.getCurrectTime(), tenantRes.getEndDate());
		TenantResOrder order = newOrder(curTenant.getTenantId(), tenantRes.getResId(), tenantRes.getResCode(), userId,
				days, orderType);
		return saveOrder(order);
	}

	@Override
	@Transactional
	public Map<String, TenantResOrder> createOrder(List<TenantRes> tenantRes, Tenant curTenant, String userId, int days,
			String orderType) {
		Map<String, TenantResOrder> map = new HashMap<String, TenantResOrder>();
		for (TenantRes tr : tenantRes) {
			// The map is keyed by resource code. Two purchases with the same code both get saved,
			// but only the later order remains in the map.
			map.put(tr.getResCode(), saveOrder(newOrder(curTenant.getTenantId(), tr.getResId(), tr.getResCode(), userId,
					days, orderType)));
		}
		return map;
	}

	@Override
	@Transactional
	public List<TenantResOrder> saveOrder(List<TenantResOrder> orderList) {
		List<TenantResOrder> saved = new ArrayList<TenantResOrder>();
		for (TenantResOrder order : orderList) {
			saved.add(saveOrder(order));
		}
		return saved;
	}

	private TenantResOrder newOrder(String tenantId, String resId, String resCode, String userId, int days,
			String orderType) {
		TenantResOrder order = new TenantResOrder();
		order.setOrderId(IDGenerator.generate());
		order.setTenantId(tenantId);
		order.setResId(resId);
		order.setResCode(resCode);
		order.setUserId(userId);
		order.setBuyTime(DateUtils.getCurrectTime());
		order.setDuration(String.valueOf(days));
		order.setOrderType(orderType);
		return order;
	}
}
