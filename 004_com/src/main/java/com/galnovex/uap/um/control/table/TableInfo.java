/*
 * Mutable holder for table layout settings: column, fixed-column and header-row counts start at 0,
 * and column width and row height default to 200 and 80 pixels.
 */
package com.galnovex.uap.um.control.table;

/**
 * 表格结构：列数、固定列数、表头行数、默认列宽与行高（像素）
 */
public class TableInfo {
	/**
	 * Defaults kept until the setters replace them; the setters accept any value without checks.
	 */
	public static final int DEFAULT_COLUMN_WIDTH = 200;
	public static final int DEFAULT_ROW_HEIGHT = 80;

	private int column = 0;
	private int fixedColumn = 0;
	private int headerRow = 0;
	private int columnWidth = DEFAULT_COLUMN_WIDTH;
	private int rowHeight = DEFAULT_ROW_HEIGHT;

	public int getColumn() {
		return column;
	}

	public void setColumn(int value) {
		column = value;
	}

	public int getFixedColumn() {
		return fixedColumn;
	}

	public void setFixedColumn(int value) {
		fixedColumn = value;
	}

	public int getHeaderRow() {
		return headerRow;
	}

	public void setHeaderRow(int value) {
		headerRow = value;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int value) {
		columnWidth = value;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int value) {
		rowHeight = value;
	}
}
