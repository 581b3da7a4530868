<#-- Invitation: accept or refuse -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>邀请确认</title></head>
<body data-modulus="${modulus!}" data-exponent="${exponent!}">
<h1>邀请确认</h1>
<#if msg??><p id="msg">${msg}</p></#if>
<#if status??><p>status: <span id="status">${status}</span></p></#if>
<#if userKey??><p>userKey: <span id="userKey">${userKey}</span></p></#if>
<#if recordId??><p>recordId: <span id="recordId">${recordId}</span></p></#if>
<#if sid??><p>sid: <span id="sid">${sid}</span></p></#if>
<#if tid??><p>tid: <span id="tid">${tid}</span></p></#if>
<#if service??><p>service: <span id="service">${service}</span></p></#if>
<#if registerUrl??><p>registerUrl: <span id="registerUrl">${registerUrl}</span></p></#if>
<form method="post" action="${rc.contextPath}/invite/auth"><input type="hidden" name="tid" value="${tid!(recordId!)}"><input type="hidden" name="sid" value="${sid!}">
<label>账号 <input name="userName"></label> <label>密码 <input type="password" name="password"></label>
<button name="operate" value="accept">接受</button> <button name="operate" value="refuse">拒绝</button></form>
</body></html>
