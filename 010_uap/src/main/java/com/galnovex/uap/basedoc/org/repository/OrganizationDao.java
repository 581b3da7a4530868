/*
 * Reads and writes organizations in ORG_ORGANIZATION, restricted in nearly every query to the
 * current tenant from CommonUtils. Entity CRUD and most clause queries go through BaseDAO with a
 * positional SQLParameter, so parameters must be added in the same order as the ? placeholders.
 * getByParentIdRef instead uses JdbcTemplate with generateOrganization to map rows by hand,
 * because its query adds a computed is_leaf column. Two private helpers build the placeholder text
 * for IN lists and OR-joined LIKE conditions.
 */
package com.galnovex.uap.basedoc.org.repository;

import com.galnovex.iuap.persistence.bs.dao.BaseDAO;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class OrganizationDao {

	@Autowired
	BaseDAO baseDAO;

	@Autowired
	JdbcTemplate jdbcTemplate;

	/**
	 * 查询组织
	 *
	 * @param id
	 * @return
	 * @throws DAOException
	 */
	public Organization queryByID(String id) throws DAOException {
		return baseDAO.queryByPK(Organization.class, id);
	}

	/**
	 * 保存组织
	 *
	 * @param organization
	 * @throws DAOException
	 */
	public void save(final Organization organization) throws DAOException {
		baseDAO.insert(organization);
	}

	/**
	 * 删除组织
	 *
	 * @param organization
	 * @throws DAOException
	 */
	public void remove(Organization organization) throws DAOException {
		baseDAO.remove(organization);
	}

	/**
	 * 删除组织
	 * @param organizations
	 * @throws DAOException
	 */
	public void remove(List<Organization> organizations) throws DAOException {
		baseDAO.remove(organizations);
	}

	/**
	 * 更新组织
	 *
	 * @param organization
	 * @return int
	 */
	public int update(final Organization organization) throws DAOException {
		return baseDAO.update(organization);
	}

	/**
	 * 批量更新
	 *
	 * @param newOrganizationList
	 */
	public void update(List<Organization> newOrganizationList) {
		baseDAO.update(newOrganizationList);
	}


	/**
	 * 根据组织的InnerCode查询该组织包含的所有子组织的集合
	 *
	 * @param innerCode
	 * @return
	 */
	public List<Organization> findChildrenByInnerCode(String innerCode)
			throws DAOException {
		// An empty inner code returns an empty list without querying; otherwise the pattern would
		// be "%" and would match every organization of the tenant.
		List<Organization> list = new ArrayList<Organization>();
		if (StringUtils.isEmpty(innerCode)) {
			return list;
		}

		// This is a prefix match on inner_code, so the organization whose inner code equals the
		// argument is returned along with all its descendants.
		final String sql = " SELECT * FROM  ORG_ORGANIZATION org WHERE org.tenant_id = ? AND org.inner_code LIKE ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam(innerCode + "%");
		return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}

	/**
	 * 根据租户查询所有组织
	 *
	 * @return
	 */
	public List<Organization> getAll() {
		final String sql = " SELECT * FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? order by code ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}

	/**
	 * 根据组织编码查询
	 *
	 * @param code
	 * @return
	 */
	public List<Organization> getByCode(String code) {
		final String sql = " SELECT * FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? AND org.code = ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam(code);
		return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}

	/**
	 * 批量按照ID查询
	 * @param tenantId
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	public List<Organization> getByIds(String tenantId, List<String> ids) throws BusinessException{
		// Placeholders are built before any parameter is added, so an empty id list throws
		// BusinessException and no query runs.
		final String sql = " SELECT * FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? AND org.id IN " + buildSQLParamIn(ids) + " ";
		SQLParameter sqlParam = new SQLParameter();
		// An empty tenant id falls back to the current context's tenant. The tenant is bound
		// first, then each id in list order, matching the placeholder order.
		sqlParam.addParam(StringUtils.isEmpty(tenantId) ? CommonUtils.getTenantId() : tenantId);
		for (String id : ids) {
			sqlParam.addParam(id);
		}
		return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}

	/**
	 * 查询所有下级组织<br/>
	 * 非递归查询<br/>
	 * @param parentId
	 * @return
	 */
	public List<Organization> getByParentId(String parentId){
			final String sql = " SELECT * FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? AND org.parent_id = ? ";
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam(parentId);
			return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}

	/**
	 * 查询所有下级组织（parentId为空时查询顶层组织），并标记是否为叶子节点<br/>
	 * 非递归查询<br/>
	 * @param parentId
	 * @return
	 */
	public List<Organization> getByParentIdRef(String parentId) throws BusinessException{
		// is_leaf is 1 when no row has this organization as PARENT_ID, otherwise 0. The child
		// count is not limited by tenant.
		String sql = " SELECT org.*, case (select  count(1)  from ORG_ORGANIZATION o where o.PARENT_ID=org.id ) WHEN 0 then 1  else 0 end  is_leaf FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? ";
		// An empty parentId selects top-level organizations, meaning those with a null or empty
		// parent_id, so this branch binds only the tenant. The other branch also binds parentId.
		// Both branches sort by code.
		if (StringUtils.isEmpty(parentId)) {
			sql += " AND (  org.parent_id is null  or org.parent_id = '')  order by code ";
			return jdbcTemplate.query(sql, new RowMapper<Organization>() {
				@Override
				public Organization mapRow(ResultSet resultSet, int i) throws SQLException {
					return generateOrganization(resultSet);
				}
			}, CommonUtils.getTenantId());
		} else {
			sql += " AND  org.parent_id = ?   order by code ";
			return jdbcTemplate.query(sql, new RowMapper<Organization>() {
				@Override
				public Organization mapRow(ResultSet resultSet, int i) throws SQLException {
					return generateOrganization(resultSet);
				}
			}, CommonUtils.getTenantId(), parentId);
		}

	}

	/**
	 * Sets only id, parent_id, name, code and the leaf flag; other Organization fields keep their
	 * defaults. getBoolean reads is_leaf 1 as true.
	 */
	private Organization generateOrganization(ResultSet resultSet) throws SQLException {
		Organization organization = new Organization();
		organization.setId(resultSet.getString("id"));
		organization.setParent_id(resultSet.getString("parent_id"));
		organization.setName(resultSet.getString("name"));
		organization.setCode(resultSet.getString("code"));
		organization.setLeaf(resultSet.getBoolean("is_leaf"));
		return organization;
	}

	/**
	 * 根据全编码前缀查询组织
	 *
	 * @param innerCode
	 * @return
	 */
	public List<Organization> getByInnerCodeLike(String innerCode) {
		// Unlike findChildrenByInnerCode, this method has no empty-prefix check: an empty
		// innerCode binds "%" and returns every organization of the tenant.
		final String sql = " SELECT * FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? AND org.inner_code LIKE ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam(innerCode + "%");
		return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}

	/**
	 * 模糊查询
	 * @param attribute
	 * @param keyword
	 * @return
	 */
	public List<Organization> likeSearch(String attribute, String keyword) {
		// attribute is written into the SQL text as a column name, so it must name a column of
		// ORG_ORGANIZATION. Only the keyword is bound, wrapped as "%keyword%" for a contains
		// match.
		final String sql = " SELECT * FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? AND org."+ attribute +" like ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam("%" + keyword + "%");
		return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}

	/**
	 * 模糊查询
	 * @param attribute
	 * @param keyword
	 * @return
	 */
	public List<Organization> likeSearch(String[] attribute, String keyword) {
		String sql = " SELECT * FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		// When no attributes are given, the predicate is null, no condition is appended, and the
		// query returns every organization of the tenant.
		String orPredicate = buildSQLParamOr(attribute,"org");
		if(StringUtils.isNotEmpty(orPredicate)){
			sql += orPredicate;
			// One keyword parameter is bound per attribute, matching the number of "like ?"
			// placeholders in the OR group.
			for (int i = 0; i < attribute.length; i++){
				sqlParam.addParam("%" + keyword + "%");
			}
		}
		return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}

	/**
	 * For {"name","code"} and alias "org", this yields " AND ( org.name like ? OR org.code like ?
	 * ) ". The trailing "OR " is cut by dropping the last 3 characters. Returns null for a null or
	 * empty array.
	 */
	private String buildSQLParamOr(String[] attr, String alias){
		if (!ArrayUtils.isEmpty(attr)){
			if (attr.length == 1){
				return " AND ( " + alias + "." + attr[0] + " like ? ) ";
			} else {
				String sqlPart = " AND ( ";
				for (String string: attr){
					sqlPart += alias + "." + string + " like ? OR ";
				}
				sqlPart = sqlPart.substring(0, sqlPart.length() - 3);
				sqlPart += ") ";
				return sqlPart;
			}
		}
		return null;
	}



	/**
	 * 构造SQL中的IN语句的占位符字符串
	 * @param ids
	 * @return
	 */
	private String buildSQLParamIn(List<String> ids) throws BusinessException {
		if (CollectionUtils.isEmpty(ids)){
			throw new BusinessException("根据ID批量查询参数为空！");
		} else {
			// For two ids, the buffer reads " (  ?,  ?,  )". Reversing it, removing the first
			// comma and reversing back deletes the last comma, giving " (  ?,  ?  )".
			StringBuffer sb = new StringBuffer();
			sb.append(" ( ");
			for (int i = 0; i < ids.size(); i++){
				sb.append(" ?, ");
			}
			sb.append(" )");
			// 反转后替换第一个逗号，即去掉最后一个多余的逗号
			String sql = new String(sb.reverse()).replaceFirst(",","");
			return new StringBuffer(sql).reverse().toString();
		}
	}

	/**
	 * 获取顶层组织
	 * @return
	 */
	public List<Organization> getFirstLevel() {
		// Top-level organizations are further limited to the current system code through sys_id,
		// which getByParentIdRef does not filter on.
		final String sql = " SELECT * FROM ORG_ORGANIZATION org WHERE org.tenant_id = ? AND org.sys_id = ? AND (parent_id is null or PARENT_ID='') ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam(CommonUtils.getSysCode());
		return baseDAO.queryByClause(Organization.class, sql, sqlParam);
	}
}
