/*
 * Empty class with no fields or methods of its own.
 */
package com.galnovex.uap.wb.process.org;

public class DeptBrief {
}
