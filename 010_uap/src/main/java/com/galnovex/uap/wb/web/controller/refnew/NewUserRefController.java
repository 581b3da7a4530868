/*
 * Backs a user picker. blobRefTree reads a page index, a page size and an optional search text
 * from the posted view model. It fetches one page of users from the SDK service, matching the text
 * against both name and login name, and turns each user into a flat string map. It writes the
 * total page count back into the caller's page info and returns the rows together with the updated
 * view model. blobRefSearch runs the same path.
 */
package com.galnovex.uap.wb.web.controller.refnew;

import com.galnovex.iuap.ref.info.RefClientPageInfo;
import com.galnovex.uap.basedoc.org.entity.RefViewModelVO;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.sdk.IUserSDKService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户实体参照
 *
 */
@Controller
@RequestMapping("/newusernRef")
public class NewUserRefController {

	private static final Logger log = LoggerFactory
			.getLogger(NewUserRefController.class);

	@Autowired
	private IWBUserService userService;

	@Autowired
	private IUserSDKService iUserSDKService;

	/**
	 * 等值查询的参照：不适用
	 * 
	 * @param refViewModelVO
	 * @return
	 */
	@RequestMapping(value = "/matchPKRefJSON", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> matchPKRefJSON(RefViewModelVO refViewModelVO){
		return null;
	}

	@RequestMapping(value = "/filterRefJSON", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> filterRefJSON(RefViewModelVO refViewModelVO) {
		return null;
	}

	@RequestMapping(value = "/matchBlurRefJSON", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> matchBlurRefJSON(RefViewModelVO refViewModelVO) {
		return null;
	}

	@RequestMapping(value = "/blobRefClassSearch", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> blobRefClassSearch(RefViewModelVO refViewModelVO) {
		return null;
	}

	@RequestMapping(value = "/blobRefTree", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> blobRefTree(@RequestBody RefViewModelVO refViewModelVO) {

		Map<String,Object> results = new HashMap<>();
		try {
			// A page index of 0 is treated as page 1, so 0 becomes 1 and 3 stays 3. The page size
			// is passed through unchanged.
			int pageNum = refViewModelVO.getRefClientPageInfo().getCurrPageIndex() == 0 ? 1:refViewModelVO.getRefClientPageInfo().getCurrPageIndex();
			int pageSize = refViewModelVO.getRefClientPageInfo().getPageSize();
			// An empty text becomes null, so buildSearchParam returns an empty map and no name
			// filter is applied.
			String searchParam = StringUtils.isEmpty(refViewModelVO.getContent())?null:refViewModelVO.getContent();
			// The sort column and tenant arguments are null here. The only narrowing comes from
			// the name and loginName entries.
			Page<WBUser> pageUser = iUserSDKService.getPage(pageNum,pageSize,null,null, buildSearchParam(searchParam));
			List<WBUser> userList = pageUser.getContent();
			// When the page has no users, neither key is added and the client receives an empty
			// map.
			if(CollectionUtils.isNotEmpty(userList)){
				List<Map<String, String>> list = buildRtnValsOfRef(userList);
				RefClientPageInfo refClientPageInfo = refViewModelVO.getRefClientPageInfo();
				// Updates the caller's own page info object in place, so the echoed refViewModel
				// carries the total page count for paging.
				refClientPageInfo.setPageCount(pageUser.getTotalPages());
				refClientPageInfo.setPageSize(pageSize);
				refViewModelVO.setRefClientPageInfo(refClientPageInfo);
				results.put("dataList",list);
				results.put("refViewModel",refViewModelVO);
			}
		} catch (BusinessException e) {
			// Service and other failures are only logged. The method then returns whatever was put
			// into results before the error, usually an empty map.
			log.error("查询所有用户实体异常：",e);
		} catch (Exception e){
			log.error("查询异常：",e);
		}

		return results;
	}

	@RequestMapping(value = "/blobRefSearch", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> blobRefSearch(@RequestBody RefViewModelVO refViewModelVO) {
		// Shares blobRefTree's paging, filtering and empty-result behaviour exactly.
		return blobRefTree(refViewModelVO);
	}


	/**
	 * 构建参照返回对象
	 *
	 * @param list
	 * @return
	 */
	private List<Map<String,String>> buildRtnValsOfRef(List<WBUser> list){

		// Maps each user to the keys the picker reads. refpk and id both hold the user id, and
		// refcode holds the login name. A null or empty input list yields an empty list.
		List<Map<String,String>> results = new ArrayList<>();

		if(CollectionUtils.isNotEmpty(list)){
			for(WBUser weUser : list){
				Map<String,String> refDataMap = new HashMap<>();
				refDataMap.put("refname", weUser.getName());
				refDataMap.put("refcode", weUser.getLoginName());
				refDataMap.put("refpk", weUser.getId());
				refDataMap.put("id", weUser.getId());
				refDataMap.put("memo", weUser.getRemark());
				results.add(refDataMap);
			}
		}

		return results;
	}

	/**
	 * 构建查询参数：按名称和登录名查询
	 *
	 * @return
	 */
	private Map<String, Object> buildSearchParam(String searchParam){

		// Both keys get the same text, for example "li" becomes {name=li, loginName=li}. How the
		// two conditions are combined is up to the service.
		Map<String, Object> results = new HashMap<>();

		if(StringUtils.isNotEmpty(searchParam)){
			results.put("name",searchParam);
			results.put("loginName",searchParam);
		}

		return results;
	}


}
