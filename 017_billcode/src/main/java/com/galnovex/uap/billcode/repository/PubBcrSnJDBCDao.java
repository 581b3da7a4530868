/*
 * Plain JDBC access to the pub_bcr_sn serial-number table through an injected JdbcTemplate: one
 * method row-locks the entry for a rule and reference string, the other writes its last serial
 * number. Both methods take the rule key first and the reference string second, but bind them in
 * the order their SQL placeholders expect.
 */
package com.galnovex.uap.billcode.repository;

import com.galnovex.uap.billcode.BillCodeException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Component;

@Component
public class PubBcrSnJDBCDao {
	@Autowired
	protected JdbcTemplate jdbcTemplate;

	/**
	 * 获得jdbcTemplate
	 * 
	 * @return JdbcTemplate
	 */
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * 设置jdbctemplate
	 * 
	 * @param jdbcTemplate
	 *            jdbctemplate
	 */
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	/**
	 * 查询关联数据并加锁
	 * @param pk_bilcodebase 单据编码规则主键
	 * @param billCodeSNRefer 参考键（关联数据）
	 * @return 是否存在关联数据
	 * @throws BillCodeException
	 */
	public boolean lockEngineRelatedRow(String pk_bilcodebase, String billCodeSNRefer) throws BillCodeException {
		// FOR UPDATE keeps the matched rows locked until the enclosing transaction commits or
		// rolls back.
		String sql = "select pk_billcodesn from pub_bcr_sn where markstr = ? and pk_billcodebase = ? for update";
		System.out.println(sql);
		List<Object> result = new ArrayList<Object>();
		jdbcTemplate.query(sql, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				if (rs != null) {
					result.add(rs.getString("pk_billcodesn"));
				}
			}
		}, billCodeSNRefer, pk_bilcodebase);
		// True when at least one row matched the rule and reference string.
		if (result.size() > 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * 更新SNVO
	 * @param pk_bilcodebase 编码规则主键
	 * @param billCodeSNRefer 参考键（关联数据）
	 * @param sn 流水号
	 */
	public void updateSNVO(String pk_bilcodebase, String billCodeSNRefer,String sn) {
		String sql = "update pub_bcr_sn set lastsn = ? where pk_billcodebase = ? and markstr = ?";
		System.out.println(sql);
		// The affected-row count is discarded, so a rule and reference with no row changes nothing
		// and raises no error.
		jdbcTemplate.update(sql, sn, pk_bilcodebase, billCodeSNRefer);
	}
}
