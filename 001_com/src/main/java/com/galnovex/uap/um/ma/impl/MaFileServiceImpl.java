package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.controller.AbstractMaFileService;

/**
 * 默认附件服务：平台文件存储
 */
public class MaFileServiceImpl extends AbstractMaFileService {
}
