/*
 * Layout service subclass whose only override, createEmptyLayout, passes code, name and level
 * unchanged to the parent portal layout implementation.
 */
package com.galnovex.uap.wb.overwrite.service;

import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.service.impl.PortalLayoutPubServiceImpl;

public class WBLayoutPubServiceImpl extends PortalLayoutPubServiceImpl {
    @Override
	public LayoutVO createEmptyLayout(String code, String name,String level)  throws PortalServiceException{
    	return super.createEmptyLayout(code, name, level);
    }
}
