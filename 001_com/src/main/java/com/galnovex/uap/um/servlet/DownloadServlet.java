/*
 * Serves files from the UPLOAD directory under MAHomeFactory.MA_HOME, with GET handled the same as
 * POST. doPost reads the user, appid, token, devid and filename parameters and turns each back
 * into UTF-8 text. When a file name is present, it checks that user, appid and file name each
 * resolve inside the upload directory before UmContextUtil.downloadFile writes the response.
 * Exceptions are printed, and a 500 status is sent if the response is not yet committed.
 */
package com.galnovex.uap.um.servlet;

import com.galnovex.uap.um.context.util.UmContextUtil;
import com.galnovex.uap.ump.util.MAHomeFactory;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * downloadFile 服务
 */

public class DownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 5009692626436714447L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
		
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		//1.解析请求报文
        	String user = UmContextUtil.handleNULLStr(req.getParameter("user"));
        	// The parameter's characters are turned back into ISO-8859-1 bytes and decoded as
        	// UTF-8, so text sent as UTF-8 but read as Latin-1 comes back intact; the same step
        	// repeats for each parameter below.
        	user = new String(user.getBytes("ISO-8859-1"), "UTF-8");
        	String appid = UmContextUtil.handleNULLStr(req.getParameter("appid"));
        	appid = new String(appid.getBytes("ISO-8859-1"), "UTF-8");
        	String token = UmContextUtil.handleNULLStr(req.getParameter("token"));
        	token = new String(token.getBytes("ISO-8859-1"), "UTF-8");
        	String devid = UmContextUtil.handleNULLStr(req.getParameter("devid"));
        	devid = new String(devid.getBytes("ISO-8859-1"), "UTF-8");
        	String fileName = UmContextUtil.handleNULLStr(req.getParameter("filename"));
        	// Percent-escapes still left in the file name are decoded into ISO-8859-1 characters,
        	// so the next line can rebuild them as UTF-8 text.
        	fileName = URLDecoder.decode(fileName,"ISO-8859-1");
        	fileName = new String(fileName.getBytes("ISO-8859-1"), "UTF-8");
		//2.文件下载	
		if (fileName==null || "".equalsIgnoreCase(fileName)) {
			
		} else {
			String maHome = MAHomeFactory.MA_HOME;
	        String fileDir = maHome + File.separator + "UPLOAD";
	        try {
	        	//下载
	        	if (isWithinDir(fileDir, user) && isWithinDir(fileDir, appid) && isWithinDir(fileDir, fileName)) {
	        		// Runs only when user, appid and file name each resolve, on their own against
	        		// the upload directory, to that directory or a path beneath it; otherwise
	        		// nothing is written.
	        		UmContextUtil.downloadFile(fileDir,user, appid,resp,fileName);	
	        	}
	        } catch(Exception e){
	        	e.printStackTrace();
	        	// Once the response is committed the status can no longer change, and sendError
	        	// would throw, so the error is only printed in that case.
	        	if (!resp.isCommitted()) {
	        		resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	        	}
	        }
		}
	}

	/**
	 * Both paths are made canonical, so ".." and links are resolved before comparing. For example,
	 * with base /ma/UPLOAD, the name "../x" becomes /ma/x and fails, while "" gives the base
	 * itself and passes. The added separator stops /ma/UPLOADX from passing as a prefix match.
	 */
	private static boolean isWithinDir(String baseDir, String name) throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		return target.equals(base) || target.getPath().startsWith(base.getPath() + File.separator);
	}
}
