<#-- Password recovery: new password for the user of the link or code -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>重置密码</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>重置密码</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<#if status??><p>status: <span id="status">${status}</span></p></#if>
<#if userCode??><p>userCode: <span id="userCode">${userCode}</span></p></#if>
<#if status?? && status == 1>
<form method="post" action="${rc.contextPath}/findpwd/pwdupdate">
<input type="hidden" name="userId" value="${userId!}">
<input type="hidden" name="randomValue" value="${randomValue!}">
<input type="hidden" name="service" value="${service!}">
<label>新密码 <input type="password" name="password"></label>
<button type="submit">提交</button>
</form>
</#if>
</body></html>
