<#-- Tenant activation: the admin sets a password (RSA-encrypted by the page script, "_encrypted" suffix) -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>激活租户</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>激活租户</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<#if status??><p>status: <span id="status">${status}</span></p></#if>
<#if userCode??><p>userCode: <span id="userCode">${userCode}</span></p></#if>
<#if userMobile??><p>userMobile: <span id="userMobile">${userMobile}</span></p></#if>
<#if status?? && status == 1>
<form method="post" action="${rc.contextPath}/activation/tenant">
<input type="hidden" name="userId" value="${userId!}">
<input type="hidden" name="randomValue" value="${randomValue!}">
<input type="hidden" name="service" value="${service!}">
<input type="hidden" name="systemId" value="${systemId!}">
<label>密码 <input type="password" name="password"></label>
<button type="submit">激活</button>
</form>
</#if>
</body></html>
