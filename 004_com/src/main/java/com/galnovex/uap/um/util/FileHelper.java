/*
 * Static helpers for local storage that create, delete, write, read, rename, copy and move files
 * and directories, and check free external space. Most methods copy their arguments into static
 * fields such as mPath and mName, which all callers share, before using them. Directory and name
 * arguments are joined as path + File.separator + name. I/O exceptions are caught and printed or
 * logged instead of thrown. Results reach the caller only through writeToFile's boolean, the null
 * returned by the readers on failure, and isAvaiableSpace.
 */
package com.galnovex.uap.um.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.galnovex.uap.um.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class FileHelper{
	private static Context mContext;
	private static String mPath;
	private static String mName = null;
	private static String mWriteStr;	
	private static String mReName;
	/**
	 * Read only by umCreateFile when an existing entry ends with the requested name: true lets
	 * creation go ahead, false logs and returns.
	 */
	private static boolean isHide = true; 
	
	/**Enum - 更改模式
	 * UMFileReading读取文件，UMFileUpdating更改文件*/
	public enum UMFileReaderModle{
		UMFileReading(0),UMFileUpdating(1);
		private final int value;		
		public int getValue(){
			return value;
		}
		UMFileReaderModle(int value){ 	
			this.value=value;
	    }
	}	
		
	public FileHelper(Context context) {
		// mContext is static, so the last instance created supplies the context that umDelFile
		// uses for its Toast.
		mContext = context;		
	}

	/**创建目录
	 * @param path: 目录路径*/
	public static void umCreateDir(String path){		
		mPath = path;	
		File file = new File(mPath);		
		if(file.exists()){
			Log.i("tag","指定目录已存在！");
			return;			
		}else{
			// mkdirs also creates any missing parent directories.
			file.mkdirs();				
		}
	}
	
	/**创建文件
	 * @param path: 文件目录路径, name: 文件姓名*/
	public static void umCreateFile(String path, String name){
		mPath = path; 
		mName = name;
		File file = new File(mPath);		
		if (!file.exists()) {
			file.mkdirs();
		}
		String pathName=mPath+File.separator+mName;
		File pathFile = new File(pathName);
		
		// Entries are matched by suffix on the full path string, so name "a.txt" also matches an
		// existing "data.txt".
		File[] fileName = file.listFiles();
		for(int i = 0; i < fileName.length; i++){
			if(fileName[i].toString().endsWith(mName)){
				if (isHide) {					
					try {
						pathFile.createNewFile();						
					} catch (IOException e) {					
						e.printStackTrace();
					}	
				}else{
					Log.i("tag","文件未成功建立……");
					return;
				}
			}		
		}	
				
		try {
			// createNewFile leaves an existing file untouched, so this second attempt after the
			// loop causes no error when the file is already there.
			pathFile.createNewFile();
			Log.i("tag","创建成功！");
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}
	
	/**删除文件
	 * @param path: 文件目录路径, name: 文件姓名*/
	public static void umDeleteFile(String path, String name){
		mPath = path;
		mName = name;
		File file = new File(mPath);
		if(!file.exists()){
			return;
		}
		// Uses the same suffix match as umCreateFile, and it deletes only the first matching entry
		// before returning; a matched non-empty directory cannot be deleted and takes the failure
		// branch.
		File[] fileName = file.listFiles();
		for (int i = 0; i < fileName.length; i++) {
			if (fileName[i].toString().endsWith(mName)){
				if (fileName[i].delete()) {
					Log.i("tag","成功删除！" + mName);
				}else{
					Log.i("tag",mName + "删除失败！");
				}	
				return;
			}					
		}
		Log.i("tag", mName + "不存在，删除失败！");
	}
	
	/**删除文件
	 * @param path: 文件目录路径*/
	public static void umDelFile(String path){
		
		mPath = path;
		
		File f = new File(mPath);
		if(!f.exists()){
			// A missing path shows a Toast through mContext. Otherwise File.delete removes a file
			// or an empty directory only.
			Toast.makeText(mContext, "not exist", Toast.LENGTH_LONG).show();
		}else{
			f.delete();
		}
	}
	
	/**删除目录
	 * @param path: 目录路径*/
	public static void umDeleteDir(String path){
		mPath = path;
		File f = new File(mPath);
		// Recursion empties each subdirectory before this directory is deleted. A path that names
		// a file goes to the else branch and is not deleted.
		if(f.exists() && !f.isFile() ){			
			File[] children = f.listFiles();
			for (File child : children) {
				if(child.isFile()){
					child.delete();
				}else if(child.isDirectory()){					
					umDeleteDir(child.toString());
				}			
			}
			f.delete();
			Log.i("tag","该目录成功删除！");
		}else {
			Log.i("tag","不存在" + mPath + "目录，删除失败！");
		}
	}
	
	/**开始写入
	 * @param filename: 文件名称(路径+文件名), append: 是否在文件末追加写入, data: 写入内容
	 * @return boolean*/
	public static boolean writeToFile(String filename, boolean append, byte[] data){
		File file = new File(filename);
		createParentDir(file);
		
		// At or below Gingerbread, nothing is written and false is returned, but createParentDir
		// has already created an empty file.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD){
			FileOutputStream mOutput = null;
			try {                                                                             
				// When append is true, existing bytes are kept and data goes after them; when
				// false, the file is truncated first.
				mOutput = new FileOutputStream(filename, append);
				mOutput.write(data);
				mOutput.flush();
				mOutput.close();
				Log.i("tag", "写入文件成功！");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(mOutput);
				return false;
			}
		}
		else return false;
	}
	
	/**创建父目录及文件
	 * @param file: 目标文件
	 * @return boolean*/
	private static boolean createParentDir(java.io.File file){
		// Creates any missing parent directories and then an empty file. It returns false only on
		// IOException, and writeToFile does not use the result.
		if (!file.exists()) {
			try {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**开始写入
	 * @param path: 文件目录路径, name: 文件姓名, writeStr: 写入内容*/
	public static void umWriteFile(String path, String name, String writeStr){
		
		mPath = path;
		mName = name;
		mWriteStr = writeStr;
		File file = new File(mPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		String pathName=mPath+File.separator+mName;
		File pathFile = new File(pathName);
		if(!pathFile.exists()){
			try {
				pathFile.createNewFile();
			} catch (IOException e) {	
				e.printStackTrace();
			}			
		}
		
		FileOutputStream mOutput = null;
		try {
			// Without an append flag, the stream truncates, so the file's old contents are
			// replaced.
			mOutput = new FileOutputStream(pathName);
			// On Android the default charset is UTF-8, which matches the decoding in umReadFile.
			byte[] bytes = mWriteStr.getBytes();
			mOutput.write(bytes);
			mOutput.close();
		} catch (Exception e) {		
			e.printStackTrace();
			closeQuietly(mOutput);
			return;
		}
		
		Log.i("tag","写入文件成功！");
	}
	/**开始写入
	 * @param path: 文件目录路径, name: 文件姓名, writeStr: 写入内容*/
	public static void umWriteFile(String path, String name, byte[] writeStr){
		
		mPath = path;
		mName = name;		
		File file = new File(mPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		String pathName=mPath+File.separator+mName;
		File pathFile = new File(pathName);
		if(!pathFile.exists()){
			try {
				pathFile.createNewFile();
			} catch (IOException e) {	
			}			
		}
		
		FileOutputStream mOutput = null;
		try {
			mOutput = new FileOutputStream(pathName);
			mOutput.write(writeStr);
			mOutput.close();
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(mOutput);
			return;
		}
		
		Log.i("tag","写入文件成功！");
	}
	
	public static byte[] readFromFile(String filename){
		byte[] buffer = null;
		File path = new File(filename);
		if (!path.isDirectory() && path.exists()) {
			FileInputStream reader = null;
			try {
				reader = new FileInputStream(filename);
				// For a regular file, available() gives its remaining size, and one read fills the
				// buffer. An empty file returns a zero-length array, not null.
				int length = reader.available();
				buffer = new byte[length];
				reader.read(buffer);
				reader.close();
			} catch (Exception e) {		
				e.printStackTrace();
				closeQuietly(reader);
				return null;
			}	
		}else{
			Log.i("tag","读取文件失败，找不到指定文件！");
			return null;
		}
		
		return buffer;
	}
	/**读取文件
	 * @param path: 文件目录路径, name: 文件姓名*/
	public static String umReadFile(String path, String name){
		mPath = path;
		mName = name;
		String res = "";
		File file = new File(mPath);
		// The path must be an existing directory; a path naming a file returns null.
		if (!file.exists() || file.isFile()) {
			Log.i("tag","读取文件失败，文件目录不存在！");
			return null;
		}
		String pathName=mPath+File.separator+mName;
		File pathFile = new File(pathName);
		if(pathFile.isDirectory() || !pathFile.exists()){
			Log.i("tag","读取文件失败，找不到指定文件！");
			return null;
		}
		
		FileInputStream mInput = null;
		try {
			mInput = new FileInputStream(pathName);
			int length = mInput.available();
			byte[] buffer = new byte[length];
			mInput.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			mInput.close();
		} catch (Exception e) {
			// Failures here return null without printing the exception.
			closeQuietly(mInput);
			return null;
		}
		return res;
	}
	
	/**重命名文件
	 * @param path: 文件目录路径, name: 文件姓名, reName: 修改之后的文件姓名*/
	public static void umRenameFile(String path, String name, String reName){
		mPath = path;
		mName = name;
		mReName = reName;		
		File file = new File(mPath);
		if (!file.exists()) {
			Log.i("tag","指定路径" + mPath + "查找不到！");
			return;
		}
		String pathName = mPath + File.separator + mName;
		String pathReName = mPath + File.separator + mReName;
		File pathFile = new File(pathName);
		File pathReFile = new File(pathReName);
		// Only the source is checked; any clash with an existing target is left to File.renameTo.
		if(!pathFile.exists()){
			Log.i("tag",mName + "不存在！");
			return;			
		}
		pathFile.renameTo(pathReFile);		
		Log.i("tag",mName + "已修改为" + mReName + "！");
	}
	
	/**拷贝文件
	 * @param srcPath：源文件路径, destPath：拷贝路径*/
	public static void umCopyFileTo(String srcPath, String destPath){
		File srcFile = new File(srcPath);
		File destFile = new File(destPath);
		
		// Copies only when neither path is a directory. The destination is created or truncated,
		// and a missing parent directory ends in FileNotFoundException.
		if (!srcFile.isDirectory() && !destFile.isDirectory()) {
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				// 打开源文件
				fis = new FileInputStream(srcFile);
				// 打开目标文件
				fos = new FileOutputStream(destFile);
				// 每次读取的长度
				int len = 0;
				byte[] buf = new byte[1024];
				// 拷贝
				while ((len = fis.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				// 把缓冲区内所有内容刷出
				fos.flush(); 
				fos.close();// 关闭文件输出流
				fis.close();// 关闭文件输入流
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// If opening the destination failed, only fis is open; if opening the source
				// failed, neither stream is open.
				closeQuietly(fis);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(fos);
				closeQuietly(fis);
				return;
			}
			Log.i("tag","拷贝成功！");
		}else{
			Log.i("tag","拷贝失败");
			return;
		}
	}
	
	/**移动文件
	 * @param srcPath：源文件路径, name: 文件名, destPath：移动路径*/
	public static void umMoveFileTo(String srcPath, String name, String destPath){
		File srcFile = new File(srcPath);
		File destFile = new File(destPath);
		// Both arguments must be directories, and name is joined onto each of them.
		if (srcFile.isDirectory() && destFile.isDirectory()) {
			String srcPathName = srcPath + File.separator + name;
			File srcPathFile = new File(srcPathName);
			if (!srcPathFile.exists()) {
				Log.i("tag", "移动文件失败，" + name +"不存在！");
				return;
			}
			String destPathName = destPath + File.separator + name;
			File destPathFile = new File(destPathName);
			
			try {				
				destPathFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// umCopyFileTo reports nothing back, so the length comparison is the only check on the
			// copy. The source is deleted only when the lengths are equal.
			umCopyFileTo(srcPathName, destPathName);
			if (destPathFile.length() != srcPathFile.length()) {
				Log.i("tag", "移动文件失败！");
				return;
			}
			srcPathFile.delete();
			Log.i("tag", "移动成功！");
		}else{
			Log.i("tag", "移动文件失败！");			
			return;
		}		
	}
	
	
	/**
	 * Accepts null, so it can be called with a stream that was never opened.
	 */
	private static void closeQuietly(java.io.Closeable c){
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**获取SD卡空间
	 * @param sizeMb: 获取大小*/
	public static boolean isAvaiableSpace(int sizeMb){
		boolean ishasSpace = false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// The product is long, then integer-divided by 1048576 and rounded down. Example:
			// 51200 blocks × 4096 = 209715200 bytes = 200 MB. Because the test below is strict,
			// asking for 200 returns false.
			long availableSpare = (blocks*blockSize)/(1024*1024);
			
			Log.d("剩余空间", "availableSpare = " + availableSpare);
			if(availableSpare > sizeMb) ishasSpace = true;
		}
		return ishasSpace;
	}
}
