/*
 * Builds Spring Data JPA Specifications over WBUser for listing a tenant's users in relation to a
 * role code. userRoleSearchFilter picks one of three builders by flag. Each builder restricts the
 * result to tenantId and, through keywordSearch, to an optional keyword on login name or name. The
 * related builder also requires membership in a criteria subquery over UserRole. The unrelated
 * builder runs native SQL through the injected EntityManager to collect user ids to exclude, and
 * that SQL executes while the predicate is being built.
 */
package com.galnovex.uap.wb.utils;

import com.google.common.collect.Lists;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.WBUser;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

/**
 * Specification 条件构造类
 *
 */
@Component
public class WBUserSpecifications extends DynamicSpecifications {

    /**
     * Used only by the unrelated filter to run its native SQL.
     */
    @PersistenceContext
    private EntityManager em;

    /**
     * Flag 0 gives all tenant users, 1 gives users linked to roleCode and 2 gives users not
     * linked. Any other value behaves like 0.
     */
    public Specification<WBUser> userRoleSearchFilter(String keyword, String tenantId, String roleCode, int flag) {
    	
        switch(flag){
            case 0:
                return userRoleSearchFilterAll(keyword, tenantId, roleCode);
            case 1:
                return userRoleSearchFilterRelated(keyword, tenantId, roleCode);
            case 2:
                return userRoleSearchFilterUnrelated(keyword, tenantId, roleCode);
            default:
                return userRoleSearchFilterAll(keyword, tenantId, roleCode);
        }

    }

    public Specification<WBUser> userRoleSearchFilterAll(String keyword, String tenantId, String roleCode) {

  	  
      return new Specification<WBUser>() {
  	    @SuppressWarnings("unchecked")
    	  @Override
          public Predicate toPredicate(Root<WBUser> userRoot, CriteriaQuery<?> query, CriteriaBuilder builder) {

              List<Predicate> predicates = Lists.newArrayList();
            //子查询1：查询角色中的所有多人使用角色
              Subquery<String> userRoleQuery = query.subquery(String.class);
              Root<UserRole> userRoleRoot = userRoleQuery.from(UserRole.class);
              //子查询2：查询所有二级角色id
              Subquery<String> roleQuery = query.subquery(String.class);
              Root<WBRole> roleRoot = roleQuery.from(WBRole.class);
              roleQuery.select(roleRoot.get("id").as(String.class));
              
              Predicate label = builder.equal(roleRoot.get("label").as(String.class), "syssource");
              Predicate rtenant = builder.equal(roleRoot.get("tenantId").as(String.class), tenantId);
              roleQuery.where(builder.and(label, rtenant));

              userRoleQuery.select(userRoleRoot.get("userID"));

              WBUserSpecifications.this.keywordSearch(predicates, builder, userRoot, keyword);
              
              // The tenant predicate is always added, so every matched user belongs to tenantId
              // even when the keyword is blank.
              predicates.add(builder.equal(userRoot.get("tenantId").as(String.class), tenantId));

              if (!predicates.isEmpty()) {
                return builder.and(predicates.toArray(new Predicate[predicates.size()]));
              }
              return builder.conjunction();
          }
      };
    }
    
