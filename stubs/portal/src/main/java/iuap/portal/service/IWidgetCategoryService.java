package iuap.portal.service;

import iuap.portal.entity.WidgetCategoryVO;

/** Stand-in for the portal platform's widget category service. */
public interface IWidgetCategoryService {
	WidgetCategoryVO[] getWidgetCategory();
}
