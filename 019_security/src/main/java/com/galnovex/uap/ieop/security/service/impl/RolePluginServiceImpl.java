/*
 * Turns a user's UserRole records into the set of their role codes, so a role code held by several
 * records appears once.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IRolePluginService;
import com.galnovex.uap.ieop.security.service.IUserRoleService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RolePluginServiceImpl implements IRolePluginService {

    protected static Logger logger = LoggerFactory.getLogger(RolePluginServiceImpl.class);
    @Autowired
    protected IUserRoleService userRoleService;

    @Override
    public Set<String> findAllRoleByUserId(String userId) throws Exception {
        Set<String> roles = new HashSet<String>();
        List<UserRole> roleList = null;
        // A failing lookup is only logged. With a null or empty list the method returns an empty
        // set, never null.
        try {
            roleList = userRoleService.findAllRoleByUserId(userId);
        } catch (Exception e) {
            logger.error("查询用户角色异常.", e);
        }
        if (roleList != null && roleList.size() > 0) {
            for (UserRole ur : roleList) {
                roles.add(ur.getRoleCode());
            }
        }
        return roles;
    }

}