    public Specification<WBUser> userRoleSearchFilterRelated(String keyword, String tenantId, String roleCode) {

        
        return new Specification<WBUser>() {
      	    @SuppressWarnings("unchecked")
        	  @Override
	          public Predicate toPredicate(Root<WBUser> userRoot, CriteriaQuery<?> query, CriteriaBuilder builder) {
	
	              List<Predicate> predicates = Lists.newArrayList();
	            //子查询1：查询角色中的所有多人使用角色中，已经与用户关联的数据数据
	              Subquery<String> userRoleQuery = query.subquery(String.class);
	              Root<UserRole> userRoleRoot = userRoleQuery.from(UserRole.class);
	              //子查询2：查询所有二级角色id
	              Subquery<String> roleQuery = query.subquery(String.class);
	              Root<WBRole> roleRoot = roleQuery.from(WBRole.class);
	              roleQuery.select(roleRoot.get("id").as(String.class));
	              Predicate label = builder.equal(roleRoot.get("label").as(String.class), "syssource");
	              Predicate rtenant = builder.equal(roleRoot.get("tenantId").as(String.class), tenantId);
	              // These are the ids of the tenant's roles labelled "syssource". User-role rows
	              // that point at them are excluded in the next subquery.
	              roleQuery.where(builder.and(label, rtenant));
	
	              userRoleQuery.select(userRoleRoot.get("userID"));
	              
	              
	              /***************与普通用户中的关联关系关联************/
	              Predicate where1 = builder.equal(userRoleRoot.get("roleCode"), roleCode);
	              // A UserRole row qualifies only if its roleCode matches and its roleID is not
	              // one of those syssource roles. For example, a user whose only row for roleCode
	              // points at a syssource role is not returned.
	              userRoleQuery.where(builder.and(where1,builder.not(builder.in(userRoleRoot.get("roleID")).value(roleQuery))));
	              
	              
	              Path<Object> path = userRoot.get("id");
	              WBUserSpecifications.this.keywordSearch(predicates, builder, userRoot, keyword);
	              
	              // The user's id must appear among the userID values of the qualifying rows,
	              // which limits the result to users already linked to roleCode.
	              predicates.add(builder.in(path).value(userRoleQuery));
	              
	              predicates.add(builder.equal(userRoot.get("tenantId").as(String.class), tenantId));

	              if (!predicates.isEmpty()) {
	                return builder.and(predicates.toArray(new Predicate[predicates.size()]));
	              }
	              return builder.conjunction();
	          }
       };
    }
    
    public Specification<WBUser> userRoleSearchFilterUnrelated(String keyword, String tenantId, String roleCode) {

       
      return new Specification<WBUser>() {
  	    @SuppressWarnings("unchecked")
    	  @Override
          public Predicate toPredicate(Root<WBUser> userRoot, CriteriaQuery<?> query, CriteriaBuilder builder) {
    		  
    		  
    		 //子查询  自定义no-orm查询 避免复杂查询起止
              Query userIdQuery = em.createNativeQuery(
            		  "SELECT userrole1_.user_id " 
            	      + " FROM ieop_role_user userrole1_ " 
            		  + " INNER JOIN ieop_role wbrole2_ on userrole1_.role_id= wbrole2_.id" 
            		  + " WHERE wbrole2_.dtype = ? "
            		  + " AND  wbrole2_.label =? "
            		  + " AND wbrole2_.tenant_id =?" 
            		  + " OR userrole1_.role_code =? ");
              
              // Positions 1 to 4 bind the ? marks in their order of appearance, and "WBRole" is
              // compared with the dtype column.
              userIdQuery.setParameter(1, "WBRole");
              userIdQuery.setParameter(2, "syssource");
              userIdQuery.setParameter(3, tenantId);
              userIdQuery.setParameter(4, roleCode);

              List<Predicate> predicates = Lists.newArrayList();

              Path<Object> path = userRoot.get("id");
              WBUserSpecifications.this.keywordSearch(predicates, builder, userRoot, keyword);
              List<?> excludedIds = userIdQuery.getResultList();
              // When no ids were found, the exclusion is skipped, so no NOT IN over an empty list
              // is built and only the keyword and tenant filters apply.
              if (!excludedIds.isEmpty()) {
                predicates.add(builder.not(path.in(excludedIds)));
              }
              predicates.add(builder.equal(userRoot.get("tenantId").as(String.class), tenantId));

              if (!predicates.isEmpty()) {
                return builder.and(predicates.toArray(new Predicate[predicates.size()]));
              }
              return builder.conjunction();
          }
      };
    }
    
    
    /**
     * Adds at most one predicate: loginName or name contains the keyword anywhere. For example,
     * "li" matches the login "zhangli". A null, empty or whitespace-only keyword adds nothing, and
     * % or _ in the keyword act as LIKE wildcards because they are passed through unchanged.
     */
    final public void keywordSearch(List<Predicate> predicates, CriteriaBuilder builder, Root<WBUser> userRoot, String keyword) {
        if (StringUtils.isNotBlank(keyword)) {
            Predicate userCodePredicate = builder.like(userRoot.get("loginName"), "%" + keyword + "%");
            Predicate userNamePredicate = builder.like(userRoot.get("name"), "%" + keyword + "%");
            Predicate orPredicate = builder.or(userCodePredicate, userNamePredicate);
            predicates.add(builder.and(orPredicate));
        }
    }
}
