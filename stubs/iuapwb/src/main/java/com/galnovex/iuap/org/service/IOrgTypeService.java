package com.galnovex.iuap.org.service;

import com.galnovex.iuap.org.entity.OrgTypeEntity;

/** Stand-in for the platform's organisation-type service contract. */
public interface IOrgTypeService {
	OrgTypeEntity save(OrgTypeEntity type);
	void deleteById(String id);
	OrgTypeEntity queryOrgTypeByCode(String code);
}
