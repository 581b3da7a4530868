/*
 * Spring Data repository for stored database configurations (DataSource), adding JPQL lookups by
 * name and URL and by id, plus a full listing.
 */
package com.galnovex.uap.wb.repository.datasource;

import com.galnovex.uap.wb.entity.datasource.DataSource;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 数据库配置DAO操作
 *
 */
public interface DataSourceDao extends PagingAndSortingRepository<DataSource,String>,JpaSpecificationExecutor<DataSource> {

    /**
     * Both dbName and dbUrl must match, and they bind in that order.
     */
    @Query(" SELECT entity FROM DataSource entity WHERE entity.dbName = ? AND entity.dbUrl = ? ")
    DataSource findByDBName(String dbName,String dbUrl);
    @Query("SELECT ds FROM DataSource ds")
    List<DataSource> queryAll();

    @Query(" SELECT entity FROM DataSource entity WHERE entity.id = ? ")
    DataSource findById(String id);
}
