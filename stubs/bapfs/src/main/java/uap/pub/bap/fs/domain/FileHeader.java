/* Stand-in for uap.pub.bap.fs.domain.FileHeader: what the file store tells about a stored file. */
package uap.pub.bap.fs.domain;

public class FileHeader {
	private final String guid;
	private final String path;

	public FileHeader(String guid, String path) {
		this.guid = guid;
		this.path = path;
	}

	public String getGuid() {
		return guid;
	}

	public String getPath() {
		return path;
	}
}
