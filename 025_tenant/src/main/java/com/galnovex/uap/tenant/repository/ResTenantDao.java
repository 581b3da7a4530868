/*
 * Reads and updates the needTenant setting of ResTenant rows by resource code. The modifying
 * update changes every row with that code, returns nothing and needs a surrounding transaction.
 */
package com.galnovex.uap.tenant.repository;

import com.galnovex.uap.tenant.entity.ResTenant;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ResTenantDao extends JpaSpecificationExecutor<ResTenant>,CrudRepository<ResTenant,String> {


    /**
     * 通过应用编码查询是否只能在团队租户使用
     * @param resCode
     * @return
     */
    ResTenant findByResCode(String resCode);

    /**
     * 更改某应用是否只能在团队空间使用
     * @param resCode
     * @param needTenant
     */
    @Modifying
    @Query("update ResTenant r set r.needTenant=?2 where r.resCode=?1")
    void changeIsNeedTenant(String resCode, int needTenant);
}
