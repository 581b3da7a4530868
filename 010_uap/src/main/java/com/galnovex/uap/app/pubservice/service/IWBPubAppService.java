/*
 * Declares the paged app listing, with its criteria in one params string, that WBPubAppServiceImpl
 * fulfils through IAppService.
 */
package com.galnovex.uap.app.pubservice.service;

import com.galnovex.uap.app.entity.App;
import com.galnovex.uap.wb.common.BusinessException;

import org.json.JSONException;
import org.springframework.data.domain.Page;

public interface IWBPubAppService {

    public Page<App> listPagingNew(String params) throws BusinessException, JSONException;
}
