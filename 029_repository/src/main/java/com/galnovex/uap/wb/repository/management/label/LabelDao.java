/*
 * Spring Data repository for Label entities.
 */
package com.galnovex.uap.wb.repository.management.label;

import com.galnovex.uap.wb.entity.label.Label;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface LabelDao extends PagingAndSortingRepository<Label, String>, JpaSpecificationExecutor<Label> {
	
	/**
	 * Returns the labels of one lgroup whose status is '1'; labels with any other status value are
	 * left out.
	 */
	@Query(" SELECT entity FROM Label entity WHERE entity.lgroup=:lgroup and entity.status='1' ")
	List<Label> findByGroup(@Param("lgroup") String lgroup);
}
