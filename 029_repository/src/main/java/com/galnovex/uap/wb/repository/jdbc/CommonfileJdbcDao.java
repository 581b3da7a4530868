/*
 * Plain JDBC writes against wb_common_file: re-pointing files to a referencing table and row, and
 * deleting files by a list of keys, optionally within one tenant. The delete methods build an IN
 * clause with one placeholder per key, so the key values stay bound parameters.
 */
package com.galnovex.uap.wb.repository.jdbc;

import com.galnovex.uap.wb.entity.WBCommonFile;
import com.galnovex.uap.wb.repository.base.BaseJdbcDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CommonfileJdbcDao extends BaseJdbcDao<WBCommonFile> {


    public void updateTbAndRefid(String tbname,String refId,String type, String and){
        // The caller's and text is appended after "where 1=1" unchanged, so it must begin with its
        // own connector, e.g. " and pk_file='x'"; an empty string applies the update to every row.
        String sql = "update wb_common_file set tab_name=?,refid=?,classify=? where 1=1 "+and;
        getJdbcTemplate().update(sql, tbname, refId, type);
    }

    public void deleteByPk(List<String> pkfile){
        String idStr = "";
        String sql ="delete from wb_common_file where pk_file in ";
        if(!pkfile.isEmpty()){
            for(String pk :pkfile){
                idStr = idStr.concat("?").concat(",");
            }
            // Three keys give "?,?,?," and, once the trailing comma is cut, "(?,?,?)". An empty
            // list builds no IN clause and the update below is skipped.
            idStr= "("+idStr.substring(0,idStr.length() -1)+")";
            sql =sql.concat(idStr);
        }
        if(!pkfile.isEmpty()) getJdbcTemplate().update(sql, pkfile.toArray());
    }

    public void deleteByPkAndTenantId(List<String> pkfile,String tenantId){
        String idStr = "";
        String sql ="delete from wb_common_file where tenant_id=? and pk_file in ";
        List<Object> args = new ArrayList<Object>();
        // tenantId is added first so that it binds to the tenant_id placeholder that precedes the
        // IN list.
        args.add(tenantId);
        if(!pkfile.isEmpty()){
            for(String pk :pkfile){
                idStr = idStr.concat("?").concat(",");
                args.add(pk);
            }
            idStr= "("+idStr.substring(0,idStr.length() -1)+")";
            sql =sql.concat(idStr);
        }
        if(!pkfile.isEmpty()) getJdbcTemplate().update(sql, args.toArray());
    }



}
