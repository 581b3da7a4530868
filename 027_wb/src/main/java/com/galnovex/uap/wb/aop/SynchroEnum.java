/*
 * Entity kinds a sync annotation can name; the aspect has no branch for DEPT.
 */
package com.galnovex.uap.wb.aop;

public enum SynchroEnum {
				USER,
			ROLE,
			ORG,
			  DEPT,
			 USERROLE;
}
