package com.galnovex.uap.wb.web.controller.rest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * REST服务
 */
@Controller
@RequestMapping(value = "/restTest")
public class RestTestController {
}
