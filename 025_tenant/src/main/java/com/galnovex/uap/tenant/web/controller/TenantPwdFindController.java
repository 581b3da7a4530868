/*
 * Runs self-service password recovery over two channels, an SMS code or an emailed signed link,
 * and both end in the same "pwd" page. The SMS path caches a code under the mobile number, checks
 * it in valibyphone, and checks it again when the url page loads. The email path stores an expiry
 * time, a random secret key and a cleared use count on the user record, and caches the service
 * value under the user id; checklink then recomputes the link's digest from these. Each successful
 * page render adds an RSA public key and a random value to the model, and binds that random value
 * to the user id in the cache under PAGEKEKPREFIX. pwdupdate accepts a new password only when the
 * submitted random value maps to the submitted userId.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.entity.content.EmailContent;
import com.galnovex.uap.entity.content.MessageContent;
import com.galnovex.uap.entity.content.SMSContent;
import com.galnovex.uap.entity.receiver.MessageReceiver;
import com.galnovex.uap.service.MessageSend;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.utils.Constants;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.DigesterUtil;
import com.galnovex.uap.tenant.utils.EMailUtils;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.ProduceNumber;
import com.galnovex.uap.tenant.utils.RandomValueUtils;

import java.security.interfaces.RSAPublicKey;
import java.sql.Timestamp;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.cache.CacheManager;
import uap.web.utils.PropertyUtil;
import uap.web.utils.RSAUtils;

/**
 * 找回密码控制层
 */
@RequestMapping("/findpwd")
@Controller // 注：这里用Controller 而不是RestController
public class TenantPwdFindController {
    /**
     * Used only to record failures of afterModifyPassword in reNewPassword.
     */
    private Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private ITenantUserService userService;

    @Autowired
    private PasswordPolicyUtils passwordUtil;
    @Autowired
    private ITenantService tenantService;

    /**
     * Holds three key families: the SMS code per mobile number, the service value per user id, and
     * the page random value mapped to a user id.
     */
    @Autowired
    private CacheManager cache;
    @Autowired
    private RandomValueUtils randomValueUtils;
    @Autowired
    private EMailUtils eMailUtils;

    /* 短信找回密码的Key, 和使用它作为redis的key */
    private static final String PHONEKEKPREFIX = "findpwdbyphone";
    /* 邮件找回密码的前缀, 和使用它作为redis的key */
    private static final String MAILKEKPREFIX = "findpwdbymail";
    /* 找回密码页面的随机数与校验通过的用户绑定, 和使用它作为redis的key */
    private static final String PAGEKEKPREFIX = "findpwdpage";

    /**
     * 短信找回密码
     */
    @RequestMapping(value = "/byphone")
    @ResponseBody
    public JsonResponse senPhoneMessage(HttpServletRequest request, Model model) {
        JsonResponse rtValue = new JsonResponse();
        // 取出手机号
        String phone = request.getParameter("telnum");
        // The phone number is looked up as a login name, and the next check also requires it to
        // equal the stored mobile.
        TenantUser user = this.userService.findByLoginName(phone);
        String errorMsg = "";
        if (user == null) {
            errorMsg = "手机注册用户不存在！";
            rtValue.failedWithReturn(errorMsg);
            return rtValue;
        }
        // After this check the login name equals the user's mobile, so the key built from
        // userMobile below matches the one valibyphone and url build from the raw telnum
        // parameter.
        if (!user.getUserMobile().equals(phone)) {
            errorMsg = "输入手机号码电话和系统预留手机号码不匹配，请确认并重新输入!";
            rtValue.failedWithReturn(errorMsg);
            return rtValue;
        }
        // 保存验证码
        String userMobile = user.getUserMobile();
        MessageReceiver mr = new MessageReceiver(userMobile);
        String rand = ProduceNumber.produce();
        String redisKey = PHONEKEKPREFIX + userMobile;
        // 验证码在两分钟内有效
        cache.putTimedCache(redisKey, rand, 120);
        String msg = "验证码为" + rand + "(示例客服绝对不会索要该验证码，切勿告诉他人)，请在页面输入完成验证。";

        MessageContent mc = new SMSContent("短信验证", msg, 0);
        new MessageSend(mr, mc).send();
        rtValue.success("短息发送成功");
        return rtValue;
    }

