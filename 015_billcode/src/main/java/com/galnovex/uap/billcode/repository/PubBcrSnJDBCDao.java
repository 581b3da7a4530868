/*
 * Runs two hand-written SQL statements against pub_bcr_sn through the injected JdbcTemplate,
 * matched on the markstr and pk_billcodebase columns: one reads matching rows with a row lock, the
 * other overwrites their lastsn. The lock taken by select ... for update lasts only until the
 * surrounding database transaction ends, so a lock followed by an update is protected only when
 * both calls run in the same transaction.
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
    protected  JdbcTemplate jdbcTemplate;
	
	public PubBcrSnJDBCDao() {
	}
	
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	/**
	 * Locks the matching pub_bcr_sn row (select ... for update).
	 * @return whether such a row exists
	 */
	public boolean lockEngineRelatedRow(String pk_bilcodebase, String billCodeSNRefer) throws BillCodeException{
		String sql = new StringBuilder()
				.append("select pk_billcodesn from pub_bcr_sn where markstr = ?")
				.append(" and pk_billcodebase = ?")
				.append(" for update")
				.toString();
		System.out.println(sql);
		final List<Object> result = new ArrayList<Object>();
        // Each returned row adds its key to result, so the list size is the number of matched
        // rows. No rows leaves the list empty and gives false. The arguments bind in placeholder
        // order: billCodeSNRefer goes to markstr, then pk_bilcodebase.
        jdbcTemplate.query(sql, new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException {
            	if(rs!=null){
            		result.add(rs.getString("pk_billcodesn"));
            	}
            }
        }, billCodeSNRefer, pk_bilcodebase);
		if(result.size()>0){
			return true;
		}else{
			return false;
		}
	}

	public void updateSNVO(String pk_bilcodebase, String billCodeSNRefer, String sn){		
		String sql = new StringBuilder()
				.append("update pub_bcr_sn set lastsn = ?")
				.append(" where pk_billcodebase = ?")
				.append(" and markstr = ?")
				.toString();
		System.out.println(sql);
		// The arguments bind in placeholder order: sn into lastsn, then pk_bilcodebase, then
		// billCodeSNRefer as markstr. If no row matches, nothing changes and the method returns
		// normally.
		jdbcTemplate.update(sql, sn, pk_bilcodebase, billCodeSNRefer);
	}
}
