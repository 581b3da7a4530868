/*
 * Maps a style name to a theme and sends each cell to the theme method for its position.
 */
package com.galnovex.uap.um.control.table.style;

import com.galnovex.uap.um.control.table.TableCell;
import com.galnovex.uap.um.control.table.TablePosition;

public class StyleFactory {
	/**
	 * Matching ignores case, so "Grass" and "GRASS" both give GrassStyle. Unmatched names fall
	 * back to ElegantStyle, and a null name throws NullPointerException.
	 */
	public static ITableStyle getStyle(String name) {
		if (name.equalsIgnoreCase("werewolf")) {
			return new WerewolfStyle();
		} else if (name.equalsIgnoreCase("risingsun")) {
			return new RisingsunStyle();
		} else if (name.equalsIgnoreCase("grass")) {
			return new GrassStyle();
		} else if (name.equalsIgnoreCase("elegant")) {
			return new ElegantStyle();
		}
		return new ElegantStyle();
	}

	public static TableCell buildStyle(ITableStyle ts, TablePosition pos,
			TableCell cell, int row, int col, int rowcount, int colcount) {
		// A null pos throws NullPointerException. Any position without a case here returns the
		// cell unstyled.
		switch (pos) {
		case Header:
			return ts.buildHeaderStyle(cell, row, col, rowcount, colcount);
		case Title:
			return ts.buildTitleStyle(cell, row, col, rowcount, colcount);
		case Fixed:
			return ts.buildFixedStyle(cell, row, col, rowcount, colcount);
		case Content:
			return ts.buildContentStyle(cell, row, col, rowcount, colcount);
		}
		return cell;
	}

}
