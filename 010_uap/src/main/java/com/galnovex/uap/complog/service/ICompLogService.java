/*
 * Contract for storing compliance log entries and for reading them back one page at a time,
 * filtered by a map of search conditions.
 */
package com.galnovex.uap.complog.service;

import com.galnovex.iuap.persistence.vo.pub.BusinessException;
import com.galnovex.uap.complog.entity.CompLog;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public interface ICompLogService {

	public String insert(CompLog complog) throws BusinessException;

	public Page<CompLog> selectAllByPage(PageRequest pageRequest, Map<String, Object> searchParams);
}
