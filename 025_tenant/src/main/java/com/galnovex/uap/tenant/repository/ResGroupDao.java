/*
 * Repository for ResGroup rows pairing a resource code with a group code and an auto-open flag.
 * The modifying update sets the flag on every row for a resource code and must run inside a
 * transaction.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.ResGroup;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ResGroupDao extends CrudRepository<ResGroup,String> {

    /**
     * True when at least one row carries the group code.
     */
    @Query("select count(r)>0 from ResGroup r where r.groupCode=?1")
    boolean isGroupCode(String groupCode);

    /**
     * Returns only codes whose auto-open flag is 1; an unknown group yields an empty array.
     */
    @Query("select r.resCode from ResGroup r where r.groupCode=?1 and isautoopen=1")
    String[] getAutoOpenRes(String groupCode);

    @Query("select r.resCode from ResGroup r where r.groupCode=?1")
    String[] getResCode(String groupCode);

    /**
     * Each Object[] holds resCode at index 0 and groupCode at index 1.
     */
    @Query("select r.resCode,r.groupCode from ResGroup r")
    List<Object[]> getAllResGroup();

    /**
     更改某资源是否默认开启
     */
    @Modifying
    @Query("update ResGroup r set r.isautoopen=?2 where r.resCode=?1")
    void ChangeAutoOpen(String resCode,int isautoopen);

}
