/*
 * Implements a beige and grey table style. buildStyle first gives every cell a grey mBg line and
 * background. It then dispatches through StyleFactory to a method that replaces the background by
 * position: title, header and fixed cells get the same beige, and content cells get light grey.
 * init makes the table beige, buildTableStyle makes it white, and every row gets a grey background
 * with one pixel of bottom padding.
 */
package com.galnovex.uap.um.control.table.style;

import android.graphics.Color;
import android.widget.TableRow;

import com.galnovex.uap.um.control.table.TableBase;
import com.galnovex.uap.um.control.table.TableCell;
import com.galnovex.uap.um.control.table.TablePosition;
import com.galnovex.uap.um.control.table.UMTableLayout;

public class RisingsunStyle implements ITableStyle {
	private final int mRisingsunHeaderColor = Color.parseColor("#EBE6D2");
	private final int mRisingsunFixedColor = Color.parseColor("#EBE6D2");
	private final int mRisingsunContentColor = Color.parseColor("#E6E6E6");

	@Override
	public TableCell buildTitleStyle(TableCell cell, int row, int col,int rowcount, int colcount) {
		cell.setBackgroundColor(mRisingsunHeaderColor);
		return cell;
	}

	@Override
	public TableCell buildFixedStyle(TableCell cell, int row, int col,int rowcount, int colcount) {
		cell.setBackgroundColor(mRisingsunFixedColor);
		return cell;
	}

	@Override
	public TableCell buildHeaderStyle(TableCell cell, int row, int col,int rowcount, int colcount) {
		cell.setBackgroundColor(mRisingsunHeaderColor);
		return cell;
	}

	@Override
	public TableCell buildContentStyle(TableCell cell, int row, int col,int rowcount, int colcount) {
		cell.setBackgroundColor(mRisingsunContentColor);
		return cell;
	}

	private int mBg = Color.parseColor("#ADADAD");

	@Override
	public TableCell buildStyle(TablePosition pos, TableCell cell, int row,int col, int rowcount, int colcount) {
		// The background set here is only temporary, because each per-position method called next
		// overwrites it.
		cell.setLineColor(mBg);
		cell.setBackgroundColor(mBg);
		return StyleFactory.buildStyle(this, pos, cell, row, col, rowcount,
				colcount);
	}
	@Override
	public UMTableLayout buildTableStyle(TablePosition pos, UMTableLayout table) {
		table.setBackgroundColor(Color.WHITE);
		return table;
	}
	@Override
	public TableBase init(TableBase table) {
		// Uses the header colour as the table background, the same value as the fixed colour.
		table.setBackgroundColor(mRisingsunHeaderColor);
		return table;
	}

	@Override
	public TableRow buildTableRowStyle(TablePosition pos, TableRow table, int row) {
		table.setPadding(0, 0, 0, 1);
		table.setBackgroundColor(mBg);
		return table;
	}
	
}
