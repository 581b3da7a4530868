package com.galnovex.iuap.file;

import com.galnovex.iuap.file.client.FastdfsClient;
import com.galnovex.iuap.file.utils.BucketPermission;

/** Stand-in for the platform's file manager over the FastDFS stand-in. */
public class FileManager {
	public static String uploadFile(String fileName, byte[] content, BucketPermission permission) {
		String id = FastdfsClient.getInstance().upload(content);
		return id + "/" + fileName;
	}
	public static String uploadFile(String permission, String fileName, byte[] content) {
		return uploadFile(fileName, content, BucketPermission.valueOf(permission));
	}
	public static String getImgUrl(BucketPermission permission, String fileName, int expire) {
		return "/file/" + fileName;
	}
}
