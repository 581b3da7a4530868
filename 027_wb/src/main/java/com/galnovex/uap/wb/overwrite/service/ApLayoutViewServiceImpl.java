/*
 * Customizes portal layout lookup so that the default layout depends on the logged-in user rather
 * than the userid passed in. An admin user gets a fixed layout with id index_main. Everyone else,
 * including users whose lookup fails, gets the inherited default for userid. The remaining
 * overrides only delegate to the parent.
 */
package com.galnovex.uap.wb.overwrite.service;

import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.entity.LayoutVO;
import iuap.portal.runtime.service.impl.LayoutViewServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ApLayoutViewServiceImpl extends LayoutViewServiceImpl {
	private Logger log = LoggerFactory.getLogger(ApLayoutViewServiceImpl.class);
	@Autowired
	private IWBUserService userservice;
	public ApLayoutViewServiceImpl() {

	}

	@Override
	public LayoutVO queryUserDefaultLayout(String userid) {
		String loginName = CommonUtils.getUserId();
		WBUser loginUser = null;
		try {
		loginUser = userservice.getOne(loginName);
		}catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		LayoutVO defaultLayout = null;
		// The roles value must equal admin exactly, compared as a whole, case-sensitive string.
		if (null != loginUser && "admin".equals(loginUser.getRoles())) {
			LayoutVO layout = new LayoutVO();
			layout.setId("index_main");
			defaultLayout = layout;
		}else {
			defaultLayout = super.queryUserDefaultLayout(userid);
		}

		return defaultLayout;
	}

	@Override
	public LayoutVO[] queryUserLayouts(String userid) {

		return super.queryUserLayouts(userid);

	}

	@Override
	public String getFrameTemplateUrl(String userid) {
		return super.getFrameTemplateUrl(userid);
	}

	@Override
	protected LayoutVO[] merge(LayoutVO[] publayouts, LayoutVO[] layouts) {
		return super.merge(publayouts, layouts);
	}

}
