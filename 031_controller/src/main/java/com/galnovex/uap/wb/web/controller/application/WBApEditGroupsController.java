/*
 * Serves the JSON endpoints behind editing a user's app groups: creating, renaming and deleting
 * groups, adding and removing apps in them, and listing groups and apps by area, group or keyword.
 * Each handler first finds the current user through currentUserId, which turns the invocation
 * context's user id into a WBUser record id, and then calls the group, app and area services or
 * DAOs. The listing handlers share one pattern. They pick a set of groups and keep only those the
 * user may see, fetch each group's apps, and drop any app that is not in the user's permitted
 * list. Most handlers return a map with status 1 or 0, a msg and, where there is a result, data.
 * Caught service and parse errors are logged, not rethrown.
 */
package com.galnovex.uap.wb.web.controller.application;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.WBUser;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBAppAreas;
import com.galnovex.uap.wb.entity.management.WBAppGroups;
import com.galnovex.uap.wb.repository.jdbc.management.WBQueryLittleAppJdbcDao;
import com.galnovex.uap.wb.repository.management.WBAppGroupsDao;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.application.ApEditGroupsService;
import com.galnovex.uap.wb.service.application.ApLayoutAdapterService;
import com.galnovex.uap.wb.service.management.IWBAppAreasService;
import com.galnovex.uap.wb.service.management.IWBAppGroupsService;
import com.galnovex.uap.wb.service.management.IWBAppService;
import com.galnovex.uap.wb.utils.RemoveDuplicateValue;

import iuap.portal.util.JsonUtil;
import iuap.portal.web.BaseController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/apEditGroups")
public class WBApEditGroupsController extends BaseController{
	/**
	 * Returns the raw app list of a group by group id; every listing handler filters that list
	 * against the user's permitted apps before returning it.
	 */
	@Autowired
	private WBQueryLittleAppJdbcDao appJdbcDao;
	//用于提供具体的服务
	@Autowired
	private ApLayoutAdapterService apLayoutAdapterService;
	@Autowired
	private IWBAppGroupsService appGroupsService;
	@Autowired
	private IWBAppService appService;
	@Autowired
	private ApEditGroupsService apEditGroupsService;
	@Autowired
	private IWBUserService userService;
	@Autowired
	private IWBAppAreasService iAppAreaService;
	/**
	 * Used directly for findByAreaId and, in filterByGroup, findByGroupId; the user's own groups
	 * always come from appGroupsService.
	 */
	@Autowired
	private WBAppGroupsDao appGroupsDao;
	protected Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Looks up the WBUser for the invocation context's user id and returns its record id, or null
	 * when no user matches; callers pass that null on to the services without checking.
	 */
	private String currentUserId() throws BusinessException {
		WBUser user = userService.findUserByUserId(InvocationInfoProxy.getUserid());
		return user == null ? null : user.getId();
	}

