package iuap.portal.layout.service.impl;

import iuap.portal.designer.exception.LayoutDesignException;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.store.PortalStore;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the portal platform's layout service over its in-memory store. */
public class PortalLayoutPubServiceImpl implements IPortalLayoutPubService {
	/** The new layout's id is its code (callers look layouts up by the code they gave). */
	public LayoutVO createEmptyLayout(String code, String name, String level) throws PortalServiceException {
		LayoutVO l = new LayoutVO();
		l.setId(code == null ? PortalStore.newId() : code);
		l.setCode(code);
		l.setName(name);
		l.setLevel(level);
		l.setRnd(String.valueOf(System.nanoTime()));
		PortalStore.LAYOUTS.put(l.getId(), l);
		return l;
	}
	public void deleteLayoutById(String id) throws PortalServiceException {
		if (id != null) PortalStore.LAYOUTS.remove(id);
	}
	public LayoutVO queryLayoutById(String id) { return id == null ? null : PortalStore.LAYOUTS.get(id); }
	public LayoutVO[] queryLayouts(String level) {
		List<LayoutVO> l = new ArrayList<LayoutVO>();
		for (LayoutVO v : PortalStore.LAYOUTS.values())
			if (level == null || level.equals(v.getLevel())) l.add(v);
		return l.toArray(new LayoutVO[0]);
	}
	/** Keeps in the role's widget list only the given widgets. */
	public void filterWidget(String[] widgetIds, String roleId) throws PortalServiceException {
		java.util.Set<String> keep = new java.util.HashSet<String>(java.util.Arrays.asList(widgetIds == null ? new String[0] : widgetIds));
		ROLE_WIDGETS.put(String.valueOf(roleId), keep);
	}
	public static final java.util.Map<String, java.util.Set<String>> ROLE_WIDGETS = new java.util.concurrent.ConcurrentHashMap<String, java.util.Set<String>>();
	public LayoutVO design(LayoutDesignContent dc, String userid) throws LayoutDesignException {
		if (dc == null) throw new LayoutDesignException("no layout content");
		LayoutVO l = dc.getId() == null ? null : PortalStore.LAYOUTS.get(dc.getId());
		if (l == null) {
			l = new LayoutVO();
			l.setId(dc.getId() == null ? PortalStore.newId() : dc.getId());
		}
		l.setName(dc.getName());
		l.setTemplate(dc.getTemplate());
		PortalStore.LAYOUTS.put(l.getId(), l);
		return l;
	}
	public LayoutVO personal(LayoutDesignContent dc, String userid) throws LayoutDesignException {
		LayoutVO l = design(dc, userid);
		l.setUserid(userid);
		return l;
	}
	public void reset(String userid, String id) throws PortalServiceException {
		LayoutVO l = id == null ? null : PortalStore.LAYOUTS.get(id);
		if (l != null && userid != null && userid.equals(l.getUserid())) PortalStore.LAYOUTS.remove(id);
	}
	public String[] getAuthenedWidgetIds(String layoutid) {
		return PortalStore.WIDGETS.keySet().toArray(new String[0]);
	}
}
