/*
 * Reads the whole pub_pwdcomplexity table with plain JDBC and returns it as a map from complexity
 * id to complexity name.
 */
package com.galnovex.uap.tenant.repository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class PwdComplexityJDBCDao {

  @Autowired
  private JdbcTemplate jdbcTemplate;

  @SuppressWarnings("unchecked")
  public  HashMap<String,String> getIdToNameMap(){
    HashMap<String,String> idToNameMap = new HashMap<>();
    // A new wrapper is built on each call around the injected JdbcTemplate.
    NamedParameterJdbcTemplate namedParameterJdbcTemplate = new  NamedParameterJdbcTemplate(jdbcTemplate);
    final String sql = "SELECT pwdcomplexity_id,complexity_name FROM pub_pwdcomplexity";
    idToNameMap =  namedParameterJdbcTemplate.query(sql,new ResultSetExtractor<HashMap<String,String>>() {

      @Override
      public HashMap<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
        HashMap<String,String> map = new HashMap<String,String>();
        while(rs.next()){
          String pwdcomplexityId = rs.getString("pwdcomplexity_id");
          String complexityName = rs.getString("complexity_name");
          // A repeated id keeps the name of the last row read, because put replaces the earlier
          // entry; a null id or name is stored as it is.
          map.put(pwdcomplexityId,complexityName);
        }
        return map;
      }
    });
    return idToNameMap;
  }
}
