/*
 * Builds a grid control that can show cards or a table. createView fills it with every row of a
 * SQLite query. setProperty turns string attributes into layout settings, a style choice, and
 * JSON-driven row, column, cell and merge settings. The names columns, rows, merges and cells are
 * only stored in the activity's UMContext under a tabledata_bind- key, while their bind- forms are
 * parsed and applied at once. Each property, event and lifecycle call also goes to a ThirdControl,
 * which holds the attribute map that getProperty reads and creates the UMTableBinder.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.database.Cursor;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTableBinder;
import com.galnovex.uap.um.control.table.TableBase;
import com.galnovex.uap.um.control.table.style.StyleFactory;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.UMDataBase;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         卡片列表综合展示型控件
 */
public class UMTable extends TableBase implements UMThirdControl,IBindingAble{
	 /**
	  * Query run by createView; each column of every returned row becomes one key of that row's
	  * JSON item.
	  */
	 String sql = "select * from ReportDataItemCache;";//获取的表数据
	 private UMLabel tv;//显示控件
	/**
	 * The cursor and database handle are used within a single createView call, and both are closed
	 * before it returns.
	 */
	private Cursor c;
	private UMDataBase umDB;
	private Context context;
	
	public UMTable(Context context) {
		super(context);
		this.context=context;
		setProperty("style", "default");
	
	}
	
