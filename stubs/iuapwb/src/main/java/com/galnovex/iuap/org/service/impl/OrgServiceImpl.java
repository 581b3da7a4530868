package com.galnovex.iuap.org.service.impl;

import com.galnovex.iuap.org.entity.OrgEntity;
import com.galnovex.iuap.org.entity.OrgTypeEntity;
import com.galnovex.iuap.org.service.IOrgService;
import com.galnovex.iuap.org.service.IOrgTypeService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the platform's organisation-tree and type services (in memory). */
public class OrgServiceImpl implements IOrgService, IOrgTypeService {
	private static final Map<String, OrgEntity> ORGS = new ConcurrentHashMap<String, OrgEntity>();
	private static final Map<String, OrgTypeEntity> TYPES = new ConcurrentHashMap<String, OrgTypeEntity>();
	public OrgEntity create(OrgEntity org) {
		if (org.getId() == null) org.setId(UUID.randomUUID().toString());
		ORGS.put(org.getId(), org);
		return org;
	}
	public void deleteById(String id) {
		if (id == null) return;
		ORGS.remove(id);
		TYPES.remove(id);
	}
	public List<OrgEntity> queryAllOrgs() { return new ArrayList<OrgEntity>(ORGS.values()); }
	public List<OrgEntity> queryChildrenOrgs(String id) {
		List<OrgEntity> l = new ArrayList<OrgEntity>();
		for (OrgEntity o : ORGS.values()) if (id != null && id.equals(o.getFatherid())) l.add(o);
		return l;
	}
	public OrgTypeEntity save(OrgTypeEntity type) {
		if (type.getId() == null) type.setId(UUID.randomUUID().toString());
		TYPES.put(type.getId(), type);
		return type;
	}
	public OrgTypeEntity queryOrgTypeByCode(String code) {
		for (OrgTypeEntity t : TYPES.values()) if (code != null && code.equals(t.getCode())) return t;
		return null;
	}
}
