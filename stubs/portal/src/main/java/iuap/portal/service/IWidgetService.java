package iuap.portal.service;

import iuap.portal.entity.WidgetVO;

/** Stand-in for the portal platform's widget query service. */
public interface IWidgetService {
	WidgetVO[] queryAll();
	WidgetVO getByPk(String pk);
	WidgetVO[] getByPks(String[] pks);
	WidgetVO[] queryWidgets(String categoryid, String keyword);
}
