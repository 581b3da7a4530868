/*
 * Describes a link between two entities: the parent and child entity and attribute ids and names,
 * the relation type, and the one-or-many kind on each side. Names travel with the ids, so callers
 * can match by name without a further lookup.
 */
package com.galnovex.uap.um.md;

public interface MDRelation {

	public long getId();

	public long getParentEntityid();

	public String getParentEntityName();

	public long getParentattributeid();

	public String getParentAttributeName();

	public long getChildentityid();

	public String getChildEntityName();

	public long getChildattributeid();

	public String getChildAttributeName();

	public MDRelationType getRelationtype();

	public void setParentEntityName(String parentEntityName);

	public void setParentAttributeName(String parentAttributeName);

	public void setChildEntityName(String childEntityName);

	public void setChildAttributeName(String childAttributeName);

	public void setId(long recid);

	public void setParentEntityid(long parententityid);

	public void setParentattributeid(long parentattributeid);

	public void setChildentityid(long childentityid);

	public void setChildattributeid(long childattributeid);

	public void setRelationtype(MDRelationType type);

	public void setChildType(MDType type);

	public void setParentType(MDType type);

	public MDType getChildType();

	public MDType getParentType();

}
