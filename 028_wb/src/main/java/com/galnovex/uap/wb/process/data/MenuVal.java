/*
 * Pairs one WBMenu with the list of WBMenu entries under it, so a parent menu and its children
 * travel together.
 */
package com.galnovex.uap.wb.process.data;

import com.galnovex.uap.wb.entity.management.WBMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuVal {

	private WBMenu premenu;
	
	private List<WBMenu> childmenu;

	public MenuVal(WBMenu premenu, List<WBMenu> childmenu) {
		this.premenu = premenu;
		this.childmenu = childmenu;
	}

	public WBMenu getPremenu() {
		return premenu;
	}

	public void setPremenu(WBMenu premenu) {
		this.premenu = premenu;
	}

	/**
	 * Null is swapped for a stored empty ArrayList, so the result is never null and additions to
	 * it persist.
	 */
	public List<WBMenu> getChildmenu() {
		if(childmenu == null){
			childmenu = new ArrayList<WBMenu>();
		}
		return childmenu;
	}

	public void setChildmenu(List<WBMenu> childmenu) {
		this.childmenu = childmenu;
	}
}
