/*
 * Spring Data repository for profile registration rows, giving paging, sorting and specification
 * queries plus a next-id helper.
 */
package com.galnovex.uap.authorization.dataPermission.repository;

import com.galnovex.uap.ieop.security.entity.DataPermProfileReg;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface DataPermProfileRegDao extends PagingAndSortingRepository<DataPermProfileReg, String>, JpaSpecificationExecutor<DataPermProfileReg>{
	/**
	 * Returns the highest id plus one, or 1 on an empty table.
	 */
	@Query("select coalesce(max(dp.id), 0)+1 from DataPermProfileReg dp")
	long getNextId();
}
