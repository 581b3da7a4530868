package com.galnovex.uap.wb.service.management;

/** Employees of the organisation structure. */
public interface IWBEmployeeService {
}