	/**
	 * Opens the database and sizes the grid to the result's column count, with one fixed left
	 * column and one header row. It then collects each record as a JSON object and adds one row
	 * per record, in cursor order.
	 */
	public void createView(){
			umDB=new UMDataBase(context);
			umDB.openDB("U8abcdefg.db");//获取数据库文件——打开数据库
			c=UMDataBase.querySql(sql);//执行数据库语句
			int rowCount=c.getCount();//获取行数
			int columnCount=c.getColumnCount();//获取列数
			setColumn(columnCount);//设置列数
			setFixedColumn(1);//设置FixedColumn(用于固定在左边的列数)
			 setHeadRow(1);//设置表头长度
			 Log.v("tag", "rowCount:"+rowCount+"  columnCount:"+columnCount);
			 if(c!=null&&rowCount>0){
				 int j=0;
					c.moveToFirst();//将指针指向第一行
					try {
						JSONObject obj=new JSONObject();
						JSONArray data=new JSONArray();
						do{
							JSONObject item=new JSONObject();
							for(int i=0;i<columnCount;i++){
								// Values are read as strings, and if two columns share a name the
								// later one overwrites the earlier key. Example: columns id and
								// name holding 7 and A give {"id":"7","name":"A"}.
								item.put(c.getColumnName(i), c.getString(i));//获取第i列的字段名，获取第i列的值-键值对放在JSONObject
								
							}
							data.put(item);
							j++;
						}while(c.moveToNext());
						Log.v("json", data.toString());
						 if(data.length()<1){
							removeTableRefreshEvent();//移除下拉刷新方法
						 }
						for(int i=0;i<data.length();i++){
							JSONObject item=data.getJSONObject(i);
							addRow(item, 0);//添加行数据
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 }
			 if(c!=null){
				 c.close();//关闭游标
			 }
			 umDB.closeDB();//关闭数据库
		
	}
	
	/**
	 * Receives each property after this class has handled it, plus every event and lifecycle call;
	 * it owns the attribute map behind getProperty.
	 */
	protected ThirdControl mControl = new ThirdControl(this);
	
	@Override
	public void setProperty(String name, String value) {
		// Unescaping comes first, so both the handlers below and mControl see plain quotes; a
		// value written as {\"row\":[]} arrives as {"row":[]}.
		value = value.replace("\\\"", "\"");// 处理转义引号的问题
		// This is a separate if, not part of the chain below, and any value other than table
		// selects card layout.
		if (name.equalsIgnoreCase("table-style")) {
			if (value.equalsIgnoreCase("table")) {
				this.switchToTable();
			} else {
				this.switchToCard();
			}
		}
		if (name.equalsIgnoreCase("column")) {
			// A non-numeric value throws NumberFormatException out of setProperty; the same holds
			// for fixedColumn and headerRow.
			int count = Integer.parseInt(value);
			this.setColumn(count);

		}else if (name.equalsIgnoreCase("fixedColumn")){
			 int fixedcount=Integer.parseInt(value);	
			 // fixedColumn, headerRow, columnWidth and rowHeight are each written both to the live
			 // view and to tableInfo.
			 tableInfo.setFixedColumn(fixedcount);
			 this.setFixedColumn(fixedcount);						
		}
		else if (name.equalsIgnoreCase("headerRow")){
			 this.setHeadRow(Integer.parseInt(value));
			 tableInfo.setHeaderRow(Integer.parseInt(value));
		}
		else if (name.equalsIgnoreCase("columnWidth")) {
			// Width and height strings are converted with UMAttributeHelper.getSize before they
			// are applied.
			int columnWidth=UMAttributeHelper.getSize(value);
			this.setDefaultColumnWidth(columnWidth);	
			 tableInfo.setColumnWidth(columnWidth);
		}
		else if (name.equalsIgnoreCase("rowHeight")){
			int rowHeight= UMAttributeHelper.getSize(value);
			this.setDefaultRowHeight(rowHeight);
			 tableInfo.setRowHeight(rowHeight);
		}
		else if (name.equalsIgnoreCase("style")) {
			// setStyle is called through the class name, so it is a static method and its effect
			// is not held by this instance's fields.
			TableBase.setStyle(StyleFactory.getStyle(value));

		} else if (name.equalsIgnoreCase("columns")) {
			// These four names only store the JSON. For example, the name rows stores its value
			// under tabledata_bind-rows, and only the bind- names below apply it.
			bindPush("bind-columns", value);
		} else if (name.equalsIgnoreCase("rows")) {
			bindPush("bind-rows", value);
		} else if (name.equalsIgnoreCase("merges")) {
			bindPush("bind-merges", value);
		} else if (name.equalsIgnoreCase("cells")) {
			bindPush("bind-cells", value);
		} else if (name.equalsIgnoreCase("bind-columns")) {
			pushColumns(value);
		} else if (name.equalsIgnoreCase("bind-rows")) {
			pushRows(value);
		} else if (name.equalsIgnoreCase("bind-merges")) {
			mergeCell(value);
		} else if (name.equalsIgnoreCase("bind-cells")) {
			pushCells(value);
		}

		// Reached for every name, matched or not.
		mControl.setProperty(name, value);
	}

	private void bindPush(String key, String value) {
		// The cast assumes the view's context is a UMActivity; any other context throws
		// ClassCastException.
		UMActivity activity = (UMActivity) getContext();
		if (activity != null) {
			activity.getUMContext().setValue("tabledata_" + key, value);
		}
	}

	// {
	// "row" : [{
	// "row" : 1,
	// "style" : "lightHeighlight"
	// }, {
	// "row" : 2,
	// "style" : "highlight"
	// }, {
	// "row" : 3,
	// "color" : "#CCC"
	// }]
	// }
	private void pushRows(String value) throws Error {
		// Requires a row array, and a missing array or any JSON error is rethrown wrapped in an
		// Error. Entries that aren't objects are skipped, and an entry without a row key uses row
		// 0. Example: {"row":3,"color":"#CCC"} calls setRowProperty(3, "color", "#CCC").
		try {
			JSONObject jsonObject = new JSONObject(value);
			JSONArray array = jsonObject.getJSONArray("row");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					int row = item.optInt("row");
					Iterator prop = item.keys();
					// 遍历该行的属性值
					while (prop.hasNext()) {
						String key = prop.next().toString();
						if (key.equalsIgnoreCase("row"))
							continue;
						// getString also returns numbers and booleans as text, so every other key
						// reaches setRowProperty as a string.
						this.setRowProperty(row, key, item.getString(key));
					}
				}

			}
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	// {
	// "column" : [{
	// "col" : 1,
	// "style" : "lightHeighlight"
	// }, {
	// "col" : 2,
	// "style" : "highlight"
	// }, {
	// "col" : 3,
	// "color" : "#CCC"
	// }]
	// }
	private void pushColumns(String value) throws Error {
		// Same scheme as pushRows, but it reads a column array and takes the index from col.
		try {
			JSONObject jsonObject = new JSONObject(value);
			JSONArray array = jsonObject.getJSONArray("column");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					int col = item.optInt("col");
					Iterator prop = item.keys();
					// 遍历该列的属性值
					while (prop.hasNext()) {
						String key = prop.next().toString();
						if (key.equalsIgnoreCase("col"))
							continue;
						this.setColumnProperty(col, key, item.getString(key));
					}
				}

			}
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	// {
	// "cell" : [{
	// "col" : 1,
	// "row" : 1,
	// "style" : "column",
	// "value" : "ttte"
	// }, {
	// "col" : 2,
	// "row" : 2,
	// "color" : "#779"
	// }]
	// }
	private void pushCells(String value) throws Error {
		// Same scheme as pushRows, but it reads a cell array, and both col and row are left out of
		// the properties.
		try {
			JSONObject jsonObject = new JSONObject(value);
			JSONArray array = jsonObject.getJSONArray("cell");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					int col = item.optInt("col");
					int row = item.optInt("row");
					Iterator prop = item.keys();
					// 遍历该单元格的属性值
					while (prop.hasNext()) {
						String key = prop.next().toString();
						if (key.equalsIgnoreCase("col") || key.equalsIgnoreCase("row"))
							continue;
						// Example: {"col":2,"row":2,"color":"#779"} calls setCellProperty(2, 2,
						// "color", "#779").
						this.setCellProperty(col, row, key, item.getString(key));
					}
				}

			}
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	// {"merge":[{"col":0,"row":2,"span":2},{"col":1,"row":3,"span":5},{"col":0,"row":0,"span":0}]}
	private void mergeCell(String value) throws Error {
		// Unlike the push methods, a missing merge array is ignored. Each entry must be an object
		// with integer col, row and span, otherwise the call fails with an Error, and merges made
		// before the bad entry stay in place.
		try {
			JSONObject jsonObject = new JSONObject(value);
			JSONArray array = jsonObject.optJSONArray("merge");
			if (array == null)
				return;

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				int col = item.getInt("col");
				int row = item.getInt("row");
				int span = item.getInt("span");
				this.merge(col, row, span);
			}
		} catch (Exception e) {
			throw new Error(e);
		}

	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// Helper settings are applied first, then each key goes through the string overload, so
		// each one also reaches mControl.
		UMAttributeHelper.setProperty(this, params);

		for (String key : params.keySet()) {
			this.setProperty(key, params.get(key));
		}
	}

	/***
	 * 参照UMControl
	 */
	@Override
	public void setEvent(String eventName, OnEventListener l) {
		if (eventName.equalsIgnoreCase("ondownrefresh")) {
			// Both halves of the grid get the same refresh listener, and the event is still passed
			// on below.
			mRight.setOnRefresh(l);
			mFixed.setOnRefresh(l);
		}

		mControl.setEvent(eventName, l);
	}

	/***
	 * 参照UMControl
	 */
	@Override
	public void init() {
		mControl.init();
	}

	/***
	 * 参照UMControl
	 */
	@Override
	public void setup() {
		// Base setup runs before mControl's setup.
		super.setup();
		mControl.setup();
	}

	/***
	 * 参照UMControl
	 */
	@Override
	public String getProperty(String name) {
		// Returns values as mControl stored them, that is, after quote unescaping.
		return this.mControl.getAttributes().get(name);
	}

	@Override
	public String getAllProperty() {
		return this.mControl.toString();
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return this.mControl.getBinder(this, UMTableBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return this.mControl.getBinder(this, UMTableBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		this.mControl.setBinder(binder);
	}

}
