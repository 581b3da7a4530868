/*
 * JpaRepository for WBRoleWbWidget, adding list-returning finders and flushing to the
 * Specification queries; it declares no queries itself.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBRoleWbWidget;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBRoleWbWidgetDao extends org.springframework.data.jpa.repository.JpaRepository<WBRoleWbWidget, String>, JpaSpecificationExecutor<WBRoleWbWidget> {
}
