package com.galnovex.uap.wb.service.pubservice;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.App;

import org.json.JSONException;
import org.springframework.data.domain.Page;

/**
 * Lists apps as a Spring Data page for the given paging parameters (JSON).
 */
public interface IWBPubAppService {
    public Page<App> listPagingNew(String params) throws BusinessException, JSONException;
}
