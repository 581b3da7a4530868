/*
 * Keeps the links between application groups and application codes, each with an auto-open flag
 * stored as 1 or 0. Most methods pass through to ResGroupDao. getAllBuyRes runs its own SQL
 * through JdbcTemplate, and getResGroupMap regroups the DAO's rows by group.
 */
package com.galnovex.uap.tenant.service.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.galnovex.uap.tenant.entity.ResGroup;
import com.galnovex.uap.tenant.repository.ResGroupDao;
import com.galnovex.uap.tenant.service.itf.IResGroupService;
import com.galnovex.uap.tenant.utils.IDGenerator;

/**
 * 应用分组service
 */
@Service
public class ResGroupServiceImpl implements IResGroupService {

	@Autowired
	private ResGroupDao resGroupDao;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean isGroupCode(String groupCode) {
		// A null code returns false before any query.
		return groupCode != null && resGroupDao.isGroupCode(groupCode);
	}

	@Override
	public String[] getAutoOpenRes(String groupCode) {
		return resGroupDao.getAutoOpenRes(groupCode);
	}

	@Override
	@Transactional
	public ResGroup addResGroup(String resCode, String regGroup, boolean isAutoOpen) {
		// The constructor takes group, code and flag, so the two codes arrive swapped against this
		// method's parameters. Each call adds a new row with a fresh id.
		ResGroup group = new ResGroup(regGroup, resCode, isAutoOpen ? 1 : 0);
		group.setId(IDGenerator.generate());
		return resGroupDao.save(group);
	}

	@Override
	public String[] getResCode(String groupCode) {
		return resGroupDao.getResCode(groupCode);
	}

	@Override
	public String[] getResCodes(String groupCode) {
		String[] codes = resGroupDao.getResCode(groupCode);
		// Unlike getResCode, this never returns null; an empty array stands for no result.
		return codes == null ? new String[0] : codes;
	}

	@Override
	public String[] getAllBuyRes(String groupCode, String tenantId) {
		// Returns the codes of the group that the tenant has in pub_tenant_res. No matches give an
		// empty array.
		List<String> codes = jdbcTemplate.queryForList(
				"select g.res_code from pub_auth_group_res g where g.group_code = ? and g.res_code in "
						+ "(select t.res_code from pub_tenant_res t where t.tenant_id = ?)",
				String.class, groupCode, tenantId);
		return codes.toArray(new String[codes.size()]);
	}

	@Override
	public HashMap<String, Set<String>> getResGroupMap() {
		HashMap<String, Set<String>> map = new HashMap<String, Set<String>>();
		// Each row holds resCode then groupCode. For example, rows (a,g1), (b,g1) and (a,g2) give
		// g1 to {a,b} and g2 to {a}, and duplicate rows collapse in the set.
		for (Object[] row : resGroupDao.getAllResGroup()) {
			String resCode = (String) row[0];
			String groupCode = (String) row[1];
			Set<String> set = map.get(groupCode);
			if (set == null) {
				set = new HashSet<String>();
				map.put(groupCode, set);
			}
			set.add(resCode);
		}
		return map;
	}

	@Override
	@Transactional
	public void ChangeAutoOpen(String resCode, boolean isAutoOpen) {
		// Passes the flag to the DAO as 1 or 0 for the given application code.
		resGroupDao.ChangeAutoOpen(resCode, isAutoOpen ? 1 : 0);
	}

}
