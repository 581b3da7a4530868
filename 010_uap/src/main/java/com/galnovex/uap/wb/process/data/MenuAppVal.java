/*
 * Holds one parent menu together with its list of child menus, so a menu and its children can be
 * passed around as one value.
 */
package com.galnovex.uap.wb.process.data;

import com.galnovex.uap.menu.entity.WBAppMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuAppVal {
	/**
	 * The wildcard list is cast, not copied, so the stored child list is the caller's own list
	 * object.
	 */
	@SuppressWarnings("unchecked")
	public MenuAppVal(WBAppMenu premenu, List<? extends WBAppMenu> childmenu) {
		this.premenu = premenu;
		this.childmenu = (List<WBAppMenu>) childmenu;
	}
	private WBAppMenu premenu;
	private List<WBAppMenu> childmenu;
	public WBAppMenu getPremenu() {
		return premenu;
	}
	public void setPremenu(WBAppMenu premenu) {
		this.premenu = premenu;
	}
	public List<WBAppMenu> getChildmenu() {
		// Creates an empty list on first read when none was given, so callers can add children
		// without a null check.
		if(this.childmenu == null){
			this.childmenu =  new ArrayList<WBAppMenu>();
		}
		return childmenu;
	}
	public void setChildmenu(List<WBAppMenu> childmenu) {
		this.childmenu = childmenu;
	}
	
	
}
