/*
 * Serves a user picker for a grid reference component. Three lookups fetch WBUser lists from the
 * user service: fuzzy by name, by primary key, and fuzzy by login name. A fourth, paged lookup
 * fetches one page from the user SDK service. Every lookup passes its users through
 * buildRtnValsOfRef, so the client receives maps keyed refname, refcode and refpk. Failures are
 * logged and swallowed, so callers get an empty list or map instead of an error.
 */
package com.galnovex.uap.wb.web.controller.ref;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.sdk.IUserSDKService;

import iuap.ref.ref.RefClientPageInfo;
import iuap.ref.sdk.refmodel.model.AbstractGridRefModel;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;

import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * 用户参照控制
 */
@Controller
@RequestMapping(value = "/wbUserRef")
public class WBUserRefController extends AbstractGridRefModel {
    private static final Logger log = LoggerFactory.getLogger(WBUserRefController.class);

    @Autowired
    private IWBUserService userService;
    @Autowired
    private IUserSDKService userSdkService;

    @Override
    public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
        // The base implementation runs first, so the three settings below take precedence over
        // anything it sets on the same fields.
        super.getRefModelInfo(refViewModel);
        refViewModel.setRefName("负责人");
        refViewModel.setRootName("负责人列表");
        refViewModel.setIsMultiSelectedEnabled(false);

        return refViewModel;
    }

    public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO paramRefViewModelVO) {
        // Starts empty so that a failed search returns an empty list instead of null.
        List<Map<String, String>> results = new ArrayList<>();
        try {
            // Matches the request's content text against the name attribute; matchBlurRefJSON does
            // the same against loginName.
            List<WBUser> rtnVal = userService.likeSearchBySingleAttr("name", paramRefViewModelVO.getContent());
            results = buildRtnValsOfRef(rtnVal);
        } catch (BusinessException e) {
            log.error("用户实体单一属性模糊查询异常：", e);
        } catch (Exception e) {
            log.error("查询异常：", e);
        }

        return results;
    }

    public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO paramRefViewModelVO) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            // Looks users up by the id or ids carried in pk_val, then maps them exactly as the
            // searches do.
            List<WBUser> rtnVal = userService.getByIds(Arrays.asList(paramRefViewModelVO.getPk_val()));
            results = buildRtnValsOfRef(rtnVal);
        } catch (BusinessException e) {
            log.error("查询异常：", e);
        } catch (Exception e) {
            log.error("服务异常：", e);
        }

        return results;
    }

    public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO paramRefViewModelVO) {
        List<Map<String, String>> results = new ArrayList<>();
        try {
            List<WBUser> rtnVal = userService.likeSearchBySingleAttr("loginName", paramRefViewModelVO.getContent());
            results = buildRtnValsOfRef(rtnVal);
        } catch (BusinessException e) {
            log.error("用户实体单一属性模糊查询异常：", e);
        } catch (Exception e) {
            log.error("查询异常：", e);
        }

        return results;
    }

    public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO paramRefViewModelVO) {
        Map<String, Object> results = new HashMap<>();
        try {
            // A page index of 0 is treated as page 1, so currPageIndex 0 gives pageNum 1 while 3
            // stays 3. If the page-info object is missing, the NullPointerException is caught
            // below and the map stays empty.
            int pageNum = paramRefViewModelVO.getRefClientPageInfo().getCurrPageIndex() == 0 ?
                    1 : paramRefViewModelVO.getRefClientPageInfo().getCurrPageIndex();
            int pageSize = paramRefViewModelVO.getRefClientPageInfo().getPageSize();
            // Empty content becomes null, so buildSearchParam hands the SDK an empty filter map.
            String searchParam = StringUtils.isEmpty(paramRefViewModelVO.getContent()) ?
                    null : paramRefViewModelVO.getContent();

            Page<WBUser> pageUser = userSdkService.getPage(pageNum,pageSize, null, null,
                    buildSearchParam(searchParam));
            List<WBUser> userList = pageUser.getContent();
            // Only a non-empty page fills the result; an empty page returns a map with no dataList
            // or refViewModel keys.
            if (CollectionUtils.isNotEmpty(userList)) {
                List<Map<String, String>> list = buildRtnValsOfRef(userList);
                RefClientPageInfo refClientPageInfo = paramRefViewModelVO.getRefClientPageInfo();
                // The total page count from the query is written back into the caller's page info,
                // which is returned under refViewModel for the client's pager.
                refClientPageInfo.setPageCount(pageUser.getTotalPages());
                refClientPageInfo.setPageSize(pageSize);
                paramRefViewModelVO.setRefClientPageInfo(refClientPageInfo);

                results.put("dataList", list);
                results.put("refViewModel", paramRefViewModelVO);
            }
        } catch (BusinessException e) {
            log.error("查询所有用户实体异常：", e);
        } catch (Exception e) {
            log.error("查询异常：", e);
        }

        return results;
    }

    private List<Map<String, String>> buildRtnValsOfRef(List<WBUser> list) {
        List<Map<String, String>> results = new ArrayList<>();
        // Null or empty input yields an empty list. Otherwise each user becomes one map with its
        // display name as refname, login name as refcode and id as refpk.
        if (CollectionUtils.isNotEmpty(list)) {
            for (WBUser user : list) {
                Map<String, String> refDataMap = new HashMap<>();
                refDataMap.put("refname", user.getName());
                refDataMap.put("refcode", user.getLoginName());
                refDataMap.put("refpk", user.getId());

                results.add(refDataMap);
            }
        }

        return results;
    }

    private Map<String, Object> buildSearchParam(String searchParam) {
        Map<String, Object> results = new HashMap<>();
        // The same text goes under both name and loginName; a null or empty text leaves the map
        // empty.
        if (StringUtils.isNotEmpty(searchParam)) {
            results.put("name", searchParam);
            results.put("loginName", searchParam);
        }

        return results;
    }
}
