/*
 * Map screen laid out as a vertical stack: an optional top view, a UMMapView, then an optional
 * bottom view. The bar views come from static factory methods on the class named in the
 * activityName extra. Intent extras then choose the start position: auto=true requests a device
 * fix; otherwise address with city, and posx/posy, are each applied if present. Lifecycle
 * callbacks start, stop and destroy the shared UMMapManager engine.
 */
package com.galnovex.uap.um.control;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.galnovex.uap.um.base.UMDslConfigure;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.util.UMMapManager;

import java.lang.reflect.Method;

/**
 * @desc：百度地图Activity
 */
public class WangyuMapActivity extends MapActivity {
	private Intent intent = null;	// 用于传递参数
	private UMMapView map = null;   
	private View navigatebar = null,bottombar = null;	// 导航条的{id = navigatebar},{id = bottombar}
 
	// 首字母大写转换
	private String UpOne(String value){
		if(value.length() <= 1 ){
			return value.toUpperCase();
		}
		else{
			return value.substring(0,1).toUpperCase() + value.substring(1);
		}
	}
	
	// 获得实例对象的View
	public View getNewInstanceControl(String viewid){
		// Builds the factory name from the id, e.g. viewid bar looks for getBarView.
		String method = "get"+ UpOne(viewid)+"View";
		String activityName = this.getIntent().getStringExtra("activityName");
		
		try {
			Class<?> c = Class.forName(activityName);
			Method[] ms = c.getMethods();
			
			// 遍历所有执行函数
			for (int i = 0; i < ms.length; i++) {
				Method mi = ms[i];
				// The first name match, ignoring case, is invoked with the Class object as
				// receiver, which is ignored for a static method. It is passed the class, this
				// activity and a new UMDslConfigure.
				if(mi.getName().equalsIgnoreCase(method)){
					return (View) mi.invoke(c, c, this, new UMDslConfigure());
				}
			}
   
			// Exact lookup by parameter types: the activity class, IBinderGroup and
			// UMDslConfigure. Any reflection failure is printed and null returned.
			Method m = c.getMethod(method, c,IBinderGroup.class, UMDslConfigure.class);
			
			if (m != null) {
				return (View) m.invoke(c, c, this, new UMDslConfigure());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        intent = this.getIntent();	//获取由startActivity方法传递过来的intent对象
        if(intent.hasExtra("upviewid")){
        	String upviewid = intent.getStringExtra("upviewid");
        	// 获取上面的view
        	navigatebar = getNewInstanceControl(upviewid);
            if(navigatebar == null){
            	// A requested bar that cannot be built aborts creation with an Error rather than
            	// showing the map without it.
            	throw new Error("没有找到View - " + upviewid);
            }
        }
        
        if(intent.hasExtra("downviewid")){
        	String downviewid = intent.getStringExtra("downviewid");
        	bottombar = getNewInstanceControl(downviewid);
            if(bottombar == null){ 
            	throw new Error("没有找到View - " + downviewid);
            }
        }
        
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation( LinearLayout.VERTICAL);
    
   		setContentView(layout);
    	map = new UMMapView(this);
    	
    	if(navigatebar != null) layout.addView(navigatebar);
    	layout.addView(map);
    	if(bottombar != null) layout.addView(bottombar);
 
    	// 传进来的参数类似于：posx=  posy=  address=  city= auto=true or false
    	if(intent.hasExtra("auto") &&  intent.getStringExtra("auto").equalsIgnoreCase("true")){
    		UMMapManager bmap = UMMapManager.getInstance(this);
    		bmap.mBMapMan.start();
    		Toast.makeText(this, "正在定位当前位置……", Toast.LENGTH_LONG).show();
   			bmap.mBMapMan.getLocationManager().requestLocationUpdates(new LocationListener() {
   				
   				@Override
   				public void onLocationChanged(Location location) {
   					if (location != null) {
						double Longitude = location.getLongitude();
						double Latitude = location.getLatitude();
						// Degrees are scaled to millionths for searchByPos, e.g. 39.915 becomes
						// 39915000.
						searchByPosDD(Latitude * 1e6, Longitude * 1e6);
   					}
   				}

   			});
    		// Returning here means address, city, posx and posy are ignored when auto is true.
    		return;
    	}
    	
    	String address,city;
    	address = intent.getStringExtra("address");
    	city = intent.getStringExtra("city");
    	
    	if(address != null && address.length() > 0 && city != null && city.length() > 0){
    		searchByAddress(address,city);
    	}
    	
    	String strPosX;
    	String strPosY;
    	// posy is read into strPosX and passed as the latitude; searchByPos then writes it to the
    	// map's posx, so the intent's posy ends up as the map's posx.
    	strPosX = intent.getStringExtra("posy");
    	strPosY = intent.getStringExtra("posx");
    	
    	if(strPosX != null && strPosX.length() > 0 && strPosY != null && strPosY.length() > 0){
    		searchByPosDD(Double.parseDouble(strPosX) * 1e6, Double.parseDouble(strPosY) * 1e6);
    	}
    }
 
    public void searchByPos(int posX, int posY){
    	map.setProperty("posx", String.valueOf(posX / 1e6));
    	map.setProperty("posy", String.valueOf(posY / 1e6));
    }
    
    public void searchByAddress(String address,String city){
    	map.gotoByAddressAndCity(address,city);
    }
    
	@Override
	protected void onPause() {
		UMMapManager mapApp = UMMapManager.getInstance(this);
		mapApp.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		UMMapManager mapApp = UMMapManager.getInstance(this);
		mapApp.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
	    return false;
	}
	
	@Override
	public void onDestroy(){
		UMMapManager mapApp = UMMapManager.getInstance(this);
		mapApp.mBMapMan.destroy();
		mapApp.mBMapMan=null;
		mapApp.close();
		super.onDestroy();
	}
	
	public void searchByPosDD(double latitude, double longitude){
		// The int cast truncates, so precision beyond six decimals is lost, e.g. 116.4039999 gives
		// 116403999.9, stored as 116403999 and restored as 116.403999.
		searchByPos((int)latitude,(int)longitude);
	}
}
