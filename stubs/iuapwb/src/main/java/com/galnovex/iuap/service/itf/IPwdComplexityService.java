package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.PwdComplexity;

/** Stand-in for the platform's password complexity lookup. */
public interface IPwdComplexityService {
	PwdComplexity findPwdComplexityById(String id);
}
