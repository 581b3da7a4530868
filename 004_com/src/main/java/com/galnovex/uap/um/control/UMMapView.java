/*
 * A LinearLayout control that wraps an AMap 2D map view and drives it through string properties.
 * Position properties and location fixes write into the shared mPoint and start an asynchronous
 * reverse geocode. An address plus city starts a forward geocode, and both kinds of result go to
 * AMapGeocodeSearchListener. Markers built from JSON are stored in mMarkers by marker id, so a
 * marker click can look up its JSON and run the script named under its "onclick" key. Map clicks
 * raise "onmapclick" and can also run a script. Lifecycle calls are forwarded to the inner map
 * view, and any property, event or binder not handled here goes to ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMMapViewBinder;
import com.galnovex.uap.um.control.gaodemapview.GaodeInnerMapView;
import com.galnovex.uap.um.control.mapview.AMapGeocodeSearchListener;
import com.galnovex.uap.um.control.mapview.MarkerInfo;
import com.galnovex.uap.um.core.IActivityEvents;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMMapView extends LinearLayout implements UMControl, AMap.OnMarkerClickListener, AMap.OnMapClickListener, IActivityEvents, LocationSource, AMapLocationListener, IBindingAble  {
    private static final String ON_MAP_CLICK = "onmapclick";
    private final static String MARKER_ON_CLICK_PARAM_NAME = "marker";
    private static final String ON_CLICK = "onclick";
    private static final String AROUND_POSITION = "aroundpoi";
    private static final String KEYWORD = "keyword";
    private static final String CITY = "city";
    private static final String LOCATION = "location";
    private static final String SPEED = "speed";
    private static final String PROVIDER = "provider";
    private static final String ACCURACY = "accuracy";
    private static final String ADDRESS = "address";
    private static final String POSY = "posy";
	private static final String POSX = "posx";
	private static final String AUTO = "auto";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	private static final String POSITION = "position";
	
	public PoiSearch.Query getPoiSearchQuery(){
		return mQuery;
	}
	private LocationSource.OnLocationChangedListener mListener;
	
	ThirdControl mControl = new ThirdControl(this);

	private GaodeInnerMapView mMapView = null;
	private LocationManagerProxy mLocationManagerProxy = null;
	/**
	 * Current position, filled by property setters and by location fixes. The initial (-123456,
	 * -123456) fails the check in gotoByPosition, so no reverse geocode runs until a position is
	 * set.
	 */
	private LatLonPoint mPoint = new LatLonPoint(-123456,-123456);
	private AMapLocation mLocation = null;
	private GeocodeSearch mkSearch = null;
	private GeocodeSearch geocoderSearch = null;
	/**
	 * Starts at zoom 17, which onLocationChanged compares against the camera zoom.
	 */
	private float ratio = 17;
	String keyword = "";
	boolean haskey = false;
	PoiSearch.Query mQuery = null;
	private int trackColor = Color.RED;
	private int trackwidth = 5;

	public UMMapView(Context ctx, AttributeSet attrs){
		super(ctx,attrs);
		initView(ctx);
	}

	public UMMapView(Context ctx) {
		this(ctx,null);
	}
	
	private void initView(Context ctx) {
		mMapView = new GaodeInnerMapView(ctx);
		// The inner map view gets its create call, with no saved state, before its AMap is used
		// below.
		mMapView.onCreate(null);
		mMapView.setFocusable(true);
		mMapView.setClickable(true);
		mMapView.getAmap().setOnMapClickListener(this);
		mMapView.getAmap().setOnMarkerClickListener(this);
		// The map fills this layout in both directions.
		addView(mMapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mkSearch = new GeocodeSearch(ctx);
        // This one listener receives both address-to-position and position-to-address results for
        // this control.
        mkSearch.setOnGeocodeSearchListener(new AMapGeocodeSearchListener(ctx,this,mMapView));
		mLocationManagerProxy = LocationManagerProxy.getInstance(ctx);
		myLocationStyle = new MyLocationStyle();
		//隐藏自带的按钮
		mMapView.getAmap().getUiSettings().setMyLocationButtonEnabled(false);
	}
	
	public float getRatio(){
		return ratio;
	}
	
	private Marker main = null;
	/**
	 * Created on the first call with a red default icon centred on its position, and reused
	 * afterwards. It is not stored in mMarkers, so onMarkerClick returns false for it.
	 */
	public Marker getMainMarker(){
		if(main == null){
			main = mMapView.getAmap().addMarker(new MarkerOptions().anchor(0.5f,0.5f).icon(BitmapDescriptorFactory
	                .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		}
		return main;
	}
	
	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	public void getLocation() {
		// The second argument is -1 when isSingle is set and 3000 otherwise, with 10 as the
		// distance argument. A failure is shown as a short toast instead of being thrown.
		try {
		      mLocationManagerProxy.requestLocationData("lbs", isSingle?-1:3000, 10, this);
		     } catch (Exception e) {
		      Toast.makeText(getContext(), "Error - "+e.getMessage(),
		        Toast.LENGTH_SHORT).show();
		     }
	}
	
	public void stopLocation(){
		// Once the proxy is nulled here, activate no longer requests location data.
		if(mLocationManagerProxy != null){
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	private String city = "";
	private String addr = "";
	/**
	 * Defaults to a single location request, i.e. the -1 interval in getLocation and activate.
	 */
	private boolean isSingle = true;
	private String mapClickJs;
	private static final String IS_SINGLE = "single";//表示尽定位一次
	@Override
	public void setProperty(String name, String value) {
		// Names are matched case-insensitively in this order. A name that no branch returns on is
		// passed to mControl at the end.
		if(name.equalsIgnoreCase(AUTO)){
			getLocation();
			return;
		}
		if(name.equalsIgnoreCase(IS_SINGLE)){
			// Any value other than "false", in any case, keeps single mode. For example, "False"
			// turns it off, while "no" leaves it on.
			isSingle = !value.equalsIgnoreCase("false");
			return;
		}
		if(name.equalsIgnoreCase(POSITION)){
			try {
				JSONObject pos = new JSONObject(value);
				// Accepts {"latitude":..,"longitude":..} or {"x":..,"y":..}, where x is latitude
				// and y is longitude. A missing key gives NaN through optDouble, and a JSON parse
				// error is ignored.
				if(!pos.has("x") && !pos.has("y")){
					mPoint.setLatitude(pos.optDouble(LATITUDE));
					mPoint.setLongitude(pos.optDouble(LONGITUDE));
				}
				else{
					mPoint.setLatitude(pos.optDouble("x"));
					mPoint.setLongitude(pos.optDouble("y"));
				}
				
				gotoByPosition();
			} catch (Exception e) {
			}
		}
		if(name.equalsIgnoreCase(POSX)){
			try {
				// posx sets the latitude, and posy below sets the longitude. Each one starts a
				// reverse geocode as soon as it is set.
				mPoint.setLatitude(Double.parseDouble(value));
				gotoByPosition();
			}
			catch(Exception e){
			}
			return;
		}
		if(name.equalsIgnoreCase(POSY)){
			try {
				mPoint.setLongitude(Double.parseDouble(value));
				gotoByPosition();
			}
			catch(Exception e){
			}
			return;
		}
		if(name.equalsIgnoreCase(ADDRESS)){
			// The address is only stored here. The search starts when "city" arrives with a
			// non-empty address, so the address must be set first.
			addr = value;
			return;
		}
		if(name.equalsIgnoreCase(CITY)){
			city = value;
			if(city.equalsIgnoreCase("") || addr.equalsIgnoreCase("")){
				return;
			}
			gotoByAddressAndCity(addr, city);
			return;
		}
		if(name.equalsIgnoreCase(KEYWORD)){
			//根据关键字查询
			keyword = new String(value);
			getLocation();
		}
		if(name.equalsIgnoreCase(AROUND_POSITION)){
			setNearbyData(value);
			return;
		}
		if(name.equalsIgnoreCase("location-img")){
			mMapView.setLocationImg(value);
			
			// Also sets the icon on the style object that the my-location marker uses.
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
	                .fromResource(BitmapUtil.getImageResourceIDByImageFileName(getContext(), value)));// 设置小蓝点的图标
			return;
		}
		if(name.equalsIgnoreCase("around-img")){
			mMapView.setAroundImg(value);
			return;
		}
		if(name.equalsIgnoreCase("clicklocation-img")){
			mMapView.setClickLocationImg(value);
			return;
		}
		if(name.equalsIgnoreCase("track")){
			setTrack(value);			
			return;
		}
		if(name.equalsIgnoreCase("trackcolor")){
			// Color and width apply only to track segments drawn by later "track" calls.
			trackColor = Color.parseColor(value);			
			return;
		}
		if(name.equalsIgnoreCase("trackwidth")){
			trackwidth = Integer.parseInt(value);			
			return;
		}
		if(name.equalsIgnoreCase("mapaction")){
			mapClickJs = value;
			return;
		}
		mControl.setProperty(name, value);
	}
	
	public void gotoByAddressAndCity(String address, String city) {
		// An empty address or an empty city sends no query.
		if(TextUtils.isEmpty(address) || TextUtils.isEmpty(city)){
			return;
		}
		GeocodeQuery query = new GeocodeQuery(address,city);
		mkSearch.getFromLocationNameAsyn(query);
	}
	
	private void gotoByPosition() {
		// Either coordinate below -1 skips the reverse geocode.
		if(mPoint.getLatitude()<-1 || mPoint.getLongitude()<-1){
			return;
		}
		// Reverse geocode within a 200 radius, using the AMap coordinate system.
		RegeocodeQuery query = new RegeocodeQuery(mPoint,200,GeocodeSearch.AMAP);
		mkSearch.getFromLocationAsyn(query);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		if(params.containsKey(IS_SINGLE)){
			// "single" is popped so that it is handled here and not passed on to mControl with the
			// other attributes.
			this.setProperty(IS_SINGLE, params.pop(IS_SINGLE));
		}
		mControl.setProperty(params);
	}
		
	public void setTrack(String value){
		try {
			LatLng[] pt = new LatLng[100];
			JSONArray jsonArray = new JSONArray(value);
			// Only 0 to 100 points fit the fixed array. A longer array draws nothing.
			if(jsonArray.length() > 100){
				return;
			}
			for(int i =0; i< jsonArray.length(); i++){
				JSONObject point = (JSONObject)jsonArray.get(i);
				String latitude = point.getString(LATITUDE);
				String longitude = point.getString(LONGITUDE);
				pt[i] = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			}
			// Each consecutive pair becomes its own polyline. For example, 3 points give 2
			// segments, and 0 or 1 point gives none.
			for(int i =0; i< jsonArray.length()-1; i++){
				mMapView.getAmap().addPolyline(new PolylineOptions().
					       add(pt[i], pt[i+1]).color(trackColor).width(trackwidth));
			}
		} catch (JSONException e) {
			e.printStackTrace();   
		}
	}
	
	public void setNearbyData(String value){
		try {
			JSONArray jsonArray = new JSONArray(value);
			// Old markers are cleared only after the value parses as a JSON array. Entries that
			// are not objects are skipped.
			clearMarker();
			for(int i =0; i< jsonArray.length(); i++){
				JSONObject markerInfo = jsonArray.optJSONObject(i);
				if(markerInfo != null){
					addMarker(markerInfo);
				}
			}
		} catch (JSONException e) {
		}
	}
	
	public Marker addMarker(JSONObject markerInfo) {
		LatLng position = new LatLng(markerInfo.optDouble("latitude"),markerInfo.optDouble("longitude"));
		// Uses the entry's "icon" image name, or the map view's around image when there is no
		// "icon".
		int res=BitmapUtil.getImageResourceIDByImageFileName(getContext(), markerInfo.optString("icon", mMapView.getAroundImg()));
		MarkerOptions makerOp = new MarkerOptions().anchor(0.5f,0.5f).icon(BitmapDescriptorFactory
                .fromResource(res));
		Marker item = mMapView.getAmap().addMarker(makerOp);
		item.setVisible(true);
		item.setPosition(position);
		// Stores the marker under its id together with its source JSON, so onMarkerClick can find
		// it.
		mMarkers.put(item.getId(), new MarkerInfo(item,markerInfo));
		return item;
	}
	
	String actionid = "";
	String userid = "";
	@Override
	public String getProperty(String name) {
		if(name.equalsIgnoreCase(LOCATION)){
			JSONObject location = new JSONObject();
			// Latitude and longitude come from mPoint. Before the first fix, mLocation is null,
			// the exception is swallowed, and the JSON holds only those two fields.
			try {
				location.put(LATITUDE, mPoint.getLatitude());
				location.put(LONGITUDE, mPoint.getLongitude());
				location.put(SPEED, mLocation.getSpeed());
				location.put(PROVIDER, mLocation.getProvider());
				location.put(ACCURACY, mLocation.getAccuracy());
			} catch (Exception e) {
			}
			return location.toString();
		}
		
		if(name.equalsIgnoreCase("POSX")){
			// "POSX" returns the latitude and "POSY" returns the longitude, matching the setters.
			return ""+mPoint.getLatitude();
		}
		
		if(name.equalsIgnoreCase("POSY")){
			return ""+mPoint.getLongitude();
		}
		return mControl.getProperty(name);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
	
	/**
	 * 将高德的LatLon类型变换为高德搜索用的LatLonPoint类型
	 * @param latlon
	 * @return
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon){
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
	
	/**
	 * 将LatLonPoint转换为LatLon
	 * @param latLonPoint
	 * @return
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint){
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/*
	 * 获得高德地图用的标识物
	 * */
	public MarkerOptions getMarkerFromPosition(LatLng point, String image, String snippet) {
		BitmapDescriptor bitmap=null;
		// An empty image name gives the default marker. The marker is centred and draggable.
		if(TextUtils.isEmpty(image)){
			bitmap=BitmapDescriptorFactory.defaultMarker();
		}else{	
			bitmap=BitmapDescriptorFactory.fromResource(BitmapUtil.getImageResourceIDByImageFileName(getContext(), mMapView.getAroundImg()));
		}
		return new MarkerOptions().anchor(0.5f,0.5f).position(point).snippet(snippet).draggable(true).icon(bitmap);
	}

	public LatLng getCurrentPoint() {
		return convertToLatLng(mPoint);
	}

	private HashMap<String,MarkerInfo> mMarkers = new HashMap<String,MarkerInfo>();
	private MyLocationStyle myLocationStyle;
		
	public void clearMarker() {
		// Each marker is removed from the map first, and then the registry is emptied.
		for (String key:mMarkers.keySet()) {
			removeMarker(mMarkers.get(key).getMarkerObject());
		}
		mMarkers.clear();
	}
	
	public void removeMarker(Marker marker) {
		marker.remove();
		mMapView.getAmap().invalidate();
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		MarkerInfo mInfo = mMarkers.get(marker.getId());
		// Returning false for unknown markers, or for markers with no "onclick" entry, leaves the
		// click unconsumed.
		if(mInfo == null){
			return false;
		}
		
		String method = mInfo.getInfo(ON_CLICK);
		if(TextUtils.isEmpty(method)){
			return false;
		}
		preformMarkerClick(method,mInfo.getInfo());
		return true;
	}
	
	/**
	 * The context must be a UMActivity, because of the cast below.
	 */
	private void preformMarkerClick(String method,JSONObject o){
		if(o == null){
			o = new JSONObject();
		}
		UMActivity ctx = ((UMActivity)getContext());
		// The method name "test" only shows the marker's JSON in a toast.
		if(method.equals("test")){
			Toast.makeText(ctx, "marker - " + o.toString(), Toast.LENGTH_SHORT).show();
		}
		else{
			UMEventArgs args = new UMEventArgs(ctx);
			// Every key of the marker JSON is copied as a string into the event arguments. A key
			// that cannot be read as a string is stored as null.
			Iterator it = o.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = null;
				try {
					value = o.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				args.put(key, value);
			}
			ctx.run(method, args);
		}
	}
	
	/**
	 *激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Uses the same request parameters as getLocation, but only while the proxy still exists.
		mListener = listener;
		if(mLocationManagerProxy !=null){
			mLocationManagerProxy.requestLocationData("lbs",isSingle?-1:3000, 10, this);
		}
	}
	
	/**
	 *停止定位
	 */
	@Override
	public void deactivate() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		// The inner map view must get the resume and pause calls to keep pace with the activity.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// The map is destroyed first, and then location updates are removed and the proxy is
		// released.
		mMapView.onDestroy();
		stopLocation();
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
	/**
	 * 地图点击事件回调函数
	 */
	@Override
	public void onMapClick(LatLng position) {
		// The context must be a UMActivity. The event goes to the registered listeners first, and
		// then the "mapaction" script runs with the same latitude and longitude.
		UMActivity ctx = ((UMActivity)getContext());
		UMEventArgs args = UMEventArgs.obtain(ctx);
		args.put(LATITUDE, position.latitude);
		args.put(LONGITUDE, position.longitude);
		mControl.onEvent(ON_MAP_CLICK, this, args);
		if(!TextUtils.isEmpty(mapClickJs)){
			ctx.run(mapClickJs, args, this);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	private boolean first = false;
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Once the camera zoom equals ratio (17 at first), first stays true, and ratio then
		// follows the current zoom on each later fix.
		if(mMapView.getAmap().getCameraPosition().zoom == ratio || first){
			ratio = mMapView.getAmap().getCameraPosition().zoom;
			first = true;
		}
		// A null fix leaves the stored location and position unchanged.
		if (aLocation == null) {
			return;
		}
		mLocation = aLocation;
		mPoint.setLatitude(aLocation.getLatitude());
		mPoint.setLongitude(aLocation.getLongitude());
		// Each fix moves mPoint and starts a reverse geocode of the new position.
		gotoByPosition();
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this,UMMapViewBinder.class);
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this,UMMapViewBinder.class,isCreate);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
	
}
