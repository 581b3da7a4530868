/*
 * Maps the /datasourcesCreator path as a Spring MVC controller that holds a class logger and
 * declares no handler methods itself.
 */
package com.galnovex.uap.wb.web.controller;

import iuap.portal.web.BaseController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/datasourcesCreator")
public class WBDataSourceController extends BaseController {
  private Logger log = LoggerFactory.getLogger(WBDataSourceController.class);
}
