/*
 * Exports tenant users to an .xls file under the web app's "userexport" folder and returns a
 * public URL to it in a JsonResponse. The request picks the users either as every type-3 user of
 * the tenant or by the posted "userId[]" keys. Their permission names are looked up by id and
 * passed with the users to ExcelExportHelper. Each export also deletes older spreadsheets in that
 * folder, using the millisecond timestamp that starts each generated name, and then polls the URL
 * until it opens.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.repository.TenantUserDao;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.ExcelExportHelper;
import com.galnovex.uap.tenant.utils.JsonResponse;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.utils.PropertyUtil;

@Controller
@RequestMapping("/excel")
public class UserExcelExportController {

	@Autowired
	private ITenantUserService tenantUserService;

	@Autowired
	private TenantUserDao userDao;

	private final Logger logger = LoggerFactory
			.getLogger(UserExcelExportController.class);

	@RequestMapping(value = "excelExport", method = { RequestMethod.POST,
			RequestMethod.GET })
	@ResponseBody
	public JsonResponse excelExport(HttpServletRequest request,
			HttpServletResponse response) {
		String[] userIds = request.getParameterValues("userId[]");
		String tenantId = request.getParameter("tenantId");
		String allFlag = request.getParameter("alluser");
		JsonResponse json = new JsonResponse();

		List<TenantUser> userList = null;
		try {
			// With alluser=true the posted ids are ignored and replaced by the ids of the queried
			// users, so the permission lookup below matches the exported list.
			if ("true".equals(allFlag)) {
				userList = userDao.queryUserByTenantIdAndType(tenantId, 3);
				List<String> userIdList = new ArrayList<String>();
				for (TenantUser user : userList) {
					userIdList.add(user.getUserId());
				}
				userIds = userIdList.toArray(new String[0]);
			} else {
				userList = tenantUserService.queryUserByPks(userIds);
			}

			Map<String, String> userResNameMap = new HashMap<String, String>();
			// The permission query is skipped when there are no ids, and the map then stays empty.
			if (userIds != null && userIds.length != 0) {
				userResNameMap = userDao
						.getUserPermissionMap(Arrays.asList(userIds));
			}

			ExcelExportHelper exportHelper = new ExcelExportHelper();
			long currenttime = System.currentTimeMillis();
			final String path = request.getServletContext().getRealPath("")
					+ File.separator + "userexport";
			// The name has the form "<millis>.<32 hex chars>.xls"; the part before the first dot
			// is what isBeforeToday parses when later exports clean up.
			final String fileName = currenttime + "."
					+ UUID.randomUUID().toString().replace("-", "") + ".xls";
			exportHelper.excelExport(userList, userResNameMap, path, fileName);
			String hostname = PropertyUtil.getPropertyByKey("hostname");
			String url = hostname + "userexport/" + fileName;
			File dir = new File(path);
			// Keeps .xls and .xlsx names whose timestamp plus one day passes DateUtils.before. A
			// ParseException is logged and that file is kept.
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File directory, String name) {
					try {
						if ((name.endsWith(".xls") || name.endsWith(".xlsx"))
								&& isBeforeToday(name)) {
							return true;
						}
					} catch (ParseException e) {
						logger.error(e.getMessage(), e);
					}
					return false;
				}
			});
			for (File file : files) {
				file.delete();
			}

			boolean isExist = isFileExist(url);
			long begintime = System.currentTimeMillis();
			// Polls in a tight loop for at most about 2000 ms; success is reported only if the URL
			// opens.
			while (!isExist) {
				long endtime = System.currentTimeMillis();
				if (endtime - begintime > 2000) {
					break;
				}
				isExist = isFileExist(url);
			}
			if (isExist) {
				json.put("Url", url);
				json.success("数据导出成功！");
				return json;
			} else {
				json.failed("数据导出失败！");
				return json;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("数据导出失败！");
		}
		return json;
	}

	private boolean isBeforeToday(String fileName) throws ParseException {
		int index = fileName.indexOf(".");

		// For example, "1000.ab.xls" gives 1000, then 1000 + 86400000 = 86401000, which is
		// formatted as "yyyy-MM-dd HH:mm:ss" for DateUtils.before.
		long dateLong = Long.parseLong(fileName.substring(0, index));
		// one day in milliseconds
		long dateAndOneDayLong = dateLong + 86400000L;

		Date d = new Date(dateAndOneDayLong);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = format.format(gc.getTime());
		return DateUtils.before(dateString);
	}

	private boolean isFileExist(String strUrl) {
		InputStream netFileInputStream = null;
		try {
			// Returns true only when a connection to the URL opens an input stream. Any
			// IOException, such as a missing file, yields false, and the stream is closed either
			// way.
			URL url = new URL(strUrl);
			URLConnection urlConn = url.openConnection();
			netFileInputStream = urlConn.getInputStream();
			if (null != netFileInputStream) {
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (netFileInputStream != null) {
					netFileInputStream.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
