/*
 * Declares a single operation that creates an organization and returns a string.
 */
package com.galnovex.uap.basedoc.org.servcie;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Organization;

public interface IOrganization4SynService {
	String create(Organization entity) throws BusinessException;
}
