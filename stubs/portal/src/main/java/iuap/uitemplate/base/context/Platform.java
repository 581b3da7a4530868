package iuap.uitemplate.base.context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the UI-template runtime: its logger. */
public class Platform {
	private static final Logger LOG = LoggerFactory.getLogger("uitemplate");
	public static Logger getUITemplatLogger() { return LOG; }
}
