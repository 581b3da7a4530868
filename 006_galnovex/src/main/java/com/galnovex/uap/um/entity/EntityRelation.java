/*
 * Adds metadata-driven relation navigation to entities. Related records are fetched with a where
 * clause built from the relation's attribute names and this entity's own value. Each result list
 * is memoised in this instance under the related entity's name. Setting a parent copies the
 * parent's key value into this entity's link attribute, and only a composition relation is
 * accepted.
 */
package com.galnovex.uap.um.entity;

import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.exception.PLException;
import com.galnovex.uap.um.md.MDRelation;
import com.galnovex.uap.um.md.MDRelationType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实体关联
 */
public abstract class EntityRelation extends SimpleEntity {
    protected EntityRelation(String entityName) {
        super(entityName);
    }

    public EntityRelation(String entityName, long id) {
        super(entityName);
        set(IDField, id);
    }

    /**
     * Keyed by related entity name. Entries are replaced on every uncached fetch and never
     * removed.
     */
    private HashMap<String, List<SimpleEntity>> mRelations = new HashMap<String, List<SimpleEntity>>();

    /**
     * 获取某个实体的数据
     * 
     * @param entityName
     * @param useCache
     * @return
     * @throws SQLException
     * @throws PLException
     */
    public List<SimpleEntity> getRelation(String entityName, boolean useCache)
            throws SQLException, PLException {
        // A cached list is returned only when useCache is true; otherwise the query reruns and its
        // result replaces the entry.
        if (mRelations.containsKey(entityName) && useCache)
            return mRelations.get(entityName);

        List<SimpleEntity> result = new ArrayList<SimpleEntity>();
        // 作为父实体获取子实体
        MDRelation relation = getMDEntity().findParentRelation(entityName);
        // Suppose this entity's child attribute holds O'Neil and the parent attribute is named
        // code. The query is then code='O''Neil', and doubling the quote keeps the value one SQL
        // literal.
        if (relation != null) {
            // 获得子实体
            result = new EntityFinder(entityName).findByExpr(StringFormat.format(
                    "{0}='{1}'", relation.getParentAttributeName(),
                    getString(relation.getChildAttributeName()).replace("'", "''")));
        } else {
            // 作为子实体获取父实体
            relation = getMDEntity().findChildRelation(entityName);
            // Reached only when no parent relation exists, with the attribute roles swapped. If
            // neither relation exists, a PLException ends the call before anything is cached.
            if (relation != null) {
                // 获得父实体
                result = new EntityFinder(entityName).findByExpr(StringFormat.format(
                        "{0}='{1}'", relation.getChildAttributeName(),
                        getString(relation.getParentAttributeName()).replace("'", "''")));
            } else
                throw new PLException("没有找到" + getEntityName() + "与" + entityName
                        + "的关联线");
        }
        mRelations.put(entityName, result);
        return result;
    }

    public List<SimpleEntity> getRelation(String entityName) throws SQLException, PLException {
        return getRelation(entityName, true);
    }

    /**
     * 设置父对象
     * 
     * @param parent
     * @throws SQLException
     * @throws PLException
     */
    public void setParent(SimpleEntity parent)
            throws SQLException, PLException {
        // When no composition relation links the two entity names, this throws an Error rather
        // than a PLException. A missing parent value is copied as null.
        MDRelation relationship = getMDEntity().findParentRelation(
                parent.getEntityName(), MDRelationType.Composition);
        if (relationship == null)
            throw new Error(StringFormat.format("{0}与{1}不存在父子的组合关系，{1}不能作为{0}的父实体进行处理。", getEntityName(),
                    parent.getEntityName()));
        else
            set(relationship.getChildAttributeName(),
                    parent.get(relationship.getParentAttributeName()));
    }
}
