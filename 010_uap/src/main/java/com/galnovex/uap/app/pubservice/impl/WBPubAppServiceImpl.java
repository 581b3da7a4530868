/*
 * Passes paged app listing requests straight to IAppService.listPagingNew with the same params
 * string and the same declared exceptions, adding no logic of its own.
 */
package com.galnovex.uap.app.pubservice.impl;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.app.pubservice.service.IWBPubAppService;
import com.galnovex.uap.app.service.IAppService;
import com.galnovex.uap.wb.common.BusinessException;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

public class WBPubAppServiceImpl implements IWBPubAppService {

    @Autowired
    private IAppService appService;

    @Override
    public Page<App> listPagingNew(String params) throws BusinessException, JSONException {

        return this.appService.listPagingNew(params);
    }
}
