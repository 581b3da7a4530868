/*
 * Lists role-layout designs, deletes a role's layout and reorders layouts by their sort value.
 * Listing is a paged JPA Specification query over RoleLayout that excludes the current user's own
 * roles and rows labelled "syssource". Deletion goes through the portal layout service and the
 * role-layout preference service. Reordering runs SQL through JdbcTemplate inside a programmatic
 * transaction, and the method is synchronized so that only one reorder at a time runs on this
 * instance.
 */
package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.entity.management.RoleLayout;
import com.galnovex.uap.wb.process.rolelayoutsort.LayoutSort;
import com.galnovex.uap.wb.repository.management.WBRoleDesignDao;
import com.galnovex.uap.wb.service.management.IWBRoleDesignService;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.entity.LayoutVO;
import iuap.portal.layout.service.IPortalLayoutPubService;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class WBRoleDesignServiceImpl implements IWBRoleDesignService {
    public Logger log = LoggerFactory.getLogger(WBRoleDesignServiceImpl.class);

    @Autowired
    private WBRoleDesignDao roleDesignDao;
    @Autowired
    private IUserRoleService userRoleService;
    @Autowired
    private IWBRoleLayouperferenceService roleLayoutService;
    @Autowired
    private IPortalLayoutPubService layoutService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private PlatformTransactionManager transactionManager;

    @Override
    public Page<RoleLayout> listDesignedRolePage(int pageNum, int pageSize,final boolean isLayoutNull) throws Exception{
        List<String> roleIds = userRoleService.getRoleIdsByUserId(CommonUtils.getUserId());
        Page<RoleLayout> roleDesignedPage =  roleDesignDao.findAll(new Specification<RoleLayout>() {
            @Override
            public Predicate toPredicate(Root<RoleLayout> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                Predicate notLabel = cb.notEqual(root.get("label").as(String.class),"syssource");
                Predicate tenant =  cb.equal(root.get("tenantId").as(String.class),CommonUtils.getTenantId());
                Predicate layoutisNullOrNot = null;
                if(isLayoutNull){
                    layoutisNullOrNot = cb.isNull(root.get("layoutid"));
                }else{
                    layoutisNullOrNot = cb.isNotNull(root.get("layoutid"));
                }
                if(roleIds!=null &&  !roleIds.isEmpty()){
                    CriteriaBuilder.In<String> idIn =  cb.in(root.get("roleid").as(String.class));
                    for(String id:roleIds){
                        idIn.value(id);
                    }
                    return cb.and(layoutisNullOrNot,cb.not(idIn),notLabel,tenant);
                }
                return cb.and(layoutisNullOrNot,notLabel,tenant);
            }
        },new PageRequest(pageNum-1,pageSize));
        return roleDesignedPage;
    }

    @Override
    @Transactional
    public void delRoleLayout(String id, String layoutId) throws Exception{
        LayoutVO vo = layoutService.queryLayoutById(layoutId);
        if(vo!=null){
            roleLayoutService.deleteById(id);
            layoutService.deleteLayoutById(layoutId);
        }
    }

    @Override
    public synchronized  void sortLayout(final LayoutSort sort) throws Exception{
        Integer pre = sort.getPreSort();
        Integer cur = sort.getCurSort();
        final String shiftSql;
        final String curSql;
        if(pre<cur){
            shiftSql = "update wb_role_layoutperf set sort=sort+1 where sort <" +
                    cur +" and sort > " + pre;
            curSql = "update wb_role_layoutperf set sort=" + (pre+1) +
                    " where id = ?";
        }else{
            shiftSql = "update wb_role_layoutperf set sort=sort-1 where sort <=" +
                    pre +" and sort > " + cur;
            curSql = "update wb_role_layoutperf set sort=" + pre +
                    " where id = ?";
        }
        // 在同步方法内提交事务，避免锁释放后事务才提交
        new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // The shift is limited to the current tenant through a bound parameter, while the
                // second update selects the moved row by its id alone.
                jdbcTemplate.update(shiftSql + " and tenant_id = ?", CommonUtils.getTenantId());
                jdbcTemplate.update(curSql, sort.getCurId());
            }
        });
    }
}
