<#-- Invitation link or code not valid -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>邀请无效</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>邀请无效</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<#if status??><p>status: <span id="status">${status}</span></p></#if>
</body></html>