    /**
     * 短信验证，通过短信生成找回密码页面
     */
    @RequestMapping(value = "/valibyphone")
    @ResponseBody
    public JsonResponse validatePhoneMessage(HttpServletRequest request, Model model) throws Exception {
        JsonResponse rtValue = new JsonResponse();
        // 取出手机号和验证码
        String phone = request.getParameter("telnum");
        String message = request.getParameter("message");
        TenantUser user = this.userService.findByLoginName(phone);
        String errorMsg = "";
        if (user == null) {
            errorMsg = "手机注册用户不存在！";
            rtValue.failedWithReturn(errorMsg);
            return rtValue;
        }
        // The code is not removed on a match, so the url step can check the same code again while
        // it is still within its two minutes.
        String redisKey = PHONEKEKPREFIX + phone;
        String validateCode = (String) cache.get(redisKey);
        if (StringUtils.isEmpty(validateCode)) {
            errorMsg = "手机验证码已经过期，请重新获取短息验证码！";
            rtValue.failedWithReturn(errorMsg);
            return rtValue;
        }

        if (!validateCode.equals(message)) {
            errorMsg = "手机验证码输入错误，请确认之后重新输入！";
            rtValue.failedWithReturn(errorMsg);
            return rtValue;
        }

        request.getContextPath();
        String hostname = PropertyUtil.getPropertyByKey("hostname");
        String basePath = hostname + "findpwd/";
        // The phone number and code travel in the query string, and gotoUrl checks both against
        // the cache again rather than trusting this response.
        String url = basePath + "url?telnum=" + phone + "&message=" + message;
        String successMsg = "短息验证成功!";
        rtValue.success(successMsg);
        rtValue.putValue("url", url);
        return rtValue;
    }

    /**
     * 短息发送成功，跳转到找回密码页面
     */
    @RequestMapping(value = "/url")
    public String gotoUrl(HttpServletRequest request, Model model) {
        String phone = request.getParameter("telnum");
        String service = request.getParameter("service");
        String message = request.getParameter("message");
        TenantUser user = this.userService.findByLoginName(phone);
        String successMsg = "短息验证成功!";
        // The key and random value are added before any check, so the failure view gets them too.
        initPubKeyParams(model);
        randomValueUtils.addRandomValue(model);
        String validateCode = (String) cache.get(PHONEKEKPREFIX + phone);
        if (user == null || StringUtils.isEmpty(validateCode) || !validateCode.equals(message)) {
            setFailModel(model, "手机验证码已经过期，请重新获取短息验证码！");
            return "pwd";
        }
        setSuccessModel(model, successMsg, service, user);
        // Reads the random value that addRandomValue just put in the model under
        // Constants.RANDOMVALUE, and maps it to the user id; reNewPassword refuses the password
        // change without this entry.
        cache.putTimedCache(PAGEKEKPREFIX + model.asMap().get(Constants.RANDOMVALUE), user.getUserId(),
                Constants.TENANT_RANDOM_TIMEOUT);
        return "pwd";
    }

    /**
     * Status 1 marks success for the pwd view, which also gets the service value, user code and
     * user id.
     */
    private void setSuccessModel(Model model, String successMsg, String service, TenantUser user) {
        model.addAttribute("status", 1);
        model.addAttribute("msg", successMsg);
        model.addAttribute("service", service);
        model.addAttribute("userCode", user.getUserCode());
        model.addAttribute("userId", user.getUserId());
    }

    /**
     * Fills the same attributes with empty values, so the view always finds every key it reads.
     */
    private void setFailModel(Model model, String errorMsg) {
        model.addAttribute("status", 0);
        model.addAttribute("msg", errorMsg);
        model.addAttribute("service", "");
        model.addAttribute("userCode", "");
        model.addAttribute("userId", "");
    }

