package iuap.portal.widget.service.impl;

import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.store.PortalStore;

/** Stand-in for the portal platform's widget categories. */
public class PortalWidgetCategoryPubServiceImpl {
	public WidgetCategoryVO[] queryAllWidgetCategory() {
		return PortalStore.CATEGORIES.values().toArray(new WidgetCategoryVO[0]);
	}
}
