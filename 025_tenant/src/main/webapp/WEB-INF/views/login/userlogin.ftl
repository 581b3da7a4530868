<#-- User login (POST manage/userlogin) -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>用户登录</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>用户登录</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<form method="post" action="${rc.contextPath}/manage/userlogin"><label>账号 <input name="username"></label> <label>密码 <input type="password" name="password"></label> <button type="submit">登录</button></form>
<#include "encrypt.ftl">
</body></html>
