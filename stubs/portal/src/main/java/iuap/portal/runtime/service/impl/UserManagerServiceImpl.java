package iuap.portal.runtime.service.impl;

import iuap.portal.model.User;
import iuap.portal.runtime.service.IUserManagerService;
import java.util.Collection;
import java.util.Collections;
import org.apache.commons.codec.digest.DigestUtils;

/** Stand-in for the portal platform's default user manager: subclasses supply the users. */
public class UserManagerServiceImpl implements IUserManagerService {
	public User getUser(String userCode) { return null; }
	public Collection<String> queryPermissions(String userid) { return Collections.emptyList(); }
	/** SHA-1 of login name and password, hex. */
	public String encryption(String loginName, String password) {
		return DigestUtils.sha1Hex((loginName == null ? "" : loginName) + (password == null ? "" : password));
	}
}
