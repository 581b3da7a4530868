/*
 * Inherits every DeptRestController handler unchanged and serves it again under the
 * /deptRestWithSign prefix.
 */
package com.galnovex.uap.basedoc.dept.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/deptRestWithSign")
public class DeptRestWithSignController extends DeptRestController{

}
