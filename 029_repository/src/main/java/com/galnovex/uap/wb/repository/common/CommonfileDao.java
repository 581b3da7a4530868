/*
 * Spring Data repository for WBCommonFile records, with JPQL lookups of the files attached to a
 * referencing row and of single files by primary key, optionally limited to one tenant.
 */
package com.galnovex.uap.wb.repository.common;

import com.galnovex.uap.wb.entity.WBCommonFile;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 文件dao
 *
 */
public interface CommonfileDao extends PagingAndSortingRepository<WBCommonFile,String>,JpaSpecificationExecutor<WBCommonFile> {

    /**
     * Files tied to a record are found by table name plus refid, with the newest cttime first.
     */
    @Query("SELECT file FROM  WBCommonFile file WHERE file.tab_name = ? and file.refid = ? order by file.cttime desc")
    List<WBCommonFile> getMsgFiles(String tabname,String refid);
    @Query(" SELECT entity FROM WBCommonFile entity WHERE entity.pk_file = ? ")
    WBCommonFile getByFilePk(String file_pk );
    /**
     * This tenant-scoped variant returns nothing for a key that belongs to another tenant.
     */
    @Query(" SELECT entity FROM WBCommonFile entity WHERE entity.pk_file = ? and entity.tenantId= ? ")
    WBCommonFile getByFilePkAndTenantId(String file_pk,String tenantId);
}
