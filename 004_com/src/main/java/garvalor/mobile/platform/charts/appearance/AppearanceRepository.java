/*
 * Looks up chart appearances by name, parsing each from an XML resource the first time and keeping
 * it in a static map for later calls. Both darkAppearance and getDefaultAppearance go through
 * getAppearance.
 */
package garvalor.mobile.platform.charts.appearance;

import java.io.InputStream;
import java.util.HashMap;

public class AppearanceRepository {

	public final static transient String DEFAULTAPPEARANCE = "Dark";		//默认外观为黑色
	private static HashMap<String, MainAppearance> appearances = new HashMap<String, MainAppearance>();
	
	private AppearanceRepository() {
		
	}
	
	public static MainAppearance darkAppearance() {
		return getAppearance("Dark");		//$NON-NLS-1$
	}
	
	public static MainAppearance getDefaultAppearance() {
		return getAppearance(DEFAULTAPPEARANCE);
	}
	
	public static MainAppearance getAppearance(String name) {
		MainAppearance appearance = appearances.get(name);
		if (appearance == null) {
			// For example, the name Dark resolves to themes/Dark.xml, relative to this class's
			// package.
			String appearanceFile = String.format("themes/%s.xml", name);	//$NON-NLS-1$
			InputStream ins = AppearanceRepository.class.getResourceAsStream(appearanceFile);
			appearance = new MainAppearance();
			// A failed read returns null and caches nothing, so a later call for the same name
			// parses again.
			if (!appearance.readFromXml(ins))
				return null;
			appearances.put(name, appearance);
		}
		return appearance;
	}
}
