/* Stand-in for uap.pub.bap.fs.domain.ext.IFileStorageExt: an extension attribute of a stored file. */
package uap.pub.bap.fs.domain.ext;

public interface IFileStorageExt {
	String getKey();

	String getValue();
}
