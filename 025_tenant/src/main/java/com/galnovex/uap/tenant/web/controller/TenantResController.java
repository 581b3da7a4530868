/*
 * Handles tenant application (resource) endpoints under /app and returns JSON maps or JsonResponse
 * objects. The list, detail and applist endpoints combine catalog AuthRes entries with the
 * tenant's own TenantRes records into ResInfo views; a catalog entry the tenant holds is built
 * with both objects, one it lacks with the AuthRes alone. Renew and buy run in a fixed order: load
 * or create the tenant resource, save it, create an order, dispatch a sync event, then write a
 * security log. Errors before the order step return a failed response and call onRenewFailed or
 * onBuyFailed. Buying also grants the resource to the tenant's users, one page of users at a time.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.iuap.utils.PropertyUtil;
import com.galnovex.uap.tenant.entity.AuthRes;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantRes;
import com.galnovex.uap.tenant.entity.TenantResOrder;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.entity.UserPermission;
import com.galnovex.uap.tenant.sdk.OperationsCenter;
import com.galnovex.uap.tenant.service.itf.IAuthResService;
import com.galnovex.uap.tenant.service.itf.IResGroupService;
import com.galnovex.uap.tenant.service.itf.ITenantRes;
import com.galnovex.uap.tenant.service.itf.ITenantResOrderService;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.IUserPermissionService;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.EventUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.ResInfo;
import com.galnovex.uap.tenant.utils.securitylog.AuthSecurityLogUtils;
import com.galnovex.uap.tenant.utils.securitylog.ResSecurityLogUtils;
import com.galnovex.uap.tenant.utils.securitylog.UserSecurityLogUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.persistence.SearchFilter;
import org.springside.modules.web.Servlets;

/**
 * 租户资源
 */
@Controller
@RequestMapping(value = "/app")
public class TenantResController {
    
    @Autowired
    private ITenantRes tenantResService;
    @Autowired
    private IAuthResService authResService;
    @Autowired
    private ITenantResOrderService resOrderService;
    @Autowired
    private ITenantService tenantService;
    @Autowired
    private EventUtils eventUtils;
    @Autowired
    private ResSecurityLogUtils resSecurityLogUtils;
    @Autowired
    private UserSecurityLogUtils userSecurityLogUtils;
    @Autowired
    private IUserPermissionService userPermissionService;
    @Autowired
    private AuthSecurityLogUtils authSecurityLogUtils;
    @Autowired
    private IResGroupService resGroupService;
    @Autowired
    private ITenantUserService userService;
    
