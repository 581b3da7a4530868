package iuap.portal.widget.service;

import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.widget.model.SimpleWidget;

/** Stand-in for the portal platform's widget registration service. */
public interface IPortalWidgetPubService {
	WidgetVO createWidget(SimpleWidget sw) throws PortalServiceException;
	void removeById(String id) throws PortalServiceException;
	void deleteWidget(String id) throws PortalServiceException;
	WidgetVO[] queryWidgets(String categoryid, String keyword);
	WidgetVO[] queryWidgetByPks(String[] pks);
}
