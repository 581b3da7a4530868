/* Stand-in for nc.bs.logging.Level. */
package nc.bs.logging;

public enum Level {
	DEBUG, INFO, WARN, ERROR;
}
