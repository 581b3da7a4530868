<#-- System admin login -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>系统管理员登录</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>系统管理员登录</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<form method="post" action="${rc.contextPath}/manage/login"><label>账号 <input name="username"></label> <label>密码 <input type="password" name="password"></label> <button type="submit">登录</button></form>
<#assign withUserCode = true><#include "encrypt.ftl">
</body></html>
