/*
 * Loads relation metadata for an entity id as MDRelation lists. Each public method appends a WHERE
 * clause to one shared join query and turns every row into an MDRelationBase. The column aliases
 * in that query must therefore match the names MDRelationBase reads.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.data.DataAccessorFactory;
import com.galnovex.uap.um.exception.PLException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MDHelper {
	/**
	 * Runs raw SQL through the current data accessor and hands back its result set for the caller
	 * to read and close.
	 */
	private static ResultSet runSql(String sql) throws SQLException,
			PLException {
		return DataAccessorFactory.getDataAccessor().runSql(sql);
	}

	/**
	 * 通过实体的id获取数据关系
	 * 
	 * @param entityid
	 * @return
	 * @throws SQLException
	 * @throws PLException
	 */
	public static List<MDRelation> getRelations(long entityid)
			throws SQLException, PLException {
		// Both placeholders are {1}, so one id fills both sides; for example, entityid 7 gives
		// where parententityid=7 or childentityid=7.
		String sql = StringFormat
				.format("{0} where parententityid={1} or childentityid={1}",
						new Object[] { getRelationSql(), entityid });
		ResultSet rs = runSql(sql);
		ArrayList<MDRelation> relations = new ArrayList<MDRelation>();
		while (rs.next()) {
			relations.add(new MDRelationBase(rs));
		}
		rs.close();
		return relations;
	}

	private static String getRelationSql() {
		// Left joins keep a relation row even when its entity or attribute row is missing, and the
		// matching name alias is then null. pname, paname, cname and caname are the aliases
		// MDRelationBase reads.
		return "select a.*,\n"
				+ "p.fullname as pname,pa.fullname as paname ,\n"
				+ "c.fullname as cname, ca.fullname as caname\n"
				+ "from ump_md_relation a \n"
				+ "left join ump_md_entity p on a.parentEntityId=p.recid\n"
				+ "left join ump_md_attribute pa on a.parentAttributeId=pa.recid\n"
				+ "left join ump_md_entity c on a.childEntityId=c.recid \n"
				+ "left join ump_md_attribute ca on a.childAttributeId = ca.recid";
	}

	public static List<MDRelation> getParentRelations(long entityid)
			throws SQLException, PLException {
		// Keeps only the relations where the entity is the parent.
		String sql = StringFormat
				.format("{0} where parententityid={1}",
						new Object[] { getRelationSql(), entityid });
		ResultSet rs = runSql(sql);
		ArrayList<MDRelation> relations = new ArrayList<MDRelation>();
		while (rs.next()) {
			relations.add(new MDRelationBase(rs));
		}
		rs.close();
		return relations;
	}

	public static List<MDRelation> getChildRelations(long entityid)
			throws SQLException, PLException {
		// Keeps only the relations where the entity is the child.
		String sql = StringFormat
				.format("{0} where childentityid={1}",
						new Object[] { getRelationSql(), entityid });
		ResultSet rs = runSql(sql);
		ArrayList<MDRelation> relations = new ArrayList<MDRelation>();
		while (rs.next()) {
			relations.add(new MDRelationBase(rs));
		}
		rs.close();
		return relations;
	}
}
