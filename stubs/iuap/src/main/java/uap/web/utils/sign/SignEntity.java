/*
 * Stand-in for the platform's uap.web.utils.sign.SignEntity (not served by any registry): a signed URL and its signature.
 */
package uap.web.utils.sign;

public class SignEntity {

	private final String sign;
	private final String signURL;

	public SignEntity(String sign, String signURL) {
		this.sign = sign;
		this.signURL = signURL;
	}

	public String getSign() {
		return sign;
	}

	public String getSignURL() {
		return signURL;
	}
}
