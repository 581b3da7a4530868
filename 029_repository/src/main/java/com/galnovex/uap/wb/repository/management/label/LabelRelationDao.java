/*
 * Spring Data repository for LabelRelation rows, each linking a label code to a source id of a
 * given type; most queries return just the source ids.
 */
package com.galnovex.uap.wb.repository.management.label;

import com.galnovex.uap.wb.entity.label.LabelRelation;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface LabelRelationDao
		extends PagingAndSortingRepository<LabelRelation, String>, JpaSpecificationExecutor<LabelRelation> {

	/**
	 * Returns all relations, of any type, whose label code is in the list.
	 */
	@Query(" SELECT entity FROM LabelRelation entity WHERE  entity.labelcode in (:labels)")
	List<LabelRelation> findByLabelcode(@Param("labels") List<String> labels);

	/**
	 * Ignores type, so source ids of every type come back.
	 */
	@Query(" SELECT entity.sourceid FROM LabelRelation entity WHERE entity.labelcode = ? ")
	List<String> findSourceIdsByLabel(String labelcode);

	/**
	 * The group parameter is compared with the type column. For example, labelcodes [x,y] with
	 * group g give the ids tagged x or y with type g, and an id can repeat when its source has
	 * both labels.
	 */
	@Query(" SELECT entity.sourceid FROM LabelRelation entity WHERE entity.labelcode in (:labelcodes) and entity.type=:group")
	List<String> findSourceIds(@Param("labelcodes") List<String> labels, @Param("group") String group);

	/**
	 * Single-code overload of the list version above.
	 */
	@Query(" SELECT entity.sourceid FROM LabelRelation entity WHERE entity.labelcode = :labelcode and entity.type=:group")
	List<String> findSourceIds(@Param("labelcode") String labelcode, @Param("group") String group);

	/**
	 * Reverse lookup: the relations of one source within one type.
	 */
	@Query(" SELECT entity FROM LabelRelation entity WHERE entity.sourceid = :sourceId and entity.type=:group")
	List<LabelRelation> findBySourceIdAndGroup(@Param("sourceId") String sourceId, @Param("group") String group);

	/**
	 * Runs the same query as the list overload of findSourceIds; only the parameter names differ.
	 */
	@Query(" SELECT entity.sourceid FROM LabelRelation entity WHERE entity.labelcode in (:labelCodes) and entity.type=:type")
	List<String> findSourceIdByLabelAndType(@Param("labelCodes") List<String> labelCodes, @Param("type") String type);

}
