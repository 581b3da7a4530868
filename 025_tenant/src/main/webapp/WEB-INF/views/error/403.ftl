<#-- Forbidden -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>403</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>403</h1>
<#if msg??><p id="msg">${msg}</p></#if>
</body></html>
