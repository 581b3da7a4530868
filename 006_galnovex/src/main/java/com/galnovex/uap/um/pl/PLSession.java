package com.galnovex.uap.um.pl;

import com.galnovex.uap.um.entity.EntityStatus;
import com.galnovex.uap.um.entity.EntityType;
import com.galnovex.uap.um.entity.SimpleEntity;
import com.galnovex.uap.um.exception.PLException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * <p>
 * PLSession
 * 
 */
public class PLSession implements ISession
{

    /**
     * 
     * <p>
     * 初始化类
     */
    private PLSession()
    {
        // Entries keep insertion order and duplicates are allowed; commit writes them in that
        // order.
        changeSet = new ArrayList<SimpleEntity>();
    }

    /**
     * 
     * <p>
     * 打开新的PLSession
     * 
     * @return
     */
    public static ISession open()
    {
        return new PLSession();
    }

    /**
     * 
     * <p>
     * 添加新增实体
     */
    public void addNew(SimpleEntity entity)
    {
        add(entity, EntityStatus.AddNew);
    }

    /**
     * 
     * <p>
     * 添加修改实体
     */
    public void addModified(SimpleEntity entity)
    {
        add(entity, EntityStatus.Modified);
    }

    /**
     * 
     * <p>
     * 添加删除实体
     */
    public void addDelete(SimpleEntity entity)
    {
        add(entity, EntityStatus.Deleted);
    }

    /**
     * 
     * <p>
     * 设置实体状态后添加到集合中
     * 
     * @param entity
     * @param status
     */
    private void add(SimpleEntity entity, EntityStatus status)
    {
        // The status is stored on the entity itself, so queuing one object twice gives both
        // entries its last status.
        entity.setStatus(status);
        add(entity);
    }

    /**
     * 
     * <p>
     * 添加实体
     * 
     * @param entity
     */
    public void add(SimpleEntity entity)
    {
        changeSet.add(entity);
    }

    /**
     * 
     * 添加实体集合
     * @param entitys
     */
    public void add(Collection<? extends SimpleEntity> entitys)
    {
        // A null collection throws NullPointerException; the statuses of the added entities are
        // left as they are.
        changeSet.addAll(entitys);
    }

    private List<SimpleEntity> changeSet;

    public void clearChangedSet()
    {
        changeSet.clear();

    }

    public void remove(int index)
    {
        changeSet.remove(index);
    }

    public void remove(SimpleEntity entity)
    {
        // Removes only the first entry equal to the given entity.
        changeSet.remove(entity);
    }

    public int size()
    {
        return changeSet.size();
    }

    /**
     * 
     * <p>
     * 提交数据
     * 
     * @return
     * @throws PLException
     * @throws SQLException
     */
    public int commit() throws PLException, SQLException
    {

        EntityUpdater updater = EntityUpdaterFactory.getCurrent(EntityType.Table);
        int result = 0;
        // All statements run in one transaction; if any of them throws, the transaction is rolled
        // back, commit and clear are skipped and the queued entries stay.
        try {
            updater.beginTransaction();
            result = updater.executeUpdate(changeSet);
            updater.commit();
            clearChangedSet();
        } catch (SQLException e) {
            updater.rollback();
            throw e;
        } finally {
            updater.close();
        }
        return result;
    }
}
