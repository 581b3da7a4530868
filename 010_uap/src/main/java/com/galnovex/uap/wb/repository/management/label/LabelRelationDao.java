/*
 * Spring Data repository over LabelRelation rows, each tying a label code to a source id and a
 * type. Lookups run from label codes to source ids or relation rows, and from a source id back to
 * its relations. Nearly every query comes as a pair whose second form adds a tenantId filter. None
 * uses DISTINCT, so a source reached through several of the given labels is returned once per
 * matching row.
 */
package com.galnovex.uap.wb.repository.management.label;

import com.galnovex.uap.wb.entity.label.LabelRelation;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;

public interface LabelRelationDao extends
                             PagingAndSortingRepository<LabelRelation, String>, JpaSpecificationExecutor<LabelRelation> {

    /**
     * This is the untenanted form: relations carrying any listed code come back from every tenant.
     */
    @Query(" SELECT entity FROM LabelRelation entity WHERE entity.labelcode in (:labels)")
	List<LabelRelation> findByLabelcode(@Param("labels") List<String> labels);
    
    /**
     * Same as above, limited to one tenant. A null tenantId argument matches no row, since an
     * equality test with null is never true in SQL.
     */
    @Query(" SELECT entity FROM LabelRelation entity WHERE entity.labelcode in (:labels) AND entity.tenantId = :tenantId")
	List<LabelRelation> findByLabelcode(@Param("labels") List<String> labels, @Param("tenantId") String tenantId);
    
    /**
     * The single ? binds to labelcode. The result holds one source id per relation of that label,
     * across all types and tenants.
     */
    @Query(" SELECT entity.sourceid FROM LabelRelation entity WHERE entity.labelcode = ? ")
    List<String> findSourceIdsByLabel(String labelcode);
    
    @Query(" SELECT entity.sourceid FROM LabelRelation entity WHERE entity.labelcode = :labelcode AND entity.tenantId = :tenantId ")
    List<String> findSourceIdsByLabel(@Param("labelcode") String labelcode, @Param("tenantId") String tenantId);

    /**
     * The group argument is compared with the type column. For example, labelcodes [a, b] with
     * group g yields the source id of every relation of type g whose label is a or b.
     */
    @Query(" SELECT entity.sourceid FROM LabelRelation entity " +
            "WHERE entity.labelcode in (:labelcodes) and entity.type=:group")
    List<String> findSourceIds(@Param("labelcodes") List<String> labelcodes,
                              @Param("group") String group);
    
    @Query(" SELECT entity.sourceid FROM LabelRelation entity " +
            "WHERE entity.labelcode in (:labelcodes) and entity.type=:group and entity.tenantId = :tenantId")
    List<String> findSourceIds(@Param("labelcodes") List<String> labelcodes,
                              @Param("group") String group,
                              @Param("tenantId") String tenantId);
    
    /**
     * Single-label variant of the list query above, with the same type match.
     */
    @Query(" SELECT entity.sourceid FROM LabelRelation entity " +
            "WHERE entity.labelcode = :labelcode and entity.type=:group")
    List<String> findSourceIds(@Param("labelcode") String labelcode,
                              @Param("group") String group);

    @Query(" SELECT entity.sourceid FROM LabelRelation entity " +
            "WHERE entity.labelcode = :labelcode and entity.type=:group AND entity.tenantId = :tenantId ")
    List<String> findSourceIds(@Param("labelcode") String labelcode,
        @Param("group") String group, @Param("tenantId") String tenantId);

    /**
     * Reverse lookup: all relations of one source within one type, whatever their label.
     */
    @Query(" SELECT entity FROM LabelRelation entity " +
            "WHERE entity.sourceid = :sourceId and entity.type=:group")
    List<LabelRelation> findBySourceIdAndGroup(@Param("sourceId") String sourceId,
                              @Param("group") String  group);
    
    @Query(" SELECT entity FROM LabelRelation entity " +
            "WHERE entity.sourceid = :sourceId and entity.type=:group and entity.tenantId = :tenantId")
    List<LabelRelation> findBySourceIdAndGroup(@Param("sourceId") String sourceId,
            @Param("group") String  group, @Param("tenantId") String tenantId);
    //根据标签和类型来找到sourceid
    @Query(" SELECT entity.sourceid FROM LabelRelation entity WHERE entity.labelcode in (:labelCodes) and entity.type=:type")
    public List<String> findSourceIdByLabelAndType(@Param("labelCodes")  List<String> labelCodes  , @Param("type")  String type  );
    /**
     * Matches the same rows as the tenant form of findSourceIds with a list; only the parameter
     * names differ.
     */
    @Query(" SELECT entity.sourceid FROM LabelRelation entity WHERE entity.labelcode in (:labelCodes) and entity.type=:type AND entity.tenantId = :tenantId")
    public List<String> findSourceIdByLabelAndType(@Param("labelCodes")  List<String> labelCodes  , @Param("type")  String type  , @Param("tenantId") String tenantId );
    
}
