/*
 * Client for an HTTP file service: it uploads a local file as a multipart POST, downloads a file
 * by id into a local path, queries file metadata, and builds signed download URLs. Each request
 * URL comes from genTargetURL, which a subclass can override. Upload and download requests, and
 * the built download URL, carry a query string from buildRequestParams that is signed with a SHA-1
 * digest over a key read from {user.home}/{bucket}.ufsk. Responses are plain text split on || and
 * $ into FileMeta objects. One HttpClient serves every call on an instance, and each executed
 * request releases its connection in a finally block.
 */
package com.galnovex.uap.operator;

import com.galnovex.uap.constant.UFSConstants;
import com.galnovex.uap.exception.UFSException;
import com.galnovex.uap.util.UFSUtil;
import com.galnovex.uap.wrap.ExtPackage;
import com.galnovex.uap.wrap.FileMeta;
import com.galnovex.uap.wrap.FileMetaCollection;
import com.galnovex.uap.wrap.QueryParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class DefaultFileOperator implements IFileOperator {
	// HTTP客户端
	private HttpClient httpClient;

	// 协议主机+端口
	private String host = null;

	/**
	 * Each operator gets its own HttpClient. The host may include a scheme and a trailing slash,
	 * which genTargetURL normalizes on every call.
	 */
	public DefaultFileOperator(String host) {
		httpClient = new HttpClient();
		this.host = host;
	}

	@SuppressWarnings("deprecation")
	protected String genTargetURL(String bucket) {
		String target = null;
		String host = getHostId();
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		if (!host.contains("://")) {
			host = UFSConstants.HTTP_PROTOCOL + "://" + host;
		}
		if (bucket == null) {
			target = host + "/" + UFSConstants.SERVLET_SERVICE + "/" + UFSConstants.DEFAULT_BUCKET + "/" + UFSConstants.SERVLET_URL_FILES;
		} else {
			target = host + "/" + UFSConstants.SERVLET_SERVICE + "/" + bucket + "/" + UFSConstants.SERVLET_URL_FILES;
		}
		return target;
	}

	/**
	 * Posts the file to the bucket's URL and returns the FileMeta parsed from the server's reply.
	 * Any failure, including a non-200 status, is rethrown as a UFSException that carries only the
	 * original message.
	 */
	@Override
	public FileMeta uploadFile(String bucket, File file, ExtPackage... extAttributes) throws UFSException {
		// 上传目标URL
		String target = genTargetURL(bucket);

		// 从本地读取私钥，根据bucket读取${user.home}/{bucket}.ufsk
		String privateKey = readKey(bucket);
		File targetFile = null;
		PostMethod method = null;
		targetFile = file;
		method = new PostMethod(target);

		try {
			/** 文件名称(客户名称)*/
			String fileName = targetFile.getName();
			/** 文件名称(服务器保存名称)*/
			String fileNameOnSrv = encodeFileName(fileName);
			// The server-side object name is the hex form of the file name, and that hex form is
			// the value that gets signed. The client name is kept only as the multipart part name.
			method.setQueryString(buildRequestParams(bucket, fileNameOnSrv, UFSConstants.METHOD_POST, privateKey,
					extAttributes));
			Part[] parts = {
					new FilePart(fileName, targetFile)
			};
			method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
			HttpConnectionManagerParams params = httpClient.getHttpConnectionManager().getParams();
			// 设置连接超时时间(毫秒)
			int timeoutMillis = 5000;
			// This timeout is set on the shared connection manager, so it remains in effect for
			// later downloads and queries made by this instance.
			params.setConnectionTimeout(timeoutMillis);
			// 执行上传
			int code = httpClient.executeMethod(method);
			if (code != HttpStatus.SC_OK) {
				throw new UFSException("upload failed：" + code);
			}
			// 读取响应内容
			String response = readResponse(method);
			// 读取上传完成的文件元数据
			return parseFileMeta(response);
		} catch (Exception e) {
			throw new UFSException(e.getMessage());
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * Fetches {bucket URL}/{fileId} with signed GET parameters and streams the body into
	 * targetPath in 2048-byte chunks, creating or overwriting that file. A non-200 status throws
	 * straight out because it is not an IOException, but the connection is still released.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void downloadFile(String bucket, String fileId, String targetPath) throws UFSException {
		// 从本地读取私钥，根据bucket读取${user.home}/{bucket}.ufsk
		String privateKey = readKey(bucket);
		// 下载目标URL
		String target = genTargetURL(bucket);
		target += "/" + fileId;

		GetMethod method = new GetMethod(target);
		method.setQueryString(buildRequestParams(bucket, fileId, UFSConstants.METHOD_GET, privateKey));
		try {
			int code = httpClient.executeMethod(method);
			if (code != HttpStatus.SC_OK) {
				throw new UFSException("download failed：" + code);
			}
			InputStream inputStream	= method.getResponseBodyAsStream();
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(new File(targetPath));
				byte buf[] = new byte[2048];
				int len = 0;
				while ((len = inputStream.read(buf)) != -1) {
					output.write(buf, 0, len);
				}
			} finally {
				// The nested finally closes the input stream even if closing the output file
				// throws.
				try {
					if (output != null) {
						output.close();
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
			}

		} catch (HttpException e) {
			throw new UFSException(e.getMessage());
		} catch (IOException e) {
			throw new UFSException(e.getMessage());
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * Sends the query conditions as a POST query string and parses the paged metadata list from
	 * the reply. This request carries no signature.
	 */
	@Override
	public FileMetaCollection queryFileMetas(QueryParams params) throws UFSException {
		// 查询目标URL
		String target = genTargetURL(null);
		PostMethod method = new PostMethod(target);
		try {
			String queryStr = buildQueryParams(params);
			method.setQueryString(queryStr);

			int code = httpClient.executeMethod(method);
			if (code != HttpStatus.SC_OK) {
				throw new UFSException("query failed：" + code);
			}
			// 读取响应内容
			String response = readResponse(method);
			// 解析查询到的文件元数据
			return parseFileMetas(response);

		} catch (Exception e) {
			throw new UFSException(e.getMessage());
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * Builds, without contacting the server, the same signed GET URL that downloadFile requests,
	 * plus an isView flag. The key file is read again on every call.
	 */
	@Override
	public String getDownloadURL(String bucket, String filePk, boolean isView) {
		String target = genTargetURL(bucket) + "/" + filePk;
		return target + "?" + buildRequestParams(bucket, filePk, UFSConstants.METHOD_GET, readKey(bucket)) + "&isView=" + isView;
	}

	/**
	 * 文件名称进行编码(十六进制)
	 */
	protected String encodeFileName(String filename) {
		// Each byte becomes two upper-case hex digits, high nibble first. The bytes come from the
		// platform default charset, so under an ASCII-compatible charset "ab" gives bytes 0x61
		// 0x62 and the result "6162". The output is always twice the byte length.
		char[] hex = "0123456789ABCDEF".toCharArray();
		byte[] bytes = filename.getBytes();
		StringBuilder encoded = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			encoded.append(hex[(bytes[i] & 0xF0) >> 4]);
			encoded.append(hex[(bytes[i] & 0xF) >> 0]);
		}
		return encoded.toString();
	}

	/**
	 * Expects the reply to be file key, name and size joined by ||. For example, "pk1||a.txt||42"
	 * sets FilePK to pk1, FileName to a.txt and FileSize to 42. It returns null only when the
	 * split yields null or nothing.
	 */
	private FileMeta parseFileMeta(String response) {
		FileMeta meta = new FileMeta();
		String[] props = UFSUtil.split(response, UFSConstants.SPLITER);
		if (props == null || props.length == 0) {
			return null;
		}
		meta.setFilePK(props[0]);
		meta.setFileName(props[1]);
		meta.setFileSize(Long.valueOf(props[2]));
		return meta;
	}

	/**
	 * Uses the whole content of {user.home}/{bucket or default}.ufsk as the key, decoded with the
	 * platform default charset. A missing file or a read error gives null.
	 */
	private String readKey(String bucket) {
		String userHome = System.getProperties().getProperty("user.home");
		File keyFile = new File(userHome, (bucket == null ? UFSConstants.DEFAULT_BUCKET : bucket) + ".ufsk");
		String key = null;

		if (keyFile.exists()) {
			StringBuffer keyStr = new StringBuffer();
			byte[] buf = new byte[2048];
			int len = -1;
			InputStream iStream = null;
			try {
				iStream = new FileInputStream(keyFile);
				while ((len = iStream.read(buf)) != -1) {
					keyStr.append(new String(buf, 0, len));
				}
				key = keyStr.toString();
			} catch (IOException e) {
				key = null;
			} finally {
				if (iStream != null) {
					try {
						iStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return key;
	}

	/**
	 * 读取服务器响应内容，一般内容为上传完成的文件元数据信息
	 */
	private String readResponse(PostMethod method) {
		// Collects the full body before decoding it once with the platform default charset. Read
		// errors become a UFSException, and errors on close are ignored.
		InputStream stream = null;
		StringBuffer buffer = new StringBuffer();
		try {
			stream = method.getResponseBodyAsStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			int len = -1;
			while ((len = stream.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			buffer.append(new String(bytes.toByteArray()));
		} catch (Exception e) {
			throw new UFSException(e.getMessage());
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}
		return buffer.toString();
	}

	/**
	 * 解析服务端返回的文件元数据集合
	 */
	private FileMetaCollection parseFileMetas(String response) {
		// The first piece must look like name=value, and its value becomes the total count. Each
		// later piece holds eight $-separated fields: bucket, key, name, creator, create time,
		// modifier, modify time and size. For example, "total=5||b$pk$n$c$t1$m$t2$10" gives a
		// total of 5 and one meta of size 10.
		FileMetaCollection metas = new FileMetaCollection();
		String[] props = UFSUtil.split(response, UFSConstants.SPLITER);
		if (props == null || props.length == 0) {
			return null;
		}
		int totalCount = 0;
		List<FileMeta> metaList = new ArrayList<FileMeta>();
		for (int i = 0; i < props.length; i++) {
			if (i == 0) {
				String[] value = props[i].split("=");
				totalCount = Integer.valueOf(value[1]);
			} else {
				String[] values = UFSUtil.split(props[i], UFSConstants.INNER_SPLITER);
				FileMeta meta = new FileMeta();
				meta.setBucket(values[0]);
				meta.setFilePK(values[1]);
				meta.setFileName(values[2]);
				meta.setCreator(values[3]);
				meta.setCreateTime(values[4]);
				meta.setModifier(values[5]);
				meta.setModifyTime(values[6]);
				meta.setFileSize(new Long(values[7]));
				metaList.add(meta);
			}
		}
		metas.setTotalSize(totalCount);
		metas.setMetas(metaList.toArray(new FileMeta[metaList.size()]));
		return metas;
	}

	/**
	 * Starts with the fixed oper=querymetas. It adds each optional condition only when it is
	 * non-null, URL-encoded, with file names and keys comma-joined before encoding (the file names
	 * go under fields). It always ends with desc, index and pageSize, and leaves no trailing &.
	 */
	private String buildQueryParams(QueryParams params) {
		StringBuffer queryStr = new StringBuffer();
		// 固定的操作名称
		queryStr.append("oper=querymetas").append("&");
		if (params.getBucket() != null) {
			queryStr.append("bucketId=").append(encodeParam(params.getBucket())).append("&");
		}
		if (params.getCreator() != null) {
			queryStr.append("creator=").append(encodeParam(params.getCreator())).append("&");
		}
		if (params.getFileNames() != null) {
			queryStr.append("fields=").append(encodeParam(UFSUtil.join(params.getFileNames(), ","))).append("&");
		}
		if (params.getFilePks() != null) {
			queryStr.append("pks=").append(encodeParam(UFSUtil.join(params.getFilePks(), ","))).append("&");
		}
		if (params.getModifier() != null) {
			queryStr.append("modifier=").append(encodeParam(params.getModifier())).append("&");
		}
		if (params.getSortField() != null) {
			queryStr.append("sortField=").append(encodeParam(params.getSortField())).append("&");
		}
		queryStr.append("desc=").append(params.isDesc()).append("&");
		queryStr.append("index=").append(params.getIndex()).append("&");
		queryStr.append("pageSize=").append(params.getPageSize());
		return queryStr.toString();
	}

	/**
	 * UTF-8 is a charset every Java runtime must support, so the catch branch only converts the
	 * checked exception.
	 */
	private String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new UFSException(e.getMessage());
		}
	}

	/**
	 * Produces flag, method, bucket, object, ip and signature parameters, then optionally a
	 * packages parameter built from the extension packages.
	 */
	private String buildRequestParams(String bucket, String fileId, String method, String privateKey,
			ExtPackage... extAttributes) {
		String flag = "MBOI";
		StringBuffer params = new StringBuffer();
		String ip = null;
		try {
			// The client's own address is both sent and signed, so a local host lookup failure
			// aborts the request with a UFSException.
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw new UFSException(e.getMessage());
		}
		params.append("flag=").append(flag).append("&").append("method=").append(method).append("&")
				.append("bucket=").append(bucket).append("&").append("object=").append(fileId).append("&")
				.append("ip=").append(ip).append("&");

		// 计算签名
		StringBuffer signStr = new StringBuffer();
		// The signed text is the key followed by one name:'value' line for each of flag, method,
		// bucket, object and ip. shaHex turns it into a 40-character hex SHA-1 digest. The
		// packages parameter is appended after signing and is not covered.
		signStr.append(privateKey).append("flag:'").append(flag).append("'\n").append("method:'").append(method)
				.append("'\n").append("bucket:'").append(bucket).append("'\n").append("object:'").append(fileId)
				.append("'\n").append("ip:'").append(ip).append("'\n");
		String signature = DigestUtils.shaHex(signStr.toString());
		params.append("signature=").append(signature);

		// 附加的扩展属性
		if (extAttributes != null && extAttributes.length > 0) {
			// 扩展属性参数串
			params.append("&packages=");
			// Each package is written as class$table$primaryKey$columns$types$values, with list
			// items comma-joined and packages separated by ||. For example, one package with
			// columns a,b, types x,y and values 1,2 gives cls$tbl$id$a,b$x,y$1,2.
			for (int i = 0; i < extAttributes.length; i++) {
				// 扩展包类名
				params.append(extAttributes[i].getExtClassNmae()).append(UFSConstants.INNER_SPLITER);
				// 表名称
				params.append(extAttributes[i].getTableName()).append(UFSConstants.INNER_SPLITER);
				// 表主键
				params.append(extAttributes[i].getPrimaryKey()).append(UFSConstants.INNER_SPLITER);
				// 表字段名称
				String[] columnsName = extAttributes[i].getColumnsName();
				if (columnsName != null && columnsName.length > 0) {
					for (int j = 0; j < columnsName.length; j++) {
						params.append(columnsName[j]);
						if (j != columnsName.length - 1) {
							params.append(",");
						}
					}
				}
				params.append(UFSConstants.INNER_SPLITER);
				// 表字段类型
				String[] columnsType = extAttributes[i].getColumnsType();
				if (columnsType != null && columnsType.length > 0) {
					for (int j = 0; j < columnsType.length; j++) {
						params.append(columnsType[j]);
						if (j != columnsType.length - 1) {
							params.append(",");
						}
					}
				}
				params.append(UFSConstants.INNER_SPLITER);
				// 表字段值
				Object[] columnsValue = extAttributes[i].getColumnsValue();
				if (columnsValue != null && columnsValue.length > 0) {
					for (int k = 0; k < columnsValue.length; k++) {
						params.append(columnsValue[k]);
						if (k != columnsValue.length - 1) {
							params.append(",");
						}
					}
				}
				if (i != extAttributes.length - 1) {
					params.append("||");
				}
			}
		}

		return params.toString();
	}

	/**
	 * Returns the host given at construction. It is the hook genTargetURL reads, so a subclass can
	 * supply a different host.
	 */
	protected String getHostId() {
		return host;
	}

}
