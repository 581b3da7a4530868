/*
 * Pairs one WBAppMenu with the list of WBAppMenu entries that belong under it, so a parent menu
 * and its children travel as one value.
 */
package com.galnovex.uap.wb.process.data;

import com.galnovex.uap.wb.entity.management.WBAppMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuAppVal {

	private WBAppMenu premenu;
	
	private List<WBAppMenu> childmenu;

	public MenuAppVal(WBAppMenu premenu, List<WBAppMenu> childmenu) {
		this.premenu = premenu;
		this.childmenu = childmenu;
	}

	public WBAppMenu getPremenu() {
		return premenu;
	}

	public void setPremenu(WBAppMenu premenu) {
		this.premenu = premenu;
	}

	/**
	 * A null list is replaced once by a new empty ArrayList and kept, so callers never get null
	 * and items they add stay in this object.
	 */
	public List<WBAppMenu> getChildmenu() {
		if(childmenu == null){
			childmenu = new ArrayList<WBAppMenu>();
		}
		return childmenu;
	}

	public void setChildmenu(List<WBAppMenu> childmenu) {
		this.childmenu = childmenu;
	}
}
