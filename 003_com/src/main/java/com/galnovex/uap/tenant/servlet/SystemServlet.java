/*
 * Reports whether the resource code given as the systemId parameter requires a tenant. It reads
 * need_tenant from pub_res_tenant and writes it as "flag" with status 1 in a JSON response. init
 * must run first, because it builds the JdbcTemplate that doGet uses.
 */
package com.galnovex.uap.tenant.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.dbcp2.BasicDataSource;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

import uap.web.core.ContextHolder;

public class SystemServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Built once in init and shared by all requests.
	 */
	private JdbcTemplate jdbcTemplate;
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
		String systemCode = req.getParameter("systemId");
		String	sql="select need_tenant from pub_res_tenant where res_code = ? ;";
		int need_tenant = 1;
		try {
			// When no row matches, the EmptyResultDataAccessException is caught and the default of
			// 1 is kept.
			need_tenant = jdbcTemplate.queryForInt( sql ,systemCode);
		} catch (EmptyResultDataAccessException e) {
			need_tenant = 1;
		}
		
		JSONObject  json = new JSONObject ();
		json.put("status", 1);
		json.put("flag", need_tenant);
		response.getWriter().write(json.toString());
	}

	@Override
	public void init() throws ServletException {
		super.init();
		// The "dataSource" bean must be a dbcp2 BasicDataSource; otherwise the cast fails and init
		// throws.
		BasicDataSource dataSource=(BasicDataSource)ContextHolder.getContext().getBean("dataSource");
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	

	
}
