/*
 * Implements a green table style using flat background colours rather than drawables. Header and
 * title cells are solid mBg with white bold text. Content and fixed cells have black text with
 * alternating row colours, and only the last column shows a line. buildStyle sets a white line
 * colour first and then dispatches by position through StyleFactory.
 */
package com.galnovex.uap.um.control.table.style;

import android.graphics.Color;
import android.widget.TableRow;

import com.galnovex.uap.um.control.table.TableBase;
import com.galnovex.uap.um.control.table.TableCell;
import com.galnovex.uap.um.control.table.TablePosition;
import com.galnovex.uap.um.control.table.UMTableLayout;

public class GrassStyle implements ITableStyle {
	public static final int mBlackjiColor = Color.parseColor("#D7E3BC");
	public static final int mBlackouColor = Color.WHITE;
	public static final int mBg = Color.parseColor("#9BBB59");

	@Override
	public TableCell buildTitleStyle(TableCell cell, int row, int col, int rowcount, int colcount) {
		return buildHeaderStyle(cell, row, col, rowcount, colcount);
	}

	@Override
	public TableCell buildFixedStyle(TableCell cell, int row, int col, int rowcount, int colcount) {
		return buildContentStyle(cell, row, col, rowcount, colcount);
	}

	@Override
	public TableCell buildHeaderStyle(TableCell cell, int row, int col, int rowcount, int colcount) {
		cell.setBackgroundColor(mBg);
		cell.setTextColor(Color.WHITE);
		cell.setLineColor(mBg);
		cell.getPaint().setFakeBoldText(true);
		cell.setShowLine(false);
		return cell;
	}

	@Override
	public TableCell buildContentStyle(TableCell cell, int row, int col, int rowcount, int colcount) {
		cell.setTextColor(Color.parseColor("#000000"));
		// Odd rows are white and even rows, starting at row 0, use mBlackjiColor.
		if (row % 2 != 0) {
			cell.setBackgroundColor(Color.WHITE);
		} else {
			cell.setBackgroundColor(mBlackjiColor);
		}
		// The right-hand line is shown only when col equals colcount - 1, drawn in mBg.
		if (col == colcount - 1) {
			cell.setLineColor(mBg);
			cell.setShowLine(true);
		} else {
			cell.setShowLine(false);
		}
		return cell;
	}

	@Override
	public TableCell buildStyle(TablePosition pos, TableCell cell, int row, int col, int rowcount, int colcount) {
		cell.setLineColor(Color.WHITE);
		return StyleFactory.buildStyle(this, pos, cell, row, col, rowcount, colcount);
	}

	@Override
	public UMTableLayout buildTableStyle(TablePosition pos, UMTableLayout table) {
		return table;
	}

	@Override
	public TableBase init(TableBase table) {
		return table;
	}

	@Override
	public TableRow buildTableRowStyle(TablePosition pos, TableRow table, int row) {
		// The one-pixel bottom padding leaves a strip under the cells where the row background
		// shows: white for title and header rows, mBg for the others.
		table.setPadding(0, 0, 0, 1);
		if (pos == TablePosition.Title || pos == TablePosition.Header) {
			table.setBackgroundColor(Color.WHITE);
		} else {
			table.setBackgroundColor(mBg);
		}
		return table;

	}
}
