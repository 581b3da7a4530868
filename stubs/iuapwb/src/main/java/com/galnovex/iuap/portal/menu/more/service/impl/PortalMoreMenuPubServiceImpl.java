package com.galnovex.iuap.portal.menu.more.service.impl;

import com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the portal's "more" menu registry (in memory). */
public class PortalMoreMenuPubServiceImpl {
	protected static final List<MoreMenuVO> MENUS = new CopyOnWriteArrayList<MoreMenuVO>();
	public MoreMenuVO[] getAll() { return MENUS.toArray(new MoreMenuVO[0]); }
	public void add(MoreMenuVO vo) { MENUS.add(vo); }
}
