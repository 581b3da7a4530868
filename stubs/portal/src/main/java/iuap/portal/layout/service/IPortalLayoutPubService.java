package iuap.portal.layout.service;

import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;

/** Stand-in for the portal platform's layout service. */
public interface IPortalLayoutPubService {
	LayoutVO createEmptyLayout(String code, String name, String level) throws PortalServiceException;
	void deleteLayoutById(String id) throws PortalServiceException;
	LayoutVO queryLayoutById(String id);
	LayoutVO[] queryLayouts(String level);
	void filterWidget(String[] widgetIds, String roleId) throws PortalServiceException;
}
