/*
 * Reports login and logout to a remote RBAC HTTP service and fetches menus, button activities,
 * permission strings, role strings, function lists and data permissions from it, all by GET
 * requests. Each request URL is the base URL from config key authrbac.server.http.url, then a
 * relative path, then slash-separated segments. The string-permission, role, function-list and
 * activity lookups first ask RbacCacheManager_client when it holds a cache manager, and call the
 * server only when the cache returns null. JSON bodies are parsed with json-lib and mapped to
 * entities by getAFunction and getAFunctionActivity. Any failure is logged and rethrown as
 * BusinessException.
 */
package com.galnovex.uap.ieop.security.sdk;

import com.galnovex.uap.ieop.security.cache.RbacCacheManager_client;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;
import com.galnovex.uap.ieop.security.exception.BusinessException;
import com.galnovex.uap.ieop.security.util.ConfigUtil;
import com.galnovex.uap.ieop.security.util.Constants;
import com.galnovex.uap.ieop.security.util.RestRequestUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthRbacClient {
    private final Logger logger = LoggerFactory .getLogger(this .getClass());
    
    /**
     * The single instance handed out by getInstance, created on its first call.
     */
    private static AuthRbacClient instance = null;
    
    /**
     * Filled on the first getBaseUrl call and reused afterwards; every request URL begins with it.
     */
    private String baseUrl = null;
    
    /**
     * Private so that instances come only from getInstance.
     */
    private AuthRbacClient(){
    	
    }
    
    public static AuthRbacClient getInstance(){
    	if(instance == null){
    		instance = new AuthRbacClient();
    	}
    	return instance;
    }
    
    /**
     * 用户登录事件通知
     * <p><p>
     * @param tenantId 租户ID    
     * @param sysId 应用系统Id    
     * @param userId 用户id    
     * @throws BusinessException
     */
	public void login(String tenantId, String sysId, String userId) throws BusinessException{
		StringBuffer st = new StringBuffer();
		// Example: tenant t1, system s1 and user u1 give base +
		// /security/cacheManager/login/t1/s1/u1; the response body is not read.
		st.append(getBaseUrl()).append(Constants.OPT_TYPE_LOGIN_URL).append(tenantId).append("/").append(sysId).append("/").append(userId);		
		try{
			RestRequestUtil.doGetRequest(st.toString(), null);
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The caught exception is kept as the cause, so callers get both its message and its
			// stack.
			throw new BusinessException(e.getMessage(), e);
		}			
	}
    
    /**
     * 用户注销事件通知
     * <p><p>    
     * @param tenantId 租户ID    
     * @param sysId 应用系统Id    
     * @param userId 用户id    
     * @throws BusinessException
     */
    public void logout(String tenantId, String sysId, String userId) throws BusinessException{
		StringBuffer st = new StringBuffer();
		// Same URL layout as login, with the logout path; the response body is not read.
		st.append(getBaseUrl()).append(Constants.OPT_TYPE_LOGOUT_URL).append(tenantId).append("/").append(sysId).append("/").append(userId);		
		try{
			RestRequestUtil.doGetRequest(st.toString(), null);
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}     	    	
    }
    
    /**
     * 获取当前应用下按钮信息集合
     * <p><p>   
     * @param funcUrl  操作菜单请求url     
     * @return List<FunctionActivity>
     * @throws BusinessException
     */
    public List<FunctionActivity> getBtnGroups(String funcUrl) throws BusinessException{
		StringBuffer st = new StringBuffer();
		// funcUrl is sent as a query parameter, not as a path segment, so the path ends at the
		// trailing slash of the activity path.
		st.append(getBaseUrl()).append(Constants.OPT_TYPE_ACTIVITY_URL);		
		Map<String,String> queryParams = new HashMap<String,String>();
		queryParams.put("funcUrl", funcUrl);
		String data = null;
		List<FunctionActivity> list = new ArrayList<FunctionActivity>();
		try{
			data = RestRequestUtil.doGetRequest(st.toString(), queryParams);
			// The body must be a JSON array; each element becomes a FunctionActivity, and an empty
			// array gives an empty list.
			JSONArray jsArray = JSONArray.fromObject(data);
			for(int i=0; i< jsArray.size(); i++){
				list.add(this.getAFunctionActivity(jsArray.getJSONObject(i)));
			}
			return list;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}    	   	   	 
    }
    
    /**
     * 应用系统的根级菜单(包含其子节点菜单)
     * <p><p> 
     * @return Function
     * @throws BusinessException
     */
    public Function getRootMenu() throws BusinessException{
		StringBuffer st = new StringBuffer();
		// The request goes to /security/function/rootmenu.do.
		st.append(getBaseUrl()).append(Constants.OPT_TYPE_FUNCTION_URL).append(".do");		 
		String data = null;
		List<Function> list = new ArrayList<Function>();
		try{
			data = RestRequestUtil.doGetRequest(st.toString(), null);
			JSONObject jsObj = JSONObject.fromObject(data);
			Function root = this.getAFunction(jsObj);
			// If the root object has no children array, json-lib throws here, and the catch turns
			// that into a BusinessException.
			JSONArray jsArray = jsObj.getJSONArray("children");	
			// The list is attached before it is filled, and the root sees the children added
			// afterwards. getAFunction does not read nested children, so only one level below the
			// root is filled.
			root.setChildren(list);
			for(int i=0; i< jsArray.size(); i++){
				list.add(this.getAFunction(jsArray.getJSONObject(i)));
			}
			return root;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}   	    	
    }
       
    private String getBaseUrl(){
    	if(baseUrl == null){
    		baseUrl = ConfigUtil.getProperties("authrbac.server.http.url");
    	}
		return baseUrl;	
    }
    
    @SuppressWarnings("deprecation")
	private Function getAFunction(JSONObject jsobj){
    	Function func = new Function();
    	// id, funcCode, funcName and funcType are cast to String, so a non-string JSON value
    	// throws ClassCastException. The other fields go through toString, and an absent key stays
    	// null.
    	func.setId( (String) jsobj.get("id") );
    	func.setFuncCode( (String) jsobj.get("funcCode") );
    	func.setFuncName( (String) jsobj.get("funcName") );
    	func.setFuncType( (String) jsobj.get("funcType") );
    	func.setFuncUrl(  jsobj.get("funcUrl")==null?null:jsobj.get("funcUrl").toString() );
    	func.setIscontrol( jsobj.get("iscontrol")==null?null:jsobj.get("iscontrol").toString() );
    	func.setIsactive(jsobj.get("isactive")==null?null:jsobj.get("isactive").toString() );
    	func.setIsleaf( jsobj.get("isleaf")==null?null:jsobj.get("isleaf").toString() );
    	func.setParentId(jsobj.get("parentId")==null?null:jsobj.get("parentId").toString() );
    	func.setTenantId(jsobj.get("tenantId")==null?null:jsobj.get("tenantId").toString() );
    	func.setSysId(jsobj.get("sysId")==null?null:jsobj.get("sysId").toString() );    	
    	func.setEnableAction(jsobj.get("enableAction")==null?null:jsobj.get("enableAction").toString() );   	
    	// createDate is taken as epoch milliseconds: an absent key becomes 0, which is
    	// 1970-01-01T00:00:00Z, and a non-numeric value makes Long.valueOf throw
    	// NumberFormatException.
    	Object objDate = jsobj.get("createDate");
    	if(objDate==null){
    		objDate = 0;
    	}
    	long date = Long.valueOf(objDate.toString());
    	func.setCreateDate(new Timestamp(date));
    	
    	return func;
    }
    
    @SuppressWarnings("deprecation")
	private FunctionActivity getAFunctionActivity(JSONObject jsobj){
    	FunctionActivity func = new FunctionActivity();
    	// Same mapping rules as getAFunction: cast fields must hold strings, and the others go
    	// through toString.
    	func.setId( (String) jsobj.get("id") );
    	func.setActivityName((String) jsobj.get("activityName") );
    	func.setActivityCode( (String) jsobj.get("activityCode") );
    	func.setActivityUrl((String) jsobj.get("activityUrl") );
    	func.setFuncID(jsobj.get("funcID")==null?null:jsobj.get("funcID").toString() );
    	func.setIsactive(jsobj.get("isactive")==null?null:jsobj.get("isactive").toString() );    	
    	func.setTenantId(jsobj.get("tenantId")==null?null:jsobj.get("tenantId").toString() );
    	func.setSysId(jsobj.get("sysId")==null?null:jsobj.get("sysId").toString() );    	
    	// Same createDate handling as getAFunction: an absent key becomes 0 milliseconds.
    	Object objDate = jsobj.get("createDate");
    	if(objDate==null){
    		objDate = 0;
    	}
    	long date = Long.valueOf(objDate.toString());
    	func.setCreateDate(new Timestamp(date));
    	return func;
    }

	public Set<String> getStringPermission(String tenantId,String sysId, String userId) throws BusinessException {
		Set<String> set = null;
		
		// A null from the cache counts as a miss. A non-null set, even an empty one, is returned
		// without a server call, and a server result is not stored in the cache by this method.
		if(isCacheEnable()){
			set = RbacCacheManager_client.getInstance().getStringPermission(tenantId, sysId, userId);
		}
		
		if( set != null){
			return set;
		}
		
		StringBuffer st = new StringBuffer();
		st.append(getBaseUrl()).append(Constants.OPT_TYPE_QUERY_STRINGPERMISSION_URL).append(tenantId).append("/").append(sysId).append("/").append(userId);
		set = new HashSet<String>();
		String data = null;
		try{
			data = RestRequestUtil.doGetRequest(st.toString(), null);
			JSONArray jsArray = JSONArray.fromObject(data);
			for(int i=0; i < jsArray.size(); i++){
				// Each element is read as a string, and duplicates collapse in the HashSet.
				set.add(jsArray.getString(i));
			}
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}
        return set;  	    	
	}

    public Set<SerializablePermission> getObjectPermission(String tenantId, String sysId, String userId) {
        StringBuffer st = new StringBuffer();
		st.append(getBaseUrl()).append(Constants.OPT_TYPE_QUERY_OBJECTPERMISSION_URL).append(tenantId).append("/").append(sysId).append("/").append(userId);
		return new HashSet<SerializablePermission>();
	}
    
	public Set<String> getRolePermission(String tenantId,String sysId, String userId) throws BusinessException {
		Set<String> set = null;
		
		if(isCacheEnable()){
			// Same cache-then-server rule as getStringPermission, with the role path.
			set = RbacCacheManager_client.getInstance().getRolePermission(tenantId, sysId, userId);
		}
		
		if( set != null){
			return set;
		}
		
		StringBuffer st = new StringBuffer();
		st.append(getBaseUrl()).append(Constants.OPT_TYPE_QUERY_ROLESPERMISSION_URL).append(tenantId).append("/").append(sysId).append("/").append(userId);
		set = new HashSet<String>();
		String data = null;
		try{
			data = RestRequestUtil.doGetRequest(st.toString(), null);
			JSONArray jsArray = JSONArray.fromObject(data);
			for(int i=0; i < jsArray.size(); i++){
				set.add(jsArray.getString(i));
			}
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}
        return set;  	    
   	    
	}

	private boolean isCacheEnable() {
		// Re-checked on every lookup rather than stored.
		return RbacCacheManager_client.getInstance().getCacheManager()!=null;
	}
    
    public List<Function> getFunclist(String tenantId,String sysId) throws BusinessException{
    	
    	List<Function> funcList = null;
		
		if(isCacheEnable()){
			// On a null result the list is fetched from the server; it is not written back to the
			// cache here.
			funcList = RbacCacheManager_client.getInstance().getFunclist(tenantId, sysId);
		}
        
        if( funcList != null ){
        	return funcList;
        }
		StringBuffer st = new StringBuffer();
		// The remote path carries the tenant and system segments the server maps.
		st.append(getBaseUrl()).append("/security/cacheManager/funclist/").append(tenantId).append("/").append(sysId);
		
		String retstr = null;
		funcList = new ArrayList<Function>();
		try{
			retstr = RestRequestUtil.doGetRequest(st.toString(), null);
			JSONArray ja = JSONArray.fromObject(retstr);    			
			for (int i=0;i<ja.size();i++) {
	    		// getAFunction reads createDate from the millisecond number the server sends; toBean
	    		// cannot build a Timestamp.
	    		funcList.add(this.getAFunction(ja.getJSONObject(i)));
			}
			return funcList;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}        	    	
    }
    
    /**
     * The parameters come as sysId then tenantId, but the cache key and the URL both use tenantId
     * first. function must not be null, because its id is read before any request.
     */
    public List<FunctionActivity> getFunctionActivity(Function function,String sysId, String tenantId) throws BusinessException {	
        List<FunctionActivity> activityList = null;
		if(isCacheEnable()){
			activityList = RbacCacheManager_client.getInstance().getFuncActivity(tenantId, sysId, function.getId());
		}
		
		if(activityList != null){
			return activityList;
		}
		activityList = new ArrayList<FunctionActivity>();
		StringBuffer st = new StringBuffer();
		// Example: tenant t1, system s1 and function id f9 give base +
		// /security/cacheManager/funcActivity/t1/s1/f9.
		st.append(getBaseUrl()).append("/security/cacheManager/funcActivity/").append(tenantId).append("/").append(sysId).append("/").append(function.getId());
		String retstr = null;
		try{
			retstr = RestRequestUtil.doGetRequest(st.toString(), null);
			JSONArray ja = JSONArray.fromObject(retstr);    			
			for (int i=0;i<ja.size();i++) {
	    		activityList.add(this.getAFunctionActivity(ja.getJSONObject(i)));
			}
			return activityList;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}	
    }
      
    /**
     * This lookup never consults the cache, so every call makes a server request.
     */
    public List<DataPermission> queryDataPerms(String tenantId,String sysId,String userId,String resourceTypeCode) throws BusinessException {
    	List<DataPermission> list = null;
    	String retstr = null;
		StringBuffer st = new StringBuffer();
		// resourceTypeCode is the fourth path segment, after userId.
		st.append(getBaseUrl()).append(Constants.OPT_TYPE_QUERY_DATAPERMISSION_URL).append(tenantId).append("/").append(sysId).append("/").append(userId).append("/").append(resourceTypeCode);
		list = new ArrayList<DataPermission>();
		try{
			retstr = RestRequestUtil.doGetRequest(st.toString(), null);
			JSONArray ja = JSONArray.fromObject(retstr);    			
			for (int i=0;i<ja.size();i++) {
				// json-lib copies each JSON object onto DataPermission by property name, without
				// the createDate handling that getAFunction applies.
				list.add((DataPermission)JSONObject.toBean(ja.getJSONObject(i), DataPermission.class));
			}
			return list;
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage(), e);
		}
    }
}
