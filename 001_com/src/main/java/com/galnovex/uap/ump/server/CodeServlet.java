/*
 * Servlet extending UmpServletBase. Its doGet override writes no body and sets no headers or
 * status.
 */
package com.galnovex.uap.ump.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CodeServlet extends UmpServletBase{

	private static final long serialVersionUID = 7714861659342364014L;

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
	}

	
	
	
}
