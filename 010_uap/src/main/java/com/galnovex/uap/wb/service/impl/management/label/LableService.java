/*
 * Serves label data: the labels of one group, every label whose status is "1", and the label codes
 * a user may see based on the user's roles. For the last of these, the user id is resolved to
 * user-role links through IUserRoleService, then to roles through IWBPubRoleService, and the label
 * is read from each role. Each of those roles must be a WBRole.
 */
package com.galnovex.uap.wb.service.impl.management.label;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.label.Label;
import com.galnovex.uap.wb.repository.management.label.LabelDao;
import com.galnovex.uap.wb.service.management.label.ILabelService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;

/**
 * <p>Description:标签表描述</p>
 */
@Service
public class LableService implements ILabelService {

    protected Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private LabelDao labelDao;//标签Dao

    @Autowired
    private IUserRoleService userRoleService;

    @Autowired
    private IWBPubRoleService roleService;

    public LabelDao getLabelDao() {
        return labelDao;
    }

    public void setLabelDao(LabelDao labelDao) {
        this.labelDao = labelDao;
    }

    @Override
    public List<Label> findByLabelGroup(String lgroup) throws BusinessException {
        List<Label> labelList = this.getLabelDao().findByGroup(lgroup);
        // In the "person" group, the first label whose code is "syssource" (ignoring case) is
        // dropped. The break right after remove ends the for-each, so the list is never iterated
        // again after it changes.
        if(labelList != null && !labelList.isEmpty()){
            for(Label label : labelList){
                //person组中不返回系统维护的syssource标签
                if("syssource".equalsIgnoreCase(label.getCode()) && "person".equalsIgnoreCase(lgroup)){
                    labelList.remove(label);
                    break;
                }
            }
        }
        return labelList;
    }

    @Override
    public List<Label> ListLable() throws BusinessException {
        return this.getLabelDao().findAll(new Specification<Label>() {

            @Override
            public Predicate toPredicate(Root<Label> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                // Status is compared as a string, so only rows whose status equals "1" are
                // returned.
                return cb.equal(root.get("status").as(String.class), "1");//只有状态开启可用的才能显示出来
            }
        });
    }

    @Override
    public List<String> findUserLabelCodes(String userId) throws BusinessException {
        List<String> labels = new ArrayList<String>();
        try {
            List<UserRole> userRoleList = userRoleService.findAllRoleByUserId(userId);
            if(userRoleList != null && !userRoleList.isEmpty()){
                List<String> roleIds = new ArrayList<String>();
                for(UserRole userRole : userRoleList){
                    roleIds.add(userRole.getRoleID());
                }
                List<Role> roles = roleService.findByIds(roleIds);
                for (Role role : roles){
                    // A role that is not a WBRole throws ClassCastException here, and the catch
                    // below turns it into a BusinessException.
                    WBRole wbRole = (WBRole)role;
                    labels.add(wbRole.getLabel());
                }
            }
            // "common" is always appended on success, so a user with no roles gets ["common"], and
            // one whose two roles carry labels "a" and "b" gets those two labels followed by
            // "common".
            labels.add("common");
            return labels;
        } catch (Exception e) {
            // Any failure is rethrown as a BusinessException that keeps the original message and
            // cause.
            throw new BusinessException(e.getMessage(),e);
        }


    }

}
