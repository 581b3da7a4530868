/*
 * Contract for a file-service client: upload a file, download one by server key, query metadata by
 * conditions, and build a download URL. Implementations report failures through the unchecked
 * UFSException.
 */
package com.galnovex.uap.operator;

import com.galnovex.uap.exception.UFSException;
import com.galnovex.uap.wrap.ExtPackage;
import com.galnovex.uap.wrap.FileMeta;
import com.galnovex.uap.wrap.FileMetaCollection;
import com.galnovex.uap.wrap.QueryParams;

import java.io.File;

/**
 * 文件操作API类.
 * 定义了文件服务器文件操作的标准接口.
 */
public interface IFileOperator {
	
	/**
	 * 上传文件到文件服务器.
	 */
	FileMeta uploadFile(String module, File file, ExtPackage... packages) throws UFSException;
	
	/**
	 * 根据文件服务器主键下载文件.
	 * @param targetPath：本地存放路径（包含文件名称）
	 */
	void downloadFile(String module, String fileId, String targetPath) throws UFSException;
	
	/**
	 * 根据查询条件，查询所有匹配的文件元数据信息.
	 */
	FileMetaCollection queryFileMetas(QueryParams queryParams) throws UFSException;

	/**
	 * Returns a URL for fetching the file, with isView passed to the server as a query parameter.
	 */
	String getDownloadURL(String bucket, String filePk, boolean isView);
	
}
