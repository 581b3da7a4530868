/* Stand-in for uap.pub.bap.fs.domain.FileHeader: what the file store tells about a stored file. */
package uap.pub.bap.fs.domain;

public class FileHeader {
	private final String guid;
	private final String path;
	private final String name;
	private final long size;

	public FileHeader(String guid, String path, String name, long size) {
		this.guid = guid;
		this.path = path;
		this.name = name;
		this.size = size;
	}

	public String getGuid() {
		return guid;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}
}
