/*
 * Stores data permissions in per-user split tables. Each (user, resource code, operation) triple
 * has a DataPermProfileReg registry row naming a table "ZDP_<id>" whose rows hold pk_doc, role_id
 * and role_code. Saving groups the incoming permissions by role and expands each role to its users
 * through IUserRoleService. It then groups them by resource code and operation and writes each
 * group into that user's table, creating and registering the table when needed. Deletion and the
 * per-user query find the registry row by the same triple, paging reads back every registered
 * table, and writes take a LockUtil lock keyed by getSplitDataPermLockKey.
 */
package com.galnovex.uap.ieop.security.service.impl.datapermission;

import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.entity.DataPermissionDoc;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.repository.DataPermProfileRegDao;
import com.galnovex.uap.ieop.security.repository.jdbc.DataPermProfileJdbcDao;
import com.galnovex.uap.ieop.security.repository.jdbc.DocJdbcDao;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.ieop.security.service.impl.BaseServiceImpl;
import com.galnovex.uap.ieop.security.util.LockUtil;
import com.galnovex.uap.ieop.security.util.MapList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据权限服务类.
 * 
 *
 */
@Service
public class SplitTableDataPermissionStrategy extends BaseServiceImpl<DataPermission, String> implements IDataPermissionStrategy {
	/**
	 * Repository of the registry rows that map a user, resource code and operation to a split
	 * table; it also supplies the id used in new table names.
	 */
	@Autowired
	private DataPermProfileRegDao Dao;
	/**
	 * Expands a role into the users who hold it. Permissions are written per user, so a role with
	 * no users stores nothing.
	 */
	@Autowired 
	private IUserRoleService userRoleServ;
    /**
     * Its JdbcTemplate runs the CREATE TABLE, insert and delete statements on split tables, and
     * findAll(table) reads one table back.
     */
    @Autowired
    private DocJdbcDao baseJdbcDao;
    /**
     * Finds registry rows by user, resource code and operation, and deletes them.
     */
    @Autowired
    private DataPermProfileJdbcDao jdbcDao;
	@Override
	public List<DataPermission> findAllRoleByPermId(String Id)
			throws Exception {
		return null;
	}

	@Override
	public String findAllRoleByPermIdSql(String Id) throws Exception {
		return null;
	}

	@Override
	public  Page<DataPermission> getDataPermPage(Map<String, Object> searchParams,PageRequest pageRequest) {
		
		// Every registry row is read and each non-empty table it names is scanned in full; the
		// page is cut from the combined list in memory afterwards.
		List<DataPermProfileReg> regList = (List<DataPermProfileReg>) Dao.findAll();
		Set<String> roles = new HashSet<String>();
		List<DataPermission> dataperm = new ArrayList<DataPermission>();
		for(DataPermProfileReg reg : regList){
			String table = reg.getDptablename();
			if (!StringUtils.isEmpty(table)) {
				
				List<DataPermissionDoc> doclist = baseJdbcDao
						.findAll(table);
				for(DataPermissionDoc doc : doclist){
					// The key joins role id, the registry row's resource id and the operation
					// code, without pk_doc. So only the first doc seen for each such key is kept,
					// whether later docs sit in this table or in a later one.
					if(roles.contains(doc.getRoleId()+reg.getResourceId()+reg.getOperationcode())) continue;
					DataPermission data = new DataPermission();
					// The built permission takes its id from the registry row and its resource id
					// from the doc's pk_doc.
					data.setId(reg.getId());
					data.setResourceId(doc.getPk_doc());
					data.setOperate(reg.getOperationcode());
					data.setResourceCode(reg.getResourceCode());
					data.setRoleID(doc.getRoleId());
					data.setRoleCode(doc.getRoleCode());
					roles.add(doc.getRoleId()+reg.getResourceId()+reg.getOperationcode());
					dataperm.add(data);
				}
			}
			
		}
		Page<DataPermission> page;
		// Without a page request the whole list forms one page.
		if (pageRequest == null) {
			page = new PageImpl(dataperm);
		} else {
			// Both bounds are clamped to the list size, so an offset past the end gives an empty
			// page. For example, 25 rows with page size 10 and offset 20 give from=20 and to=25.
			int from = (int) Math.min(pageRequest.getOffset(), dataperm.size());
			int to = (int) Math.min((long) from + pageRequest.getPageSize(), dataperm.size());
			page = new PageImpl<DataPermission>(new ArrayList<DataPermission>(dataperm.subList(from, to)), pageRequest, dataperm.size());
		}
		return page;
	}

