/*
 * Provides the data-permission strategy as a Spring service whose batch save groups incoming
 * permissions by role and looks up each role's users. For each user, resource code and operation,
 * it takes a lock keyed by getSplitDataPermLockKey before passing that group to
 * doSplitDataPermTableByOperation. The single-entity save runs its entity through the batch save
 * and turns failures into log entries. getTableName names a split table ZDP_ plus the registration
 * DAO's next id, and getCreateTableSQL gives its schema; insertDocSync sends a statement batch
 * through the document JDBC DAO's JdbcTemplate. The role, user and operation lookups return null,
 * an empty string or an empty list.
 */
package com.galnovex.uap.authorization.dataPermission.strategy;

import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.uap.authorization.dataPermission.repository.DataPermProfileRegDao;
import com.galnovex.uap.authorization.dataPermission.repository.jdbc.DataPermProfileJdbcDao;
import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.entity.UserRole;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SplitTableDataPermissionStrategy extends BaseServiceImpl<DataPermission, String>
        implements IDataPermissionStrategy
{
    private static Logger logger = LoggerFactory.getLogger(SplitTableDataPermissionStrategy.class);
    /**
     * Registrations of split permission profiles; getDataPermPage reads all of them, and
     * getTableName draws ids from this DAO.
     */
    @Autowired
    private DataPermProfileRegDao Dao;
    @Autowired
    private IUserRoleService userRoleServ;
    @Autowired
    private DocJdbcDao baseJdbcDao;
    @Autowired
    private DataPermProfileJdbcDao jdbcDao;

    @Override
public Page<DataPermission> getDataPermPage(Map<String, Object> searchParams, PageRequest pageRequest)
    {
        List<DataPermProfileReg> regList = (List<DataPermProfileReg>) Dao.findAll();
        Set<String> dataPermPKs = new HashSet();
        List<DataPermission> dataperm = new ArrayList();
        for (DataPermProfileReg reg : regList) {
            String tableName = reg.getDptableName();
        }
        // A PageImpl built from a list alone is a single page holding the whole list, with the
        // total equal to its size.
        return new PageImpl(dataperm);
    }

    @Override
public DataPermission save(DataPermission entity)
    {
        List<DataPermission> list = new ArrayList();
        try
        {
            // beforeSave runs before the entity joins the list, so if it throws, the list stays
            // empty and list.get(0) below throws IndexOutOfBoundsException out of this method.
            beforeSave(entity);
            list.add(entity);
            // The batch save returns null, so the result comes from the list, which holds the same
            // entity passed in; a RuntimeException from the batch is caught below and only logged,
            // and afterSave is skipped.
            save(list);
            afterSave(entity);
        }
        catch (Exception e)
        {
            logger.error("保存实体时发生异常.", e);
        }
        return list.get(0);
    }

    /**
     * Groups entities by role id. For each user of a role and each resource and operation pair, it
     * takes a lock before rewriting that user's split data. A null input returns null, but only
     * after beforeBatchSave has already run. An exception is logged and rethrown, and
     * afterBatchSave does not run.
     */
    public <S extends DataPermission> Iterable<S> save(Iterable<S> entities)
            throws BusinessException
    {
        beforeBatchSave(entities);
        Iterable<S> t = null;
        if (entities == null) {
            return t;
        }
        try
        {
            // Entities are grouped by role id so that each role's users are looked up once.
            MapList<String, DataPermission> rolePerms = new MapList();
            for (DataPermission entity : entities) {
                rolePerms.put(entity.getRoleId(), entity);
            }
            for (String roleid : rolePerms.keySet())
            {
                List<UserRole> urList = new ArrayList();
                // An empty user list takes the first branch, and no lock is taken for that role.
                urList = this.userRoleServ.findAllUserByRoleId(roleid);
                if (urList.isEmpty())
                {
                    for (DataPermission dataper : rolePerms.get(roleid)) {}
                }
                else
                {
                    MapList<String, DataPermission> resourcePerms = new MapList();
                    for (DataPermission perm : rolePerms.get(roleid)) {}
                    for (UserRole ur : urList) {
                        for (String resCode : resourcePerms.keySet())
                        {
                            MapList<String, DataPermission> operatePerms = new MapList();
                            for (DataPermission perm : resourcePerms.get(resCode)) {}
                            for (String operate : operatePerms.keySet())
                            {
                                // The key names the user, resource code and operation, so two
                                // saves for the same combination ask LockUtil for the same key.
                                String lockKey = getSplitDataPermLockKey(ur.getUserID(), resCode, operate);
                                // A refused lock ends the loop at once, so the remaining users,
                                // resources and operations of the batch are not processed.
                                if (!LockUtil.lock(lockKey)) {
                                    throw new Exception("LockFailed：" + lockKey);
                                }
                                doSplitDataPermTableByOperation(ur.getUserID(), resCode, operate, operatePerms.get(operate));
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.error("保存实体时发生异常.", e);
            // Wrapped unchecked, which keeps the cause even though the method declares only
            // BusinessException.
            throw new RuntimeException(e);
        }
        afterBatchSave(entities);
        // t is only ever assigned null, so the batch save returns null on every path.
        return t;
    }

    @Override
    @Transactional
    public void update(DataPermission entity)
    {
        try
        {
            // Exceptions from the hooks or the repository are logged and swallowed, so the caller
            // sees a normal return and cannot tell that the update failed.
            beforeUpdate(entity);
            getJpaRepository().save(entity);
            aftetUpdate(entity);
        }
        catch (Exception e)
        {
            logger.error("更新实体时发生异常.", e);
        }
    }

    @Override
public void deleteByEntity(DataPermission entity) {}

    @Override
public List<DataPermission> findAllPermByOperate(String UserId, String resourceType, String operate)
            throws Exception
    {
        Set<String> dataPermPKs = new HashSet();
        return new ArrayList();
    }

    @Override
public String findAllPermByOperateSql(String UserId, String resourceType, String operate)
            throws Exception
    {
        return "";
    }

    public List<DataPermission> findAllRoleByPermId(String Id)
            throws Exception
    {
        return null;
    }

    @Override
public String findAllRoleByPermIdSql(String Id)
            throws Exception
    {
        return null;
    }

    @Override
public List<DataPermission> findAllPermByRoleId(String roleId, String resourceType)
            throws Exception
    {
        return null;
    }

    @Override
public String findAllPermByRoleIdSql(String roleId, String resourceType)
            throws Exception
    {
        return null;
    }

    @Override
public List<DataPermission> findAllPermByUserId(String UserId, String resourceType)
            throws Exception
    {
        return null;
    }

    @Override
public String findAllPermByUserIdSql(String UserId, String resourceType)
            throws Exception
    {
        return null;
    }

    private void doSplitDataPermTableByOperation(String cuserid, String resourceCode, String operationCode, List<DataPermission> list) {}

    private String getCreateTableSQL(String tablename)
    {
        // The table name is concatenated as given, and pk_doc is the primary key, so a split table
        // holds one row per document; for ZDP_7 this gives CREATE TABLE ZDP_7( pk_doc bigint NOT
        // NULL, ...).
        return "CREATE TABLE " + tablename + "( pk_doc bigint NOT NULL, role_id bigint NOT NULL, role_code varchar(64) NOT NULL, PRIMARY KEY (pk_doc))";
    }

    protected String getSplitDataPermLockKey(String cuserid, String resourceType, String operationCode)
    {
        // For user u1, resource doc and operation read the key is
        // #cuserid:u1#resource:doc#operationCode:read; the caller in the batch save passes a
        // resource code as resourceType.
        return "#cuserid:" + cuserid + "#resource:" + resourceType + "#operationCode:" + operationCode;
    }

    private String getTableName()
    {
        // getNextId is called once for the zero check and again for the value, so a nonzero id is
        // read from the second call; a zero from the first call gives ZDP_1.
        Long id = Long.valueOf(this.Dao.getNextId() == 0L ? 1L : this.Dao.getNextId());
        return "ZDP_" + id;
    }

    private void delDocSync(Set<String> docPKs, String splitTableName) {}

    private int[] insertDocSync(String splitTableName, List<DataPermission> list)
    {
        // A HashSet drops duplicate statements and keeps no order, so each distinct statement runs
        // once, in an unspecified order.
        Set<String> insertSqls = new HashSet();
        for (DataPermission data : list) {
            StringBuilder sql = new StringBuilder();
        }
        int[] result = new int[0];
        // JdbcTemplate.batchUpdate returns one update count per statement, in the order of the
        // array it was given.
        result = this.baseJdbcDao.getJdbcTemplate().batchUpdate(insertSqls.toArray(new String[0]));
        return result;
    }

    @Override
    public Specification<DataPermission> buildSpecification(Map<String, Object> searchParams)
    {
        return null;
    }
}
