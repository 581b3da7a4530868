package com.galnovex.uap.wb.web.controller.rest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 用户REST服务
 */
@Controller
@RequestMapping(value = "/userRestWithSign")
public class UserRestWithSignController extends UserRestController {
}
