/*
 * Handles user creation and updates under /userMGT4syn, extending UserMGTController and overriding
 * its string-body update handler. Handlers pass through a percent-sign check where present, then
 * the non-blank and repeatability checks of IWBUserService and the WBUserValidator format check,
 * and stop at the first failure with its message. Creation saves the request entity, initialises
 * its extended status by the new id and adds it to the user cache. Updates load the stored user,
 * overlay the request's non-null fields through userAttrSyn, then validate, persist and cache that
 * merged record. Exceptions become a failed JsonResponse whose message depends on the exception
 * type.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.uap.wb.cache.user.UserCacheService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUser4SynService;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.validation.ValidationFailure;
import com.galnovex.uap.wb.service.validation.management.WBUserValidator;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JSONToObjectUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/userMGT4syn")
public class UserMGT4SynController extends UserMGTController {
    private static final Logger log = LoggerFactory.getLogger(UserMGT4SynController.class);

    @Autowired
    private IWBUserService userService;

    @Autowired
    private IWBUser4SynService user4Service;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IUserExstatusService userExstatusService;

    @RequestMapping(value = "/createByObj", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse createByObj(@RequestBody WBUser entity) {
        JsonResponse results = new JsonResponse();
        try {
            // A positive check on either the login name or the display name rejects the request
            // before any service call is made.
            if (CommonUtils.isDataStrContainsPercentSign(entity.getLoginName())
                    || CommonUtils.isDataStrContainsPercentSign(entity.getName())) {
                results.failed("用户编码为数字、字母、下划线或其组合！");
                return results;
            }
            // 非空校验
            String nonBlankValidationMsg = userService.nonBlankValidation(entity);
            if (nonBlankValidationMsg != null) {
                results.failed(nonBlankValidationMsg);
                return results;
            }
            // 重复校验
            String repeatValidationMsg = userService.repeatabilityValidation(entity);
            if (repeatValidationMsg != null) {
                results.failed(repeatValidationMsg);
                return results;
            }

            // 数据格式校验
            WBUserValidator validator = new WBUserValidator();
            ValidationFailure failure = validator.validate(entity);
            if (failure != null) {
                results.failed(failure.getMessage());
                return results;
            }

            // The extended-status initialisation needs the id of the saved entity, so it must
            // follow the save; the cache entry is added only after both calls succeed, and the new
            // id is returned under data.
            WBUser userData = user4Service.save(entity);
            userExstatusService.addInitUserExstaus(userData.getId());
            userCacheService.add(userData);
            results.success("保存成功!", "data", userData.getId());
        } catch (DataIntegrityViolationException | ConstraintViolationException e) {
            results.failed("用户编码已存在!");
            log.error("用户编码已存在：", e);
        } catch (BusinessException e) {
            results.failed("保存失败!");
            log.error("保存异常：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试!");
            log.error("服务异常： ", e);
        }
        return results;
    }

    @Override
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse update(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        try {
            // The check runs on the raw body, before any decoding.
            if (CommonUtils.isDataStrContainsPercentSign(data)) {
                results.failed("用户编码为数字、字母、下划线或其组合！");
                return results;
            }
            // Escaping + as %2B first makes decoding keep it as a literal plus instead of a space,
            // so "a+b" stays "a+b" rather than becoming "a b".
            data = URLDecoder.decode(data.replace("+", "%2B"), "UTF-8");
            WBUser entity = (WBUser) JSONToObjectUtils.jsonToObj(data);
            // Validation and the update act on the stored record after the request's non-null
            // fields have been merged onto it, not on the request object.
            WBUser oleEntity = userService.getOne(entity.getId());
            userAttrSyn(oleEntity, entity);
            // 非空校验
            String nonBlankValidationMsg = userService.nonBlankValidation(oleEntity);
            if (nonBlankValidationMsg != null) {
                results.failed(nonBlankValidationMsg);
                return results;
            }
            // 重复校验
            String repeatValidationMsg = userService.repeatabilityValidation(oleEntity);
            if (repeatValidationMsg != null) {
                results.failed(repeatValidationMsg);
                return results;
            }
            // 数据格式校验
            WBUserValidator validator = new WBUserValidator();
            ValidationFailure failure = validator.validate(oleEntity);
            if (failure != null) {
                results.failed(failure.getMessage());
                return results;
            }
            userService.update(oleEntity);
            userCacheService.update(oleEntity);
            results.success("修改成功！");
        } catch (UnsupportedEncodingException e) {
            results.failed("不支持的编码格式!");
            log.error("不支持的编码格式：", e);
        } catch (ClassNotFoundException e) {
            results.failed("映射类路径不存在!");
            log.error("映射类路径不存在：", e);
        } catch (IOException e) {
            results.failed("JSON操作异常!");
            log.error("JSON操作异常：", e);
        } catch (BusinessException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage(), e);
        } catch (ObjectOptimisticLockingFailureException e) {
            results.failed("当前数据已被他人操作，请刷新后重试！");
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试!");
            log.error("服务异常： ", e);
        }
        return results;
    }

    /**
     * Merges in place: for each listed field a non-null incoming value replaces the stored one,
     * and a null keeps it, while an empty string is non-null and so overwrites. Fields not listed
     * here, id among them, stay as loaded. For example, a request that carries only a phone
     * changes just the phone.
     */
    private void userAttrSyn(WBUser user, WBUser userNewAttr) {
        user.setAvator(userNewAttr.getAvator() == null ? user.getAvator() : userNewAttr.getAvator());
        user.setCreateDate(userNewAttr.getCreateDate() == null ? user.getCreateDate() : userNewAttr.getCreateDate());
        user.setCreatePerson(
                userNewAttr.getCreatePerson() == null ? user.getCreatePerson() : userNewAttr.getCreatePerson());
        user.setEmail(userNewAttr.getEmail() == null ? user.getEmail() : userNewAttr.getEmail());
        user.setLoginName(userNewAttr.getLoginName() == null ? user.getLoginName() : userNewAttr.getLoginName());
        user.setModifyDate(userNewAttr.getModifyDate() == null ? user.getModifyDate() : userNewAttr.getModifyDate());
        user.setModifyPerson(
                userNewAttr.getModifyPerson() == null ? user.getModifyPerson() : userNewAttr.getModifyPerson());
        user.setName(userNewAttr.getName() == null ? user.getName() : userNewAttr.getName());
        user.setPhone(userNewAttr.getPhone() == null ? user.getPhone() : userNewAttr.getPhone());
        user.setRemark(userNewAttr.getRemark() == null ? user.getRemark() : userNewAttr.getRemark());
        user.setTenantId(userNewAttr.getTenantId() == null ? user.getTenantId() : userNewAttr.getTenantId());
    }

    /**
     * Runs the same merge, checks, update and cache refresh as update(String), but Spring binds
     * the body directly to WBUser, so there is no percent-sign check, no manual decoding and no
     * catches for encoding or mapping errors.
     */
    @RequestMapping(value = "/updateByObj", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse update(@RequestBody WBUser entity) {
        JsonResponse results = new JsonResponse();
        try {
            WBUser oleEntity = userService.getOne(entity.getId());
            userAttrSyn(oleEntity, entity);
            // 非空校验
            String nonBlankValidationMsg = userService.nonBlankValidation(oleEntity);
            if (nonBlankValidationMsg != null) {
                results.failed(nonBlankValidationMsg);
                return results;
            }
            // 重复校验
            String repeatValidationMsg = userService.repeatabilityValidation(oleEntity);
            if (repeatValidationMsg != null) {
                results.failed(repeatValidationMsg);
                return results;
            }
            // 数据格式校验
            WBUserValidator validator = new WBUserValidator();
            ValidationFailure failure = validator.validate(oleEntity);
            if (failure != null) {
                results.failed(failure.getMessage());
                return results;
            }
            userService.update(oleEntity);
            // The cache receives the merged entity only after the database update returns without
            // an exception.
            userCacheService.update(oleEntity);
            results.success("修改成功！");
        } catch (BusinessException e) {
            results.failed(e.getLocalizedMessage());
            log.error(e.getLocalizedMessage(), e);
        } catch (ObjectOptimisticLockingFailureException e) {
            results.failed("当前数据已被他人操作，请刷新后重试！");
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试!");
            log.error("服务异常： ", e);
        }
        return results;
    }

}
