<#-- Not found -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>404</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>404</h1>
<#if msg??><p id="msg">${msg}</p></#if>
</body></html>
