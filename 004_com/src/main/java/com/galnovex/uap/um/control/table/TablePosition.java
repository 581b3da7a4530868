/*
 * Regions a table cell can belong to, passed to table styles to choose how the cell is styled.
 */
package com.galnovex.uap.um.control.table;

/**
 * 单元格所在区域：左上标题、表头行、固定列、内容
 */
public enum TablePosition {
	Title, Header, Fixed, Content
}
