/*
 * Stores and looks up user groups scoped to the current tenant and system code, both read from
 * CommonUtils. Saving runs beforeSave to fill in the id, creation time, tenant, system, enabled
 * flag and creator. Updating runs beforeUpdate to stamp the reviser and revision time. Both then
 * pass the same entity to UserGroupDao.save. The lookups add the current tenant, except
 * listByTenantId, which takes the tenant from its argument.
 */
package com.galnovex.uap.wb.service.impl.management.usergroup;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.usergroup.UserGroup;
import com.galnovex.uap.wb.repository.management.usergroup.UserGroupDao;
import com.galnovex.uap.wb.service.management.usergroup.IUserGroupService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.DateUtils;

import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserGroupServiceImpl implements IUserGroupService{

    public Logger log = LoggerFactory.getLogger(UserGroupServiceImpl.class);

    @Autowired
    private UserGroupDao userGroupDao;

    @Override
    public List<UserGroup> getAll() throws BusinessException {
        return userGroupDao.getAll(CommonUtils.getTenantId(), CommonUtils.getSysCode());
    }

    @Override
    public List<UserGroup> getByIds(List<String> ids)throws BusinessException {
        // A null id list returns null without a query, but an empty list is still passed to the
        // DAO.
        if(ids == null){
            return null;
        }
        return userGroupDao.findByIds(CommonUtils.getTenantId(),CommonUtils.getSysCode(),ids);
    }


    @Override
    public void beforeSave(UserGroup group) throws BusinessException {
        String dataStr = DateUtils.shareDateFormat(new Date());
        // The id and creation time are filled only when blank, so values supplied by the caller
        // survive. The tenant, system, enabled flag "Y" and creator are always overwritten from
        // the current context.
        if (StringUtils.isBlank(group.getId())) {
            group.setId(CommonUtils.getEntityId());
        }
        if (StringUtils.isBlank(group.getCreateTime())) {
            group.setCreateTime(dataStr);
        }
        group.setTenantId(CommonUtils.getTenantId());
        group.setSysId(CommonUtils.getSysCode());
        group.setIsenable("Y");
        group.setCreator(CommonUtils.getUserId());
    }

    @Override
    public void beforeUpdate(UserGroup group) throws BusinessException {
        // Only the revision time and reviser are stamped; the creator and creation time already on
        // the entity are saved as they are.
        String dataStr = DateUtils.shareDateFormat(new Date());
        group.setReviceTime(dataStr);
        group.setReviser(CommonUtils.getUserId());
    }

    @Override
    public void saveEntity(UserGroup group) throws BusinessException {
        // beforeSave must run first so that the entity reaches the DAO with its id and tenant
        // already set.
        beforeSave(group);
        userGroupDao.save(group);
    }

    /**
     * This runs in a transaction and uses the same DAO save that saveEntity uses for inserts.
     */
    @Override
    @Transactional
    @Modifying
    public void updateEntity(final UserGroup group) throws BusinessException {
        beforeUpdate(group);
        userGroupDao.save(group);
    }

    @Override
    public void deleteEntity(String groupId) throws BusinessException {
        userGroupDao.delete(groupId);
    }

    @Override
    public UserGroup findById(final String id) throws BusinessException {
        final String paramid = id;
        return userGroupDao.findOne(new Specification<UserGroup>() {
            @Override
            public Predicate toPredicate(Root<UserGroup> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                // The query matches both the id and the current tenant, so an id that belongs to
                // another tenant finds nothing.
                Predicate p1 = cb.equal(root.get("tenantId").as(String.class),CommonUtils.getTenantId()) ;
                Predicate p2 = cb.equal(root.get("id").as(String.class),paramid);
                return cb.and(p1,p2);
            }
        });
    }

    /**
     * 根据租户id查询
     * @param tenantId 租户id
     * @return
     * @throws BusinessException
     */
    @Override
    public List<UserGroup> listByTenantId(String tenantId) throws BusinessException {
        // The tenant comes from the argument rather than CommonUtils, and no system code is
        // passed, unlike getAll and findByKeyword.
        return userGroupDao.listByTenantId(tenantId);
    }

    @Override
    public List<UserGroup> findByKeyword(String keyword) throws BusinessException {
        return  userGroupDao.findByKeyword(CommonUtils.getTenantId(),keyword,CommonUtils.getSysCode());
    }

}
