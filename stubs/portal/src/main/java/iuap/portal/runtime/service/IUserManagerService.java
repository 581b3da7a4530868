package iuap.portal.runtime.service;

import iuap.portal.model.User;

/** Stand-in for the portal platform's user lookup used at login. */
public interface IUserManagerService {
	User getUser(String userCode);
}
