/*
 * Finds the module code that owns a URL by matching stored URL fragments against the given one.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.ModuleMapping;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface LicenseModuleDao extends PagingAndSortingRepository<ModuleMapping, String>, JpaSpecificationExecutor<ModuleMapping> {
    /**
     * The match is reversed: the given url must contain a mapping's url, for example /a/b/list
     * contains /a/b. The code is then read from that mapping's parent.
     */
    @Query("SELECT m.code from ModuleMapping m where m.id in (SELECT maap.parentId FROM ModuleMapping maap WHERE ? like concat('%', maap.url, '%') ) ")
    String getModuleCodeByUrl(String url);

}
