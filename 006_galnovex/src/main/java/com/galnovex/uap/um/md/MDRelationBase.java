/*
 * Relation filled either from a row of the relation join query or field by field through setters.
 * The row constructor copies the ids, the joined entity and attribute names, and the relation type
 * code. toString draws the parent and child ends with an arrow that shows the type.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.common.StringFormat;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MDRelationBase implements MDRelation {
	/**
	 * Ids default to 0 and names to empty strings for relations built with the no-argument
	 * constructor.
	 */
	private long mID = 0;
	private long mParentEntityId = 0;
	private long parentattributeid = 0;
	private long childentityid = 0;
	private long childattributeid = 0;
	private String parentEntityName = "";
	private String parentAttributeName = "";
	private String childEntityName = "";
	private String childAttributeName = "";
	/**
	 * The one-or-many kinds are not read from a row; they stay null until their setters are
	 * called.
	 */
	private MDType parentType;
	private MDType childType;

	@Override
	public MDType getParentType() {
		return parentType;
	}

	@Override
	public void setParentType(MDType parentType) {
		this.parentType = parentType;
	}

	@Override
	public MDType getChildType() {
		return childType;
	}

	@Override
	public void setChildType(MDType childType) {
		this.childType = childType;
	}

	/**
	 * Defaults to Association for a relation built without a row.
	 */
	private MDRelationType relationtype = MDRelationType.Association;

	@Override
	public String getParentEntityName() {
		return parentEntityName;
	}

	@Override
	public void setParentEntityName(String parentEntityName) {
		this.parentEntityName = parentEntityName;
	}

	@Override
	public String getParentAttributeName() {
		return parentAttributeName;
	}

	@Override
	public void setParentAttributeName(String parentAttributeName) {
		this.parentAttributeName = parentAttributeName;
	}

	@Override
	public String getChildEntityName() {
		return childEntityName;
	}

	@Override
	public void setChildEntityName(String childEntityName) {
		this.childEntityName = childEntityName;
	}

	@Override
	public String getChildAttributeName() {
		return childAttributeName;
	}

	@Override
	public void setChildAttributeName(String childAttributeName) {
		this.childAttributeName = childAttributeName;
	}

	public MDRelationBase(ResultSet rs) throws SQLException {
		// The stored recid is not copied, so a row-built relation reports id -1 unless setId is
		// called later.
		this.setId(-1);
		setParentEntityid(rs.getLong("parententityid"));
		setParentattributeid(rs.getLong("parentattributeid"));
		setChildentityid(rs.getLong("childentityid"));
		setChildattributeid(rs.getLong("childattributeid"));
		// Names come from the join aliases; when a left join finds no row, getString returns null
		// in place of the empty-string default.
		setParentEntityName(rs.getString("pname"));
		setParentAttributeName(rs.getString("paname"));
		setChildEntityName(rs.getString("cname"));
		setChildAttributeName(rs.getString("caname"));
		// Type code 0 maps to Composition and any other value to Association, so 1 or 2 both give
		// Association. A SQL NULL also reads as 0 through getInt and so gives Composition.
		if (rs.getInt("relationtype") == 0)
			setRelationtype(MDRelationType.Composition);
		else {
			setRelationtype(MDRelationType.Association);
		}
	}

	public MDRelationBase() {
	}

	@Override
	public long getId() {
		return mID;
	}

	@Override
	public void setId(long id) {
		this.mID = id;
	}

	@Override
	public long getParentEntityid() {
		return mParentEntityId;
	}

	@Override
	public void setParentEntityid(long id) {
		this.mParentEntityId = id;
	}

	@Override
	public long getParentattributeid() {
		return parentattributeid;
	}

	@Override
	public void setParentattributeid(long parentattributeid) {
		this.parentattributeid = parentattributeid;
	}

	@Override
	public long getChildentityid() {
		return childentityid;
	}

	@Override
	public void setChildentityid(long childentityid) {
		this.childentityid = childentityid;
	}

	@Override
	public long getChildattributeid() {
		return childattributeid;
	}

	@Override
	public void setChildattributeid(long childattributeid) {
		this.childattributeid = childattributeid;
	}

	@Override
	public MDRelationType getRelationtype() {
		return relationtype;
	}

	@Override
	public void setRelationtype(MDRelationType relationtype) {
		this.relationtype = relationtype;
	}

	public String toString() {
		// An association prints with --> and a composition with ==>; for example, an association
		// prints as Order::recid --> Line::orderid.
		if (this.getRelationtype() == MDRelationType.Association) {
			return StringFormat
					.format("{0}::{1} --> {2}::{3}", new Object[] { parentEntityName,
							parentAttributeName, childEntityName,
							childAttributeName });
		} else {
			return StringFormat
					.format("{0}::{1} ==> {2}::{3}", new Object[] { parentEntityName,
							parentAttributeName, childEntityName,
							childAttributeName });
		}
	}
}
