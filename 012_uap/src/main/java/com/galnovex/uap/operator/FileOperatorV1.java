/*
 * Variant of DefaultFileOperator that changes only URL building and name encoding. Its URLs use
 * fs/transferService/{bucket}/files, with nomodule as the default bucket. Signing, upload,
 * download and query are inherited unchanged.
 */
package com.galnovex.uap.operator;

import com.galnovex.uap.constant.UFSConstants;
import com.galnovex.uap.util.Chinese;

public class FileOperatorV1 extends DefaultFileOperator {

	public FileOperatorV1(String host) {
		super(host);
	}

	@SuppressWarnings("deprecation")
	@Override
	public String genTargetURL(String bucket) {
		String target = null;
		String host = getHostId();
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		if (!host.contains("://")) {
			host = UFSConstants.HTTP_PROTOCOL + "://" + host;
		}
		if (bucket == null) {
			target = host + "/" + UFSConstants.SERVLET_TRANS_SERVICE + "/" + UFSConstants.DEFAULT_MODULE + "/" + UFSConstants.SERVLET_PART_FILES;
		} else {
			target = host + "/" + UFSConstants.SERVLET_TRANS_SERVICE + "/" + bucket + "/" + UFSConstants.SERVLET_PART_FILES;
		}
		return target;
	}

	@Override
	public String encodeFileName(String filename) {
		String enFileName = filename;
		// The name is replaced by Chinese.getPinYin(filename, false) only when Chinese.isChinese
		// reports true. Otherwise it is returned as given.
		if (Chinese.isChinese(filename)) {
			enFileName = Chinese.getPinYin(filename, false);
		}
		return enFileName;
	}
}
