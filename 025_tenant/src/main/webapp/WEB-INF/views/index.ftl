<#-- Tenant admin home -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>租户管理</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>租户管理</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<#if tenantId??><p>tenantId: <span id="tenantId">${tenantId}</span></p></#if>
<#if userId??><p>userId: <span id="userId">${userId}</span></p></#if>
</body></html>
