/*
 * Wraps a version-specific file operator and forwards upload, download, metadata query and
 * download-URL calls to it. The constructor runs initOperator, which uses the given version or
 * asks the server for it, then picks FileOperatorV1 or DefaultFileOperator once. Every later call
 * uses that one operator.
 */
package com.galnovex.uap.ufs;

import com.galnovex.uap.exception.UFSException;
import com.galnovex.uap.operator.DefaultFileOperator;
import com.galnovex.uap.operator.FileOperatorV1;
import com.galnovex.uap.operator.IFileOperator;
import com.galnovex.uap.wrap.ExtPackage;
import com.galnovex.uap.wrap.FileMeta;
import com.galnovex.uap.wrap.FileMetaCollection;
import com.galnovex.uap.wrap.QueryParams;

import java.io.File;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

public class UFSClient {

	private String ufsVersion = null;
	private IFileOperator fileOperator;

	/**
	 * ufs接口初始化,
	 * 
	 * @param hostId 访问服务的地址,(ufs的地址)
	 * @param ufsVersion ufs版本号
	 */
	public UFSClient(String hostId, String ufsVersion) {
		this.ufsVersion = ufsVersion;
		this.initOperator(hostId);
	}

	private void initOperator(String hostId) {
		// The server is queried only when no version was passed in. Any failure there, such as a
		// non-200 status or a network error, falls back to "V1.0".
		if (ufsVersion == null) {
			try {
				ufsVersion = this.getVersion(hostId);
			} catch (Exception e) {
				ufsVersion = "V1.0";
			}
		}
		// The match ignores case, so "v1.0" also selects FileOperatorV1. Any other string,
		// including a response body that differs in any way, selects DefaultFileOperator.
		if ("V1.0".equalsIgnoreCase(ufsVersion))
			this.fileOperator = new FileOperatorV1(hostId);
		else {
			this.fileOperator = new DefaultFileOperator(hostId);
		}
	}

	private String getVersion(String host) {
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		if (!host.contains("://")) {
			host = "http://" + host;
		}
		String targetURL = host + "/fs/service" + "/default" + "/ufiles";// 服务接口
		PostMethod filePost = new PostMethod(targetURL);
		HttpClient client = new HttpClient();
		try {
			filePost.setQueryString("oper=getversion");
			int status = client.executeMethod(filePost);
			// This UFSException is caught below and rethrown carrying only its message.
			if (status != HttpStatus.SC_OK) {
				throw new UFSException("query version field：" + status);
			}

			return filePost.getResponseBodyAsString();
		} catch (Exception e) {
			throw new UFSException(e.getMessage());
		} finally {
			// The connection is released on both the success path and the failure path.
			filePost.releaseConnection();
		}
	}

	/**
	 * 指定bucket上传文件
	 * 
	 * @param bucket
	 * @param file
	 * @return 文件元信息
	 * @throws UFSException
	 */
	public FileMeta uploadFile(String bucket, File file, ExtPackage... packages) throws UFSException {
		// Each public operation forwards to the operator chosen in the constructor.
		return this.fileOperator.uploadFile(bucket, file, packages);
	}

	/**
	 * 下载文件
	 * 
	 * @param bucket
	 * @param filePk
	 * @param outputPath
	 */
	public void downloadFile(String bucket, String filePk, String outputPath) throws UFSException {
		this.fileOperator.downloadFile(bucket, filePk, outputPath);
	}

	/**
	 * 根据条件查询文件
	 * 
	 * @param params
	 *            查询参数
	 * @return FileMetaCollection
	 */
	public FileMetaCollection queryFileMetas(QueryParams params) {
		return this.fileOperator.queryFileMetas(params);
	}

	/**
	 * 获取下载地址
	 * 
	 * @param bucket
	 * @param filePk
	 * @param isView
	 *            是否预览
	 * @return 文件下载地址
	 */
	public String getDownloadURL(String bucket, String filePk, boolean isView) {
		return this.fileOperator.getDownloadURL(bucket, filePk, isView);
	}
}
