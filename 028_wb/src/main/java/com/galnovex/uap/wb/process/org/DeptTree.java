package com.galnovex.uap.wb.process.org;

/** A department tree node: the same node as an organisation's. */
public class DeptTree extends OrganizationTree {
	private static final long serialVersionUID = 1L;
	public DeptTree() {
	}
	public DeptTree(String id, String parentId, String name, String code) {
		super(id, parentId, name, code);
	}
}
