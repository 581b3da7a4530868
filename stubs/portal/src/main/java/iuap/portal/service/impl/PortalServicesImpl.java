package iuap.portal.service.impl;

import iuap.portal.entity.LayoutVO;
import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.ILayoutService;
import iuap.portal.service.IWidgetCategoryService;
import iuap.portal.service.IWidgetPreferenceService;
import iuap.portal.service.IWidgetService;
import iuap.portal.store.PortalStore;
import iuap.portal.widget.model.SimWidgetPref;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the portal platform's query services over its in-memory store. */
public class PortalServicesImpl implements ILayoutService, IWidgetService, IWidgetCategoryService, IWidgetPreferenceService {
	public LayoutVO getById(String id) { return id == null ? null : PortalStore.LAYOUTS.get(id); }
	public LayoutVO[] getByLayoutIds(String[] ids) {
		List<LayoutVO> l = new ArrayList<LayoutVO>();
		if (ids != null) for (String id : ids) { LayoutVO v = getById(id); if (v != null) l.add(v); }
		return l.toArray(new LayoutVO[0]);
	}
	public WidgetVO[] queryAll() { return PortalStore.WIDGETS.values().toArray(new WidgetVO[0]); }
	public WidgetVO getByPk(String pk) { return pk == null ? null : PortalStore.WIDGETS.get(pk); }
	public WidgetVO[] getByPks(String[] pks) {
		List<WidgetVO> l = new ArrayList<WidgetVO>();
		if (pks != null) for (String id : pks) { WidgetVO v = getByPk(id); if (v != null) l.add(v); }
		return l.toArray(new WidgetVO[0]);
	}
	public WidgetVO[] queryWidgets(String categoryid, String keyword) {
		List<WidgetVO> l = new ArrayList<WidgetVO>();
		for (WidgetVO w : PortalStore.WIDGETS.values()) {
			if (categoryid != null && !categoryid.isEmpty() && !categoryid.equals(w.getCategory())) continue;
			if (keyword != null && !keyword.isEmpty() && (w.getName() == null || !w.getName().contains(keyword))) continue;
			l.add(w);
		}
		return l.toArray(new WidgetVO[0]);
	}
	public WidgetCategoryVO[] getWidgetCategory() { return PortalStore.CATEGORIES.values().toArray(new WidgetCategoryVO[0]); }
	public void createWidgetPref(SimWidgetPref pref, String userid) throws PortalServiceException {
		PortalStore.PREFS.put(pref.getViewId() + "/" + pref.getWidgetId(), pref);
	}
	public void updateWidgetPref(SimWidgetPref pref, String userid) throws PortalServiceException {
		createWidgetPref(pref, userid);
	}
}
