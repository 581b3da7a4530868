/*
 * Implements a grey table style. Title cells are drawn like header cells, with a grey fill, a
 * light border and white bold text. Fixed cells are drawn like content cells, with black text and
 * stripes that alternate by row. buildStyle resets the line colour and then lets StyleFactory
 * choose the method for the cell's position. Header and title rows get a white background; all
 * other rows use the grey mBg.
 */
package com.galnovex.uap.um.control.table.style;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TableRow;

import com.galnovex.uap.um.control.table.TableBase;
import com.galnovex.uap.um.control.table.TableCell;
import com.galnovex.uap.um.control.table.TablePosition;
import com.galnovex.uap.um.control.table.UMTableLayout;

public class ElegantStyle implements ITableStyle {
	public static final int mBlackjiColor = Color.parseColor("#EBEBEB");
	public static final int mBlackouColor = Color.WHITE;
	public static final int mBg = Color.parseColor("#999999");
	public static final int mLineColor = Color.parseColor("#D9D9D9");
	public static final int mFixColor = Color.parseColor("#e0dfdf");
	public static final int mFix2Color = Color.parseColor("#f5f5f5");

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
		GradientDrawable cellDrawable = new GradientDrawable();
		cellDrawable.setShape(GradientDrawable.RECTANGLE);
		cellDrawable.setStroke(1, mLineColor);
		cellDrawable.setColor(mBg);
		// A new GradientDrawable is made per cell, so cells share no drawable state.
		cell.setBackgroundDrawable(cellDrawable);
		cell.setTextColor(Color.WHITE);
		cell.setLineColor(mBg);
		cell.getPaint().setFakeBoldText(true);
		cell.setShowLine(false);
		return cell;
	}

	@Override
	public TableCell buildContentStyle(TableCell cell, int row, int col, int rowcount, int colcount) {
		cell.setTextColor(Color.parseColor("#000000"));
		GradientDrawable cellDrawable = new GradientDrawable();
		cellDrawable.setShape(GradientDrawable.RECTANGLE);
		cellDrawable.setStroke(1, mLineColor);
		// Rows alternate: row 0 gets mBlackjiColor, row 1 gets white, row 2 gets mBlackjiColor
		// again.
		if (row % 2 != 0) {
			cellDrawable.setColor(Color.WHITE);
		} else {
			cellDrawable.setColor(mBlackjiColor);
		}
		cell.setBackgroundDrawable(cellDrawable);
		// Only the last column shows its line, in mBg. For example, with colcount 4 that is col 3;
		// other columns keep the white line colour set by buildStyle, hidden.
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
		// Set before dispatch, so the header and the last content column can overwrite it with
		// mBg.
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
		table.setPadding(0, 0, 0, 0);
		if (pos == TablePosition.Title || pos == TablePosition.Header) {
			table.setBackgroundColor(Color.WHITE);
		} else {
			table.setBackgroundColor(mBg);
		}
		return table;

	}

}
