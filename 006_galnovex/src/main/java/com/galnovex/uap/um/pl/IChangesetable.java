package com.galnovex.uap.um.pl;

import com.galnovex.uap.um.entity.SimpleEntity;

import java.util.Collection;

/**
 * 
 * <p>
 * 可变集合 <br>
 * 具有集合修改功能,可以将特定的内容添加到集合中，并且可以从集合中删除它们 例如:Session接口集合，可以将变化的内容加入到集合中，统一提交变化
 * 
 */
public interface IChangesetable {
    /**
     * 
     * <p>
     * 添加新增实体
     * 
     * @param entity
     */
    public void addNew(SimpleEntity entity);

    /**
     * 
     * <p>
     * 添加修改实体
     * 
     * @param entity
     */
    public void addModified(SimpleEntity entity);

    /**
     * 
     * <p>
     * 添加删除实体
     * 
     * @param entity
     */
    public void addDelete(SimpleEntity entity);

    /**
     * 
     * <p>
     * 添加实体到集合中
     * 
     * @param entity
     */
    public void add(SimpleEntity entity);

    /**
     * 
     * <p>
     * 添加实体集合
     * 
     * @param entitys
     */
    public void add(Collection<? extends SimpleEntity> entitys);

    /**
     * 
     * <p>
     * 清空集合
     */
    public void clearChangedSet();

    /**
     * 
     * <p>
     * 删除指定索引的元素
     * 
     * @param index
     */
    public void remove(int index);

    /**
     * 
     * <p>
     * 删除指定实体
     * 
     * @param entity
     */
    public void remove(SimpleEntity entity);

    /**
     * 
     * <p>
     * 集合的长度
     * 
     * @return
     */
    public int size();
}
