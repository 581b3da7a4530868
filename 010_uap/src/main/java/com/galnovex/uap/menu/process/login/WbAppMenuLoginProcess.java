/*
 * Runs after each login and fills the shared menu cache on demand. It fetches WbAppMenuCacheDetail
 * from DefaultCacheManager. Only when that cache reports it does not exist does it load every menu
 * via getAll and save the list. Later logins skip the database.
 */
package com.galnovex.uap.menu.process.login;

import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.menu.cache.WbAppMenuCacheDetail;
import com.galnovex.uap.menu.entity.WBAppMenu;
import com.galnovex.uap.menu.service.IWBAppMenuService;
import com.galnovex.uap.process.login.AbstractAfterLoginCallableProcess;
import com.galnovex.uap.wb.common.BusinessException;

import iuap.portal.model.User;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 登录后程序 - 缓存不存在时加载全部菜单到缓存
 */
@Component
public class WbAppMenuLoginProcess   extends AbstractAfterLoginCallableProcess {

    @Autowired
    private IWBAppMenuService appMenuService;

    @Autowired
    private DefaultCacheManager cacheManager;

    private Logger log = LoggerFactory.getLogger(WbAppMenuLoginProcess.class);

    @Override
    protected Integer process(User user, Map<String, String> map, Object... obj) throws Exception {
        WbAppMenuCacheDetail wbAppMenuCacheDetail = cacheManager.getCacheDetail(WbAppMenuCacheDetail.class);
        // If loading fails, only the user id and error are logged. The cache stays absent, so a
        // later login tries again.
        if (!wbAppMenuCacheDetail.exsits()) {
            try {
                List<WBAppMenu> menus = appMenuService.getAll();
                wbAppMenuCacheDetail.save(menus);

            } catch (BusinessException e) {
                log.error("加载菜单失败:" + user.getUserId(), e);
            }
        }

        // Returns 1 whether or not loading succeeded.
        return 1;
    }
}
