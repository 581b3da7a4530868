/*
 * Spring Data repository for WBMenu nodes in a parent–child tree, with lookups by id, by parent
 * and for the root.
 */
package com.galnovex.uap.wb.repository.management;

import com.galnovex.uap.wb.entity.management.WBMenu;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface WBMenuDao extends PagingAndSortingRepository<WBMenu, String>, JpaSpecificationExecutor<WBMenu> {
    @Query(" SELECT entity FROM WBMenu entity WHERE entity.id = ? AND entity.isvisible = 'Y' ")
    WBMenu findById(String id);

    /**
     * Children must be both visible and enabled, whereas findById checks only isvisible.
     */
    @Query(" SELECT entity FROM WBMenu entity WHERE entity.parentId = ? AND entity.isvisible = 'Y' and isenable='Y' order by sort asc")
    List<WBMenu> findByParentId(String parentId);
    /**
     * The root has parentId '0', and no flag filters it.
     */
    @Query(" SELECT entity FROM WBMenu entity WHERE entity.parentId = '0' ")
    WBMenu getVirtualRoot();
}
