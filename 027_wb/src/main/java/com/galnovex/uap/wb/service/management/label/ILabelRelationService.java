package com.galnovex.uap.wb.service.management.label;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.label.LabelRelation;

import java.util.List;

/**
 * Write and delete methods declare BusinessException. Most finders declare nothing, while
 * findSourceIdByLabelAndType declares Exception, so callers handle errors differently per method.
 */
public interface ILabelRelationService {
	/**
	 * 批量保存标签关系实体
	 * @param list
	 */
	public void saveEntitys(List<LabelRelation> list) throws BusinessException;
	
	/**
	 * 删除Entity标签关系
	 * @param entityCode
	 */
	public void deleteEntity(String entityCode) throws BusinessException;
	
	/**
	 * 根据ID来删除标签关系
	 * @param sourceId
	 * @param type
	 */
	public void deleteBySourceIdAndType(String sourceId,String type) throws BusinessException;
	
	/**
	 * 根据标签组别，查所有采用该标签的实体信息
	 * @param labelcodeList:标签编码列表
	 * @return
	 */
	public List<LabelRelation> findByLabelcode(List<String> labelcodeList);
	
	/**
	 * 根据标签group和sourceID 查找 该类的所有标签
	 * @param labelGroup 标签组别
	 * @return SourceIDList
	 */
	public List<String> findSourceIds(List<String> labelcodeList, String labelGroup);
	
	/**
	 * 根据标签code和sourceID 查找 该类的所有标签
	 * @param labelcode 标签编码
	 * @return
	 */
	public List<String> findSourceIds(String labelcode, String type);

	/**
	 * 根据labelGroup查找
	 * @param labelGroup
	 * @param type
	 * @return
	 */
	public List<LabelRelation> findBySourceIdAndGroup(String labelGroup, String type);
	
	/**
	 * Deletes by source code and type; unlike the other delete methods, it declares no
	 * BusinessException.
	 */
	public void deleteByScodeAndType(String sourcecode, String type);
	
	/**
	 * 根据标签编码和类型找出所对应的sourceidlist 
	 * @param labelCodes 
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public List<String> findSourceIdByLabelAndType(List<String> labelCodes, String type) throws Exception;
}
