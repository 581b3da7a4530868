/*
 * Reads and writes department rows in org_department through the injected BaseDAO. The
 * single-entity and list remove and update calls, along with queryByID and save, pass straight to
 * BaseDAO and add no tenant filter of their own. Every SQL lookup puts the current tenant id from
 * CommonUtils first in its parameter list. So the tenant placeholder must stay first in each WHERE
 * clause, and later values must be added in the same order as their placeholders.
 */
package com.galnovex.uap.basedoc.dept.repository;

import com.galnovex.iuap.persistence.bs.dao.BaseDAO;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DeptDao {

	/**
	 * Accepts a plain SQL identifier: a letter or underscore, then letters, digits or underscores.
	 * likeSearch checks the column name against it before putting that name into the SQL text.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	@Autowired
	BaseDAO baseDAO;

	public Dept queryByID(String id) throws DAOException {
		return baseDAO.queryByPK(Dept.class, id);
	}

	public void save(Dept dept) throws DAOException {
		baseDAO.insert(dept);
	}

	public void remove(Dept dept) throws DAOException {
		baseDAO.remove(dept);
	}
	public void remove(List<Dept> deptList) throws DAOException {
		baseDAO.remove(deptList);
	}

	public int update(Dept dept) throws DAOException {
		return baseDAO.update(dept);
	}
	public int update(List<Dept> deptList){
		return baseDAO.update(deptList);
	}
	/**
	 *  根据innerCode查询树下所有部门
	 * @param innerCode  180001*
	 */
	public List<Dept> findChildrenByInnerCode(String innerCode) throws DAOException {
		String sql =" SELECT * FROM  org_department dept WHERE dept.tenant_id = ? AND dept.inner_code LIKE ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		// This is a prefix match: inner code 180001 becomes 180001%, which matches that node
		// itself and every row whose inner code starts with it. Any % or _ already in the argument
		// also acts as a wildcard.
		sqlParam.addParam(innerCode+"%");
		return baseDAO.queryByClause(Dept.class, sql, sqlParam);
	}
	public List<Dept> getAll() {
		// The tenant's departments come back sorted by code.
		String sql = " SELECT * FROM org_department dept WHERE dept.tenant_id = ? order by code";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		return baseDAO.queryByClause(Dept.class, sql, sqlParam);
	}
	public List<Dept> getByIds(List<String> ids) throws BusinessException {
		SQLParameter sqlParam = new SQLParameter();
		// The tenant parameter is added before buildSQLParamIn appends the id values, which
		// matches the placeholder order of the finished statement.
		sqlParam.addParam(CommonUtils.getTenantId());
		String sql = " SELECT * FROM org_department dept WHERE dept.tenant_id = ? AND dept.id IN "+buildSQLParamIn(ids, sqlParam)+" ";
		return baseDAO.queryByClause(Dept.class, sql, sqlParam);
	}
	
	// 构造 IN 子句占位符，并将各值依次加入参数
	private String buildSQLParamIn(List<String> ids, SQLParameter sqlParam) throws BusinessException {
		// A null or empty list throws rather than produce an empty IN list.
		if(!CollectionUtils.isEmpty(ids)){
			StringBuffer sb = new StringBuffer();
			sb.append(" ( ");
			for(String id : ids){
				sb.append(" ?, ");
				sqlParam.addParam(id);
			}
			sb.append(" )");
			// Each value appends " ?, ", which leaves a trailing comma. Reversing makes that last
			// comma the first one, replaceFirst drops it, and the next line reverses the text
			// back. For two ids, " (  ?,  ?,  )" becomes " (  ?,  ?  )".
			String sql = new String(sb.reverse()).replaceFirst(",", "");
			return new StringBuffer(sql).reverse().toString();
		}else{
			throw new BusinessException("根据ID批量查询参数为空！");
		}
	}

	public List<Dept> getByCode(String code) {
		String sql = " SELECT * FROM org_department dept WHERE dept.tenant_id = ? AND dept.code = ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam(code);
		return baseDAO.queryByClause(Dept.class, sql, sqlParam);
	}

	public List<Dept> getByParentId(String parentId) {
		String sql = " SELECT * FROM org_department dept WHERE dept.tenant_id = ? AND dept.parent_id = ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam(parentId);
		return baseDAO.queryByClause(Dept.class,sql, sqlParam);
	}

	public List<Dept> getByOrganizationId(String organizationId) {
		String sql = " SELECT * FROM org_department dept WHERE dept.tenant_id = ? AND dept.organization_id = ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam(organizationId);
		return baseDAO.queryByClause(Dept.class,sql, sqlParam);
	}
	public List<Dept> getByOrganizationIds(List<String> organizationIds) throws BusinessException {
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		String sql = " SELECT * FROM org_department dept WHERE dept.tenant_id = ? AND dept.organization_id IN "+buildSQLParamIn(organizationIds, sqlParam)+" ";
		return baseDAO.queryByClause(Dept.class, sql, sqlParam);
	}
	// 根据属性模糊查询（按数据库查询）
	public List<Dept> likeSearch(String attribute, String keyword) {
		// The attribute is concatenated into the SQL as a column name, so anything that is not a
		// plain identifier is rejected. The keyword goes in as a bound parameter wrapped in % on
		// both sides, so a null keyword searches for the text null.
		if (attribute == null || !COLUMN_NAME.matcher(attribute).matches()) {
			throw new IllegalArgumentException("Invalid attribute: " + attribute);
		}
		String sql = " SELECT * FROM org_department dept WHERE dept.tenant_id = ? AND dept." + attribute + " like ? ";
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam("%" + keyword + "%");

		return baseDAO.queryByClause(Dept.class, sql, sqlParam);
	}	
	//根据组织ID+部分组织参数获取部门
	public List<Dept> getByOrganizationIdAndParams(String organizationId,Map<String, String> params){
		// The base text ends with a space, so the first appended clause joins cleanly.
		StringBuffer sql = new StringBuffer(" SELECT * FROM org_department dept WHERE dept.tenant_id = ? AND dept.organization_id = ? ");
		SQLParameter sqlParam = new SQLParameter();
		sqlParam.addParam(CommonUtils.getTenantId());
		sqlParam.addParam(organizationId);
		// Each filter is optional: a missing map, or a null or empty code or name, skips that
		// clause. Each clause's parameter is added right after its text, so the code value comes
		// before the name value, as their placeholders do.
		if(params != null && !StringUtils.isEmpty(params.get("code"))){
			//参照构造正确SQL语句和MAP参数
			sql.append("and (dept.code like ?)");
			sqlParam.addParam("%"+params.get("code")+"%");
		}
		if(params != null && !StringUtils.isEmpty(params.get("name"))){
			sql.append("and (dept.name like ?)");
			sqlParam.addParam("%"+params.get("name")+"%");
		}
		return baseDAO.queryByClause(Dept.class, sql.toString(), sqlParam);
	}
}
