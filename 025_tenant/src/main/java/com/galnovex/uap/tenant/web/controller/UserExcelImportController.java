/*
 * Imports tenant users from uploaded spreadsheets and reports which rows failed. For each
 * multipart file, the first sheet is read below its header row, and each row becomes a TenantUser
 * built from fixed column positions and is bean-validated. Valid rows are then checked for
 * uniqueness, given an id, the tenant, type 3 and a salted hash of the tenant's default password,
 * and saved. Rows that are missing, invalid, not unique or fail to save are collected by index and
 * turned into a message by ExcelImportHelper.buildMsg. The default password is cached per tenant
 * in CacheManager under "DEFAULTPWD_" plus the tenant id.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.utils.Constants;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.ExcelImportHelper;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.PasswordUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Validator;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springside.modules.beanvalidator.BeanValidators;

import uap.web.cache.CacheManager;

@Controller
@RequestMapping("/excel")
public class UserExcelImportController {

	@Autowired
	private PasswordPolicyUtils pwdUtils;

	@Autowired
	private ITenantUserService tenantUserService;

	@Autowired
	private Validator validator;

	@Autowired
	private CacheManager cacheManager;

	private static final String DEFAULTPWD = "DEFAULTPWD_";

	private Logger logger = LoggerFactory
			.getLogger(UserExcelImportController.class);

	@RequestMapping(value = "excelImport", method = { RequestMethod.POST,
			RequestMethod.GET })
	@ResponseBody
	public JsonResponse excelImport(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		JsonResponse json = new JsonResponse();
		String tenantId = request.getParameter("tenantId");
		CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver();
		try {
			// A request that is not multipart returns the new JsonResponse unchanged.
			if (multipartResolver.isMultipart(request)) {
				MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
				Iterator<String> iter = multipartRequest.getFileNames();
				while (iter.hasNext()) {
					MultipartFile file = multipartRequest.getFile(iter.next()
							.toString());
					String originFileName = file.getOriginalFilename();
					InputStream in = file.getInputStream();
					List<Integer> errRowList;
					try {
						Workbook workbook = ExcelImportHelper.getWorkbook(in,
								originFileName);
						errRowList = exportListFromExcel(workbook, 0,
								tenantId);
					} finally {
						// The stream is closed in finally, so a workbook that fails to parse still
						// releases the upload.
						in.close();
					}
					String errorMsg = ExcelImportHelper.buildMsg(errRowList);

					// "msg" is overwritten for each file, so with several uploaded files the
					// response carries the last file's message.
					json.put("msg", errorMsg);
					json.setStatus(Constants.SUCCESS);
				}
			}
		} catch (Exception e) {
			// An exception while reading any file turns the whole response into a failure message.
			logger.error(e.getMessage(), e);
			json.failed("数据导入出错！");
		}
		return json;
	}

	private List<Integer> exportListFromExcel(Workbook workbook, int sheetNum,
			String tenantId) {
		Sheet sheet = workbook.getSheetAt(sheetNum);
		FormulaEvaluator evaluator = workbook.getCreationHelper()
				.createFormulaEvaluator();
		Map<Integer, TenantUser> map = new HashMap<Integer, TenantUser>();

		List<Integer> errRowList = new ArrayList<Integer>();
		// 校验检查
		int minRowIx = sheet.getFirstRowNum();
		int maxRowIx = sheet.getLastRowNum();
		// Starts one past the first row, treating that row as a header. Indexes are POI's
		// zero-based row numbers, so the second sheet row is reported as 1.
		for (int rowIx = minRowIx + 1; rowIx <= maxRowIx; rowIx++) {
			Row row = sheet.getRow(rowIx);
			if (row == null) {
				errRowList.add(rowIx);
				continue;
			}
			TenantUser user = buildTenantUser(row, evaluator);
			try {
				// Any exception from validation marks the row as an error, and that row is never
				// saved.
				BeanValidators.validateWithException(validator, user);
			} catch (Exception e) {
				errRowList.add(rowIx);
				continue;
			}

			map.put(rowIx, user);
		}
		// Save errors are appended after validation errors. Because map is a HashMap, rows are
		// processed and reported in no guaranteed order.
		List<Integer> errorRowList = excelImportByPage(map, tenantId);
		errRowList.addAll(errorRowList);
		return errRowList;
	}

	private List<Integer> excelImportByPage(Map<Integer, TenantUser> map,
			String tenantId) {
		List<Integer> errorRow = new ArrayList<Integer>();
		// Fetched once per sheet, so every user imported from this sheet gets the same default
		// password.
		String password = getDefaultPWD(tenantId);
		for (Integer rowIndex : map.keySet()) {
			TenantUser user = map.get(rowIndex);
			// A row that conflicts with existing data is reported as an error and not saved.
			if (!tenantUserService.checkUniqueWithoutMsg(user)) {
				errorRow.add(rowIndex);
				continue;
			}
			user = fillUserDefaultFields(user, tenantId);
			setPassword(user, password);

			try {
				tenantUserService.saveUser(user);
			} catch (Exception e) {
				errorRow.add(rowIndex);
				continue;
			}
		}
		return errorRow;
	}

	private TenantUser buildTenantUser(Row row, FormulaEvaluator evaluator) {
		TenantUser user = new TenantUser();
		// 第一个值为登录名
		user.setUserCode(ExcelImportHelper.getCellValue(evaluator,
				row.getCell(0)));

		// 第二个值为用户名
		String userName = ExcelImportHelper.getCellValue(evaluator,
				row.getCell(1));
		// Only a null name falls back to the login name; any non-null value returned for the cell,
		// even an empty one, is kept as is.
		if (userName == null) {
			user.setUserName(user.getUserCode());
		} else {
			user.setUserName(userName);
		}
		// 第三个值为邮箱
		user.setUserEmail(ExcelImportHelper.getCellValue(evaluator,
				row.getCell(2)));

		// 第四个值为手机号
		user.setUserMobile(ExcelImportHelper.getCellValue(evaluator,
				row.getCell(3)));

		// 第五个值为状态
		String userStates = ExcelImportHelper.getCellValue(evaluator,
				row.getCell(4));
		// For example, "停用" or "0" gives 0, while any other text, or no value, gives 1.
		if ("1".equals(userStates) || "启用".equals(userStates)) {
			user.setUserStates(1);
		} else if ("0".equals(userStates) || "停用".equals(userStates)) {
			user.setUserStates(0);
		} else {
			user.setUserStates(1);
		}

		// 第六个值为来源
		String source = ExcelImportHelper.getCellValue(evaluator,
				row.getCell(5));
		// Both branches store "1", so every imported user gets sourceId "1".
		if ("1".equals(source) || "本地".equals(source)) {
			user.setSourceId("1");
		} else {
			user.setSourceId("1");
		}

		String currentdateStr = DateUtils.getCurrectTime();
		// 第七个值为注册时间
		Date date = null;
		String dateString = null;
		String registerDate = null;

		Object dateObject = ExcelImportHelper.getObjectCellValue(evaluator,
				row.getCell(6));
		// Date-typed cells are formatted through DateUtils.getTimeByDate. Text is kept only if
		// DateUtils.isValidDate accepts it. Anything else gets the current time.
		if (dateObject instanceof Date) {
			date = (Date) dateObject;
			registerDate = DateUtils.getTimeByDate(date);
		} else if (dateObject instanceof String) {
			dateString = (String) dateObject;
			if (DateUtils.isValidDate(dateString)) {
				registerDate = dateString;
			} else {
				registerDate = currentdateStr;
			}
		} else {
			registerDate = currentdateStr;
		}
		user.setRegisterDate(registerDate);

	
		// The password start time is the import time, taken once per row.
		user.setPwdstarttime(currentdateStr);

		return user;
	}

	private TenantUser fillUserDefaultFields(TenantUser user, String tenantId) {
		// Id and tenant are set only after the uniqueness check passes, so checkUniqueWithoutMsg
		// sees the user without them.
		user.setUserId(IDGenerator.generate());
		user.setTenantId(tenantId);
		user.setTypeId(3);
		return user;
	}

	private void setPassword(TenantUser user, String password) {
		// The salt must be set first because the encoding reads user.getSalt(). The plain password
		// is SHA-encoded, then combined with the salt and the login name.
		PasswordUtils.setSalt(user);
		user.setUserPassword(PasswordUtils.encodePasswordByUserCode(PasswordUtils.encodePasswordUsingSHA(password),
				user.getSalt(), user.getUserCode()));
	}
	
	private String getDefaultPWD(String tenantId){

		String defaultPwd=(String)cacheManager.get(DEFAULTPWD+tenantId);
		// A blank cached value, including a missing entry, triggers a lookup through pwdUtils and
		// caches the result for this tenant.
		if(StringUtils.isBlank(defaultPwd)){
			defaultPwd= pwdUtils.getUserDefaultPassword(tenantId);
			cacheManager.set(DEFAULTPWD+tenantId, defaultPwd);
		}
		return defaultPwd;
	}

	// 校验登录名、邮箱、手机号的唯一性
	private boolean checkUniqueRule(TenantUser user) {
		// Calls isLoginNameAvailable for the login name, the email and the mobile alike, and needs
		// all three to be true.
		boolean isCodeUnique = tenantUserService.isLoginNameAvailable(user
				.getUserCode());
		boolean isEmailUnique = tenantUserService.isLoginNameAvailable(user
				.getUserEmail());
		boolean isMobileUnique = tenantUserService.isLoginNameAvailable(user
				.getUserMobile());
		return isCodeUnique && isEmailUnique && isMobileUnique;
	}
}