    /**
     * 邮件找回密码
     */
    @RequestMapping(value = "/bymail")
    @ResponseBody
    public JsonResponse senEmailMessage(HttpServletRequest request, Model model) {
        JsonResponse rtValue = new JsonResponse();
        // 取出邮箱
        String email = request.getParameter("userEmail");
        String service = request.getParameter("service");
        // The email address is looked up as a login name and must also equal the stored email.
        TenantUser user = this.userService.findByLoginName(email);
        String errorMsg = "";
        if (user == null) {
            errorMsg = "绑定当前邮箱的用户不存在！";
            rtValue.failedWithReturn(errorMsg);
            return rtValue;
        }
        if (!user.getUserEmail().equals(email)) {
            errorMsg = "输入邮箱与系统预留邮箱不匹配，请确认重新输入！";
            rtValue.failedWithReturn(errorMsg);
            return rtValue;
        }
        // 保存密钥
        String secretKey = UUID.randomUUID().toString();
        // 30 * 60 * 1000 is 1,800,000 ms, so the link expires thirty minutes from now.
        Timestamp outDate = new Timestamp(System.currentTimeMillis() + 30 * 60 * 1000);// 30分钟后过期
        // Drops the milliseconds, for example 1,700,000,000,123 becomes 1,700,000,000,000, and
        // checkLink truncates the parsed outDate the same way so both digests use the same value.
        long date = outDate.getTime() / 1000 * 1000;//忽略毫秒数

        user.setOutDate(outDate.toString());
        user.setSecretKey(secretKey);
        // Resets the use count, so a fresh link works even when an earlier link was already used
        // for a reset.
        user.setMailValidatect(null);
        // The secret key and expiry must be saved before the email goes out, because checkLink
        // reads them back from the user record.
        userService.saveUser(user);
        String redisKey = MAILKEKPREFIX + user.getUserId();
        // Stored without expiry under the user id; a later request from the same user overwrites
        // it, and checkLink reads it to rebuild the digest.
        cache.set(redisKey, service);
        // The digest input joins user name, truncated expiry, secret key and service with "$". A
        // null service is concatenated as the text "null" both here and in checkLink, so the two
        // values still match.
        String key = user.getUserName() + "$" + date + "$" + secretKey + "$" + service;

        String digitalSignature = DigesterUtil.encode("MD5", key);

        request.getContextPath();
        String hostname = PropertyUtil.getPropertyByKey("hostname");
        String basePath = hostname + "findpwd/";
        // The link carries only the digest and the user id, so the secret key itself stays on the
        // server.
        String resetPassHref = basePath + "checklink?sid=" + digitalSignature + "&uid=" + user.getUserId();

        MessageReceiver mr = new MessageReceiver(email);
        String title = "用户密码重置";
        String emailContent = "请勿回复本邮件."
                + "点击下面的链接,重设密码" + "<br/>" + "<a href=" + resetPassHref + " target='_BLANK'" + ">"
                + resetPassHref + "</a>"
                + "  或者    " + "<a href=" + resetPassHref + " target='_BLANK'" + ">点击我重新设置密码</a>"
                + "<br/>" + "tips:本邮件超过30分钟,链接将会失效，需要重新申请找回密码!";
        MessageContent mc = new EmailContent(title, emailContent);
        rtValue.success("发送成功,请到邮箱查看!");
        //保存数据库秘钥之后，再发送邮件。
        eMailUtils.sendEmail(new MessageSend(mr, mc));
        return rtValue;
    }

    /**
     * 认证链接是否完整
     */
    @RequestMapping(value = "/checklink")
    public String checkLink(HttpServletRequest request, Model model) {
        // As in gotoUrl, the key and random value go into the model before validation, so error
        // pages render with them too.
        initPubKeyParams(model);
        randomValueUtils.addRandomValue(model);
        String sid = request.getParameter("sid");
        String uid = request.getParameter("uid");
        String errorMsg = "";
        if (StringUtils.isEmpty(sid) || StringUtils.isEmpty(uid)) {
            errorMsg = "链接输入不完整，请重新输入链接！";
            setFailModel(model, errorMsg);
            return "pwd";
        }
        TenantUser user = this.userService.findByUserId(uid);
        if (user == null) {
            errorMsg = "链接错误，请重新输入邮件中的链接！";
            setFailModel(model, errorMsg);
            return "pwd";
        }

        String redisKey = MAILKEKPREFIX + user.getUserId();
        String serviceURL = (String) cache.get(redisKey);
        // Parses the expiry string written by senEmailMessage back into a Timestamp.
        Timestamp outDate = Timestamp.valueOf(user.getOutDate());
        // 过期验证
        if (outDate.getTime() <= System.currentTimeMillis()) {
            errorMsg = "链接已经过期,请重新申请找回密码！";
            setFailModel(model, errorMsg);
            return "pwd";
        }
        // 使用次数验证
        Integer mailvalidatect = user.getMailValidatect();
        // Only reNewPassword increments this count, so one completed reset invalidates the link; a
        // null count or 0 passes.
        if (mailvalidatect != null && mailvalidatect >= 1) {
            errorMsg = "链接已经被使用过，请重新申请找回密码！";
            setFailModel(model, errorMsg);
            return "pwd";
        }
        // Rebuilds the digest from stored values; any change to the user name, secret key, expiry
        // or cached service since the email was sent makes the sid mismatch.
        String key = user.getUserName() + "$" + outDate.getTime() / 1000 * 1000 + "$" + user.getSecretKey() + "$"
                + serviceURL;
        String digitalSignature = DigesterUtil.encode("MD5", key);
        if (!digitalSignature.equals(sid)) {
            errorMsg = "链接不正确，请重新申请找回密码！";
            setFailModel(model, errorMsg);
            return "pwd";
        }
        String msg = "链接验证成功";
        setSuccessModel(model, msg, serviceURL, user);
        // Binds this page's random value to the user, as in gotoUrl, so the password form can be
        // submitted.
        cache.putTimedCache(PAGEKEKPREFIX + model.asMap().get(Constants.RANDOMVALUE), user.getUserId(),
                Constants.TENANT_RANDOM_TIMEOUT);
        return "pwd";
    }

