package iuap.portal.runtime.service.impl;

import iuap.portal.entity.LayoutVO;
import iuap.portal.store.PortalStore;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the portal platform's runtime layout view over its in-memory store. */
public class LayoutViewServiceImpl {
	public LayoutVO queryUserDefaultLayout(String userid) {
		LayoutVO[] ls = queryUserLayouts(userid);
		return ls.length == 0 ? null : ls[0];
	}
	public LayoutVO[] queryUserLayouts(String userid) {
		List<LayoutVO> l = new ArrayList<LayoutVO>();
		for (LayoutVO v : PortalStore.LAYOUTS.values())
			if (v.getUserid() == null || v.getUserid().equals(userid)) l.add(v);
		return l.toArray(new LayoutVO[0]);
	}
	/** The template of the user's default layout, else the workbench's default page. */
	public String getFrameTemplateUrl(String userid) {
		LayoutVO l = queryUserDefaultLayout(userid);
		return l != null && l.getTemplate() != null ? l.getTemplate() : "/apworkbench/default.html";
	}
	protected LayoutVO[] merge(LayoutVO[] publayouts, LayoutVO[] layouts) {
		List<LayoutVO> l = new ArrayList<LayoutVO>();
		if (publayouts != null) for (LayoutVO v : publayouts) l.add(v);
		if (layouts != null) for (LayoutVO v : layouts) l.add(v);
		return l.toArray(new LayoutVO[0]);
	}
}
