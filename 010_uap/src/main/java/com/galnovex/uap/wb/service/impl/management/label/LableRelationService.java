/*
 * Manages links between label codes and source records by delegating to two data-access objects.
 * LabelRelationDao handles saving, deletion by id and every lookup, while LabelRelationJdbcDao
 * runs the deletes keyed by source id or source code plus type. Most operations come in pairs, one
 * of which takes an extra tenantId and passes it straight through to the matching DAO overload.
 * The service keeps no state beyond the two injected DAOs. The source-id lookups return null on
 * empty input instead of querying.
 */
package com.galnovex.uap.wb.service.impl.management.label;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.label.LabelRelation;
import com.galnovex.uap.wb.repository.jdbc.label.LabelRelationJdbcDao;
import com.galnovex.uap.wb.repository.management.label.LabelRelationDao;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>Description:标签关系</p>
 */
@Service
public class LableRelationService implements ILabelRelationService {
    protected Logger log = LoggerFactory.getLogger(LableRelationService.class);

    @Autowired
    private LabelRelationDao labelRelationDao;

    @Autowired
    private LabelRelationJdbcDao labelRelationJdbcDao;

    /**
     * These getter and setter pairs let the injected DAOs be replaced through setters;
     * findBySourceIdAndGroup reads the relation DAO through this getter rather than the field.
     */
    public LabelRelationDao getLabelRelationDao() {
        return labelRelationDao;
    }

    public void setLabelRelationDao(LabelRelationDao labelRelationDao) {
        this.labelRelationDao = labelRelationDao;
    }

    public LabelRelationJdbcDao getLabelRelationJdbcDao() {
        return labelRelationJdbcDao;
    }

    public void setLabelRelationJdbcDao(LabelRelationJdbcDao labelRelationJdbcDao) {
        this.labelRelationJdbcDao = labelRelationJdbcDao;
    }

    @Override
    public void saveEntitys(List<LabelRelation> entities) throws BusinessException {
        // Any relation without an id gets a fresh one from CommonUtils.getEntityId before the
        // whole list is saved in one call, so relations that already carry an id keep it.
        for(LabelRelation i:entities){
            if(StringUtils.isBlank(i.getId())){
                i.setId(CommonUtils.getEntityId());
            }
        }
        this.labelRelationDao.save(entities);
    }

    @Override
    public void deleteEntity(String id) throws BusinessException {
        this.labelRelationDao.delete(id);
    }

    @Override
    public void deleteEntity(String id, String tenantId) throws BusinessException {
    }

    /**
     * Removing the relations for one source and type goes through the JDBC DAO, not
     * LabelRelationDao.
     */
    @Override
    public void deleteBySourceIdAndType(String id, String type) throws BusinessException {
        this.labelRelationJdbcDao.deleteBySourceIdAndType(id, type);
    }

    @Override
    public void deleteBySourceIdAndType(String id, String type, String tenantId) throws BusinessException {
        this.labelRelationJdbcDao.deleteBySourceIdAndType(id, type, tenantId);
    }

    @Override
    public List<LabelRelation> findByLabelcode(List<String> labelCodes) {
        return this.labelRelationDao.findByLabelcode(labelCodes);
    }

    @Override
    public List<LabelRelation> findByLabelcode(List<String> labelCodes, String tenantId) {
        return this.labelRelationDao.findByLabelcode(labelCodes, tenantId);
    }

    /**
     * A null or empty code list returns null, not an empty list, without touching the DAO, so
     * callers must null-check the result.
     */
    @Override
    public List<String> findSourceIds(List<String> labelCodes, String type) {
        if(labelCodes == null || labelCodes.isEmpty()){
            return null;
        }
        return this.labelRelationDao.findSourceIds(labelCodes, type);
    }

    /**
     * This is the same guard written with CollectionUtils.isEmpty, which treats null and empty
     * alike; here the second argument is a group rather than a type.
     */
    @Override
    public List<String> findSourceIds(List<String> labelCode, String group, String tenantId) {
        if(CollectionUtils.isEmpty(labelCode)){
            return null;
        }
        return this.labelRelationDao.findSourceIds(labelCode, group, tenantId);
    }

    @Override
    public List<String> findSourceIds(String labelCode, String type) {
        // In the single-code variant, a null, empty or whitespace-only code such as "  " returns
        // null before any query.
        if(StringUtils.isBlank(labelCode)){
            return null;
        }
        return this.labelRelationDao.findSourceIds(labelCode, type);
    }

    @Override
    public List<String> findSourceIds(String labelCode, String group, String tenantId) {
        if(StringUtils.isBlank(labelCode)){
            return null;
        }
        return this.labelRelationDao.findSourceIds(labelCode, group, tenantId);
    }

    /**
     * This deletes by source code rather than source id; like the source-id deletes, it goes
     * through the JDBC DAO.
     */
    @Override
    public void deleteByScodeAndType(String sourCode, String type) {
        this.labelRelationJdbcDao.deleteByScodeAndType(sourCode, type);
    }

    @Override
    public void deleteByScodeAndType(String sourCode, String type, String tenantId) {
        this.labelRelationJdbcDao.deleteByScodeAndType(sourCode, type, tenantId);

    }

    @Override
    public List<LabelRelation> findBySourceIdAndGroup(String sourceId, String group) {

        return this.getLabelRelationDao().findBySourceIdAndGroup(sourceId, group);
    }

    @Override
    public List<LabelRelation> findBySourceIdAndGroup(String sourceId, String group, String tenantId) {

        return this.getLabelRelationDao().findBySourceIdAndGroup(sourceId, group, tenantId);
    }

    /**
     * Unlike findSourceIds, this method has no empty-list guard, so the code list reaches the DAO
     * as it is and any failure surfaces as a checked Exception.
     */
    @Override
    public List<String> findSourceIdByLabelAndType(List<String> labelCodes, String type) throws Exception {
        return this.labelRelationDao.findSourceIdByLabelAndType(labelCodes,type);

    }

    @Override
    public List<String> findSourceIdByLabelAndType(List<String> labelCodes, String type, String tenantId) throws Exception {
        return this.labelRelationDao.findSourceIdByLabelAndType(labelCodes,type,tenantId);
    }


}