	@Override
	public DataPermission save(DataPermission entity) {
		// A single entity goes through the batch save so it is spread to user tables in the same
		// way. Any failure is logged and rethrown as a RuntimeException.
		List<DataPermission> list = new ArrayList<DataPermission>();
		try {
			beforeSave(entity);
			list.add(entity);
			list = (List<DataPermission>) save(list);

			afterSave(entity);
		} catch (Exception e) {
			logger.error("保存实体时发生异常.", e);
			throw new RuntimeException(e);
		}
		return list.get(0);
	}

	@Override
	public <S extends DataPermission> Iterable<S> save(Iterable<S> entities) {
		// The before-batch hook runs ahead of the null check, so it also receives a null argument.
		this.beforeBatchSave(entities);
		if (entities == null) {
			return entities;
		}
		try {
			// First grouping: permissions by role id.
			MapList<String,DataPermission> rolePerms = new MapList<String,DataPermission>();
			for (DataPermission entity : entities) {
				rolePerms.put(entity.getRoleID(),entity);
			}
			for (String roleid : rolePerms.keySet()) {
				
				List<UserRole> urList = userRoleServ.findAllUserByRoleId(roleid);
				// Permissions of a role that has no users are skipped and not written anywhere.
				if(urList.isEmpty()){
					continue;
				}
				// 按资源编码分组,再按操作分组,为角色下每个用户写入分表
				MapList<String, DataPermission> resourcePerms = new MapList<String, DataPermission>();
				for(DataPermission perm : rolePerms.get(roleid)){
					resourcePerms.put(perm.getResourceCode(), perm);
				}
				// One write is made for each user of the role, resource code and operation,
				// holding only that group's permissions. For example, 2 users and 2 resource codes
				// with one operation each give 4 writes.
				for(UserRole ur: urList){
				for (String resCode : resourcePerms.keySet()) {
					MapList<String, DataPermission> operatePerms = new MapList<String, DataPermission>();
					for(DataPermission perm : resourcePerms.get(resCode)){
						operatePerms.put(perm.getOperate(), perm);
					}
					for(String operate : operatePerms.keySet()){
						String lockKey = this.getSplitDataPermLockKey(ur.getUserID(), resCode, operate);
						// A failed lock ends the remaining groups and surfaces as a
						// RuntimeException, so afterBatchSave is not called.
						if (!LockUtil.lock(lockKey)) {
							throw new Exception("LockFailed：" + lockKey);
						}
						this.doSplitDataPermTableByOperation(ur.getUserID(), resCode, operate, operatePerms.get(operate));
					}
				}
				}
			}

		} catch (Exception e) {
			logger.error("保存实体时发生异常.", e);
			throw new RuntimeException(e);
		}
		// Reached only when every group was written.
		this.afterBatchSave(entities);
		return entities;
	}

	@Override
	@Transactional
	public void update(DataPermission entity) {
		try {
			this.beforeUpdate(entity);
			this.getJpaRepository().save(entity);
			this.aftetUpdate(entity);
		} catch (Exception e) {
			logger.error("更新实体时发生异常.", e);
		}
	}

