/*
 * Grid of TableCell views built row by row inside a TableLayout and addressed by column and row.
 * Cells are kept in a map keyed "col_row" and rows in a map keyed by row number, so lookups and
 * merges never walk the child views, and the row count is the size of the row map. New rows use
 * the current default width, height and column count, and each cell passes through the shared
 * table style for this grid's position. The context must be an Activity, because the constructor
 * casts it.
 */
package com.galnovex.uap.um.control.table;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.log.Log;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 表格基本逻辑
 *
 */
public class UMTableLayout extends TableLayout  implements ITable{
	private Activity ctx = null;

	private int mWidth = 10;
	private int mHeight = 10;

	/**
	 * Cells stay in this map even after merge removes them from their row.
	 */
	HashMap<String, TableCell> cells = new HashMap<String, TableCell>();
	HashMap<String, TableRow> rows = new HashMap<String, TableRow>();
	
	private TablePosition position = TablePosition.Content;
	/**
	 * 获取<code>position</code>属性值。
	 *
	 * @return the position
	 */
	public TablePosition getPosition() {
		return position;
	}

	/**
	 * The shared style's table-level look for the new position is applied at once.
	 */
	public void setPosition(TablePosition position) {
		this.position = position;
		TableBase.getStyle().buildTableStyle(position,this);
	}

	public UMTableLayout(Context context, int defWidth, int defHeight) {
		super(context);
		ctx = (Activity) context;
		mWidth = defWidth;
		mHeight = defHeight;
	}
	
	/**
	 * Used for rows added later; rows already built keep their cell count.
	 */
	private int cols = 3;
	@Override
	public void setColumn(int count) {
		cols = count;
	}

	@Override
	public void setColumnWidth(int index, int width) {
		// Needs row 0 to exist; only that row's cell gets the new width, keeping its current
		// height.
		TableCell tv = cells.get(""+index+"_0");
		int height= tv.getLayoutParams().height;
		tv.setLayoutParams(new TableRow.LayoutParams(width, height));
	}

	@Override
	public void addRow() {
		final int rowCount = getRowCount();
		TableRow  row = new TableRow(ctx);
        row.setBackgroundColor(Color.TRANSPARENT);
		row.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		for(int i=0;i<cols;i++){
			String key = createKey(i, rowCount);
			TableCell tv = new TableCell(ctx);
			tv.setLayoutParams(new TableRow.LayoutParams(mWidth, mHeight));
			// The style may return a different cell, and only the returned one is stored and
			// added.
			tv = TableBase.getStyle().buildStyle(getPosition(), tv, rowCount, i, rowCount, cols);
			cells.put(key, tv);
			row.addView(tv);
		}
		rows.put(""+rowCount, row);
		this.addView(row);
	}
	
	@Override
	public void addRow(JSONObject data, int base) {
		if(data==null) {
			addRow();
			return;
		}
		
		// The row number is the row map size, so keys continue after the last row until clearRows.
		final int rowCount = getRowCount();
		
		TableRow  row = new TableRow(ctx);
		row= TableBase.getStyle().buildTableRowStyle(getPosition(), row, rowCount);
		for(int i=0;i<cols;i++){
			String key = createKey(i, rowCount);
			TableCell tv = new TableCell(ctx);
			tv.setLayoutParams(new TableRow.LayoutParams(mWidth, LayoutParams.MATCH_PARENT));
			
			// Column i reads key i+base, so with base 2 column 0 is filled from key "2".
			final String keyX = ""+(i+base);
			tv.setText(data.optString(keyX));
			tv = TableBase.getStyle().buildStyle(getPosition(), tv, rowCount, i, rowCount, cols);
			
			cells.put(key, tv);
			// A 1-pixel spacer goes before the first cell and takes its background on API 16 and
			// later; it is not in the cell map, so child positions in the row are one ahead of
			// column numbers.
			if(i==0){
                LinearLayout spacer = new LinearLayout(ctx);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                    spacer.setBackgroundDrawable(tv.getBackground());
                }
				row.addView(spacer, 1,mHeight);
			}
			row.addView(tv);
		}
		rows.put(""+rowCount, row);
		this.addView(row, LayoutParams.MATCH_PARENT, mHeight);
	}

	@Override
	public void setRowHeight(int index, int height) {
		// Only the column-0 cell of the row is changed.
		TableCell tv = cells.get("0_"+index);
		// Only the height of the existing layout params changes, so the set width is kept.
		android.view.ViewGroup.LayoutParams lp = tv.getLayoutParams();
		lp.height = height;
		tv.setLayoutParams(lp);
	}

	@Override
	public void setCellValue(int col, int row, String value) {
		String key = this.createKey(col, row);
		TableCell tv = cells.get(key);
		if (tv != null){
			tv.setText(value);			
		}else{
			Log.v("tableLayout", "index of");
		}
	}
	/**
	 * 合并列，将第col列，行号为row的单元格合并span列
	 * 
	 * @param col  起始列号(基于0)
	 * @param row  起始行号(基于0)
	 * @param span 合并列数
	 */
	@Override
	public void merge(int col, int row, int span) {
		String key = this.createKey(col, row);
		TableCell tv = cells.get(key);
		if (tv == null) return;
		// The span is set on the start cell's TableRow.LayoutParams and the next span-1 cells are
		// removed from the row; for example col 1 with span 3 removes the cells of columns 2 and
		// 3.
		TableRow tr = rows.get(""+row);
		if (tr == null) return;
		((TableRow.LayoutParams)tv.getLayoutParams()).span = span;
		for(int i=1;i<span;i++){
			key = createKey(col+i, row);
			TableCell item = cells.get(key);
			tr.removeView(item);
		}
		tv.requestLayout();

	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return cols;
	}

	@Override
	public void setColumnProperty(int index, String name, String value) {
		int count = getRowCount();
		// Returns when no rows exist; a "width" value also becomes the default width for rows
		// added later.
		if (count < 1) return;
		if(name.equalsIgnoreCase("width")){
			mWidth = UMAttributeHelper.getLayoutParameter(value, 0);
		}
		for(int i=0;i<count;i++){
			String key = createKey(index, i);
			TableCell tv = cells.get(key);
			tv.setProperty(name, value);
			tv.requestLayout();
		}
	}
	
	private String createKey(int col, int row){
		return ""+ col + "_" + row;
	}

	@Override
	public void setRowProperty(int index, String name, String value) {
		int count = getColumnCount();
		for(int i=0;i<count;i++){
			String key = createKey(i, index);
			TableCell tv = cells.get(key);
			// Cells missing from the map are skipped.
			if(tv!=null)
			tv.setProperty(name, value);
		}
	}

	@Override
	public void setCellProperty(int col, int row, String name, String value) {
		String key = createKey(col, row);
		TableCell tv = cells.get(key);
		if (tv == null) {
			Log.w("umtable", "索引越界 - (" + col + "," + row + ")");
			return;
		}
		tv.setProperty(name, value);
	}

	@Override
	public void clearRows() {
		// Both maps are emptied as well, so row numbering starts again at 0.
		this.removeAllViews();
		rows.clear();
		cells.clear();
	}

	@Override
	public void setDefaultColumnWidth(int width) {
		mWidth = width;
	}

	@Override
	public void setDefaultRowHeight(int height) {
		mHeight = height;
	}
}
