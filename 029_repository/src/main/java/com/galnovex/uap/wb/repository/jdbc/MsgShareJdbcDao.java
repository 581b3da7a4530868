/*
 * JDBC queries and updates on wb_sharemain share messages, joining wb_share_person recipients and
 * app_user companies, with rows mapped to WBAppShareMain by column name. Several methods append
 * caller-built SQL fragments verbatim after "where 1=1", so those fragments must start with their
 * own connector.
 */
package com.galnovex.uap.wb.repository.jdbc;

import com.galnovex.uap.wb.entity.WBAppShareMain;
import com.galnovex.uap.wb.entity.WBUser;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Component;

@Component
public class MsgShareJdbcDao extends BaseJdbcDao<WBAppShareMain> {

	public List<WBAppShareMain> findShareMsg(String userId, String and) {
		// A row is returned if the user authored a non-'-1' message, is a share-person recipient
		// (types 1, 3 and 5 matched by user id, types 2, 4 and 6 by the user's company id), or
		// authored a '-1' child of it, if its type is 3, or if the user is its receiver. The query
		// is wrapped as the derived table main, so the caller's and fragment filters the combined
		// set.
		String sql = "select * from ( "
				   + "SELECT * FROM wb_sharemain main WHERE main.personid = ?  and (main.type!='-1')"
				   + "or EXISTS ( "
				   + "select '' from wb_share_person p where 1=1 "
				   + "and ((p.atid=? and p.type in ('1','3','5'))"
				   + " or (p.atid = (select companyid as atid from app_user auser where auser.id=?)"
				   + "and p.type in('2','4','6'))) "
                   + "and p.shareid = main.id  and main.type!='-1' "
                   + ") "
                   + " or EXISTS (select '' from wb_sharemain where parentid=main.id and type='-1' " 
                   + " and personid=? ) "
                   + "OR main.type = '3' "
                   + "OR (main.receiverid = ?  and main.type!='-1')"
                   + "ORDER BY main.sharetime DESC"
                   + ") as main where 1=1 "+ and;

		// All five placeholders take userId, in order: author, person recipient, app_user lookup,
		// child author and receiver.
		return getJdbcTemplate().query(sql, BeanPropertyRowMapper.newInstance(WBAppShareMain.class),
				userId, userId, userId, userId, userId);
	}

	public void update(String set, String where) {
		// Both fragments go in as text with no bound values, so set must hold at least one
		// assignment.
		String sql = "update wb_sharemain  set " + set + " where 1=1 " + where;
		getJdbcTemplate().execute(sql);
	}

	public List<WBAppShareMain> findMsgBySearch(String search, String sql) {
		// A non-blank sql is run as given and search is ignored; only a blank sql makes the method
		// build its query from search.
		if (StringUtils.isBlank(sql)) {
			sql = "SELECT * FROM wb_sharemain where 1=1 " + search;
		}
		return getJdbcTemplate().query(sql, BeanPropertyRowMapper.newInstance(WBAppShareMain.class));
	}

	/**
	 * 修改审批分组的成员
	 * @param msgId
	 * @param userId
	 */
	public void UpdateApproveUser(String msgId, String userId) {
		// Reassigning the receiver also resets isfinished to the string 'false'.
		String sql = "update wb_sharemain set receiverid=?,isfinished='false' where id=?";
		getJdbcTemplate().update(sql, userId, msgId);
	}

	/**
	 * 根据条件查询动态list
	 * @param type
	 * @return
	 */
	public List<WBAppShareMain> findByType(String type, WBUser user) {
		String sql = "select * from wb_sharemain main where 1=1 ";
		List<Object> args = new ArrayList<Object>();

		String userId = "", companyId = "";
		if (user != null) {
			userId = user.getId() + "";
			companyId = user.getCompanyid();
			sql += " and main.personid=?";
			args.add(userId);
		}
		if (StringUtils.isNotBlank(type)) {
			sql += " and main.type=?";
			args.add(type);

			// The or-exists clause is not parenthesised with the filters before it, so with type 4
			// any message that has a task-scope person entry for the user or the company is
			// returned even when personid differs. When user is null, both bound ids are empty
			// strings.
			if (type.equals("4")) {
				sql += " or exists (select '' from wb_share_person person where person.scopetype='task' and (person.atid=?"
						+ " or person.atid=?" + ")" + " and main.id = person.shareid" + ")";
				args.add(userId);
				args.add(companyId);
			}
		}

		return getJdbcTemplate().query(sql, BeanPropertyRowMapper.newInstance(WBAppShareMain.class), args.toArray());
	}

}
