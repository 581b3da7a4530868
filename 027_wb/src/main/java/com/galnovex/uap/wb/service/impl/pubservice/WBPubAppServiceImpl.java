/*
 * Serves paged app lists to the public service by passing the raw parameter string to the injected
 * app service and returning its page unchanged.
 */
package com.galnovex.uap.wb.service.impl.pubservice;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.service.management.IAppService;
import com.galnovex.uap.wb.service.pubservice.IWBPubAppService;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

public class WBPubAppServiceImpl implements IWBPubAppService{

    /**
     * Set by Spring field injection.
     */
    @Autowired
    private IAppService appService;


    @Override
    public Page<App> listPagingNew(String params) throws BusinessException,JSONException {
        // The string is not parsed here; the app service expects JSON with page and rows keys.
        return appService.listPagingNew(params);
    }
}