    // 取得密钥
    private void initPubKeyParams(Model model) {
        // The exponent and modulus let the page encrypt the password in the browser; reNewPassword
        // decrypts it with RSAUtils.decryptStringByJs.
        RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
        // BigInteger.toString(16) gives lowercase hex without a prefix, for example exponent 65537
        // becomes "10001".
        String publicKeyExponent = publicKey.getPublicExponent().toString(16);
        String publicKeyModulus = publicKey.getModulus().toString(16);
        // 把密钥放到模型中
        model.addAttribute("exponent", publicKeyExponent);
        model.addAttribute("modulus",publicKeyModulus);
    }

    /**
     * 修改用户的密码
     * 
     * @param userId
     * @param userPassword
     * @return
     */
    @RequestMapping(value = "/pwdupdate", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse reNewPassword (HttpServletRequest request, @RequestParam String userId, @RequestParam(value = "password") String userPassword) {
        JsonResponse json = new JsonResponse();
        // The random value must still be known to randomValueUtils; otherwise the form is treated
        // as timed out.
        if (!randomValueUtils.isRandomValueExist(request.getParameter("randomValue"))){
            return json.failedWithReturn("请求超期");
        }
        // A missing or expired binding returns null, which never equals userId, so a forged userId
        // or a random value that was never validated is rejected.
        if (!userId.equals(cache.get(PAGEKEKPREFIX + request.getParameter("randomValue")))) {
            return json.failedWithReturn("链接验证失败，请重新申请找回密码！");
        }
        TenantUser user = this.userService.findByUserId(userId);
        if (user != null) {
            // Users of type 1 also need an existing tenant whose state is not 0.
            if (user.getTypeId() == 1) {
                Tenant tenant = this.tenantService.getPubTenantById(user.getTenantId());
                if (tenant == null) {
                    return json.failedWithReturn("请先注册租户信息");
                } else if (tenant.getTenantStates() == 0) {
                    return json.failedWithReturn("请先根据激活邮件激活租户");
                }
            }
            // Strips the "_encrypted" marker so only the ciphertext reaches RSA decryption.
            userPassword = userPassword.replace("_encrypted", "");
            userPassword = RSAUtils.decryptStringByJs(userPassword);
            // Fetched again for the password policy; when no tenant is found the policy stays an
            // empty string.
            Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
            String passwordPolicy = "";
            if (tenant != null) {
                passwordPolicy = tenant.getPasswordPolicy();
            }
            // 新密码
            String newPassword = PasswordUtils
                    .encodePasswordByUserCode(PasswordUtils.encodePasswordUsingSHA(userPassword), user.getSalt(),
                            user.getUserCode());

            // The new password is SHA-encoded, then encoded again with the user's salt and user
            // code. checkNewpassword gets both the plain and encoded forms plus the policy, and
            // any non-blank result is an error message returned to the client.
            String errorMsg = this.passwordUtil.checkNewpassword(user.getTenantId(), user.getUserId(),
                    user.getUserCode(), userPassword, newPassword, passwordPolicy);
            if (StringUtils.isNotBlank(errorMsg)) {
                return json.failedWithReturn(errorMsg);

            }

            // 修改链接使用次数
            Integer mailvalidatect = user.getMailValidatect();
            // A null count becomes 1, otherwise it goes up by one; any value of 1 or more makes
            // checkLink reject the emailed link.
            if (mailvalidatect == null)
                mailvalidatect = new Integer(1);
            else
                mailvalidatect = mailvalidatect + 1;
            user.setMailValidatect(mailvalidatect);
            user.setPwdstarttime(DateUtils.getCurrectTime());
            user.setUserPassword(newPassword);
            // The user is saved before afterModifyPassword runs, so if that call fails the
            // response reports 修改出错 even though the new password is already stored.
            this.userService.saveUser(user);
            try {
                this.passwordUtil.afterModifyPassword(user.getUserId(), user.getUserPassword(), user.getTenantId(),
                        passwordPolicy, true);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                return json.failedWithReturn("修改出错");
            }
        }
        json.success();
        return json;
    }

}
