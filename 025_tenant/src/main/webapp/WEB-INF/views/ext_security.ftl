<#-- Embedded: tenant password settings -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>密码策略</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>密码策略</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<#if systemId??><p>systemId: <span id="systemId">${systemId}</span></p></#if>
<#if tenantId??><p>tenantId: <span id="tenantId">${tenantId}</span></p></#if>
<#if userId??><p>userId: <span id="userId">${userId}</span></p></#if>
</body></html>
