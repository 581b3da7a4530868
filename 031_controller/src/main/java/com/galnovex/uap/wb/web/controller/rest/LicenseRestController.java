/*
 * Answers whether a registered module may run. The area id is resolved to an AppArea through the
 * area service, and that area's code is then checked by the license validation service. Every
 * outcome is returned as a JsonResponse rather than thrown.
 */
package com.galnovex.uap.wb.web.controller.rest;

import com.galnovex.uap.exception.LicenseException;
import com.galnovex.uap.service.ILicenseValidateService;
import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.service.management.IAppAreaService;
import com.galnovex.uap.wb.utils.JsonResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 授权REST服务
 */
@Controller
@RequestMapping(value = "/licenseRest")
public class LicenseRestController {
    private static final Logger log = LoggerFactory.getLogger(LicenseRestController.class);

    @Autowired
    private IAppAreaService appareaService;
    @Autowired
    private ILicenseValidateService licenseValidateService;

    /**
     * 验证模块是否允许运行
     *
     * @param areaId 区ID
     * @return 校验结果
     */
    @RequestMapping(value = "/isModuleAllowed", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse isModuleAllowed(@RequestParam("areaId") String areaId) {
        JsonResponse results = new JsonResponse();
        try {
            // A blank id and an id with no matching area both give the same "not registered"
            // failure.
            if (StringUtils.isBlank(areaId)) {
                results.failed("模块未注册！");
                return results;
            }

            AppArea area = appareaService.findById(areaId);
            if (area == null) {
                results.failed("模块未注册！");
                return results;
            }

            //验证授权
            try {
                // A LicenseException is reported with its message plus its error code under the
                // flag key, so the client can tell license failures apart from other errors.
                licenseValidateService.validateLicense(area.getAreaCode());
            } catch (LicenseException e) {
                results.failed(e.getMessage());
                results.put("flag", e.getErrorCode());
                return results;
            }

            // Reached only when validation throws nothing; data is set to 1.
            results.success("校验成功！", "data", 1);
        } catch (Exception e) {
            // Any other exception, including one from the area lookup, becomes a generic failure
            // and is logged.
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常: ", e);
        }

        return results;
    }
}
