/* Stand-in for nc.vo.ml.NCLangRes4VoTransl. The platform's message texts are not part of the program, so a
 * lookup answers with the resource id itself. */
package nc.vo.ml;

public class NCLangRes4VoTransl {
	private static final NCLangRes4VoTransl INSTANCE = new NCLangRes4VoTransl();

	public static NCLangRes4VoTransl getNCLangRes() {
		return INSTANCE;
	}

	public String getStrByID(String productCode, String resId) {
		return resId;
	}
}
