package com.galnovex.uap.tenant.sdk;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import com.galnovex.uap.tenant.dto.Period;

import uap.web.utils.PropertyUtil;

/**
 * Sales strategy of the operations centre: the purchase periods offered, from the setting
 * operations.periods (comma-separated days, first = default), 90 days when unset.
 */
public class OperationsCenter {

	public static class Strategy {

		private final List<Period> periodList = new ArrayList<Period>();

		public List<Period> getPeriodList() {
			return periodList;
		}
	}

	public static Strategy getDefaultStrategy() {
		Strategy s = new Strategy();
		String days = PropertyUtil.getPropertyByKey("operations.periods");
		for (String d : StringUtils.defaultIfBlank(days, "90").split(",")) {
			s.getPeriodList().add(new Period(Integer.parseInt(d.trim())));
		}
		return s;
	}
}
