/*
 * Runs plain SQL through Spring's JdbcTemplate. It reports applications with their authorised-user
 * counts per tenant, per-user authorisation flags, and one application's details and tenant
 * settings. Each query maps rows by hand in an anonymous ResultSetExtractor, so column names in
 * the SQL and in the getters must stay in step.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.dto.AppDTO;
import com.galnovex.uap.tenant.utils.AuthInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Component;

/**
 * @description ：认证授权资源jdbc工具类
 */
@Component
public class AuthJdbcDao {

    @Autowired
    protected JdbcTemplate jdbcTemplate;
    
    /**
    * @description: 查询租户下应用的授权信息（应用名，授权用户数）
    */
    public List<AuthInfo> getAuthInfo(String tenantId,String systemId) {
        String sql = null;
        // A blank systemId lists every application (type_id 0) the tenant has in pub_tenant_res.
        // Otherwise only the resource whose res_id equals systemId is returned, with no type or
        // tenant-ownership filter.
        if(StringUtils.isBlank(systemId)){
            // The subquery counts the tenant's permission rows per resource. The LEFT JOIN keeps
            // applications that have none, where count comes back NULL.
            sql = " SELECT a.res_name,a.res_code,a.res_id,a.icon,p.count FROM pub_auth_res a LEFT JOIN " +
                    "(SELECT COUNT(1) AS COUNT,res_id FROM pub_tenant_user_permission  WHERE tenant_id = ?  GROUP BY res_id) p " +
                    "ON a.res_id = p.res_id WHERE a.type_id = 0 and a.res_id IN (SELECT res_id FROM pub_tenant_res WHERE tenant_id = ?)";
            // tenantId is bound twice, once for the counting subquery and once for the IN filter,
            // in placeholder order.
            return jdbcTemplate.query(sql,new Object[]{tenantId,tenantId}, new ResultSetExtractor<List<AuthInfo>>() {
    
                @Override
                public List<AuthInfo> extractData(ResultSet rs)
                        throws SQLException, DataAccessException {
                    List<AuthInfo> authList = new ArrayList<AuthInfo>();
                    while(rs.next()){
                        AuthInfo authInfo = new AuthInfo();
                        authInfo.setResName(rs.getString("res_name"));
                        // getInt returns 0 for SQL NULL, so an application with no permission rows
                        // gets authCount 0. With three rows for one resource it gets 3.
                        authInfo.setAuthCount(rs.getInt("count"));
                        authInfo.setResId(rs.getString("res_id"));
                        authInfo.setIcon(rs.getString("icon"));
                        authInfo.setResCode(rs.getString("res_code"));
                        authList.add(authInfo);
                    }
                    return authList;
                }
            });
        }else{
            sql = " SELECT a.res_name,a.res_code,a.res_id,a.icon,p.count FROM pub_auth_res a LEFT JOIN " +
                    "(SELECT COUNT(1) AS COUNT,res_id FROM pub_tenant_user_permission  WHERE tenant_id = ?  GROUP BY res_id) p " +
                    "ON a.res_id = p.res_id WHERE a.res_id = ?";
            // Parameters follow placeholder order: tenantId for the subquery, then systemId for
            // the res_id filter.
            return jdbcTemplate.query(sql,new Object[]{tenantId,systemId}, new ResultSetExtractor<List<AuthInfo>>() {
    
                @Override
                public List<AuthInfo> extractData(ResultSet rs)
                        throws SQLException, DataAccessException {
                    List<AuthInfo> authList = new ArrayList<AuthInfo>();
                    while(rs.next()){
                        AuthInfo authInfo = new AuthInfo();
                        authInfo.setResName(rs.getString("res_name"));
                        authInfo.setAuthCount(rs.getInt("count"));
                        authInfo.setResId(rs.getString("res_id"));
                        authInfo.setResCode(rs.getString("res_code"));
                        authInfo.setIcon(rs.getString("icon"));
                        authList.add(authInfo);
                    }
                    return authList;
                }
            });
        }
    }
    
