/*
 * Overrides the portal widget-category query so that, with the permission centre integrated,
 * categories come back in a fresh array.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.widget.service.impl.PortalWidgetCategoryPubServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApWidgetCategoryServiceImpl extends PortalWidgetCategoryPubServiceImpl {

    protected Logger log = LoggerFactory.getLogger(ApWidgetCategoryServiceImpl.class);


    /**
     * Without integration the parent's array, even null, is returned as is; with it, null becomes
     * an empty array.
     */
    @Override
    public WidgetCategoryVO[] queryAllWidgetCategory() {
        WidgetCategoryVO[] categorys = super.queryAllWidgetCategory();
        //未对接权限中心时直接返回
        if (!IntegrationVerifyUtils.isPermissionVerified()) {
            return categorys;
        }

        List<WidgetCategoryVO> categoryList = new ArrayList<WidgetCategoryVO>();
        if (categorys != null) {
            for (WidgetCategoryVO c : categorys) {
                categoryList.add(c);
            }
        }

        return categoryList.toArray(new WidgetCategoryVO[0]);
    }
}
