/*
 * Defines the operations a table control offers: column and row setup, row addition, cell values,
 * merging and named properties. Cell operations take the column before the row. HSTable implements
 * it by forwarding each call to its header part, its content part or both.
 */
package com.galnovex.uap.um.control.table;

import org.json.JSONObject;

public interface ITable {

	public void setColumn(int count);

	public void setColumnWidth(int index, int width);

	public void setDefaultColumnWidth(int width);

	public void setDefaultRowHeight(int height);

	public void addRow();

	public void addRow(JSONObject row, int base);

	public void setRowHeight(int index, int height);

	/**
	 * The column index comes first, matching the other cell-level methods.
	 */
	public void setCellValue(int col, int row, String value);

	public void merge(int col, int row, int span);

	public int getRowCount();

	public int getColumnCount();

	public void setColumnProperty(int col, String name, String value);

	public void setRowProperty(int row, String name, String value);

	public void setCellProperty(int col, int row, String name, String value);

	/**
	 * Removes rows only; column settings are separate calls.
	 */
	public void clearRows();
}
