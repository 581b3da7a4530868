/*
 * Answers data-permission queries on the mgr_dataPermission table in two forms. The list lookups
 * delegate to the JPA repository or the JDBC DAO and turn a null result into an empty list. The
 * builders return a parenthesised sub-select string for callers to embed in their own SQL, with
 * every single quote in a value doubled. Paging runs a SpringSide Specification built from search
 * parameters, and the base service's beforeSave hook gives new entities a generated key.
 */
package com.galnovex.uap.ieop.security.service.impl.datapermission;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.repository.DataPermissionDao;
import com.galnovex.uap.ieop.security.repository.jdbc.DataPermissionJdbcDao;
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

/**
 * 数据权限服务类.
 * 
 *
 */
public class SimpleDataPermissionStrategy extends BaseServiceImpl<DataPermission, String> implements IDataPermissionStrategy {
	/**
	 * getJpaRepository returns this field, so the base service's CRUD methods act on the same
	 * repository as the lookups here.
	 */
	@Autowired
	protected DataPermissionDao jpaRepository;
	
	/**
	 * JDBC DAO behind the role-based and user-based permission lists.
	 */
	@Autowired
	private DataPermissionJdbcDao dataJdbcDao;

	@Override
	public List<DataPermission> findAllRoleByPermId(String Id)
			throws Exception {
		// Matches rows by resource id; callers get an empty list instead of null when nothing
		// comes back.
		List<DataPermission> perms = jpaRepository.findByResourceId(Id);
		return (perms == null) ? new ArrayList<DataPermission>() : perms;
	}

	@Override
	public String findAllRoleByPermIdSql(String Id) throws Exception {
		// For Id "a'b" the result is "(select role_id from mgr_dataPermission where
		// resource_id='a''b')", ready to be placed in an IN clause.
		StringBuilder sqlparam = new StringBuilder();
		sqlparam.append("(");
		sqlparam.append("select role_id from mgr_dataPermission where resource_id="); 
		sqlparam.append("'");
		sqlparam.append(StringUtils.replace(Id, "'", "''"));
		sqlparam.append("'");
		sqlparam.append(")");
		return sqlparam.toString();
	}

	@Override
	public List<DataPermission> findAllPermByRoleId(String roleId,
			String resourceType) throws Exception {
		List<DataPermission> perms = null;
		// An empty or null resourceType selects the DAO overload without a type filter, so the
		// role's permissions of every resource type are returned.
		if (StringUtils.isEmpty(resourceType)) {
			perms = dataJdbcDao.findAllPermByRoleId(roleId);
		} else {
			perms = dataJdbcDao.findAllPermByRoleId(roleId, resourceType);
		}

		return (perms == null) ? new ArrayList<DataPermission>() : perms;
	}

	@Override
	public String findAllPermByRoleIdSql(String roleId, String resourceType)
			throws Exception {
		StringBuilder sqlparam = new StringBuilder();
		sqlparam.append("(");
		sqlparam.append("select resource_id from mgr_dataPermission where role_id="); 
		sqlparam.append("'");
		sqlparam.append(StringUtils.replace(roleId, "'", "''"));
		sqlparam.append("'");
		// The type condition is added only when resourceType is non-empty; roleId "7" with type
		// "org" gives "(select resource_id from mgr_dataPermission where role_id='7' and
		// resource_type ='org')".
		if (!StringUtils.isEmpty(resourceType)) {
			sqlparam.append(" and resource_type =");
			sqlparam.append("'");
			sqlparam.append(StringUtils.replace(resourceType, "'", "''"));
			sqlparam.append("'");
		}
		sqlparam.append(")");
		return sqlparam.toString();
	}

	/*
	 * 用户主键在roleid上对应了多个数据权限,所以先查出有哪些角色id,然后根据角色id取资源id权限
	 */
	@Override
	public List<DataPermission> findAllPermByUserId(String UserId,
			String resourceType) throws Exception {
		List<DataPermission> perms = null;
		// As for roles, an empty resourceType means every type.
		if (StringUtils.isEmpty(resourceType)) {
			perms = dataJdbcDao.findAllPermByUserId(UserId);
		} else {
			perms = dataJdbcDao.findAllPermByUserId(UserId, resourceType);
		}
		
		return (perms == null) ? new ArrayList<DataPermission>() : perms;
	}

	/*
	 * 用户主键在roleid上对应了多个数据权限,所以先查出有哪些角色id,然后根据角色id取资源id权限
	 */
	@Override
	public String findAllPermByUserIdSql(String UserId, String resourceType)
			throws Exception {
		StringBuilder sqlparam = new StringBuilder();
		sqlparam.append("(");
		// The inner sub-select gathers the user's roles from mgr_role_user. The ")" appended after
		// the user id closes it, and the final ")" closes the outer select, so the optional type
		// filter lands in the outer query.
		sqlparam.append("select resource_id from mgr_dataPermission where role_id in (select role_id from mgr_role_user where user_id = "); 
		sqlparam.append("'");
		sqlparam.append(StringUtils.replace(UserId, "'", "''"));
		sqlparam.append("'");
		sqlparam.append(")");
		if (!StringUtils.isEmpty(resourceType)) {
			sqlparam.append(" and resource_type =");
			sqlparam.append("'");
			sqlparam.append(StringUtils.replace(resourceType, "'", "''"));
			sqlparam.append("'");
		}
		sqlparam.append(")");
		return sqlparam.toString();
	}

	@Override
	protected void beforeSave(DataPermission entity) {
		// Only entities without an id get one: a random UUID with its hyphens removed, 32 hex
		// characters. An existing id is kept.
		if(entity.getId() == null){
			entity.setId(UUID.randomUUID().toString().replaceAll("-", "").toString());
		}
	}

	@Override
	protected DataPermissionDao getJpaRepository() {
		return jpaRepository;
	}

	/**
	 * Replacing the repository also changes what the base service's CRUD methods operate on.
	 */
	protected void setJpaRepository(DataPermissionDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	@Override
	public Page<DataPermission> getDataPermPage(Map<String, Object> searchParams,PageRequest pageRequest) {
		// The search map becomes a Specification, which runs with the page request against the
		// repository.
		Specification<DataPermission> spec = this.buildSpecification(searchParams);
		return jpaRepository.findAll(spec, pageRequest);
	}

	@Override
	public Specification<DataPermission> buildSpecification(
			Map<String, Object> searchParams) {
        // Each parsed search entry becomes one SearchFilter, and bySearchFilter combines them into
        // a single Specification over DataPermission.
        Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
        return DynamicSpecifications.bySearchFilter(filters.values(), DataPermission.class);
	}

	@Override
	public List<DataPermission> findAllPermByOperate(String UserId,
			String resourceType, String operate) throws Exception {
		return null;
	}

	@Override
	public String findAllPermByOperateSql(String UserId, String resourceType,
			String operate) throws Exception {
		return null;
	}

}