	/**
	 * 新建分组
	 * @param request
	 * @return
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/addGroup")
	@ResponseBody
	public Map<String, Object> addGroup(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {
			String userId=currentUserId();
			String groupId = request.getParameter("groupId");		
			// The id returned by addGroups is sent back so the client can address the new group;
			// the request's groupId is passed through as is and may be null.
			String newgroup = apLayoutAdapterService.addGroups(userId, groupId);
			// 添加成功状态码
			results.put("status", 1);
			results.put("msg", "success");
			results.put("groupId", newgroup);
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}
	

	
	/**
	 * 查询所有分组
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "group", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> listAllGroup(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		
		// A failed user lookup returns status 0 at once, before any group query runs.
		String uname = InvocationInfoProxy.getUserid();	
		WBUser user = null;
		try {
			user = userService.findUserByUserId(uname);
		} catch (BusinessException e1) {
			log.error("查询当前用户所有角色异常！", e1);
			results.put("status", 0);
			results.put("msg", "failture");
			return results;
		}	
		List<WBAppGroups> gresults = null;
		try{
			// With no matching user the group query is skipped and the response is status 1 with
			// data null.
			if (user != null) {
				gresults = appGroupsService.queryDefaultGroupByUser(user.getId());
			}
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", gresults);	
			} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 查询所有小应用（带分组）
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/listWithGroup", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> listAllLittleApp(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> resMap = new LinkedHashMap<String, Object>();
		String userId=null; 	
		String[] groupName = null;
		List<String> listName = new ArrayList<>();
		List<App> app = null;
		List<WBAppGroups> listGroup = null;
		// Keyed by group name in a HashMap, so the response does not keep the service's group
		// order, and two groups sharing a name leave only the later one's apps.
		Map<String, List<App>> map = new HashMap<>();
		try {
			userId = currentUserId();
			// The user's groups define the result; an empty list yields status 1 with an empty
			// data map.
			listGroup = appGroupsService.queryDefaultGroupByUser(userId);
			for (WBAppGroups i : listGroup) {
				listName.add(i.getName());
			}
			groupName = JsonUtil.fromJson(JsonUtil.toJson(listName), String[].class);
			//对每个group根据组id获取小应用		
			for (WBAppGroups i : listGroup) {
				app = appJdbcDao.queryAppByGroupId(i.getId());
				//筛选出用户可显示的小应用
				List<App> apps=appService.queryDefaultAppByUser(userId);
				Iterator<App> iapp=app.iterator();

				while (iapp.hasNext()){
					App tempApp=iapp.next();
					if (!apps.contains(tempApp)) 
					{iapp.remove();}
				}
				map.put(i.getName(), app);
			}
			//返回最终结果 group以及app	
			resMap.put("status", 1);
			resMap.put("msg", "success");
			resMap.put("data", map);
		
		} catch (BusinessException |IOException e) {
			resMap.put("status", 0);
			resMap.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return resMap;
	}

	/**
	 * 获取某个用户有权限的所有小应用
	 * @param request
	 * @return 状态及小应用列表
	 */
	@RequestMapping(value = "allApps", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAllApps(HttpServletRequest request) {
		// On a service error only the log is written and the map is returned empty, with no status
		// key.
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {
			String userId=currentUserId();
			// The user's permitted apps come back as a list of plain objects and are placed under
			// data unchanged.
			List<Object> apps = apEditGroupsService.getAppsByUser(userId);
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", apps);
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}	
		return results;
	}
	
	/**
	 * 向指定分组添加指定小应用
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "addApp", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> addApp(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		String userId=null;
		// groupId and appName are taken from the query string and passed to the service without
		// checks.
		String groupId = request.getParameter("groupId");
		String appName = request.getParameter("appName");
		try {
			userId = currentUserId();
			// A false result means the app is already in the group; it is reported as status 0
			// with a message saying so, distinct from the failure message used for exceptions.
			Boolean flag = apEditGroupsService.addApp(userId, groupId, appName);
			if (!flag) {
				results.put("status", 0);
				results.put("msg", "已经存在");
			} else {
				results.put("status", 1);
				results.put("msg", "success");
			}
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}

		return results;
	}

	/**
	 * 删除指定分组中的某个小应用
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "deleApp", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> deleApp(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		String userId=null;
		String groupId = request.getParameter("groupId");
		String appName = request.getParameter("appName");
		try {
			userId = currentUserId();
			// Removes the app named appName from groupId for the current user; success is reported
			// whenever the service does not throw.
			apEditGroupsService.deleApp(userId, groupId, appName);
			results.put("status", 1);
			results.put("msg", "success");
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		System.out.println(userId);
		return results;
	}

	/**
	 * 返回指定组中当前能见的所有小应用
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "resetGroup", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> resetGroup(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		String userId=null;
		String groupId = request.getParameter("groupId");
		try {
			userId = currentUserId();
			// The service returns the group's currently visible apps as a map, which is sent back
			// under data unchanged.
			Map<String, Object> data = apEditGroupsService.resetGroup(userId, groupId);
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", data);
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		
		return results;
	}

	/**
	 * 删除指定分组
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "deleteGroup", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> deleteGroup(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		String userId=null;
		String groupId = request.getParameter("groupId");
		try {
			userId = currentUserId();
			// Deletes the group for the current user; as with the other changes, no return value
			// is checked, only the absence of an exception.
			apEditGroupsService.deleteGroup(userId, groupId);
			results.put("status", 1);
			results.put("msg", "success");
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 返回用户的所有领域
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "area", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getArea(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		String userId=null;
		List<WBAppAreas> areas = null;
		try {
			userId = currentUserId();
			// Areas come from the area service for the resolved user id and are returned as they
			// are under data.
			areas = iAppAreaService.queryDefaultAppAreaByUser(userId);
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", areas);
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}
	
	/**
	 * 根据领域id改变内容
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "changeContentByAreaId", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> changeContentByAreaId(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		String[] groupName = null;
		List<String> listName = new ArrayList<>();
		List<App> app = null;
		List<WBAppGroups> listGroup = null;
		Map<String, List<App>> map = new HashMap<>();
		String param=getParameter();
		try {
			// The text from the inherited getParameter() must parse as a JSON object; the parsed
			// object is discarded, but a parse failure turns into a status 0 response.
			new JSONObject(param);
			// areaId is read from the query string, not from that JSON, and must be present
			// because it is compared with equals below.
			String areaId = request.getParameter("areaId");
			//获取用户ID
			String userId=currentUserId();
			listGroup = appGroupsDao.findByAreaId(areaId);
			List<WBAppGroups> userGroups=appGroupsService.queryDefaultGroupByUser(userId);
			// Groups of the area are kept only if they also appear in the user's groups, while the
			// literal "all" takes all of the user's groups instead; e.g. area groups [G1,G2,G3]
			// and user groups [G2,G3,G4] give [G2,G3], whereas "all" gives [G2,G3,G4].
			if (!areaId.equals("all")) {
				Iterator<WBAppGroups> iterator=listGroup.iterator();
				while (iterator.hasNext()){
					WBAppGroups aGroup=iterator.next();
					if(!userGroups.contains(aGroup))
					{						
						iterator.remove();
					}
				}
			}else
			{
				listGroup=userGroups;
				
			}
			for (WBAppGroups i : listGroup) {
				listName.add(i.getName());
			}
			groupName = JsonUtil.fromJson(JsonUtil.toJson(listName), String[].class);
			//对每个group获取小应用		
			for (WBAppGroups i : listGroup) {
				app = appJdbcDao.queryAppByGroupId(i.getId());
				//筛选出用户可显示的小应用
				List<App> apps=appService.queryDefaultAppByUser(userId);
				Iterator<App> iapp=app.iterator();

				while (iapp.hasNext()){
					App tempApp=iapp.next();
					if (!apps.contains(tempApp)) 
					{iapp.remove();}
				}
				map.put(i.getName(), app);
			}

				//返回最终结果 group以及app		
				results.put("status", 1);
				results.put("msg", "successs");
				results.put("data", map);
			
		} catch (BusinessException |IOException | JSONException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 根据传递过来的小应用组id和领域id过滤内容
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "fiterByGroup", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> filterByGroup(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		String name = null;
		List<App> app = null;
		List<App> apps = null;
		WBAppGroups group = null;
		String[] groupName = null;
		List<String> listName = new ArrayList<>();
		Map<String, List<App>> map = new HashMap<>();
		String param = getParameter();
		try{
			// As in changeContentByAreaId, this parse only makes a body that is not a JSON object
			// end in status 0.
			new JSONObject(param);
			//获取用户ID
			String userId=currentUserId();
			String groupId = request.getParameter("groupId");
			String areaid= request.getParameter("areaId");
			// groupId must be present; any value other than "all" selects that single group and
			// ignores areaId.
			if (!groupId.equals("all")){
				//根据组id去获取组信息
				group = appGroupsDao.findByGroupId(groupId);
				name = group.getName();
				//获取当前用户对小应用的权限
				apps=appService.queryDefaultAppByUser(userId);
				app = appJdbcDao.queryAppByGroupId(group.getId());
				//删除用户没有权限查看的app
				Iterator<App> iapp=app.iterator();
				while (iapp.hasNext()){
					App tempApp=iapp.next();
					if (!apps.contains(tempApp)) 
					{iapp.remove();}
				}
				map.put(name, app);
			}else{
				// With groupId "all" the handler does the same area selection and per-group
				// filtering as changeContentByAreaId, so areaId must then be present, and "all"
				// there means every group of the user.
				List<WBAppGroups> listGroup = appGroupsDao.findByAreaId(areaid);
				List<WBAppGroups> userGroups=appGroupsService.queryDefaultGroupByUser(userId);
				if (!areaid.equals("all")) {
					Iterator<WBAppGroups> iterator=listGroup.iterator();
					while (iterator.hasNext()){
						WBAppGroups aGroup=iterator.next();
						if(!userGroups.contains(aGroup))
						{						
							iterator.remove();
						}
					}
				}else
				{
					listGroup=userGroups;
					
				}
				for (WBAppGroups i : listGroup) {
					listName.add(i.getName());
				}
				groupName = JsonUtil.fromJson(JsonUtil.toJson(listName), String[].class);
				//对每个group获取小应用		
				for (WBAppGroups i : listGroup) {
					app = appJdbcDao.queryAppByGroupId(i.getId());
					//筛选出用户可显示的小应用
					apps=appService.queryDefaultAppByUser(userId);
					Iterator<App> iapp=app.iterator();

					while (iapp.hasNext()){
						App tempApp=iapp.next();
						if (!apps.contains(tempApp)) 
						{iapp.remove();}
					}
					map.put(i.getName(), app);
				}
			}

			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", map);
		} catch (BusinessException |IOException |JSONException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 按名字查询小应用
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "queryApps", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> queryByAppName(HttpServletRequest request) {
		Map<String, Object> resMap = new LinkedHashMap<String, Object>();
		//获取用户ID
		String userId = null;
		String params = getParameter();
		// 获取组名
		WBAppGroups group = null;
		// 应用通过关键字查询出来的list
		List<App> list = new ArrayList<>();
		List<App> filter = new ArrayList<>();
		List<App> results = new ArrayList<>();
		// 关键字匹配出的小应用所在的组id
		List<String> appGroupIds = new ArrayList<>();
		Map<String, List<App>> map = new HashMap<>();
		try {
			userId = currentUserId();
			// The POST body must be a JSON object with string fields appname, area and group; a
			// missing field raises JSONException and a status 0 response.
			JSONObject obj = new JSONObject(params);
			String keyword = obj.getString("appname");
			String areaId = obj.getString("area");
			String groupId = obj.getString("group");
			// Two candidate sets: apps matching the keyword, and apps belonging to the requested
			// area and group.
			list = appService.getAppByKeyword(keyword);
			filter = appService.getAppByAreaAndGroup(areaId, groupId);
			// 获取这个用户有权限的apps
			List<App> apps = null;
			// A failure fetching permitted apps is logged here and rethrown, so the outer handler
			// logs it again and answers with status 0.
			try {
				apps = appService.queryDefaultAppByUser(userId);
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				throw e;
			}
			Iterator<App> iapp = list.iterator();
			while (iapp.hasNext()) {
				App tempApp = iapp.next();
				// && binds tighter than ||, so an app is dropped when the permitted list exists
				// and lacks it, or when the area-and-group list exists and lacks it, and a null
				// list sets no limit; e.g. permitted [A,B], area-and-group [B,C] and keyword hits
				// [A,B,C] leave only [B].
				if (apps != null && !apps.contains(tempApp) || filter != null && !filter.contains(tempApp)) {
					iapp.remove();
				}
			}
			// The surviving apps only decide which groups appear: their group ids are collected
			// and passed through RemoveDuplicateValue.removeDuplicate before the per-group
			// queries.
			for (App i : list) {
				appGroupIds.add(i.getGroupId());
			}
			appGroupIds = new RemoveDuplicateValue().removeDuplicate(appGroupIds);
			for (String i : appGroupIds) {
				// Each group reruns the keyword search limited to that group id and applies the
				// same two filters, so the lists in data come from these queries, not from the
				// list above.
				results = appService.getAppByKeyword(keyword, i);
				group = appGroupsService.findByGroupId(i);
				String groupName = group.getName();
				Iterator<App> rsi = results.iterator();
				while (rsi.hasNext()) {
					App tempApp = rsi.next();
					if (apps != null && !apps.contains(tempApp) || filter != null && !filter.contains(tempApp)) {
						rsi.remove();
					}
				}

				// Keyed by the group's name, so groups with equal names overwrite each other in
				// this HashMap.
				map.put(groupName, results);
			}

			resMap.put("status", 1);
			resMap.put("msg", "success");
			resMap.put("data", map);
		} catch (JSONException e) {
			resMap.put("status", 0);
			resMap.put("msg", "failture");
			log.error(e.getMessage(), e);
		}  catch (BusinessException e) {
			resMap.put("status", 0);
			resMap.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return resMap;
	}
	
	/**
	 * 通过组id获取组信息
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "getAreaIdByGroup", method = RequestMethod.GET)
	@ResponseBody
	public WBAppGroups getAreaIdByGroup(HttpServletRequest request) {
		// Returns the WBAppGroups entity itself, not a status map; on a service error the body is
		// null.
		String id = request.getParameter("groupId");
		WBAppGroups group=null;
		try {
			group = appGroupsService.findByGroupId(id);
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		return group;
	}

	/**
	 * 根据领域id获取用户的小应用分组列表
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "listGroupByAreaId", method = RequestMethod.POST)
	@ResponseBody
	public List<WBAppGroups> getGroupsByAreaId(HttpServletRequest request) {
		String param = getParameter();
		String areaId=null;
		String userId=null;
		// Any caught parse or service error returns this list still empty, because no step after
		// the area query can raise a caught exception.
		List<WBAppGroups> results=new ArrayList<WBAppGroups>();
		try {
			JSONObject obj = new JSONObject(param);
			areaId= obj.getString("areaId");
			userId= currentUserId();
			List<WBAppGroups> userGroups=appGroupsService.queryDefaultGroupByUser(userId);
			// The literal "all" returns the user's groups as given; any other area returns the
			// area's groups that are also among the user's groups.
			if (areaId.equals("all")){
				return userGroups;
			}
			else{
				results = appGroupsDao.findByAreaId(areaId);
				Iterator<WBAppGroups> iterator=results.iterator();
				while (iterator.hasNext()){
					WBAppGroups aGroup=iterator.next();
					if(!userGroups.contains(aGroup))
					{						
						iterator.remove();
					}
				}
			}
		
		} catch (BusinessException | JSONException e) {
			log.error(e.getMessage(), e);
		} 
		return results;
	}

	/**
	 * 修改组名
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "updateName", method = RequestMethod.POST)
	@ResponseBody
	public Map<String,Object> editName(HttpServletRequest request, HttpServletResponse response){
		Map<String,Object> results=new LinkedHashMap<>();
		try {
			// Both values come from the inherited getParameter(String), and the group is renamed
			// through the layout adapter service without finding the current user.
			String name=getParameter("name");
			String id=getParameter("groupId");
			apLayoutAdapterService.updateGroupName(id, name);
			results.put("status", 1);
			results.put("msg", "success");
		} catch (BusinessException e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return  results;
	}
}
