/*
 * Implements IExFileService download and upload on top of FileStorageClient, with a module name
 * that defaults to mobrt. download reads its options from a JSON string under the params key and
 * buffers the whole file in memory. It copies the file to the caller's stream and also returns it
 * Base64-encoded in the same map under fields. upload stores the stream and writes fileid and path
 * back into the passed map. It sets downloadpath equal to the path, so a later download can use
 * it.
 */
package com.galnovex.uap.um.controller;

import com.galnovex.uap.um.ma.pubitf.IExFileService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import nc.vo.pub.BusinessException;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import uap.pub.bap.fs.FileStorageClient;
import uap.pub.bap.fs.IFileTransfer;
import uap.pub.bap.fs.domain.FileHeader;
import uap.pub.bap.fs.domain.ext.IFileStorageExt;

public abstract class AbstractMaFileService implements IExFileService {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map<String, Object> download(OutputStream out, Map map) throws BusinessException{
		try {
			// downloadpath wins; fileid is used only when downloadpath is empty or absent.
			JSONObject fileJson = new JSONObject(map.get("params").toString());
			String filePath =  fileJson.optString("downloadpath");
			if ( filePath == null || "".equalsIgnoreCase(filePath) ){
				if ( fileJson.has("fileid")){
					filePath =  fileJson.getString("fileid");
				}
			}
			String downflag = "false";
			if ( fileJson.has("downflag")){
				downflag = fileJson.getString("downflag");
			}
			String startpos = "0";
			if ( fileJson.has("startposition")){
				startpos = fileJson.getString("startposition");
			}
			String endpos = "500";
			if ( fileJson.has("endposition")){
				endpos = fileJson.getString("endposition");
			}
			
			String moduleName = "mobrt";
			if ( fileJson.has("modulename")){
				moduleName = fileJson.getString("modulename");
			}
			
			IFileTransfer fileTransfer = FileStorageClient.getInstance().getFileTransfer(moduleName);
			
			// out is swapped for an in-memory buffer, so the finally block closes only that buffer
			// and leaves the caller's stream open.
			OutputStream target = out;
			out =  new ByteArrayOutputStream();
			
			// A ranged download happens only when downflag is true or Y, ignoring case; the
			// positions default to 0 and 500 and must parse as long values.
			if (downflag != null && ("true".equalsIgnoreCase(downflag) || "Y".equalsIgnoreCase(downflag))) {
				fileTransfer.download(filePath, out,
						Long.valueOf(startpos).longValue(),
						Long.valueOf(endpos).longValue());
			} else {
				fileTransfer.download(filePath, out);
			}

			out.flush();
			
			byte[] bytes = ((ByteArrayOutputStream)out).toByteArray();

			// 调用方给了输出流（如下载Servlet的响应）时把文件内容写给它
			if (target != null) {
				target.write(bytes);
			}

			byte[] bese64Bytes =  Base64.encodeBase64(bytes);
			
			// The returned map is the argument map itself with fields added.
			map.put("fields", new String(bese64Bytes));

			out.close();
			out = null;
			
			return map;
		} catch (JSONException e) {
			throw new BusinessException("File download params value has some wrong:"+e.getMessage());
		} catch (IOException e) {
			throw new BusinessException("Download file some wrong:"+e.getMessage());
		}finally{
			if ( out != null ){
				try {
					out.close();
					out = null;
				} catch (IOException e) {
					throw new BusinessException("Download file some wrong:"+e.getMessage());
				}
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map<String, Object> upload(InputStream in, Map map) throws BusinessException {
		// filename is required; modulename is optional.
		String fn =  map.get("filename").toString();

		String moduleName = "mobrt";
		
		if ( map.containsKey("modulename")){
			moduleName = map.get("modulename").toString();
		}
		
		FileHeader header = FileStorageClient.getInstance().uploadFile(
				moduleName, fn, in, true, new IFileStorageExt[0]);
		
		String fileid =  header.getGuid();
		String filepath =  header.getPath();
		
		map.put("fileid", fileid);
		
		map.put("filepath", filepath);
		
		map.put("downloadpath", filepath);
		
		return map;
	}

}