    protected Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * 查询租户下的应用
     */
    @RequestMapping(value = "listRes", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> listRes(HttpServletRequest request) {
        // LinkedHashMap keeps the keys in insertion order, so the JSON lists msg, state, then
        // data.
        Map<String, Object> results = new LinkedHashMap<String, Object>();
        String tenantId = request.getParameter("tenantId");
        String prid = request.getParameter("parentResId");
        try {
            // parentResId is passed as given and may be null when the client omits it.
            List<AuthRes> ars = tenantResService.findAppsByTenant(tenantId, prid);
            results.put("msg", "success");
            results.put("state", 1);
            results.put("data", ars);
            return results;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // The error response has state 0 and no data key, so clients should check state before
            // reading data.
            results.put("msg", "failture");
            results.put("state", 0);
            return results;
        }
    }
    
    /**
     * 分页查询租户资源
     */
    @RequestMapping(value = "page", method = RequestMethod.GET)
    @ResponseBody
    public Object page(
    		@RequestParam(value = "pn", defaultValue = "1") int pageNumber,
    		@RequestParam(value = "ps", defaultValue = "5") int pageSize,
    		@RequestParam(value = "sortType", defaultValue = "auto") String sortType,
    		Model model, ServletRequest request) {
    	Map<String, Object> searchParams = new HashMap<String, Object>();
    	// Collects the request parameters that begin with search_ as filter entries, and the
    	// tenant filter is added to them next.
    	searchParams = Servlets.getParametersStartingWith(request, "search_");
    	String tenantId = request.getParameter("tenantId");
    	// Operator.EQ prints as its enum name, so the key is "EQ_tenantId". It is added after the
    	// client's search_ entries, so the same key coming from the client would be replaced by
    	// the tenantId parameter.
    	searchParams.put(SearchFilter.Operator.EQ + "_" + "tenantId",tenantId);
        // pn is 1-based for the client. With the defaults, pn=1 and ps=5 ask for the first five
        // rows sorted by resCode descending.
        PageRequest pageRequest = buildPageRequest(pageNumber, pageSize,sortType);
        Page<TenantRes> tenantResPage = tenantResService.getGoodsPage(searchParams, pageRequest);
        Map<String, Object> authPage = null;
		try {
			// Only the conversion to the response map is guarded; an exception from getGoodsPage
			// above escapes this method.
			authPage = tenantResService.getResPage(tenantResPage);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			authPage = new HashMap<String, Object>();
			authPage.put("msg", "failture");
			authPage.put("state", 0);
		}
        return authPage;
    }
    
    /**
     * @description: 分配应用 Add Resource
     * @param request
     * @return
     */
    @RequestMapping(value = "addRes", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addRes(HttpServletRequest request) {
        Map<String, Object> results = new LinkedHashMap<String, Object>();
        TenantRes tr = new TenantRes();
        try {
			tenantResService.save(tr);
			results.put("msg", "删除成功");
	         results.put("status", 1);
        } catch (Exception e) {
            // On failure only msg is set; the status key is left out rather than set to 0.
            results.put("msg", "删除失败");
            log.error(e.getMessage(), e);
        }
        return results;
    }
    
    /**
     * @description: 删除应用 delete Resource
     * @param request
     * @return
     */
    @RequestMapping(value = "deleRes", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> deleRes(HttpServletRequest request) {
        Map<String, Object> results = new LinkedHashMap<String, Object>();
        String tenantId = request.getParameter("tenantId");
        String resId = request.getParameter("resId");
        try {
            // The service takes resId first and tenantId second, the reverse of the order the
            // parameters are read in.
            tenantResService.deleTenant(resId, tenantId);
			results.put("msg", "删除成功");
	         results.put("status", 1);
        } catch (Exception e) {
            results.put("msg", "删除失败");
            log.error(e.getMessage(), e);
        }
        return results;
    }
    
    public String getCookie(Cookie[] cookies,String key){
        // Linear scan that returns the first cookie whose name matches exactly, or null when none
        // match; the array itself must not be null.
        for(Cookie c : cookies)
        {
               if(c.getName().equals(key))
               {
                      return c.getValue();
               }
        }
        return null;
 }
	
	/**
	 * 创建分页请求.
	 */
	private PageRequest buildPageRequest(int pageNumber, int pagzSize, String sortType) {
		Sort sort = null;
		// Any sortType other than "auto" leaves sort null, which gives an unsorted page request.
		if ("auto".equals(sortType)) {
			sort = new Sort(Sort.Direction.DESC, "resCode");
		} 
		// Spring Data pages are zero-based, so client page 1 becomes page index 0.
		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}
	
	/**
     * 获取应用列表，根据租户下的配额动态获取
     * @param request
     * @return
     */
    @RequestMapping(value="applist",method=RequestMethod.GET)
    @ResponseBody
    public JsonResponse getResList(ServletRequest request){
    	JsonResponse json = new JsonResponse();
    	String tenantId = request.getParameter("tenantId");
    	String systemId = request.getParameter("systemId");
    	// A tenant is needed on every branch, so a blank tenantId fails before any lookup.
    	if(StringUtils.isBlank(tenantId)){
    		json.failed("当前租户不能为空");
    		return json;
    	}
    	List<ResInfo> resInfoList = new ArrayList<ResInfo>();
    	// Three modes: no systemId lists the whole catalog, a group code lists that group's
    	// resources, and anything else is treated as a single system id.
    	if(StringUtils.isBlank(systemId)){
    		//首先获取当前租户时可用的资源列表，传递条件，租户可用资源列表
    		List<TenantRes> tenantResList = null;
    		try {
				tenantResList = tenantResService.getAppByTenant(tenantId);
			} catch (Exception e) {
				json.failed("查询出错");
				log.error(e.getMessage(),e);
				return json;
			}
    		//获取所有的资源
    		List<AuthRes> authResList = authResService.findAll();
    		// Index the tenant's resources by resId so each catalog entry needs one map lookup; if
    		// two entries share a resId, the later one wins.
    		Map<String, TenantRes> map = new HashMap<String, TenantRes>();
    		for (TenantRes res:tenantResList) {
    			map.put(res.getResId(), res);
    		}
    		//比较之后获取到的资源信息
    		for (AuthRes authRes : authResList) {
    			// A catalog resource the tenant holds is built with its TenantRes; one it does not
    			// hold uses the single-argument constructor. One bad date in any held resource
    			// fails the whole list.
    			if(map.containsKey(authRes.getResId())){
					try {
						ResInfo info = new ResInfo(authRes,map.get(authRes.getResId()));
						resInfoList.add(info);
					} catch (ParseException e) {
						log.error(e.getMessage(),e);
						json.failed("日期格式错误");
						return json;
					}
    			}else{
    				ResInfo info = new ResInfo(authRes);
					resInfoList.add(info);
    			}
			}
    		//排序可用和不可用
    		Collections.sort(resInfoList, new Comparator<ResInfo>(){
				@Override
				public int compare(ResInfo o1, ResInfo o2) {
					// Larger have values sort first, so held apps come before unheld ones; within
					// the same have value the order is by resCode ascending, for example A01
					// before B02.
					if(o1.getHave() != o2.getHave()){
						return o1.getHave() < o2.getHave() ? 1:-1;
					}else{
						return o1.getResCode().compareTo(o2.getResCode());
					}
				}
    		});
    	}else if(resGroupService.isGroupCode(systemId)){
    		List<AuthRes> resList = authResService.getResByGroupCode(systemId);
    		if (resList == null || resList.size() == 0) {
    			return json.failedWithReturn("该应用不存在");
    		}
    		try {
    			HashMap<String, TenantRes> tenantResHash = new HashMap<String, TenantRes>();
    			List<TenantRes> tenantResList = tenantResService.getAppByTenant(tenantId);
    			// Nested scan pairs each group resource with the tenant resource whose resCode and
    			// resId both match, ignoring case, and stops at the first match.
    			for (AuthRes authRes : resList){
        			for (TenantRes tenantRes : tenantResList){
    					if (authRes.getResCode().equalsIgnoreCase(tenantRes.getResCode())
    					 && authRes.getResId().equalsIgnoreCase(tenantRes.getResId())){
    						tenantResHash.put(authRes.getResId(), tenantRes);
    						break;
    					}
    				}
    			}
    			// The output keeps the order of resList, and every group resource appears whether
    			// or not the tenant holds it.
    			for (AuthRes authRes : resList) {
    				TenantRes tenantRes = tenantResHash.get(authRes.getResId());
    				ResInfo info = null;
    				if(tenantRes != null){
    					try {
    						info = new ResInfo(authRes,tenantRes);
    					} catch (ParseException e) {
    						log.error(e.getMessage(),e);
    						json.failed("日期格式错误");
    						return json;
    					}
    				}else{
    					info = new ResInfo(authRes);
    				}
    				resInfoList.add(info);
    			}
    		}catch (Exception e) {
    			json.failed("查询出错");
    			log.error(e.getMessage(), e);
    			return json;
    		}
    	}else{
    		// systemId is first mapped to a resId; a blank result means the system is unknown, and
    		// the method stops before any tenant lookup.
    		String resId = authResService.getResId(systemId);
    		if (StringUtils.isBlank(resId)) {
    			return json.failedWithReturn("该应用不存在");
    		}
    		TenantRes tenantRes = null;
    		try {
    			tenantRes = tenantResService.getTenantRes(tenantId, resId);
    		} catch (Exception e) {
    			json.failed("查询出错");
    			log.error(e.getMessage(),e);
    			return json;
    		}
    		// Looked up outside the try, so an exception from getAuthResById is not turned into a
    		// failed JsonResponse.
    		AuthRes authRes = authResService.getAuthResById(resId);
    		ResInfo info = null;
    		if(tenantRes != null){
    			try {
					info = new ResInfo(authRes,tenantRes);
				} catch (ParseException e) {
					log.error(e.getMessage(),e);
					json.failed("日期格式错误");
					return json;
				}
    		}else{
    			info = new ResInfo(authRes);
    		}
    		resInfoList.add(info);
    	}
    	// Every successful branch ends here with the list under "apps", which may be empty.
    	json.put("apps", resInfoList);
    	json.success();
    	return json;
    }
    
    
	/**
	 * 续费，满足条件，满足90天的
	 * @return
	 */
    @RequestMapping(value="renew",method=RequestMethod.GET)
    @ResponseBody
	public JsonResponse reNew(HttpServletRequest request){
		JsonResponse json = new JsonResponse();
		String tenantId = request.getParameter("tenantId");
		String userId = request.getParameter("userId");
		String resId = request.getParameter("resId");
		TenantRes res = null;
		// Default renewal length in days, used when the operations link is off.
		int period = 90;
		try {
			res = tenantResService.getTenantRes(tenantId,resId);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			resSecurityLogUtils.onRenewFailed(request, e.getMessage());
			json.failed("查询出错");
			return json;
		}
		try {
			// Boolean.parseBoolean is true only for "true" in any case, so a missing or different
			// property keeps the 90-day default.
			String isRelated = PropertyUtil.getPropertyByKey("isRelatedWithOperations");
			if(Boolean.parseBoolean(isRelated)){
				// When linked, the days of the first period in the default strategy replace the
				// default; the list must have at least one entry.
				period = OperationsCenter.getDefaultStrategy().getPeriodList().get(0).getDays();
			}
			// The new end date is counted from the stored end date, not from today. For example,
			// with the default 90 days, an end date of 1 March becomes 30 May.
			res.setEndDate(DateUtils.getDateAfter(res.getEndDate(), period));
		} catch (ParseException e) {
			log.error(e.getMessage(), e);
			resSecurityLogUtils.onRenewFailed(request, e.getMessage());
			json.failed("转换出错");
			return json;
		}
		try {
			tenantResService.save(res);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			resSecurityLogUtils.onRenewFailed(request, e.getMessage());
			json.failed("保存出错");
			return json;
		}
		// The order records the same period as the date change above, with type "2"; buy uses "1".
		TenantResOrder order = resOrderService.createOrder(tenantId, resId, userId, period, "2");
		//同步租户资源
		eventUtils.dispatchAferReNewAppEvent(res,order);
		resSecurityLogUtils.onRenewSuccess(order, request);
		json.success();
		return json;
	}
    
    /**
     * 购买应用,并授权给租户下的用户
     * @return
     */
    @RequestMapping(value="buy",method=RequestMethod.GET)
    @ResponseBody
    public JsonResponse buyApp(HttpServletRequest request){
    	JsonResponse json = new JsonResponse();
    	String tenantId = request.getParameter("tenantId");
    	String userId = request.getParameter("userId");
    	String resId = request.getParameter("resId");
    	// Both lookups run before the try, so the service's buyApp receives whatever they return,
    	// including null.
    	AuthRes res = authResService.getAuthResById(resId);
    	Tenant tenant = tenantService.getPubTenantById(tenantId);
    	TenantRes tenantRes = null;
    	try {
			tenantRes = tenantResService.buyApp(res,tenant);
		} catch (ParseException e) {
			log.error(e.getMessage(),e);
			resSecurityLogUtils.onBuyFailed(request, e.getMessage());
			json.failed("保存失败");
			return json;
		}
    	TenantResOrder order;
		try {
			// The order is created only after buyApp returns, so it always refers to the TenantRes
			// just created.
			order = resOrderService.createOrder(tenantRes,tenant,userId,"1");
		} catch (ParseException e) {
			log.error(e.getMessage(),e);
			resSecurityLogUtils.onBuyFailed(request, e.getMessage());
    		json.failed("保存失败");
    		return json;
		}
    	// Users are granted access only when the catalog resource was found; with a null res the
    	// grant step is skipped and the event and success log still run.
    	if(res!=null){
    		json = authUser(tenantId,res,userId,json,request);
    	}
    	if(json.isfailed()){
    		userSecurityLogUtils.onAddFailed(request, json.getMessage());
    	}
    	//同步租户资源
    	eventUtils.dispatchAferBuyAppEvent(tenantRes,order);
    	resSecurityLogUtils.onBuySuccess(order, request);
    	json.success();
    	return json;
    }
    
    /**
     * 给用户批量授权
     * @param tenantId
     * @param res
     * @param cUser
     */
   private JsonResponse authUser(String tenantId,AuthRes res,String cUser,JsonResponse json,HttpServletRequest request){
		// Filters are type not equal to "1" and same tenant, so type 1 users are left out of the
		// bulk grant.
		TreeMap<String, Object> searchParams = new TreeMap<String, Object>();
		searchParams.put(SearchFilter.Operator.NEQ+ "_" + "typeId", Integer.toString(1));
		searchParams.put(SearchFilter.Operator.EQ+ "_" + "tenantId", tenantId);
		int pageNum = 1;
		int pageSize = 100;
		try {
			boolean isEnd = false;
			// Pages of 100 users are read until a short page comes back. For 230 users, pages 1
			// and 2 are full and page 3 returns 30, which ends the loop; for exactly 200 users a
			// fourth, empty page ends it.
			while(!isEnd){
				PageRequest pageRequest = buildUserPageRequest(pageNum, pageSize,"auto");
				Page<TenantUser> accountPage = userService.getUserPage(searchParams, pageRequest);
				List<TenantUser> userList = accountPage.getContent();
				if(userList != null && userList.size() > 0){
					List<UserPermission> userPermissions = new ArrayList<UserPermission>();
					for (TenantUser user : userList) {
						UserPermission permission = new UserPermission();
						// Each grant gets a new id, the resource's id and code, the buyer as
						// authorizer and the current time.
						permission.setId(IDGenerator.generate());
						permission.setResId(res.getResId());
						permission.setResCode(res.getResCode());
						permission.setTenantId(tenantId);
						permission.setUserId(user.getUserId());
						permission.setUserCode(user.getUserCode());
						permission.setAuthorizerId(cUser);
						permission.setAuthTime(DateUtils.getCurrectTime());
						userPermissions.add(permission);
					}
					// One save per page; the security log entries are written only after that save
					// returns.
					userPermissionService.save(userPermissions);
					for (UserPermission permission : userPermissions) {
						authSecurityLogUtils.onAuthSuccess(request, permission);
					}
				}
				// A null or short page means the last user has been read; otherwise the next page
				// number is requested.
				if(userList == null || userList.size() < pageSize){
					isEnd = true;
				}else{
					pageNum++;
				}
			}
		} catch (Exception e) {
			// The first exception ends the loop and its message goes into the response; grants
			// already saved for earlier pages are not rolled back here.
			json.failed(e.getMessage());
		}
		return json;
	}
   
   /**
    * Users sort by code, or by name for "name", both ascending; any other sortType gives an
    * unsorted request.
    */
   private PageRequest buildUserPageRequest(int pageNumber, int pagzSize, String sortType) {
       Sort sort = null;
       if ("auto".equals(sortType)) {
           sort = new Sort(Sort.Direction.ASC, "userCode");
       } else if ("name".equals(sortType)) {
           sort = new Sort(Sort.Direction.ASC, "userName");
       }
       return new PageRequest(pageNumber - 1, pagzSize, sort);
   }
   
   /**
    * 获取应用详情
    * @param request
    * @return
    */
   @RequestMapping(value="appdetail",method=RequestMethod.GET)
   @ResponseBody
   public JsonResponse getAppDetail(ServletRequest request){
   	JsonResponse json = new JsonResponse();
   	String tenantId = request.getParameter("tenantId");
   	String resId = request.getParameter("resId");
   	// Blank checks come first, so the service is not called for an empty tenantId or resId.
   	if(StringUtils.isBlank(tenantId)){
   		return json.failedWithReturn("当前租户不能为空");
   	}
   	if(StringUtils.isBlank(resId)){
   		return json.failedWithReturn("该应用不存在");
   	}
   	TenantRes tenantRes = null;
   	try {
			tenantRes = tenantResService.getTenantRes(tenantId, resId);
		} catch (Exception e) {
			json.failed("查询出错");
			log.error(e.getMessage(),e);
			return json;
		}
   	// The ResInfo is built the same way as the single-resource branch of applist: with the
   	// TenantRes when the tenant holds the app, with the AuthRes alone when not.
   	AuthRes authRes = authResService.getAuthResById(resId);
   	ResInfo info = null;
   	if(tenantRes != null){
   		try {
				info = new ResInfo(authRes,tenantRes);
			} catch (ParseException e) {
				log.error(e.getMessage(),e);
				json.failed("日期格式错误");
				return json;
			}
   	}else{
   		info = new ResInfo(authRes);
   	}
   	// The ResInfo is returned under the key "app", as one object, not a list.
   	json.successWithData("app", info);
   	return json;
   }

    
}
