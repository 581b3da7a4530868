/*
 * Arranges a table as a horizontal layout with a frozen left block and a scrolling right part,
 * plus a hidden card list as an alternative view. The left block stacks mTitle, which holds the
 * header rows of the fixed columns, over mFixed, which holds the body rows of those columns;
 * mRight holds every row for the remaining columns. Each table method turns whole-table column and
 * row indices into the part that owns the cell, using the fixed column count and header row count
 * kept in tableInfo. Row data also feeds the card adapter, so both views can show the same rows.
 * One static style instance is shared by all tables.
 */
package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.control.table.style.ITableStyle;
import com.galnovex.uap.um.control.table.style.StyleFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表格基类
 *
 */
@SuppressWarnings("deprecation")
public abstract class TableBase extends LinearLayout implements ITable ,UMControl{

	public static final String HEADER ="-header";
	public static final String FIXED= "-fixed";
	public static final String CONTENT ="-content";
	/**
	 * 表头
	 */
	protected UMTableLayout mTitle = null;
	/**
	 * 固定列表格
	 */
	protected VSTable mFixed = null;
	/**
	 * 左侧整体数据层
	 */
	protected LinearLayout mLeft = null;
	/**
	 * 表格内容
	 */
	protected HSTable mRight = null;

	/**
	 * Shared by every table, so replacing it through setStyle affects all styling done afterwards,
	 * including the lookups made when parts are positioned or rows are built.
	 */
	private static ITableStyle style = null;

	/**
	 * Falls back to the "default" style from StyleFactory only on first use, so a style set
	 * earlier with setStyle is kept.
	 */
	public static ITableStyle getStyle() {
		if(style==null){
			style = StyleFactory.getStyle("default");
		}
		return style;
	}

	public static void setStyle(ITableStyle s) {
		style = s;
	}
	
	public TableBase(Context context) {
		super(context);
		init(context);
	}

	
	
	/**
	 * Forwarded to both scrolling parts so the fixed and content sides stay in the same state.
	 */
	public void closeRefreshInfo(){
		mFixed.closeRefreshInfo();
		mRight.closeRefreshInfo();
	}
	
	public void removeTableRefreshEvent(){
		mFixed.setOnRefresh(null);
		mRight.setOnRefresh(null);
	}
	
	protected ListView cardView= null;
	protected CardAdapter cardbinder=null;
	
	/**
	 * Shows the table parts and hides the card list; switchToCard does the reverse, so after
	 * either call only one of the two views is visible.
	 */
	public void switchToTable(){
		mLeft.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mFixed.setVisibility(View.VISIBLE);
		mRight.setVisibility(View.VISIBLE);
		cardView.setVisibility(View.GONE);
		
	}
	public void switchToCard(){
		mLeft.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		mFixed.setVisibility(View.GONE);
		mRight.setVisibility(View.GONE);
		cardView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs after the field initializers, so tableInfo already exists here and the null
	 * initializers of cardView and cardbinder do not overwrite what this method assigns. Every
	 * part is created with tableInfo's column width and row height as its defaults.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		mLeft = new LinearLayout(context);
		mLeft.setOrientation(LinearLayout.VERTICAL);
		mLeft.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		//增加表头
		mTitle =new UMTableLayout(context,
									tableInfo.getColumnWidth(),
									tableInfo.getRowHeight());
		mTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mTitle.setPosition(TablePosition.Title);
		mLeft.addView(mTitle);
		
		//增加固定列
		mFixed =new VSTable(context,
								tableInfo.getColumnWidth(),
								tableInfo.getRowHeight());		
		mFixed.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mFixed.setPosition(TablePosition.Fixed);
		mLeft.addView(mFixed);
		
		//增加内容层
		addView(mLeft);
		// The content part also gets the header row count, since it holds header and body rows
		// together.
		mRight =new HSTable(context,
				tableInfo.getHeaderRow(),
				tableInfo.getColumnWidth(),
				tableInfo.getRowHeight());
		mRight.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mRight);
		
		// Each scrolling side gets the other as its scroll partner, so scrolling either side can
		// be mirrored on the other and the rows stay aligned.
		mFixed.setScrollView(mRight.getContentView());
		mRight.getContentView().setScrollView(mFixed);
		cardView= new ListView(context);
		cardView.setVisibility(View.GONE);
		// The card list starts hidden and fills the whole layout when switchToCard shows it.
		cardView.setBackgroundColor(Color.parseColor("#E2E2E2"));
		addView(cardView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cardbinder= new CardAdapter(getContext());
		cardView.setAdapter(cardbinder);
	}

	/**
	 * 存储当前表格的基本信息，字段、行数等信息
	 */
	protected TableInfo tableInfo = new TableInfo();
	

	/**
	 * Only mRight is told directly; mTitle and mFixed are split by the header count stored in
	 * tableInfo, which addRow and the index routing read.
	 */
	public void setHeadRow(int count) {
		tableInfo.setHeaderRow(count);		
		mRight.setHeadRow(count);
	}

	/**
	 * The fixed columns go to both left parts and the rest to mRight; for example 5 columns with 2
	 * fixed give mRight 3 columns.
	 */
	@Override
	public void setColumn(int count) {		
		tableInfo.setColumn(count);		
		mRight.setColumn(count - tableInfo.getFixedColumn());
		mFixed.setColumn(tableInfo.getFixedColumn());
		mTitle.setColumn(tableInfo.getFixedColumn());		
	}
	
	/**
	 * Reapplies the split with the stored total, so it works whether it runs before or after
	 * setColumn.
	 */
	protected void setFixedColumn(int fixedcount)
	{
		tableInfo.setFixedColumn(fixedcount);
		mRight.setColumn(tableInfo.getColumn()-tableInfo.getFixedColumn());
		mFixed.setColumn(tableInfo.getFixedColumn());
		mTitle.setColumn(tableInfo.getFixedColumn());			
	}
	
