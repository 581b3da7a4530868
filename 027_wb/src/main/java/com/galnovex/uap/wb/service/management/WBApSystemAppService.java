package com.galnovex.uap.wb.service.management;

/** System apps of the personal desktop. */
public interface WBApSystemAppService {
}
