/*
 * Spring component that gives DataPermissionDoc the generic JDBC operations of BaseJdbcDao and
 * adds none of its own.
 */
package com.galnovex.uap.ieop.security.repository.jdbc;

import com.galnovex.uap.ieop.security.entity.DataPermissionDoc;
import com.galnovex.uap.ieop.security.repository.base.BaseJdbcDao;

import org.springframework.stereotype.Component;

@Component
public class DocJdbcDao extends BaseJdbcDao<DataPermissionDoc>{

}