    /**
    * @description: 查询用户对各应用的授权信息（应用名，是否授权）
    */
    public List<AuthInfo> getUserAuthInfo(String userId) {
        // The user and type conditions sit in the ON clause, so every pub_auth_res row comes back
        // and only the join match is filtered. Resources that are not applications therefore still
        // appear, with a null user_id. GROUP BY res_id folds duplicate permission rows into one
        // row per resource.
        String sql = "SELECT r.res_name,r.res_code,r.res_id,p.user_id FROM pub_auth_res r LEFT JOIN pub_tenant_user_permission p ON r.res_id " +
                "= p.res_id AND user_id = ? and r.type_id = 0 GROUP BY r.res_id";
        return jdbcTemplate.query(sql,new Object[]{userId}, new ResultSetExtractor<List<AuthInfo>>() {
            @Override
            public List<AuthInfo> extractData(ResultSet rs)
                    throws SQLException, DataAccessException {
                List<AuthInfo> authList = new ArrayList<AuthInfo>();
                while(rs.next()){
                    AuthInfo authInfo = new AuthInfo();
                    authInfo.setResName(rs.getString("res_name"));
                    authInfo.setResId(rs.getString("res_id"));
                    authInfo.setResCode(rs.getString("res_code"));
                    // A null user_id means no permission row matched this user, so the resource is
                    // marked not authorised.
                    if(rs.getString("user_id") == null){
                        authInfo.setAuth(false);
                    }else{
                        authInfo.setAuth(true);
                    }
                    authList.add(authInfo);
                }
                return authList;
            }
        });
    }

    /**
     * 获取应用基本信息和租户信息
     * @param resId
     * @return
     */
    public AppDTO getAppDTO(String resId) {
        // Delegates with withBasicInfo true, so the result includes name, code, icon, brief and
        // detail.
        return getAppDTO(resId, true);
    }

    public AppDTO getAppDTO(String resId, boolean withBasicInfo) {
        String sql = new String();
        // Without basic info the query selects only the settings columns. That is why the
        // extractor reads the other columns under the same flag.
        if (withBasicInfo) {
            sql = "SELECT a.res_code,res_name,brief,icon,detail,isautoopen,need_tenant,group_code FROM pub_auth_res a  " +
                    "LEFT JOIN pub_res_tenant r ON a.res_code = r.res_code LEFT JOIN pub_auth_group_res g ON a.res_code = g" +
                    ".res_code WHERE a.res_id = ?";
        } else {
            sql = "SELECT isautoopen,need_tenant,group_code FROM pub_auth_res a  LEFT JOIN pub_res_tenant r ON " +
                    "a.res_code = r.res_code LEFT JOIN pub_auth_group_res g ON a.res_code = g.res_code WHERE a.res_id = ?";
        }
        return jdbcTemplate.query(sql, new Object[]{resId}, new ResultSetExtractor<AppDTO>() {
            @Override
            public AppDTO extractData(ResultSet rs)
                    throws SQLException, DataAccessException {
                AppDTO dto = new AppDTO();
                // Each row overwrites the same DTO. When a resource belongs to several groups, the
                // last row's group code is kept. With no rows an empty DTO is returned, never
                // null.
                while (rs.next()) {
                    if (withBasicInfo) {
                        dto.setBrief(rs.getString("brief"));
                        dto.setDetail(rs.getString("detail"));
                        dto.setIcon(rs.getString("icon"));
                        dto.setResCode(rs.getString("res_code"));
                        dto.setResName(rs.getString("res_name"));
                    }
                    dto.setGroupCode(rs.getString("group_code"));
                    // getBoolean yields false for SQL NULL, for example when a left join finds no
                    // matching row.
                    dto.setIsAutoOpen(rs.getBoolean("isautoopen"));
                    dto.setNeedTenant(rs.getBoolean("need_tenant"));
                }
                return dto;
            }
        });
    }

}
