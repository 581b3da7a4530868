/*
 * Concrete listener that adds no start-up work; only the base class's context setup, wait and
 * security step run.
 */
package com.galnovex.uap.ump.server;

import javax.servlet.ServletContext;

public class UmpSingleServerListener extends UmpServerListener{

	public UmpSingleServerListener(ServletContext ctx) {
		super(ctx);
	}

	@Override
	protected void doAfterStarted() {
		//do Nothing	
	}

}
