package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBEmployee;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 处理人员信息Repository类
 */
public interface WBEmployeeDao extends JpaSpecificationExecutor<WBEmployee>, PagingAndSortingRepository<WBEmployee, String> {
}
