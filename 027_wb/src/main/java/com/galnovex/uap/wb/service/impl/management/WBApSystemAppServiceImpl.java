package com.galnovex.uap.wb.service.impl.management;

import com.galnovex.uap.wb.service.management.WBApSystemAppService;

/** System apps of the personal desktop: the system-app page injects it and calls nothing on it yet. */
public class WBApSystemAppServiceImpl implements WBApSystemAppService {
}
