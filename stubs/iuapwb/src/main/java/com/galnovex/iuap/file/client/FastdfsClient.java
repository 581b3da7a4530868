package com.galnovex.iuap.file.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the platform's FastDFS client: files kept by id within this JVM. */
public class FastdfsClient {
	private static final FastdfsClient INSTANCE = new FastdfsClient();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public static FastdfsClient getInstance() { return INSTANCE; }
	public String upload(byte[] content) {
		String id = "group1/" + UUID.randomUUID();
		files.put(id, content);
		return id;
	}
	public byte[] download(String id) { return files.get(id); }
}
