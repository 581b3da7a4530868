/*
 * Spring controller bean named "process", wired with the login process manager.
 */
package com.galnovex.uap.process;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller("process")
public class ProcessController {

	@Autowired
	private DefaultPrcessManager prcessManager;
}
