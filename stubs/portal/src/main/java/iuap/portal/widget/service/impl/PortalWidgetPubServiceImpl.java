package iuap.portal.widget.service.impl;

import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.impl.PortalServicesImpl;
import iuap.portal.store.PortalStore;
import iuap.portal.widget.model.SimpleWidget;
import iuap.portal.widget.service.IPortalWidgetPubService;

/** Stand-in for the portal platform's widget registration over its in-memory store. */
public class PortalWidgetPubServiceImpl implements IPortalWidgetPubService {
	/** The new widget's id is its code (callers remove and filter widgets by the code they gave). */
	public WidgetVO createWidget(SimpleWidget sw) throws PortalServiceException {
		if (sw == null || sw.getCode() == null) throw new PortalServiceException("widget code is empty");
		WidgetVO w = new WidgetVO();
		w.setId(sw.getCode());
		w.setCode(sw.getCode());
		w.setName(sw.getName());
		w.setCategory(sw.getCategory());
		w.setUrl(sw.getUrl());
		PortalStore.WIDGETS.put(w.getId(), w);
		return w;
	}
	public void removeById(String id) throws PortalServiceException {
		if (id != null) PortalStore.WIDGETS.remove(id);
	}
	public void deleteWidget(String id) throws PortalServiceException {
		removeById(id);
	}
	public WidgetVO[] queryWidgets(String categoryid, String keyword) {
		return new PortalServicesImpl().queryWidgets(categoryid, keyword);
	}
	public WidgetVO[] queryWidgetByPks(String[] pks) {
		return new PortalServicesImpl().getByPks(pks);
	}
}
