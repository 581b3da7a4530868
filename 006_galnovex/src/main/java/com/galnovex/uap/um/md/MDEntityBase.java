/*
 * Package-private entity that loads its attributes and relations from the metadata tables on first
 * use and keeps them for the object's lifetime. Lookups scan these cached lists in order, so the
 * first match wins. getTable, by contrast, queries the table metadata on every call. An entity
 * built from a row carries the stored ids; one built from a name keeps -1 for both ids.
 */
package com.galnovex.uap.um.md;

import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.data.DataAccessorFactory;
import com.galnovex.uap.um.exception.PLException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class MDEntityBase implements MDEntity {

	private String mName;
	private long mRecID = -1;
	private long mTableID = -1;
	private MDEntityType entityType = MDEntityType.TABLE;

	public MDEntityBase(ResultSet rs) throws SQLException {
		setName(rs.getString("fullname"));
		setId(rs.getLong("recid"));
		setTableId(rs.getLong("tableid"));
	}

	public MDEntityBase(String entityName) {
		setName(entityName);
	}

	public MDEntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(MDEntityType entityType) {
		this.entityType = entityType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public long getId() {
		return mRecID;
	}

	public void setId(long pRecID) {
		this.mRecID = pRecID;
	}

	public long getTableId() {
		return this.mTableID;
	}

	public void setTableId(long id) {
		this.mTableID = id;
	}
	/**
	 * Attribute cache: null means not loaded yet. setAttributes replaces it, and setting null
	 * makes the next getAttributes call query again.
	 */
	private List<MDAttribute> caches = null;
	public List<MDAttribute> getAttributes() throws SQLException, PLException {
		if (caches == null) {	
			List<MDAttribute> loaded = new ArrayList<MDAttribute>();
			// Selects the attribute rows whose entityid equals this entity's id; for example, id 7
			// gives the expression entityid=7.
			ResultSet rs = DataAccessorFactory.getDataAccessor().findByExpr("ump_md_attribute",
					"entityid=" + this.getId());
			Statement st = rs.getStatement();
			try {
				while (rs.next()) {
					loaded.add(new MDAttributeBase(rs));
				}
			} finally {
				// The nested finally closes the statement even when closing the result set throws.
				try {
					rs.close();
				} finally {
					if (st != null) {
						st.close();
					}
				}
			}
			// Assigned only after every row has been read, so a failure partway through leaves the
			// cache null and the next call retries.
			caches = loaded;
		}
		return caches;
	}

	@Override
	public MDAttribute findAttribute(String name) throws SQLException,
			PLException {
		for (MDAttribute field : getAttributes()) {
			// Exact, case-sensitive name match.
			if (field.getName().equals(name))
				return field;
		}
		return null;
	}

	private List<MDRelation> relations = null;

	@Override
	public List<MDRelation> getRelations() throws SQLException, PLException {
		if (relations == null) {
			// Loads the relations where this entity is either parent or child, so both directions
			// end up in one list.
			relations = MDHelper.getRelations(getId());
		}
		return relations;
	}

	public MDTable getTable() throws SQLException, PLException {
		// Not cached: each call runs a fresh lookup and throws PLException if the table id has no
		// row.
		return MDTableBase.getTable(mTableID);
	}

	@Override
	public MDRelation findChildRelation(String parentName, MDRelationType type)
			throws SQLException, PLException {
		for (MDRelation item : getRelations()) {
			// A relation matches only when its child entity name equals parentName and its type is
			// the requested type.
			if (item.getChildEntityName().equals(parentName)
					&& item.getRelationtype() == type) {
				return item;
			}
		}
		return null;
	}

	@Override
	public MDRelation findParentRelation(String parentName, MDRelationType type)
			throws SQLException, PLException {
		for (MDRelation item : this.getRelations()) {
			// Compares the argument against the relation's parent entity name, whereas
			// findChildRelation compares it against the child name.
			if (item.getParentEntityName().equals(parentName)
					&& item.getRelationtype() == type) {
				return item;
			}
		}
		return null;
	}

	@Override
	public MDRelation findChildRelation(String parentName)
			throws SQLException, PLException {
		for (MDRelation item : this.getRelations()) {
			if (item.getChildEntityName().equals(parentName)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public MDRelation findParentRelation(String parentName)
			throws SQLException, PLException {
		for (MDRelation item : this.getRelations()) {
			if (item.getParentEntityName().equals(parentName)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void setAttributes(List<MDAttribute> fields) {
		this.caches = fields;
	}

	@Override
	public String toString() {
		// Formats as name[type]; for example, an entity Order of type TABLE gives Order[TABLE].
		return StringFormat.format("{0}[{1}]", new Object[] { getName(), getEntityType() });
	}
}
