/*
 * Card-view entry that shows one data row as a vertical list of "label : value" lines, one line
 * per column. Each column's label is built from all header rows, so a multi-row header reads as a
 * dotted path.
 */
package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.util.BitmapUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableItemView extends LinearLayout {
	public TableItemView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// Uses the "rdiv2" image as background when a resource id is found, otherwise a plain
		// light grey.
		int resid=BitmapUtil.getImageResourceIDByImageFileName(context, "rdiv2");
		if(resid>0)			
			setBackgroundResource(resid);
		else
            setBackgroundColor(bg);
	}
	
	private static final int bg = Color.parseColor("#EAEAEA");
	private static final int textColor = Color.parseColor("#3c3c3c");
	private static final int lineClr = Color.parseColor("#E2E2E2");
	
	public void addData(int columnCount, JSONArray header, JSONObject row){
        for(int i=0;i<columnCount;i++){
        	TextView tv = new TextView(getContext());
            tv.setTextSize(18);  
            tv.setTextColor(textColor);
			tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			String label = "";
			// Joins the non-empty header texts for column i in header order; headers
			// [{"0":"Sales"},{"0":"Q1"}] give "Sales.Q1" for column 0. Entries that are not JSON
			// objects are skipped.
			for (int h = 0; h < header.length(); h++) {
				JSONObject json = header.optJSONObject(h);
				if (json!=null) {
					String part =json.optString(""+i);
				if (!Common.isEmpty(part)) {
					if (Common.isEmpty(label)) {
						label = part;
					}
					else {
						label= label + "." + part;
					}
				}
				}
			}
			tv.setText(label+"\t : "+row.optString(""+i));
            // Separator lines go only between entries, never above the first.
            if(i!=0){
                View field = new View(getContext());
                addView(field, LayoutParams.MATCH_PARENT, 1);
                field.setBackgroundColor(lineClr);
            }
			// Each entry has a fixed height of 50 pixels.
			addView(tv, LayoutParams.MATCH_PARENT, 50);
		}
	}
}
