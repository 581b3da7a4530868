package com.galnovex.uap.basedoc.org.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 组织的REST接口，带签名。
 */
@Controller
@RequestMapping("/orgRestWithSign")
public class OrgRestWithSignController extends OrgRestController{

	

}
