/*
 * Opens the file at the given path and lets POI detect the workbook format. It turns the first
 * sheet into a list of rows, each a list of trimmed cell texts as Excel would display them.
 */
package com.galnovex.uap.wb.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/** Reads the first sheet of an Excel file as rows of cell texts (the header row included, blank rows skipped). */
public class ExcelParser {
	public static List<List<String>> parseExcel(String path) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		DataFormatter fmt = new DataFormatter();
		try (InputStream in = new FileInputStream(path); Workbook wb = WorkbookFactory.create(in)) {
			Sheet sheet = wb.getSheetAt(0);
			for (Row row : sheet) {
				// getLastCellNum is one past the last cell index and -1 for a row without cells,
				// so n is then 0; a row with cells at indices 0 and 3 gets n = 4, and the gaps
				// become empty strings.
				int n = Math.max(row.getLastCellNum(), 0);
				String[] cells = new String[n];
				boolean any = false;
				for (int i = 0; i < n; i++) {
					Cell c = row.getCell(i);
					cells[i] = c == null ? "" : fmt.formatCellValue(c).trim();
					any |= !cells[i].isEmpty();
				}
				// Row 0 is kept even when blank, so the header stays first. Other rows with no
				// text are dropped, and the sheet iterator never yields rows absent from the file.
				// Each row is a fixed-size list backed by its array.
				if (any || row.getRowNum() == 0) rows.add(java.util.Arrays.asList(cells));
			}
		}
		return rows;
	}
}
