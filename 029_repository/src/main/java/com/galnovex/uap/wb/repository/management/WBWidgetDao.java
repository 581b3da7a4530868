/*
 * Spring Data repository for WbWidget rows keyed by String id, offering paging, sorting and
 * specification queries plus one JPQL lookup by id.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WbWidget;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * findById binds its argument to the query's single positional parameter and returns null when no
 * row matches.
 */
public interface WBWidgetDao extends PagingAndSortingRepository<WbWidget, String>, JpaSpecificationExecutor<WbWidget> {
    /**
     * 根据ID查询工作台微件
     * 
     * @param id
     * @return
     */
    @Query(" SELECT entity FROM WbWidget entity WHERE entity.id = ? ")
    WbWidget findById(String id);
}
