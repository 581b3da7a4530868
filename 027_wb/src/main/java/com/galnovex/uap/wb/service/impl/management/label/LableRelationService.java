/*
 * Stores and queries links between labels and data records, identified by a source id or source
 * code plus a type. Saves, single deletes and lookups go through LabelRelationDao, while the two
 * deletes by source go through LabelRelationJdbcDao. The service itself adds only id assignment on
 * save and null returns for empty label input, and passes everything else straight to the DAOs.
 */
package com.galnovex.uap.wb.service.impl.management.label;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.label.LabelRelation;
import com.galnovex.uap.wb.repository.jdbc.label.LabelRelationJdbcDao;
import com.galnovex.uap.wb.repository.management.label.LabelRelationDao;
import com.galnovex.uap.wb.service.management.label.ILabelRelationService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 绑定标签
 *
 */
@Service
public class LableRelationService implements ILabelRelationService {

	protected Logger log = LoggerFactory.getLogger(LableRelationService.class);
	
	@Autowired
    private LabelRelationDao labelRelationDao;

    @Autowired
    private LabelRelationJdbcDao labelRelationJdbcDao;
    
    public LabelRelationDao getLabelRelationDao() {
        return labelRelationDao;
    }

    public void setLabelRelationDao(LabelRelationDao labelRelationDao) {
        this.labelRelationDao = labelRelationDao;
    }

    /**
     * @return labelRelationJdbcDao
     */
    public LabelRelationJdbcDao getLabelRelationJdbcDao() {
        return labelRelationJdbcDao;
    }

    /**
     * @param labelRelationJdbcDao 要设置的 labelRelationJdbcDao
     */
    public void setLabelRelationJdbcDao(LabelRelationJdbcDao labelRelationJdbcDao) {
        this.labelRelationJdbcDao = labelRelationJdbcDao;
    }

    /**
	 * 批量保存
	 */
	@Override
	public void saveEntitys(List<LabelRelation> entities) throws BusinessException {
		// Entities without an id get a generated one before the batch save, and existing ids are
		// kept, so new and already stored entities can be saved together. A null list throws
		// NullPointerException here.
		for(LabelRelation i:entities){
			if(StringUtils.isBlank(i.getId())){
				i.setId(CommonUtils.getEntityId());
			}
		}
		// All entities are passed to the DAO in one call, after every id has been filled in.
		labelRelationDao.save(entities);
	}

	/**
	 * 删除实体
	 */
	@Override
	public void deleteEntity(String id) throws BusinessException {
		labelRelationDao.delete(id);
	}

	@Override
	public void deleteBySourceIdAndType(String id, String type) throws BusinessException {
	    // Runs through the JDBC DAO rather than the entity DAO, like deleteByScodeAndType.
	    labelRelationJdbcDao.deleteBySourceIdAndType(id,type);
	}

	@Override
	public List<LabelRelation> findByLabelcode(List<String> labelCodes) {
		return labelRelationDao.findByLabelcode(labelCodes);
	}

	/**
	 * 查找多个标签对应的数据id
	 */
	@Override
	public List<String> findSourceIds(List<String> labelCodes, String type) {
		// A null or empty list yields null, not an empty list, so callers must check for null
		// before iterating.
		if(labelCodes !=null && !labelCodes.isEmpty()){
			return labelRelationDao.findSourceIds(labelCodes, type);
		}
		return null;
	}

	/**
	 * 查找单个标签对应的数据id
	 */
	@Override
	public List<String> findSourceIds(String labelCode, String type) {
		// A null, empty or whitespace-only code also yields null, without a query.
		if(StringUtils.isBlank(labelCode)){
			return null;
		}
		return labelRelationDao.findSourceIds(labelCode, type);
	}
	
	/**
	 * 根据数据编码和类型删除标签关联
	 */
	@Override
	public void deleteByScodeAndType(String sourCode, String type) {
		labelRelationJdbcDao.deleteByScodeAndType( sourCode,  type);
    }

	/**
	 * 根据对象id和标签组查找绑定的标签
	 * @param sourceId
	 * @param group
	 * @return
	 */
	@Override
	public List<LabelRelation> findBySourceIdAndGroup(String sourceId,
			String group) {
		return getLabelRelationDao().findBySourceIdAndGroup(sourceId, group);
	}

    @Override
    public List<String> findSourceIdByLabelAndType(List<String> labelCodes, String type) throws Exception {
        return labelRelationDao.findSourceIdByLabelAndType(labelCodes,type);
    }
    
}