	@Override
	public void deleteByEntity(DataPermission entity) {
		// Rows are removed by the entity's resource id, matched against pk_doc in each user's
		// table.
		Set<String> pkSet = new HashSet<String>();
		pkSet.add(entity.getResourceId());
		List<UserRole> urList = null;
		try {
			urList = userRoleServ.findAllUserByRoleId(entity.getRoleID());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// If the role has no users, the save path wrote nothing for it, so there is nothing to
		// delete.
		if(urList.isEmpty()){
			return;
		}
		for(UserRole ur: urList){
			String lockKey = this.getSplitDataPermLockKey(ur.getUserID(),entity.getResourceCode(),entity.getOperate() );
			// The key is built from the same triple as in the save path, so a save and a delete on
			// one user table use the same lock key.
			if (!LockUtil.lock(lockKey)) {
				throw new RuntimeException("LockFailed：" + lockKey);
			}

			List<DataPermProfileReg> dp = jdbcDao.findRes(ur.getUserID(),entity.getResourceCode(),entity.getOperate());
			
			String table=null;
			
			// Users with no registry row, or with a row that has no table name, are skipped.
			if(!dp.isEmpty()&&dp.get(0)!=null &&!StringUtils.isEmpty(dp.get(0).getDptablename())){
				
				table = dp.get(0).getDptablename();
				
				// After the doc rows are deleted, the registry row for this user, resource code
				// and operation is deleted too.
				this.delDocSync(pkSet,table);
				jdbcDao.delete(dp.get(0));
							
			}else{
				continue;
			}

		}
	}

	@Override
	public List<DataPermission> findAllPermByUserId(String UserId,
			String resourceType) throws Exception {
		return null;
	}

	@Override
	public String findAllPermByUserIdSql(String UserId, String resourceType)
			throws Exception {
		return null;
	}

	@Override
	public List<DataPermission> findAllPermByRoleId(String roleId,
			String resourceType) throws Exception {
		return null;
	}

	@Override
	public String findAllPermByRoleIdSql(String roleId, String resourceType)
			throws Exception {
		return null;
	}

	@Override
	public List<DataPermission> findAllPermByOperate(String UserId,
			String resourceType,String operate) throws Exception {
		// Reads this user's registry rows for the resource code and operation, then turns their
		// tables' doc rows into DataPermissions using the same deduplication key as
		// getDataPermPage.
		List<DataPermProfileReg> regList = jdbcDao.findRes(UserId,resourceType,operate);
		Set<String> roles = new HashSet<String>();
		List<DataPermission> dataperm = new ArrayList<DataPermission>();
		for(DataPermProfileReg reg : regList){
			String table = reg.getDptablename();
			if (!StringUtils.isEmpty(table)) {
				
				List<DataPermissionDoc> doclist = baseJdbcDao
						.findAll(table);
				for(DataPermissionDoc doc : doclist){
					if(roles.contains(doc.getRoleId()+reg.getResourceId()+reg.getOperationcode())) continue;
					DataPermission data = new DataPermission();
					data.setId(reg.getId());
					data.setResourceId(doc.getPk_doc());
					data.setOperate(reg.getOperationcode());
					data.setResourceCode(reg.getResourceCode());
					data.setRoleID(doc.getRoleId());
					data.setRoleCode(doc.getRoleCode());
					roles.add(doc.getRoleId()+reg.getResourceId()+reg.getOperationcode());
					dataperm.add(data);
				}
			}
			
		}
		return dataperm; 
	}

	@Override
	public String findAllPermByOperateSql(String UserId, String resourceType,
			String operate) throws Exception {
		List<DataPermProfileReg> regList = jdbcDao.findRes(UserId,resourceType,operate);

		// A missing registry row or table name yields an empty string instead of a sub-select.
		if(regList==null || regList.isEmpty() || regList.get(0)==null || StringUtils.isEmpty(regList.get(0).getDptablename())){
			return "";
		}
		StringBuilder sqlparam = new StringBuilder();
		// The result is "(select pk_doc from <table>)", naming the table of the first registry
		// row.
		sqlparam.append("(");
		sqlparam.append("select pk_doc from ");
		sqlparam.append(regList.get(0).getDptablename());		
		sqlparam.append(")");
		
		return sqlparam.toString() ; 
	}
	

	
	/**
	 * 将用户在某资源某操作下的数据权限写入对应分表,分表不存在时先建表并登记.
	 */
	private void doSplitDataPermTableByOperation(String cuserid,String resourceCode, String operationCode,
			List<DataPermission> list) {
		// There are three cases. With no registry row, a row is saved, a table created and the
		// list inserted. A row with a table name gets the inserts directly. A row without a table
		// name gets a new table, records its name and then gets the inserts.
		DataPermProfileReg profile = jdbcDao.findUserResourcePro(cuserid,resourceCode, operationCode);
		String splitTableName = null;
		// The name is drawn before the branch but used only when a table has to be created.
		String table = this.getTableName();
		if (profile == null) {
			DataPermProfileReg reg = new DataPermProfileReg();
			String id = UUID.randomUUID().toString().replaceAll("-", "").toString();
			reg.setId(id);
			reg.setCuserid(cuserid);
			reg.setResourceCode(resourceCode);
			reg.setOperationcode(operationCode);
			reg.setDptablename(table);
			// The registry row is saved before the CREATE TABLE runs.
			Dao.save(reg);

			baseJdbcDao.getJdbcTemplate().execute(getCreateTableSQL(table));
			this.insertDocSync(table,list);
		} else {
			splitTableName = profile.getDptablename() == null ? null : profile.getDptablename();

			boolean isTableExist = !StringUtils.isEmpty(splitTableName);
			if (isTableExist) {
				this.insertDocSync(splitTableName,list);
			} else {
				baseJdbcDao.getJdbcTemplate().execute(getCreateTableSQL(table));
				profile.setDptablename(table);
				Dao.save(profile);
				this.insertDocSync(table,list);
			}
		}

	}
	
	private String getCreateTableSQL(String tablename){
		// pk_doc is the primary key, so each doc can appear only once per table, whatever its
		// role.
		return "CREATE TABLE "+ tablename+"( pk_doc bigint NOT NULL, role_id bigint NOT NULL, role_code varchar(64) NOT NULL, PRIMARY KEY (pk_doc))";
	}
	protected String getSplitDataPermLockKey(String cuserid,String resourceType, String operationCode) {
		// User "u1", resource "org" and operation "read" give
		// "#cuserid:u1#resource:org#operationCode:read".
		return "#cuserid:" + cuserid + "#resource:"+resourceType+"#operationCode:"+operationCode;
	}

	private String getTableName(){
		// A next id of 0 becomes 1, so names start at "ZDP_1"; otherwise the table is named after
		// the id from the registry DAO.
		Long id = Dao.getNextId()==0? 1 :Dao.getNextId();
		return "ZDP_" + id;
	}
	
	protected void delDocSync(Set<String> docPKs,String splitTableName) {
		StringBuilder sb = new StringBuilder();
		for (String docPK : docPKs) {
			// Each key is quoted with its single quotes doubled and followed by a comma, and the
			// trailing comma is removed afterwards, so {"5","9"} becomes '5','9'. The set must be
			// non-empty, since the removal needs at least one character.
			sb.append("'").append(StringUtils.replace(docPK, "'", "''")).append("'");
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		String delsql = "delete from " + splitTableName + " where pk_doc in(" + sb.toString() + ")";
		baseJdbcDao.getJdbcTemplate().execute(delsql);

	}
	
	private int[] insertDocSync(String splitTableName,List<DataPermission> list){
		// Statements are collected in a set, so identical rows in the list produce a single
		// insert. They run as one JDBC batch, and the per-statement update counts are returned.
		Set<String> insertSqls = new HashSet<String>();
		for (DataPermission data : list) {	
			StringBuilder builder = new StringBuilder();
			builder.append("insert into ").append(splitTableName).append("(pk_doc,role_id,role_code) values (")
							.append("'").append(StringUtils.replace(data.getResourceId(), "'", "''")).append("','")
							.append(StringUtils.replace(data.getRoleID(), "'", "''")).append("','")
							.append(StringUtils.replace(data.getRoleCode(), "'", "''")).append("')");
			insertSqls.add(builder.toString());

		}
		return baseJdbcDao.getJdbcTemplate().batchUpdate(insertSqls.toArray(new String[0]));
	}

	@Override
	public Specification<DataPermission> buildSpecification(
			Map<String, Object> searchParams) {
		return null;
	}

}
