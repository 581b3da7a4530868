/*
 * Base for tasks held in Cleaner's queue; quetime is the millisecond timestamp Cleaner ages
 * against, and run does nothing unless overridden.
 */
package com.galnovex.uap.ump.common;

import javax.servlet.http.HttpSession;

abstract class DelayRunnable {
	protected String pageId;
	protected String pageUniqueId;
	protected HttpSession  session;
	protected String datasource;
	protected WebSession appSes;
	protected long quetime ;
	protected void run(){};
}
