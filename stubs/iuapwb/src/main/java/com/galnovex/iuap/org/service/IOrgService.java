package com.galnovex.iuap.org.service;

import com.galnovex.iuap.org.entity.OrgEntity;
import java.util.List;

/** Stand-in for the platform's organisation-tree service contract. */
public interface IOrgService {
	OrgEntity create(OrgEntity org);
	void deleteById(String id);
	List<OrgEntity> queryAllOrgs();
	List<OrgEntity> queryChildrenOrgs(String id);
}
