package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.service.management.IWBEmployeeService;

/** Employees of the organisation structure: the structure page injects it and calls nothing on it yet. */
public class WBEmployeeServiceImpl implements IWBEmployeeService {
}
