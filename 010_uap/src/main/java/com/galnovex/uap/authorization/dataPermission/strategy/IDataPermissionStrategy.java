/*
 * Declares the operations a data-permission strategy adds to the generic DataPermission service.
 * These are lookups by role, by user, and by user plus operation, and a lookup of the roles behind
 * a permission. Each lookup comes as a DataPermission list, as SQL text, or both. There is also a
 * paged search driven by a JPA Specification that buildSpecification derives from a parameter map.
 */
package com.galnovex.uap.authorization.dataPermission.strategy;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.service.IBaseService;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

public abstract interface IDataPermissionStrategy extends IBaseService<DataPermission, String>
{
  public abstract String findAllRoleByPermIdSql(String id) throws Exception;

  public abstract List<DataPermission> findAllPermByRoleId(String roleId, String resourceType)
    throws Exception;

  public abstract String findAllPermByRoleIdSql(String roleId, String resourceType)
    throws Exception;

  public abstract List<DataPermission> findAllPermByUserId(String userId, String resourceType)
    throws Exception;

  public abstract String findAllPermByUserIdSql(String userId, String resourceType)
    throws Exception;

  public abstract List<DataPermission> findAllPermByOperate(String userId, String resourceType, String operate)
    throws Exception;

  public abstract String findAllPermByOperateSql(String userId, String resourceType, String operate)
    throws Exception;

  public abstract Page<DataPermission> getDataPermPage(Map<String, Object> searchParams, PageRequest pageRequest);

  public abstract Specification<DataPermission> buildSpecification(Map<String, Object> searchParams);
}
