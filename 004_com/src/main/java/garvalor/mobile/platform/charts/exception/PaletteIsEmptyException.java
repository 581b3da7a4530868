package garvalor.mobile.platform.charts.exception;

/**
 * Thrown when a colour is asked of a palette that has no entries.
 */
public class PaletteIsEmptyException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PaletteIsEmptyException(String message) {
		super(message);
	}
}
