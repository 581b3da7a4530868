/*
 * Implemented by attachment services that upload from a stream or download into one.
 */
package com.galnovex.uap.um.ma.pubitf;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import nc.vo.pub.BusinessException;

/**
 * 附件上传下载服务。map 中有 appid, filename, params(JSON)；
 * 上传返回 fileid/filepath/downloadpath，下载返回 fields（Base64 内容）
 */
@SuppressWarnings("rawtypes")
public interface IExFileService {
	Map<String, Object> upload(InputStream in, Map map) throws BusinessException;

	Map<String, Object> download(OutputStream out, Map map) throws BusinessException;
}
