/*
 * Reads one user's share messages from wb_sharemain, mapping rows to WBAppShareMain by column
 * name, newest sharetime first.
 */
package com.galnovex.uap.wb.repository.jdbc;

import com.galnovex.uap.wb.entity.WBAppShareMain;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class MsgShareReplayJdbcDao extends BaseJdbcDao<WBAppShareMain> {

	public List<WBAppShareMain> findShareMsg(String userId) {
		// A row matches if the user authored it or if a wb_share_person entry names the user as
		// personid within the user's own company; all three placeholders take userId.
		String sql = "SELECT * FROM wb_sharemain a WHERE a.personid = ? "
				+ "or EXISTS (SELECT '' FROM wb_share_person p WHERE p.shareid = a.id AND "
				+ "p.companyid = (select companyid from app_user where id=?) "
				+ "AND p.personid = ?) order by a.sharetime desc";

		return getJdbcTemplate().query(sql, BeanPropertyRowMapper.newInstance(WBAppShareMain.class),
				userId, userId, userId);
	}
}
