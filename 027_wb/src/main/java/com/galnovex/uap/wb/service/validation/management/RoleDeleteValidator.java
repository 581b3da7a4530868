/*
 * Checks whether roles may be deleted. It accepts a single Role, a one-element array or a larger
 * array, and asks the tenant user and application services whether anything is still linked to
 * each role. A role that still has linked users or applications yields a failure message, and the
 * first failing role ends the check. No check runs unless the permission-verification flag is on.
 */
package com.galnovex.uap.wb.service.validation.management;

import com.galnovex.iuap.tenant.sdk.RoleAppCenter;
import com.galnovex.iuap.tenant.sdk.UserRoleCenter;
import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.wb.service.validation.ValidationFailure;
import com.galnovex.uap.wb.service.validation.Validator;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleDeleteValidator implements Validator {

    private static final long serialVersionUID = 7018610311443921006L;

    protected Logger log = LoggerFactory
            .getLogger(RoleDeleteValidator.class);


    @Override
    public ValidationFailure validate(Object obj) throws JSONException {

        // Arrays of two or more are cast element by element and checked in turn; a one-element
        // array is unwrapped so it follows the same path as a bare Role.
        if (obj.getClass().isArray() && ((Object[])obj).length > 1){
            Object[] objs = (Object[]) obj;
            Role[] vos = new Role[objs.length];
            for (int i = 0; i < objs.length; i++)
                vos[i] = (Role) objs[i];
            return validateMulti(vos);
        }else{
            Role vo = null;
            if (obj.getClass().isArray() && ((Object[])obj).length == 1)
                vo = (Role) ((Object[]) obj)[0];
            else
                vo = (Role) obj;
            return validateSingle(vo);
        }
    }

    private ValidationFailure validateSingle(Role vo) throws JSONException {
        if(!isNeedValidate(vo)) {
            return null;
        }
        // Linked users are checked before applications, so a role with both reports the user
        // message.
        String userRole = UserRoleCenter.queryUserByRole(vo.getId());
        JSONObject userRoleJson = new JSONObject(userRole);
        // The status is parsed from a string, and a status other than 1 skips this check instead
        // of failing it; a non-numeric status throws NumberFormatException.
        if (Integer.valueOf(userRoleJson.getString("status")).equals(1)){
            // The data field holds a JSON array as a string, so it is parsed a second time.
            JSONArray jsonArr = new JSONArray(userRoleJson.getString("data"));
            if (jsonArr.length() > 0){
                return new ValidationFailure("角色已关联用户，请解除授权后删除！");
            }
        }


        String roleApp = RoleAppCenter.getApp(vo.getId(), "1");
        JSONObject roleAppJson = new JSONObject(roleApp);
        if (Integer.valueOf(roleAppJson.getString("status")).equals(1)){
            JSONArray jsonArr = new JSONArray(roleAppJson.getString("data"));
            if (jsonArr.length() > 0){
                return new ValidationFailure("角色已关联应用，请解除授权后删除！");
            }
        }

        return null;
    }

    /**
     * The role argument is not read, so every role in one call gets the same decision.
     */
    private boolean isNeedValidate(Role vo) {
        return Boolean.valueOf(IntegrationVerifyUtils.isPermissionVerified());
    }

    /**
     * Stops at the first failure and leaves later roles unchecked.
     */
    private ValidationFailure validateMulti(Role[] vos) throws JSONException {
        for(Role vo : vos){
            ValidationFailure vf = validateSingle(vo);
            if (vf != null)
                return vf;
        }
        return null;
    }

    /**
     * Deletion has no old-versus-new comparison, so this always passes.
     */
    @Override
    public ValidationFailure compareValidate(Object obj, Object oldobj) {
        return null;
    }
}
