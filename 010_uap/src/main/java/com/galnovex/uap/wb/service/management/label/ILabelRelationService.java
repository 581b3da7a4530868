package com.galnovex.uap.wb.service.management.label;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.label.LabelRelation;

import java.util.List;

/**
 * 标签关联服务
 */
public interface ILabelRelationService {

	/**
	 * 保存
	 * @param entityList
	 * @throws BusinessException
	 */
	void saveEntitys(List<LabelRelation> entityList) throws BusinessException;
	
	/**
	 * 删除
	 * @param id
	 */
	void deleteEntity(String id) throws BusinessException;
	
	/**
	 * 根据资源id和类型 删除
	 * @param sourceId
	 * @param sourcetype
	 * @throws BusinessException
	 */
	void deleteEntity(String sourceId,String sourcetype) throws BusinessException;
	
	/**
	 * 根据资源id和类型 删除
	 * @param sourceId
	 * @param sourcetype
	 * @throws BusinessException
	 */
	void deleteBySourceIdAndType(String sourceId,String sourcetype) throws BusinessException;
	
	/**
	 * 根据资源id和类型 删除
	 * @param sourceId
	 * @param sourcetype
	 * @param tenantId
	 * @throws BusinessException
	 */
	void deleteBySourceIdAndType(String sourceId,String sourcetype,String tenantId) throws BusinessException;
	
	/**
	 * Finds relations whose label code is one of the given codes, across all source types.
	 */
	List<LabelRelation> findByLabelcode(List<String> labelcodearr);
	
	/**
	 * Same lookup narrowed to one source type.
	 */
	List<LabelRelation> findByLabelcode(List<String> labelcodearr,String sourcetype);
	
	/**
	 * Returns source ids rather than whole relation records.
	 */
	List<String> findSourceIds(List<String> labelcodearr,String sourcetype);
	
	/**
	 * Overload that takes an explicit tenant id instead of leaving the tenant to the
	 * implementation.
	 */
	List<String> findSourceIds(List<String> labelcodearr,String sourcetype,String tenantId);
	
	List<String> findSourceIds(String labelcode,String sourcetype);
	
	/**
	 * Single-code form of the source id lookup, with an explicit tenant id.
	 */
	List<String> findSourceIds(String labelcode,String sourcetype,String tenantId);
	
	/**此关联关系的分组信息， 自定义label标签，勿使用此方法。
	 * @param sourceId
	 * @param category
	 * @return
	 */
	List<LabelRelation> findBySourceIdAndGroup(String sourceId,String category) ;
	
	/**此关联关系的分组信息， 自定义label标签，勿使用此方法。
	 * @param sourceId
	 * @param category
	 * @param tenantId
	 * @return
	 */
	List<LabelRelation> findBySourceIdAndGroup(String sourceId,String category,String tenantId) ;
	
	/**
	 * Named by source code, but the parameters are the same source id and type as
	 * deleteBySourceIdAndType.
	 */
	void deleteByScodeAndType(String sourceId,String sourcetype) ;
	
	/**
	 * Tenant-scoped form of deleteByScodeAndType.
	 */
	void deleteByScodeAndType(String sourceId,String sourcetype,String tenantId);
	
	/**
	 * 根据labelcode和类型查找资源id
	 * @param labelcodearr
	 * @param category
	 * @return
	 * @throws Exception 
	 */
	List<String> findSourceIdByLabelAndType(List<String> labelcodearr, String category) throws Exception ;
	
	/**
	 * 根据labelcode和类型查找资源id
	 * @param labelcodearr
	 * @param category
	 * @param tenantId
	 * @return
	 * @throws Exception 
	 */
	List<String> findSourceIdByLabelAndType(List<String> labelcodearr, String category,String tenantId) throws Exception ;
	
	
}
