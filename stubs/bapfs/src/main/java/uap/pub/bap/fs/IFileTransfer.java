/* Stand-in for uap.pub.bap.fs.IFileTransfer: reads a stored file, whole or a byte range. */
package uap.pub.bap.fs;

import java.io.IOException;
import java.io.OutputStream;

public interface IFileTransfer {
	void download(String path, OutputStream out) throws IOException;

	/** Writes the bytes from start to end (both inclusive, end clipped to the file). */
	void download(String path, OutputStream out, long start, long end) throws IOException;
}
