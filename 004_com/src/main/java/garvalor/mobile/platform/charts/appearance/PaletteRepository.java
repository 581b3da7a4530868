/*
 * Caches palettes by name in a static map, loading palettes/<name>.xml from this class's package
 * on the first request. The stream is closed on every path. A failed read returns null without
 * caching, so the next call tries again.
 */
package garvalor.mobile.platform.charts.appearance;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class PaletteRepository {
	
	public final static transient String DEFAULTPALETTE = "Crystal";			//默认的调色板是crystal
	private static HashMap<String, Palette> palettes = new HashMap<String, Palette>();
	
	public static Palette getDefaultPalette() {
		return getPalette(DEFAULTPALETTE);
	}
	
	public static Palette getPalette(String name) {
		Palette palette = palettes.get(name);
		if (palette == null) {
			String paletteFile = String.format("palettes/%s.xml", name);	//$NON-NLS-1$
			InputStream ins = PaletteRepository.class.getResourceAsStream(paletteFile);
			palette = new Palette();
			try {
				if (!palette.readFromXml(ins))
					return null;
			} finally {
				// getResourceAsStream returns null when the resource is absent, so close is
				// guarded.
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
					}
				}
			}
			palettes.put(name, palette);
		}
		return palette;
	}
}
