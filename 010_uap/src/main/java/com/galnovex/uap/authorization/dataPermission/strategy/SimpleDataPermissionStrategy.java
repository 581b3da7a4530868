/*
 * Implements the strategy over the mgr_dataPermission table. The role and user list lookups go
 * through the JDBC DAO and never return null. The Sql methods run nothing and only build
 * parenthesized subquery text, with each value passed through escapeSql. Paging turns the search
 * map into a Specification and hands it, with the page request, to the injected JPA repository,
 * which getJpaRepository also exposes. New entities get a random id before saving.
 */
package com.galnovex.uap.authorization.dataPermission.strategy;

import com.galnovex.uap.authorization.dataPermission.repository.DataPermissionDao;
import com.galnovex.uap.authorization.dataPermission.repository.jdbc.DataPermissionJdbcDao;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

public class SimpleDataPermissionStrategy extends BaseServiceImpl<DataPermission, String>
  implements IDataPermissionStrategy
{

  @Autowired
  protected DataPermissionDao jpaRepository;

  @Autowired
  private DataPermissionJdbcDao dataJdbcDao;

  public SimpleDataPermissionStrategy()
  {
  }

  @Override
public String findAllRoleByPermIdSql(String Id)
    throws Exception
  {
    // Built by plain concatenation, so the quoted value depends on escapeSql; for Id a'b the
    // result is (select role_id from mgr_dataPermission where resource_id='a''b').
    StringBuilder sqlparam = new StringBuilder();
    sqlparam.append("(");
    sqlparam.append("select role_id from mgr_dataPermission where resource_id=");
    sqlparam.append("'");
    sqlparam.append(escapeSql(Id));
    sqlparam.append("'");
    sqlparam.append(")");
    return sqlparam.toString();
  }

  @Override
public List<DataPermission> findAllPermByRoleId(String roleId, String resourceType)
    throws Exception
  {
    List<DataPermission> perms = null;

    // An empty or null resourceType selects the DAO overload without a type filter, so every
    // permission of the role is returned.
    if (StringUtils.isEmpty(resourceType))
    {
      perms = dataJdbcDao.findAllPermByRoleId(roleId);
    }
    else
    {
      perms = dataJdbcDao.findAllPermByRoleId(roleId, resourceType);
    }

    // A null DAO result becomes a new empty list, so callers can iterate without a null check.
    return perms == null ? new ArrayList<DataPermission>() : perms;
  }

  @Override
public String findAllPermByRoleIdSql(String roleId, String resourceType)
    throws Exception
  {
    StringBuilder sqlparam = new StringBuilder();
    sqlparam.append("(");
    sqlparam.append("select resource_id from mgr_dataPermission where role_id=");
    sqlparam.append("'");
    sqlparam.append(escapeSql(roleId));
    sqlparam.append("'");
    // The type condition is added only for a non-empty resourceType; role r1 and type doc give
    // (select resource_id from mgr_dataPermission where role_id='r1' and resource_type ='doc').
    if (!StringUtils.isEmpty(resourceType)) {
      sqlparam.append(" and resource_type =");
      sqlparam.append("'");
      sqlparam.append(escapeSql(resourceType));
      sqlparam.append("'");
    }
    sqlparam.append(")");
    return sqlparam.toString();
  }

  @Override
public List<DataPermission> findAllPermByUserId(String UserId, String resourceType)
    throws Exception
  {
    List<DataPermission> perms = null;
    if (StringUtils.isEmpty(resourceType)) {
      perms = this.dataJdbcDao.findAllPermByUserId(UserId);
    }

    return perms == null ? new ArrayList<DataPermission>() : perms;
  }

  @Override
public String findAllPermByUserIdSql(String UserId, String resourceType)
    throws Exception
  {
    StringBuilder sqlparam = new StringBuilder();
    sqlparam.append("(");
    // The inner subquery closes right after the user id, so a type condition filters the outer
    // select: user u1 and type doc give (select resource_id from mgr_dataPermission where role_id
    // in (select role_id from mgr_role_user where user_id = 'u1') and resource_type ='doc').
    sqlparam.append("select resource_id from mgr_dataPermission where role_id in (select role_id from mgr_role_user where user_id = ");
    sqlparam.append("'");
    sqlparam.append(escapeSql(UserId));
    sqlparam.append("'");
    sqlparam.append(")");
    if (!StringUtils.isEmpty(resourceType)) {
      sqlparam.append(" and resource_type =");
      sqlparam.append("'");
      sqlparam.append(escapeSql(resourceType));
      sqlparam.append("'");
    }
    sqlparam.append(")");
    return sqlparam.toString();
  }

  /** Doubles single quotes so the value stays inside its SQL string literal. */
  private static String escapeSql(String value)
  {
    return StringUtils.replace(value, "'", "''");
  }

  @Override
  protected void beforeSave(DataPermission entity)
  {
    if (entity.getId() == null) {
      // Only a null id is replaced, so an entity that already has one keeps it; a UUID without its
      // dashes is 32 hex characters.
      entity.setId(UUID.randomUUID().toString().replaceAll("-", ""));
    }
  }

  @Override
protected DataPermissionDao getJpaRepository()
  {
    return this.jpaRepository;
  }

  protected void setJpaRepository(DataPermissionDao jpaRepository)
  {
    this.jpaRepository = jpaRepository;
  }

  @Override
public Page<DataPermission> getDataPermPage(Map<String, Object> searchParams, PageRequest pageRequest)
  {
    // The repository applies the filter and the page request together in one query.
    Specification<DataPermission> spec = buildSpecification(searchParams);
    return this.jpaRepository.findAll(spec, pageRequest);
  }

  @Override
public Specification<DataPermission> buildSpecification(Map<String, Object> searchParams)
  {
    // Each map entry becomes a SearchFilter, and DynamicSpecifications combines the filters into
    // one Specification for DataPermission.
    Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
    return DynamicSpecifications.bySearchFilter(filters.values(), DataPermission.class);
  }
  @Override
  public List<DataPermission> findAllPermByOperate(String UserId, String resourceType, String operate)
          throws Exception
  {
      return null;
  }
  @Override
  public String findAllPermByOperateSql(String UserId, String resourceType, String operate)
          throws Exception
  {
      return null;
  }
}
