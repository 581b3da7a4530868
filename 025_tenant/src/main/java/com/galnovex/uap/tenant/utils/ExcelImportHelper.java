package com.galnovex.uap.tenant.utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reading the user import workbook (.xls or .xlsx).
 */
public class ExcelImportHelper {

	public static Workbook getWorkbook(InputStream in, String fileName) throws IOException {
		if (fileName != null && fileName.toLowerCase().endsWith(".xlsx")) {
			return new XSSFWorkbook(in);
		}
		return new HSSFWorkbook(in);
	}

	/** The cell as text (whole numbers without ".0"); null for a missing or blank cell. */
	public static String getCellValue(FormulaEvaluator evaluator, Cell cell) {
		Object v = getObjectCellValue(evaluator, cell);
		if (v == null) {
			return null;
		}
		if (v instanceof java.util.Date) {
			return DateUtils.getTimeByDate((java.util.Date) v);
		}
		String s = v.toString().trim();
		return s.isEmpty() ? null : s;
	}

	/** The cell as a Date (date-formatted numbers) or String; null for a missing or blank cell. */
	public static Object getObjectCellValue(FormulaEvaluator evaluator, Cell cell) {
		if (cell == null) {
			return null;
		}
		CellType type = cell.getCellTypeEnum();
		if (type == CellType.FORMULA) {
			type = evaluator.evaluateFormulaCellEnum(cell);
		}
		switch (type) {
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				return cell.getDateCellValue();
			}
			return new DecimalFormat("0.##########").format(cell.getNumericCellValue());
		case BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		case STRING:
			return cell.getStringCellValue();
		default:
			return null;
		}
	}

	/** The import result message: the rows (1-based) that could not be imported. */
	public static String buildMsg(List<Integer> errorRows) {
		if (errorRows == null || errorRows.isEmpty()) {
			return "导入成功";
		}
		StringBuilder s = new StringBuilder("以下行导入失败：");
		for (int i = 0; i < errorRows.size(); i++) {
			s.append(i == 0 ? "" : ",").append(errorRows.get(i));
		}
		return s.toString();
	}
}
