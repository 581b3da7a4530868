/*
 * Orders menus by sort value ascending, and puts menus with a null sort after every menu that has
 * one.
 */
package com.galnovex.uap.menu.utils;

import com.galnovex.uap.menu.entity.WBAppMenu;

import java.util.Comparator;

/**
 * 按菜单排序号比较
 */
public class MenuCompartor implements Comparator<Object> {
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments are cast to WBAppMenu, so any other type throws ClassCastException.
		WBAppMenu menu0 = (WBAppMenu) o1;
		WBAppMenu menu1 = (WBAppMenu) o2;
		if (menu0.getSort() != null && menu1.getSort() != null) {
			return menu0.getSort().compareTo(menu1.getSort());
		} else if (menu0.getSort() != null) {
			return -1;
		} else if (menu1.getSort() != null) {
			return 1;
		} else {
			return 0;
		}
	}
}
