/*
 * Writes TenantUser rows to an .xls workbook with Apache POI. The sheet has a centered header row,
 * one row per user, and a last column looked up by user id in userResNameMap. The workbook is then
 * saved as fileName inside filePath, creating that directory if absent.
 */
package com.galnovex.uap.tenant.utils;

import com.galnovex.uap.tenant.entity.TenantUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelExportHelper {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * The workbook is built fully in memory before any file is touched, so a failure while filling
	 * cells creates no file.
	 */
	public void excelExport(List<TenantUser> userList, Map<String, String> userResNameMap, String filePath,String fileName) {

		// 第一步，创建一个webbook，对应一个Excel文件
		HSSFWorkbook wb = new HSSFWorkbook();
		// 第二步，在webbook中添加一个sheet,对应Excel文件中的sheet
		HSSFSheet sheet = wb.createSheet("用户表一");
		// 第三步，在sheet中添加表头第0行
		HSSFRow row = sheet.createRow(0);
		// 第四步，创建单元格，并设置值表头 设置表头居中
		HSSFCellStyle style = wb.createCellStyle();
		style.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);

		// cellIndex goes from 0 to 7 across the eight headers, and data cells in the loop use the
		// same fixed indexes.
		int cellIndex = 0;
		HSSFCell cell = row.createCell(cellIndex++);
		cell.setCellValue("账号");
		cell.setCellStyle(style);

		cell = row.createCell(cellIndex++);
		cell.setCellValue("名称");
		cell.setCellStyle(style);

		cell = row.createCell(cellIndex++);
		cell.setCellValue("邮箱");
		cell.setCellStyle(style);

		cell = row.createCell(cellIndex++);
		cell.setCellValue("联系方式");
		cell.setCellStyle(style);

		cell = row.createCell(cellIndex++);
		cell.setCellValue("状态");
		cell.setCellStyle(style);

		cell = row.createCell(cellIndex++);
		cell.setCellValue("来源");
		cell.setCellStyle(style);

		cell = row.createCell(cellIndex++);
		cell.setCellValue("注册时间");
		cell.setCellStyle(style);

		cell = row.createCell(cellIndex);
		cell.setCellValue("应用名称");
		cell.setCellStyle(style);

		for (int i = 0; i < userList.size(); i++) {
			// Row 0 holds the header, so user i lands in row i + 1.
			row = sheet.createRow(i + 1);
			TenantUser tanentUser = userList.get(i);
			// 第五步，创建单元格，并设置值
			row.createCell(0).setCellValue(tanentUser.getUserCode());
			row.createCell(1).setCellValue(tanentUser.getUserName());
			row.createCell(2).setCellValue(tanentUser.getUserEmail());
			row.createCell(3).setCellValue(tanentUser.getUserMobile());
			// Status 1 shows as 启用; any other value shows as 停用.
			if (tanentUser.getUserStates() == 1) {
				row.createCell(4).setCellValue("启用");
			} else {
				row.createCell(4).setCellValue("停用");
			}
			// Source id "1" shows as 本地; other ids are written as they are.
			if ("1".equals(tanentUser.getSourceId())) {
				row.createCell(5).setCellValue("本地");
			} else {
				row.createCell(5).setCellValue(tanentUser.getSourceId());
			}
			cell = row.createCell(6);
			cell.setCellValue(tanentUser.getRegisterDate());
			row.createCell(7).setCellValue(userResNameMap.get(tanentUser.getUserId()));
		}
		// 第六步，将文件存到指定位置
		FileOutputStream os = null;
		// Errors are logged and rethrown unchecked, so the caller can tell that the file was not
		// written.
		try {
	
			File file = new File(filePath);
			// mkdir creates only the last path element; if a parent is missing, the stream open
			// fails and reaches the catch below.
			if(!file.exists()){
				file.mkdir();
			}
			file = new File(filePath+File.separator+fileName);
			os = new FileOutputStream(file);
			wb.write(os);
			os.flush();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// Close errors are logged, not rethrown, so they cannot replace an exception from the
			// try block.
			if (os != null) {
				try {
					os.close();
					wb.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}

}
