package com.galnovex.uap.wb.utils;

import com.galnovex.uap.wb.entity.management.WBAppMenu;
import java.util.Comparator;

/** Orders workbench menu nodes by their sort number (nodes without one sort after those with one). */
public class MenuCompartor implements Comparator<Object> {
	@Override
	public int compare(Object o1, Object o2) {
		WBAppMenu menu0 = (WBAppMenu) o1;
		WBAppMenu menu1 = (WBAppMenu) o2;
		if (menu0.getSort() != null && menu1.getSort() != null) {
			return menu0.getSort().compareTo(menu1.getSort());
		}
		if (menu0.getSort() != null) {
			return -1;
		}
		if (menu1.getSort() != null) {
			return 1;
		}
		return 0;
	}
}
