/*
 * Map view that also carries the state the search listener reads when it draws results: the own
 * point, whether that point is known, nearby points and the names of the two marker images.
 */
package com.galnovex.uap.um.control.mapview;

import android.content.Context;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class XiaochjMap extends MapView {
	 GeoPoint pt = null;
	 private boolean hasloc = false;
	 /**
	  * Has 1000 slots, filled from index 0, and a null must follow the last point because the
	  * address callback stops at the first null.
	  */
	 public GeoPoint[] aroundPt = new GeoPoint[1000];
	 /**
	  * Both names go through UMAttributeHelper.loadImage to choose the marker drawables.
	  */
	 String locationImg = "";
	 String aroundImg = "";

	public String getLocationImg() {
		return locationImg;
	}

	public void setLocationImg(String locationImg) {
		this.locationImg = locationImg;
	}

	public String getAroundImg() {
		return aroundImg;
	}

	public void setAroundImg(String aroundImg) {
		this.aroundImg = aroundImg;
	}

	public GeoPoint[] getAroundPt() {
		return aroundPt;
	}

	public void setAroundPt(GeoPoint[] aroundPt) {
		this.aroundPt = aroundPt;
	}

	public boolean isHasloc() {
		return hasloc;
	}

	public void setHasloc(boolean hasloc) {
		this.hasloc = hasloc;
	}

	public GeoPoint getPt() {
		return pt;
	}

	public void setPt(GeoPoint pt) {
		this.pt = pt;
	}

	public XiaochjMap(Context ctx) {
		super(ctx);
	}

}