	/**
	 * Fixed columns are resized in both left parts so header and body cells line up; other indices
	 * are shifted, e.g. index 3 with 2 fixed columns becomes mRight column 1.
	 */
	@Override
	public void setColumnWidth(int index, int width) {
		if(index<tableInfo.getFixedColumn()) {
			mFixed.setColumnWidth(index, width);
			mTitle.setColumnWidth(index, width);	
		}
		else
			mRight.setColumnWidth(index - tableInfo.getFixedColumn(), width);
	}

	@Override
	public void addRow() {
		// Rows fill the header first: until mTitle has the configured number of header rows new
		// rows go there, later ones go to mFixed, while mRight gets every row so its count covers
		// both.
		if(mTitle.getRowCount()<tableInfo.getHeaderRow())
			mTitle.addRow();
		else
			mFixed.addRow();
		mRight.addRow();
	}

	private JSONArray cardHeader = new JSONArray();
	
	@Override
	public void addRow(JSONObject row, int base) {
		// A header row is also stored in cardHeader at the same index it gets in mTitle, and the
		// card adapter receives the whole header and the total column count; a JSONException from
		// the put is only printed.
		if(mTitle.getRowCount() < tableInfo.getHeaderRow()){
			try {
				cardHeader.put(mTitle.getRowCount(), row);
				cardbinder.setTitle(cardHeader);
				cardbinder.setColumnCount(tableInfo.getColumn());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mTitle.addRow(row, base);

		}
		else{
			
			// Body rows also become card items.
			mFixed.addRow(row, base);
			cardbinder.addItem(row);
		}
		// The fixed count is passed as base so the content cells read the keys after the fixed
		// columns; with 2 fixed columns the first content cell takes key "2".
		mRight.addRow(row, tableInfo.getFixedColumn());
	}




	/**
	 * Reads the row's keys from "0", starting with the fixed columns.
	 */
	public void addRow(JSONObject row) {
		addRow(row, 0);
	}

	@Override
	public void setRowHeight(int index, int height) {
		// mRight uses the whole-table row index; the left parts take header indices unchanged and
		// body indices shifted by the header row count, e.g. row 3 with 1 header row is mFixed row
		// 2.
		mRight.setRowHeight(index, height);
		if(index < tableInfo.getHeaderRow())
			mTitle.setRowHeight(index, height);
		else
			mFixed.setRowHeight(index - tableInfo.getHeaderRow(), height);
	}

	@Override
	public void setCellValue(int col, int row, String value) {
		if(col < tableInfo.getFixedColumn()){
			if(row < tableInfo.getHeaderRow())
				mTitle.setCellValue(col, row, value);
			else
				mFixed.setCellValue(col, row - tableInfo.getHeaderRow(), value);
		}
		else
			mRight.setCellValue(col - tableInfo.getFixedColumn(), row, value);
	}

	@Override
	public void merge(int col, int row, int span) {
		if(col < tableInfo.getFixedColumn()){
			if(row < tableInfo.getHeaderRow())
				mTitle.merge(col, row, span);
			else
				mFixed.merge(col, row - tableInfo.getHeaderRow(), span);
		}
		else
			mRight.merge(col - tableInfo.getFixedColumn(), row, span);
	}

	@Override
	public void setup() {
		mFixed.setColumn(tableInfo.getFixedColumn());
		mTitle.setColumn(tableInfo.getFixedColumn());		
		mRight.setColumn(tableInfo.getColumn() - tableInfo.getFixedColumn());
		mRight.setHeadRow(tableInfo.getHeaderRow());
		
		getStyle().init(this);
	}

	@Override
	public int getRowCount() {
		return mRight.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return tableInfo.getColumn();
	}

	@Override
	public void setColumnProperty(int index, String name, String value) {		
		if(index < tableInfo.getFixedColumn()){
			mFixed.setColumnProperty(index, name, value);
			mTitle.setColumnProperty(index, name, value);
		}
		else
			mRight.setColumnProperty(index - tableInfo.getFixedColumn(), name, value);
	}

	@Override
	public void setRowProperty(int index, String name, String value) {
		// As in setRowHeight, the left part gets the shifted index and mRight the whole-table one.
		if(index < tableInfo.getHeaderRow())
			mTitle.setRowProperty(index, name, value);
		else
			mFixed.setRowProperty(index - tableInfo.getHeaderRow(), name, value);
		
		mRight.setRowProperty(index, name, value);
	}

	@Override
	public void setCellProperty(int col, int row, String name, String value) {
		if(col < tableInfo.getFixedColumn()){
			if(row < tableInfo.getHeaderRow())
				mTitle.setCellProperty(col, row, name, value);
			else
				mFixed.setCellProperty(col, row - tableInfo.getHeaderRow(), name, value);
		}
		else
			mRight.setCellProperty(col - tableInfo.getFixedColumn(), row, name, value);
	}

	@Override
	public void clearRows() {
		mFixed.clearRows();
		mTitle.clearRows();
		mRight.clearRows();
	}


	/**
	 * The same default goes to all three parts so that new rows line up across them.
	 */
	@Override
	public void setDefaultColumnWidth(int columnWidth) {
		mFixed.setDefaultColumnWidth(columnWidth);
		mTitle.setDefaultColumnWidth(columnWidth);
		mRight.setDefaultColumnWidth(columnWidth);
	}

	@Override
	public void setDefaultRowHeight(int height) {
		mFixed.setDefaultRowHeight(height);
		mTitle.setDefaultRowHeight(height);
		mRight.setDefaultRowHeight(height);
	}

	

}
