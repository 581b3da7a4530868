/*
 * Reads App records from wb_app_apps, filtered by group, area, keyword, label codes or role
 * assignment. The two queryAppByGroupName methods run native SQL on a fresh EntityManager from
 * NativeDao. Every other method uses the injected JdbcTemplate with BeanPropertyRowMapper, which
 * copies columns into App properties by matching names. Role links come from wb_role_app or, when
 * a tenant is given, from ieop_role_permission.
 */
package com.galnovex.uap.wb.repository.jdbc.management;

import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;
import com.galnovex.uap.wb.repository.base.NativeDao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class WBQueryLittleAppJdbcDao extends BaseJdbcDao<App> {

	/**
	 * getJdbcTemplate returns this injected template in place of the inherited one, so every JDBC
	 * query in this class runs through it.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Supplies the EntityManagers used by both queryAppByGroupName methods.
	 */
	@Autowired
	private NativeDao nativeDao;

	public NativeDao getNativeDao() {
		return nativeDao;
	}

	public void setNativeDao(NativeDao nativeDao) {
		this.nativeDao = nativeDao;
	}

	@Override
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	@Override
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@SuppressWarnings("unchecked")
	public List<App> queryAppByGroupName(String groupId) {
		String sql = " select * from wb_app_apps where group_id = ?";
		EntityManager em = nativeDao.getEntityManager();
		try {
			Query query = em.createNativeQuery(sql, App.class);
			query.setParameter(1, groupId);
			return query.getResultList();
		} finally {
			em.close();
		}
	}

	/**
	 * Only apps with a wb_label_relation row for one of the label codes are returned;
	 * labelCodes must not be empty.
	 */
	@SuppressWarnings("unchecked")
	public List<App> queryAppByGroupName(String groupId,
			List<String> labelCodes) {
		// Builds one placeholder per code, so three codes give "?, ?, ?"; a null list throws
		// NullPointerException at size().
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < labelCodes.size(); i++) {
			codes.append(i == 0 ? "?" : ", ?");
		}
		String sql = " select * from wb_app_apps where group_id = ?"
				+ " and  id in (select sourceid from wb_label_relation where labelcode in (" + codes + "))";
		EntityManager em = nativeDao.getEntityManager();
		try {
			Query query = em.createNativeQuery(sql, App.class);
			// groupId takes position 1, so the codes shift to positions 2 onward; with three codes
			// they fill positions 2, 3 and 4.
			query.setParameter(1, groupId);
			for (int i = 0; i < labelCodes.size(); i++) {
				query.setParameter(i + 2, labelCodes.get(i));
			}
			return query.getResultList();
		} finally {
			em.close();
		}
	}

	@SuppressWarnings("unchecked")
	public List<App> queryAppByGroupId(String groupId) {
		String sql = " select * from wb_app_apps where group_id = ?";
		return this.getJdbcTemplate().query(sql,
				new Object[] { groupId },
				BeanPropertyRowMapper.newInstance(App.class));
	}

	@SuppressWarnings("unchecked")
	public List<App> getAppListOnCondtion(String roleId) {
		// The left outer joins keep apps that lack a group or area, with name and area_name then
		// null. The subquery limits results to apps linked to roleId in wb_role_app.
		String sql = " select apps.*, groups.name, areas.area_name  from wb_app_apps apps"
				+ " left outer join wb_app_groups groups on apps.group_id = groups.Id "
				+ " left outer join wb_areas areas on apps.domain_id = areas.id "
				+ " where apps.Id in (select pk_little_app  from wb_role_app where pk_role = ?)";

		return this.getJdbcTemplate().query(sql,
				new Object[] { roleId },
				BeanPropertyRowMapper.newInstance(App.class));
	}

	public List<App> getAppListByRoleIdAndTenantId(String roleId,
			String tenantId) {
		// Same joins as getAppListOnCondtion, but the app ids come from ieop_role_permission rows
		// matching both role and tenant.
		String sql = " select apps.*, groups.name, areas.area_name  from wb_app_apps apps"
				+ " left outer join wb_app_groups groups on apps.group_id = groups.Id "
				+ " left outer join wb_areas areas on apps.domain_id = areas.id "
				+ " where apps.Id in (select permission_id  from ieop_role_permission where role_id = ? and tenant_id = ?)";

		return this.getJdbcTemplate().query(sql,
				new Object[] { roleId, tenantId },
				BeanPropertyRowMapper.newInstance(App.class));
	}

	public List<App> getAppListByAreaAndGroup(String areaId, String groupId) {
		String sql = "select * from wb_app_apps where domain_id = ? and group_id =?";
		return this.getJdbcTemplate().query(sql,
				new Object[] { areaId, groupId },
				BeanPropertyRowMapper.newInstance(App.class));
	}

	/**
	 * Returns the assigned app ids for the role, one string per wb_role_app row.
	 */
	public List<String> getAssignedAppId(String roleId) {
		String sql = " select pk_little_app from wb_role_app where pk_role = ? ";
		return this.getJdbcTemplate().queryForList(sql,
				new Object[] { roleId }, String.class);
	}

	/**
	 * Wraps the keyword in % wildcards, so "mail" becomes "%mail%" and matches any app name
	 * containing it; a null keyword becomes the text "%null%".
	 */
	public List<App> getAppByKeyword(String keyword) {
		String sql = " select * from wb_app_apps where app_name like ? ";
		return this.getJdbcTemplate().query(sql,
				new Object[] { "%" + keyword + "%" },
				BeanPropertyRowMapper.newInstance(App.class));
	}

	public List<App> getAppByKeyword(String keyword, String groupId) {
		String sql = " select * from wb_app_apps where app_name like ? and group_id = ? ";
		return this.getJdbcTemplate().query(sql,
				new Object[] { "%" + keyword + "%", groupId },
				BeanPropertyRowMapper.newInstance(App.class));
	}

	/**
	 * Keyword match confined to one domain_id.
	 */
	public List<App> getAppByKeywordLimitedArea(String keyword, String area) {
		String sql = " select * from wb_app_apps where app_name like ? and domain_id = ? ";

		return this.getJdbcTemplate().query(sql,
				new Object[] { "%" + keyword + "%", area },
				BeanPropertyRowMapper.newInstance(App.class));
	}

	public List<App> getAppByKeywordLimitedArea(String keyword, String area,
			String groupId) {

		String sql = " select * from wb_app_apps where app_name like ? and domain_id = ? and group_id = ? ";

		return this.getJdbcTemplate().query(sql,
				new Object[] { "%" + keyword + "%", area, groupId },
				BeanPropertyRowMapper.newInstance(App.class));
	}

	/**
	 * Runs the same SQL with the same bindings as the three-argument getAppByKeywordLimitedArea.
	 */
	public List<App> getAppByKeywordLimitedAreaAndGroup(String keyword,
			String area, String group) {

		String sql = " select * from wb_app_apps where app_name like ? and domain_id = ? and group_id = ? ";

		return this.getJdbcTemplate().query(sql,
				new Object[] { "%" + keyword + "%", area, group },
				BeanPropertyRowMapper.newInstance(App.class));
	}
}
