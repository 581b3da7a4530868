package iuap.portal.service;

import iuap.portal.entity.LayoutVO;

/** Stand-in for the portal platform's layout query service. */
public interface ILayoutService {
	LayoutVO getById(String id);
	LayoutVO[] getByLayoutIds(String[] ids);
}
