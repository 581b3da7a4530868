<#-- Included by the login pages after their form: the password goes as the controllers decode it, RSA (PKCS#1 v1.5,
     the page's key, reversed text as RSAUtils.decryptStringByJs expects) of its SHA-1 hex, followed by the user code
     where the controller hashes them together (withUserCode), marked "_encrypted". -->
<script>
document.forms[0].onsubmit = function (ev) {
	var f = this, key = document.body.dataset, hex = function (b) {
		return Array.from(b, function (x) { return (x + 256).toString(16).slice(1); }).join('');
	};
	ev.preventDefault();
	crypto.subtle.digest('SHA-1', new TextEncoder().encode(f.password.value)).then(function (h) {
		var text = hex(new Uint8Array(h)) + (${(withUserCode!false)?c} ? f.username.value : '');
		var m = new TextEncoder().encode(text.split('').reverse().join('')), k = (key.modulus.length + 1) >> 1;
		var pad = crypto.getRandomValues(new Uint8Array(k - 3 - m.length)).map(function (x) { return x || 1; });
		var x = BigInt('0x0002' + hex(pad) + '00' + hex(m)), n = BigInt('0x' + key.modulus), c = 1n;
		for (var e = BigInt('0x' + key.exponent); e > 0n; e >>= 1n, x = x * x % n) {
			if (e & 1n) c = c * x % n;
		}
		f.password.value = c.toString(16).padStart(2 * k, '0') + '_encrypted';
		f.submit();
	});
};
</script>
