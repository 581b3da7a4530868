package com.galnovex.uap.wb.service.management.label;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.label.Label;

import java.util.List;

/**
 * These are read-only label queries, and all three declare BusinessException, which callers must
 * handle.
 */
public interface ILabelService {
	/**
	 * 根据标签组别，查Label所有该标签组别的标签信息
	 * @param assigncode:group标签编码
	 * @return
	 */
	public List<Label> findByLabelGroup(String assigncode) throws BusinessException;
	
	/**
	 * 查询所有标签
	 * 
	 * @return
	 */
	public List<Label> ListLable() throws BusinessException;

	/**
	 * 根据用户ID获取标签编码
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public List<String> findUserLabelCodes(String userId) throws BusinessException;
}
