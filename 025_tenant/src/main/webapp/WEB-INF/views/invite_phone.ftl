<#-- Invitation by SMS: enter the code -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>手机邀请</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>手机邀请</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<#if tenantName??><p>tenantName: <span id="tenantName">${tenantName}</span></p></#if>
<#if userMobile??><p>userMobile: <span id="userMobile">${userMobile}</span></p></#if>
<#if status??><p>status: <span id="status">${status}</span></p></#if>
</body></html>
