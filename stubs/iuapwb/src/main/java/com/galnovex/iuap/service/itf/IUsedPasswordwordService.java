package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.UsedPassword;
import java.util.List;

/** Stand-in for the platform's used-password history. */
public interface IUsedPasswordwordService {
	List<UsedPassword> findUsedPasswordByUserId(String userId);
}
