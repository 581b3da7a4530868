/*
 * Spring controller that maps /testSaveUser to an empty handler marked @ResponseBody, and tags
 * that handler with two permission labels through CheckPermission.
 */
package com.galnovex.uap.ieop.security.check;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class UserController {

	@RequestMapping("/testSaveUser")
	@ResponseBody
	@CheckPermission(permission = {
			BusinessPermissionLabel.permission_addChildAccount,
			BusinessPermissionLabel.createUser })
	public void saveUser(String userid, String addRoleIds) {

	}

}
