/*
 * Supplies UMImage views to a gallery widget from a JSON array string, each element an object
 * whose "src" field becomes the image source. setDataSource replaces the array and refreshes the
 * widget, while setItemWidth, setItemHeight and setScaletype change the sizing used by later
 * getView calls. Count and items are read from the parsed array: zero items, and an empty-string
 * item, until a valid array has been parsed.
 */
package com.galnovex.uap.um.control.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.control.UMImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMGalleryAdapter extends BaseAdapter {
	
	/**
	 * "fill" is a sentinel that getView checks for. For width it means full display width. For
	 * height it means full display height. Any other value goes to UMAttributeHelper.getSize or to
	 * UMImage's width and height properties.
	 */
	private String width = "fill";
	private String height = "fill";
	private String scaletype = "fitcenter";
	private JSONArray imgArray = null;
    private Context mContext;
    /**
     * Kept so getView can read the display size when width is "fill".
     */
    private WindowManager wm;
    /**
     * 构造方法
     * @param c
     */
    public UMGalleryAdapter(Context c) { 
    	mContext = c;
    	wm= (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
    }
    
    /**
     * 获取图片总数
     */
    public int getCount() {
    	if(imgArray==null){
    		return 0;
    	}else{    	
    		return imgArray.length();
    		}
    }
    /**
     * 获取对应位置的图片数据
     */
    public Object getItem(int position) {
    	if(imgArray==null){
    		return "";
    	}else{
    		try {
				// getJSONObject throws when the position is out of range or the element is not an
				// object; the stack trace is printed and "" is returned, which getView turns into
				// an empty src.
				return imgArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return "";
    }
    
    /**
     * 获取条目ID
     */
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * 解析每个对应图片对象
     */
    public View getView(int position, View convertView, ViewGroup parent) { 
    	UMImage image = null;    	
    	// Scale type and size are applied only to a view created here. A recycled view only gets
    	// the source of its new position.
    	Object data = this.getItem(position);
    	String src = data instanceof JSONObject ? ((JSONObject)data).optString("src", "") : "";
    	if(convertView==null){
    		image = new UMImage(mContext);
    		image.setProperty("src",src);
    		image.setProperty("scaleType",this.scaletype);
    		// With width "fill", the view gets explicit pixel LayoutParams: display width, and
    		// display height or the converted height. With any other width, both strings go to
    		// UMImage as properties, so a height of "fill" is passed on as-is.
    		if(this.width.equals("fill")){
    			int w = wm.getDefaultDisplay().getWidth();
    			// Both branches below assign h, so this starting value never reaches the
    			// LayoutParams.
    			int h = 251;
    			if(this.height.equals("fill")){
    				h= wm.getDefaultDisplay().getHeight();
    			} else {
    				h= UMAttributeHelper.getSize(this.height);
    			}
    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
    			image.setLayoutParams(params);
    		} else {
    			image.setProperty("width",this.width);
        		image.setProperty("height",this.height);
    		}
    	} else {    		
    		image = (UMImage)convertView;
    		image.setProperty("src",src);
    	}
    	return image;
    	
    }
    
    
    /**
     * 设置数据源以及渲染的UI
     * @param value
     */
    public void setDataSource(String value){
    	try {
			// On malformed JSON the exception fires before the assignment, so the previous array
			// and display stay as they were.
			imgArray = new JSONArray(value);
			this.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 设置高度
     * @param value
     */
    public void setItemHeight(String value){
    	this.height = value;
    }
    
    /**
     * 设置宽度
     * @param value
     */
    public void setItemWidth(String value){
    	this.width = value;
    }

    /**
     *设置缩放类型
     * @param value
     */
	public void setScaletype(String value) {
		this.scaletype = value;
	}
    
}
