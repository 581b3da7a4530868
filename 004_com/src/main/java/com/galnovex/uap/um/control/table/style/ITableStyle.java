package com.galnovex.uap.um.control.table.style;

import android.widget.TableRow;

import com.galnovex.uap.um.control.table.TableBase;
import com.galnovex.uap.um.control.table.TableCell;
import com.galnovex.uap.um.control.table.TablePosition;
import com.galnovex.uap.um.control.table.UMTableLayout;

/**
 * Contract for a table theme. There is one cell-styling method for each TablePosition, plus
 * buildStyle as the dispatcher, and hooks for styling the whole table, initialising it and styling
 * each row. Each method returns the object it was given, after modifying it.
 */
public interface ITableStyle {
	TableCell buildTitleStyle(TableCell cell, int row, int col, int rowcount, int colcount);

	TableCell buildFixedStyle(TableCell cell, int row, int col, int rowcount, int colcount);

	TableCell buildHeaderStyle(TableCell cell, int row, int col, int rowcount, int colcount);

	TableCell buildContentStyle(TableCell cell, int row, int col, int rowcount, int colcount);

	TableCell buildStyle(TablePosition pos, TableCell cell, int row, int col, int rowcount, int colcount);

	UMTableLayout buildTableStyle(TablePosition pos, UMTableLayout table);

	TableBase init(TableBase table);

	TableRow buildTableRowStyle(TablePosition pos, TableRow table, int row);
}
