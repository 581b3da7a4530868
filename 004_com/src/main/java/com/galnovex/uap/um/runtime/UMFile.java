/*
 * Exposes static file operations driven by a UMEventArgs bag of named parameters: picking,
 * reading, writing, copying and deleting files, downloading and uploading, Base64 conversion,
 * image compression and directory listing. Most methods resolve caller paths through
 * ThirdControl.getFile against the current activity, do the I/O, write result fields back into the
 * args and then fire RTHelper.execCallBack so the script-side callback can read them. Several
 * methods bracket their work with RTHelper.enterService and exitService. The image helpers chain:
 * compressImg goes through compressBitmap, and both compressImg and compressImage end in
 * bitmap2File, which fires the callback after a successful JPEG write. getUSBFile feeds each
 * matching storage volume into getChildList.
 */
package com.galnovex.uap.um.runtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.galnovex.uap.um.activity.XFileSelector;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.OnUMActivityResultListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.download.Downloader;
import com.galnovex.uap.um.download.SimpleListener;
import com.galnovex.uap.um.file.FileUpLoader;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.service.ServiceCallback;
import com.galnovex.uap.um.service.UMFileDownloadService;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.FileHelper;
import com.galnovex.uap.um.util.SimpleCallback;
import com.galnovex.uap.um.util.UMZipUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件函数，负责上传、下载等文件的操作
 */
public class UMFile {
	public final static String UTF_8 = "UTF-8";
	/**
	 * Prefix shared by every temporary file name built in getRandomFileName and the two
	 * external-storage variants.
	 */
	private static final String UAPTEMP = "UAPTEMP_";
	private final static String PATH = "path";
	private final static String FILE_NAME = "filename";
	private final static String URL = "url";
	private static String callBack = null;
	/**
	 * Public and non-final, so any code can reassign this name at runtime.
	 */
	public static String INFTERNAL_FILE = "DownloadFile";

	/**
	 * 选择文件
	 * 
	 * @param args <br/>
	 *            filter:filter1,filter2,<br/>
	 *            
	 * @return <br/>
	 * {
	 *    "file":""
	 * }
	 * 
	 */
public static void openFileSelector(final UMEventArgs args){
		// Every enterService here is paired with an exitService at the end of the method, under
		// the same method name.
		RTHelper.enterService(UMFile.class, "openFileSelector", args);
		Intent intent = new Intent(args.getUMActivity(), XFileSelector.class);
		// Both extras fall back to an empty string, so the selector always receives non-null
		// filter and path values.
		intent.putExtra("filter", args.getString("filter",""));
		intent.putExtra("path", args.getString("path",""));
		
		UMActivity ctx = args.getUMActivity();
		// The callback name and object are captured now because the listener builds a fresh args
		// object later and cannot see the original one.
		final String callback = args.getString("callback","");
		final Object callback_object = args.get("callback_object");
		ctx.setOnUMActivityResultListener(new OnUMActivityResultListener(){
			@Override
			public void onUMActivityResult(UMActivity activity, int requestCode, int resultCode, Intent data){
				// 0x700 passed to startActivityForResult below equals 1792, so only this request
				// is handled. The result code must also be 1792, so any other result, such as a
				// cancel, never fires the callback.
				if (requestCode == 1792 && resultCode == 1792){
					// The new args carry only file, callback and callback_object, bound to the
					// activity that delivered the result.
					UMEventArgs args = new UMEventArgs(activity);
					try {
						args.put("file",data.getStringExtra("file"));
						args.put("callback",callback);
						args.put("callback_object", callback_object);
						// Any exception here is swallowed, for example when data is null, so the
						// script callback simply never runs.
						RTHelper.execCallBack(args);
					}catch (Exception e) {
					}
				}
			}
		});
		// The call returns at once; the selection arrives later through the listener, so
		// exitService runs before the user has picked anything.
		ctx.startActivityForResult(intent, 0x700);
		RTHelper.exitService(UMFile.class, "openFileSelector", args);
	}
	
	/**
	 * 写入文件
	 * 
	 * @param args
	 * <br/>
	 *            a、path：文件路径<br/>
	 *            b、content:文件内容<br/>
	 *            c、charset:字符集，type为binary时content按字节数组解析，append为true时追加写入<br/>
	 * @return
	 */
	public static String write(UMEventArgs args) {
		RTHelper.enterService(UMFile.class, "write", args);
		// Charset.forName throws for an unknown or unsupported charset name, and that exception is
		// not caught here.
		String charset = args.getString("charset", "UTF-8");
		String content = args.getString("content", "");
		String path = getPath(args);
		byte[] data = null;
		// With type "binary", content is a comma-separated byte list: "[1, 2, -3]" becomes the
		// three bytes 1, 2 and -3.
		if (args.getString("type", "text").equalsIgnoreCase("binary")) {
			data = StringToByteArray(content);
		} else {
			data = content.getBytes(Charset.forName(charset));
		}
		
		// append defaults to false, so existing content is replaced unless the caller asks to
		// append.
		boolean rs = FileHelper.writeToFile(path, 
				args.getBoolean("append", false), data);
		// The callback fires whether or not the write succeeded; the outcome is only in the
		// returned "true" or "false" string.
		RTHelper.execCallBack(args);
		RTHelper.exitService(UMFile.class, "write", args);
		return String.valueOf(rs);
	}
	
	public static boolean exists(UMEventArgs args){
		// Both path (a directory) and file (a name inside it) are needed; if either is missing the
		// answer is false.
		if (!TextUtils.isEmpty(args.getString("path")) && !TextUtils.isEmpty(args.getString("file"))) {
			
			String path = ThirdControl.getFile(args.getUMActivity(),args.getString("path")) + "/" + args.getString("file");
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file != null && file.exists()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static void remove(UMEventArgs args) {
		// Uses the same directory-plus-name joining as exists, so both methods always refer to the
		// same file.
		boolean isExist = exists(args);

		if (isExist) {
			String path = ThirdControl.getFile(args.getUMActivity(),args.getString("path")) + "/" + args.getString("file");
			File file = new File(path);
			// File.delete also fails on a non-empty directory, which is reported the same way as
			// any other delete failure.
			boolean deleted = file.delete();

			// status is always "success"; delStatus is "1" only after an actual delete, and msg
			// explains each "0" case.
			if (deleted) {
				args.put("status", "success");
				args.put("delStatus", "1");
			} else {
				args.put("status", "success");
				args.put("delStatus", "0");
				args.put("msg", "删除失败");
			}

		} else {
			args.put("status", "success");
			args.put("delStatus", "0");
			args.put("msg", "未找到文件");
		}
		RTHelper.execCallBack(args);
	}


	/**
	 * Accepts null and only logs an IOException, so it can run in finally blocks without hiding
	 * the method's own result.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String getPath(UMEventArgs args) {
		String path = args.getString("path", "");
		// An empty path resolves to the same base directory that getFilesDir returns.
		path = ThirdControl.getFile(args.getUMActivity(),path).getAbsolutePath();
		return path;
	}
	/**
	 * 将数组的字符串编码转成byte数组
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] StringToByteArray(String value) {
		// Only one leading "[" and one trailing "]" are stripped, and trimming happens afterwards,
		// so " [1]" with a leading space keeps its bracket.
		if (value.startsWith("[")) {
			value = value.substring(1);
		}
		if (value.endsWith("]")) {
			value = value.substring(0, value.length() - 1);
		}
		value = value.trim();
		String[] sbyte = value.split(",");
		byte[] rs = new byte[sbyte.length];
		for (int i = 0; i < sbyte.length; i++) {
			// Byte.valueOf throws NumberFormatException for an empty piece or a value outside
			// -128..127, such as "200", so an empty input string also throws.
			rs[i] = Byte.valueOf(sbyte[i].trim());
		}
		return rs;
	}
	/**
	 * 读取文件
	 * 
	 * @param args
	 *            path：文件路径
	 * @return
	 */
	public static String read(UMEventArgs args) {		
		RTHelper.enterService(UMFile.class, "read", args);
		String charset = args.getString("charset", "UTF-8");
		String path = getPath(args);
		// bindfield defaults to "content". An explicitly empty value skips binding, but the
		// callback still fires.
		String bindfield = args.getString("bindfield", "content");
		byte[] data = FileHelper.readFromFile(path);
		String content = "";
		// An unreadable or missing file gives null data, so an empty string is bound and returned.
		if (data != null) {
			content = new String(data, Charset.forName(charset));
		}

		if (!TextUtils.isEmpty(bindfield)) {
			// The value is bound before the callback fires, so the callback can read it from the
			// context.
			args.getUMActivity().getUMContext().setValue(bindfield, content);
		}

		RTHelper.execCallBack(args);

		RTHelper.exitService(UMFile.class, "read", args);
		return content;
	}

	/**
	 * 删除文件及目录 <br/>
	 * 
	 * @param args <br/>
	 *            a、path：文件的完整路径 <br/>
	 * 
	 * 
	 */
	public static void delete(UMEventArgs args) {
		// Requires a path argument before anything else runs.
		args.check("path");
		String path = args.getString("path");
		// Any path not under /data/data is taken as relative to the base directory: "cache/a.txt"
		// becomes "<filesDir>/cache/a.txt".
		if(!path.startsWith("/data/data")){
		    path = UMFile.getFilesDir(args) + "/" + path;
		}
		File f = new File(path);
		// isFile is false both for directories and for paths that do not exist, so both of those
		// cases go to umDeleteDir.
		if(f.isFile()){
			FileHelper.umDelFile(path);
		}else{
			FileHelper.umDeleteDir(path);
		}
		
	}

	public static void createDir(UMEventArgs args) {
		RTHelper.enterService(UMFile.class, "createDir", args);
		args.check("path");
		String path = args.getString("path");
		// Unlike delete, the path is passed on unchanged, without being resolved against the base
		// directory.
		FileHelper.umCreateDir(path); 
		RTHelper.exitService(UMFile.class, "createDir", args);
	}

	/**
	 * 将文件名和后缀名连接起来
	 * 
	 * @param name
	 * @param ext
	 * @return
	 */
	public static String joinFileName(String name, String ext) {
		String rs = name.trim();
		// The name is lower-cased before the check but ext is not, so only a lower-case ext
		// matches: "a.png" with "png" stays the same, while "a" becomes "a.png".
		if (rs.toLowerCase().endsWith(ext) == false) {
			rs = rs + "." + ext;
		}
		return rs;
	}
	
	/**
	 * 保存图片到相册
	 * 
	 * @param args
	 *            path：图片路径
	 * @return
	 */
	public static String saveImageToAlbum(UMEventArgs args) {
			String fromFilePath = args.getString("path");
			// Takes the text after the last "/"; with no slash lastIndexOf gives -1, so the whole
			// string is used as the name.
			String fileName = fromFilePath.substring(fromFilePath.lastIndexOf("/") + 1, fromFilePath.length());
			String toFilePath = Environment.getExternalStorageDirectory() + "/Pictures/" + fileName;
			// The copy reuses copyFile by putting from and to into the same args; override is not
			// set there, so an existing picture with the same name makes the copy fail.
			args.put("from", fromFilePath);
			args.put("to", toFilePath);
			String result = copyFile(args);
			
			
			
			// A separate args object is used so that the callback receives only msg and the
			// callback fields, with the callback object stored under the
			// "ActionProcessor.CALLBACK_OBJECT" key.
			UMEventArgs newArgs = new UMEventArgs(args.getUMActivity());
			newArgs.put("callback",args.getString("callback"));
			newArgs.put("ActionProcessor.CALLBACK_OBJECT", args.get("callback_object"));
			if(result.equals("SUCCESS")) {
				// The media-scanner broadcast makes the gallery index the new file; it is sent
				// only after a successful copy.
				args.getUMActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + toFilePath)));
				newArgs.put("msg",result);
				RTHelper.execCallBack(newArgs);
				return "SUCCESS";
			}else {
				newArgs.put("msg",result);
				RTHelper.execCallBack(newArgs);
				return result;
			}
	}

	/**
	 * copy文件
	 * 
	 * @param args
	 *            <br/>
	 * 
	 *            a、from：被复制的文件<br/>
	 *            b、to：目标文件<br/>
	 */
	public static String copyFile(UMEventArgs args) {
		// Failures are returned as "ERROR - ..." strings rather than thrown, and those early
		// returns skip the exitService at the end.
		RTHelper.enterService(UMFile.class, "copyFile", args);
		String from = args.getString("from");
		String to = args.getString("to");
		boolean override = args.getBoolean("override", false);
		if (TextUtils.isEmpty(from)) {
			return "ERROR - from is empty";
		}
		if (TextUtils.isEmpty(to)) {
			return "ERROR - to is empty";
		}
		UMActivity ctx = args.getUMActivity();
		UMParser parser = new UMParser();
		// Only the source is evaluated as an expression through UMParser; the target path is
		// resolved as given.
		from = parser.parseExpr(from, ctx);
		File fromFile = null;
        boolean isAssets = false;
		// For an asset URL, fromFile stays null, so the existence check below is skipped for it.
		if(from.startsWith("file:///android_asset/")){
			isAssets = true;	
		}else{	
			fromFile = ThirdControl.getFile(ctx,from);		
		}	

		if (fromFile != null && !fromFile.exists()) {
			return "ERROR - " + from + " is not exists";
		}
		File toFile = ThirdControl.getFile(ctx,to);
		// With override false, which is the default, an existing target aborts the copy before any
		// stream is opened.
		if (override == false && toFile.exists()) {
			return "ERROR - " + to + " has exists";
		}
		InputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			if(isAssets){
				// Assets are read as classpath resources under "/assets/", through the activity
				// class.
				inStream = ctx.getClass().getResourceAsStream("/assets/" + from.replace("file:///android_asset/", ""));
		    }
		
			if(fromFile!= null){ 
				inStream = new FileInputStream(fromFile);
			}
			outStream = new FileOutputStream(toFile);
			// The copy moves the data in chunks of up to 1444 bytes until read returns -1.
			byte[] buffer = new byte[1444];
			int size = 0;
			while ((size = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, size);
			}
			outStream.flush();
			outStream.close();
			inStream.close();
		} catch (Exception e) {
			return "ERROR - " + e.getMessage();
		} finally {
			// Runs after the explicit closes above as well, so it also covers streams left open
			// when an exception is thrown partway.
			closeQuietly(inStream);
			closeQuietly(outStream);
		}
		RTHelper.exitService(UMFile.class, "copyFile", args);
		return "SUCCESS";
	}
	/**
	 * 下载文件
	 * @param args
	 * <br/>
	 *            a、url:服务器上指向指定文件的地址，访问此地址即会下载指定文件<br/>
	 *            b、locate:本地需要保存到的目录，目录不存在，则自行创建<br/>
	 *            c、filename：本地需要保存的文件名，当文件名不填写时则与服务器上对应文件名一致<br/>
	 */
	public static void download(final UMEventArgs args) {
		String url = args.getString(UMFile.URL);
		//将URI中的'+'号替换为%20
		if (url != null) {
			// Replaces "+" with "%20" so that spaces written as "+" survive as path characters in
			// the URL.
			url=url.replace("+", "%20");
		}
		String file = args.getString("locate", "");
		boolean override = args.getBoolean("override", false);
		String fileName = args.getString(UMFile.FILE_NAME);

		// A missing URL returns silently, without any callback.
		if (url == null || url.equals("")) {
			return;
		}
		int lastPot = url.lastIndexOf("/") + 1;
		if (fileName == null || fileName.equals("")) {
			fileName = url.substring(lastPot, url.length()); 
		}
		File downFile = null;
		if(!"".equals(file)){
			downFile = ThirdControl.getFile(args.getUMActivity(),file);
			// mkdir creates only the last directory level, so it does nothing if a parent
			// directory is also missing.
			if(!downFile.exists()){
				downFile.mkdir();
			}			
		}	
		// An empty locate resolves through getFile(ctx, ""), so the file lands directly in the
		// base directory.
		downFile = new File(ThirdControl.getFile(args.getUMActivity(),file) + "/" + fileName);
		file = downFile.getAbsolutePath();
		ServiceCallback cbObject = UMFile.getServiceCallback(args);
		File oldFile = new File(file);
		// If the file already exists and override is false, the callback gets its path at once and
		// nothing is downloaded; with override true, the old file is deleted first.
		if (oldFile.exists()) {
			if(override == false){
				JSONObject res = new JSONObject();
				try {
					res.put("path", oldFile.getAbsolutePath());
					cbObject.execute(res);
				} catch (JSONException e) {
					cbObject.error("404", e.getMessage());
				}
				return;
			}else{
				oldFile.delete();
			} 
		}
		SimpleListener listener = new SimpleListener(args, cbObject);
		// The args are set on Downloader before run is called.
		Downloader.setArgs(args);
        Downloader.run(args.getUMActivity(), listener, url, file);
	}

	public static ServiceCallback getServiceCallback(UMEventArgs args) {
		ServiceCallback cbObject = null;
		Object cbobj = args.get("callback_object");
		// A missing callback_object and a non-ServiceCallback value both get a new
		// UMFileDownloadService built from the activity and args.
		if (cbobj == null) {
			cbObject = new UMFileDownloadService(args.getUMActivity(), args);
		}else if (cbobj instanceof ServiceCallback) {
			// A ServiceCallback passed in the args is used directly and is removed from the args
			// with popString.
			args.popString("callback_object", "");
			cbObject = (ServiceCallback) cbobj;
		}else{
			cbObject = new UMFileDownloadService(args.getUMActivity(), args);
		}
		return cbObject;
	}

	public static void uploadList(final UMEventArgs args) {
	}
	/**
	 * 上传文件
	 * 
	 * @param args
	 * <br/>
	 * a、url:http服务地址，为服务器指定的某一上传文件业务 <br/>
	 * b、filename:本地文件路径 <br/>
	 * c、bindfield:为数据域对象值变量名称<br/>
	 * d、compressionRatio:图片压缩质量<br/>
	 * e、error:服务器数据返回失败处理的动作<br/>
	 */
	public static void upload(final UMEventArgs args) {
		final UMActivity ctx = args.getUMActivity();
		String url = args.getString("url");
		String file = args.getString("filename");

		// Any filelist key sends the call to uploadList and ends here, so no single-file upload
		// happens.
		if (args.containkey("filelist")) {
			uploadList(args);
			return;
		}
		
		String bindfield = args.getString("bindfield");
		
		//判断是否需要压缩图片
		if (args.containkey("compressionRatio")) {
			String albumpath = file;

			String compreStr = args.getString("compressionRatio","0.5");
			Float compressionRatio = Float.valueOf(compreStr);
			Bitmap bm = BitmapUtil.newFile(ctx, albumpath);
			FileOutputStream fos = null;
			File _file = null;
			try {
				Date curDate = new Date(System.currentTimeMillis());
				// The output name comes from Date.toString() plus ".png", while the data written
				// below is JPEG.
				_file = ThirdControl.getFile(ctx,curDate.toString() + ".png");
				fos = new FileOutputStream(ThirdControl.getFile(ctx,curDate.toString() + ".png"));
				// file points to the compressed copy only if the stream opened; otherwise the
				// original file is uploaded.
				file = _file.getAbsolutePath();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			if (fos != null) {
				bm.compress(Bitmap.CompressFormat.JPEG, (int)(compressionRatio*100), fos);
				closeQuietly(fos);
			}
		}
		
		// The upload runs asynchronously; its outcome arrives as what and value in the callback
		// below.
		new FileUpLoader(url, file, new SimpleCallback() {
			@Override
			public void callback(int what, Object value) {
				UMActivity ctx = args.getUMActivity();
				// A null activity, a null value or what == -1 counts as failure and runs the
				// optional "error" action.
				if (!check(ctx, bindfield, what, value)) {
					String callback = args.getString("error", "");
					if (!Common.isEmpty(callback)) {
						ctx.run(callback, args);
					}
					return;
				}
				// Without a bindfield, a successful upload does nothing further and fires no
				// callback; with one, the response must parse as a JSON object.
				if (!TextUtils.isEmpty(bindfield)){
					try {
						JSONObject json = new JSONObject(value.toString());
						ctx.getUMContext().setValue(bindfield, json);
						RTHelper.execCallBack(args);
					} catch (JSONException e) {
						e.printStackTrace();
						String callback = args.getString("error", "");
						if (!Common.isEmpty(callback)) {
							ctx.run(callback, args);
						}
					}
				} 
			}

			private boolean check(UMActivity ctx, String bindfield,
					int what, Object value) {
				if (ctx == null) {
					return false;
				}
				if (value == null) {
					return false;
				}
				if (what == -1) {
					return false;
				}
				return true;
			}
		}).start();
	}
	
	public static String getFilesDir(UMEventArgs args){
		// This is the base directory that delete and isExists use for relative paths.
		return ThirdControl.getFile(args.getUMActivity(),"").getAbsolutePath();
	}
	
	/**
	 * 判断给定的文件或者文件夹在系统中是否存在。
	 * @param args
	 * <br/>
	 *  path:指定文件、文件夹路径
	 */
	public static boolean isExists(UMEventArgs args){
		args.check("path");
		String path = args.getString("path");
		try {
			// Uses the same relative-path rule as delete; any exception while building or checking
			// the path returns false.
			if(!path.startsWith("/data/data")){
				path = UMFile.getFilesDir(args) + "/" + path;
			}
			File f = new File(path);
			if(f.exists()){
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
    /**
     * 解压zip文件
     */
	public static void upZipFile(UMEventArgs args) {
		try {
			// Zip and I/O errors are only logged, and no callback is fired from here.
			UMZipUtils.upZipFile(args);
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by both external random-name methods to build the numeric part of the name.
	 */
	private static Random mRand = new Random();
    
    /**
     * 获取某个类型的一个随机文件。可能会存放在默认的文件路径。
     * @param type
     * @return
     */
    public static File getRandomFileName(String type){
       try {
    	// createTempFile creates the file in the default temporary directory; only on an
    	// IOException does the method fall back to external storage.
    	File tempFile = File.createTempFile(UAPTEMP,"." +type);
    	tempFile.getParentFile().mkdirs();
        return tempFile;
        } catch (IOException e) {
          e.printStackTrace();
        }
    	
    	return getExternalStorageRandomFileName(type);
    }
    /**
     * 获取某个类型的一个随机文件。放在外部存储器目录
     * @param context
     * @param type
     * @return
     */
    public static File getExternalDirRandomFileName(Context context, String type) {
        // The name is placed under a "temp/" subdirectory, with the check below avoiding a double
        // slash.
        String dir = context.getExternalFilesDir(null).getPath();
        if (dir.endsWith("/")) {
            dir = dir + "temp/";
        } else {
            dir = dir + "/temp/";
        }
        int seqno = mRand.nextInt(Integer.MAX_VALUE) + 1000;
        File rs = new File(dir, UAPTEMP + seqno + "." + type);
        // Only the parent directories are created; the returned file itself does not exist yet,
        // and the name is not checked against existing files.
        rs.getParentFile().mkdirs();
        return rs;
    }
    
    /**
     * 获取某类型的一个随机文件，放在外部存储器的目录
     * @param type
     * @return
     */
    public static File getExternalStorageRandomFileName(String type) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (dir.endsWith("/")) {
            dir = dir + "temp/";
        } else {
            dir = dir + "/temp/";
        }
        int seqno = mRand.nextInt(Integer.MAX_VALUE) + 1000;
        // As above, but rooted at the external storage directory instead of the app's external
        // files directory.
        File rs = new File(dir, UAPTEMP + seqno + "." + type);
        rs.getParentFile().mkdirs();
        return rs;
    }
   
    /**
     * 获取文件的属性(size、修改时间、路径)
     */
	@SuppressLint("SimpleDateFormat")
	public static String getFileInfo(UMEventArgs args){
		String path = args.getString("path", "");
		// An empty path, an unresolved file or a missing file all return the empty JSON object
		// "{}".
		if("".equals(path)){
			return "{}";
		}
		JSONObject json = new JSONObject();
		File file = ThirdControl.getFile(args.getUMActivity(), path);
		if(file == null){
			return "{}";
		}
		if(!file.exists()){
			return "{}";
		}
		long modTime = file.lastModified();
		// The time is formatted in the device's default time zone, for example "2020-01-31
		// 08:05:00"; size is the length in bytes.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			json.put("modifiedTime", dateFormat.format(new Date(modTime)));
			json.put("size", file.length());
			// Under /data/data/ the caller's own path string is echoed back; anywhere else the
			// absolute path is returned.
			if(file.getAbsolutePath().startsWith("/data/data/")){
				json.put("path", path); 
			}else{
				json.put("path", file.getAbsolutePath());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * 压缩照片 运行于线程
	 * 
	 * @param args
	 */
	public static void compressImgInThread(final UMEventArgs args) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Because compressImg runs on this new thread, the callback from bitmap2File also
				// fires on that thread rather than on the caller's thread.
				compressImg(args);
			}
		}).start();
	}
	
	/**
	 * 压缩照片
	 * 
	 * @param args
	 */
	public static void compressImg(UMEventArgs args) {
		String src = args.getString("src", "");
		String path = args.getString("path", ""); 
		int newWidth = args.getInt("compressWidth", 0);
		int newHeight = args.getInt("compressHeight", 0);
		String quastr = args.getString("quality");
		// Quality defaults to 1.0 when it is not given. An out-of-range value such as 1.5 becomes
		// 0.8, and parseFloat throws on non-numeric text.
		float quality = 1.0F;
		if (!TextUtils.isEmpty(quastr)) {
			quality = Float.parseFloat(quastr.trim());
			if (quality < 0 || quality > 1) {
				quality = 0.8F;
			}
		}
		if (TextUtils.isEmpty(src)) {
			return ;
		}
		// An empty path means the source file is overwritten with the compressed image.
		if (TextUtils.isEmpty(path)) {
			path = src;
		}
		src = ThirdControl.getFile(args.getUMActivity(), src).getAbsolutePath();
		path = ThirdControl.getFile(args.getUMActivity(), path).getAbsolutePath();

		// The resolved absolute output path is written back into the args so the callback sees it.
		args.put("path", path);
		
		Bitmap newbm = compressBitmap(src, newWidth, newHeight);
		// An image that cannot be decoded ends the method quietly, with no callback.
		if (newbm == null) {
			return;
		}
		bitmap2File(args,path,quality,newbm);
		
		// The bitmap is recycled right after writing to free its pixel memory.
		if (!newbm.isRecycled()) {
			newbm.recycle();
		}
		
	}

	/**
	 * 压缩图像
	 * 
	 * @param src 图像文件路径
	 * @param newWidth 新宽度
	 * @param newHeight 新高度
	 * @return Bitmap
	 */
	public static Bitmap compressBitmap(String src,int newWidth,int newHeight){
		// 数值越高，图片像素越低
		int sampleSize = 1;
		BitmapFactory.Options option = new BitmapFactory.Options();  
		// A bounds-only decode fills in outWidth and outHeight without allocating pixels.
		option.inJustDecodeBounds = true;//只试探属性 
		BitmapFactory.decodeFile(src,option);
		int oldWidth = option.outWidth;
		int oldHeight = option.outHeight;

		// With only one target dimension, the sample size is the integer ratio on that side: a
		// height of 4000 with newHeight 1000 gives 4.
		if(newWidth<=0) {
			if(newHeight>0 && oldHeight>newHeight) {
				sampleSize = oldHeight / newHeight;
			}
		}else if(newHeight<=0) {
			if(newWidth>0 && oldWidth>newWidth) {
				sampleSize = oldWidth / newWidth;
			}
		}else if(newWidth>0 && newWidth>0) {
			// With both dimensions set, the larger ratio above 1 wins: 4000x3000 into 1000x1000
			// gives scaleW 4 and scaleH 3, so the sample size is 4. If both ratios are 1 or less,
			// the sample size stays 1.
			int scaleH = oldHeight/newHeight;
			int scaleW = oldWidth/newWidth;
			
			if(scaleH<=1 && scaleW>1){
				sampleSize = scaleW;
			}else if(scaleH>1 && scaleW<=1) {
				sampleSize = scaleH;
			}else if(scaleH>1 && scaleW>1) {
				if(scaleH>scaleW) {
					sampleSize = scaleH;
				}else {
					sampleSize = scaleW;
				}
			}
		}
        
        BitmapFactory.Options newOpt = new BitmapFactory.Options();
        newOpt.inSampleSize = sampleSize;//按计算出的采样比缩放
        newOpt.inJustDecodeBounds = false;//读入图片，此时要把options.inJustDecodeBounds 设回false
        // Returns null when the file cannot be decoded, which callers check for.
        return BitmapFactory.decodeFile(src, newOpt);
	}
	
	/**
	 * 获取asset目录下的文件
	 * @param args
	 */
	public static void getAssetsFile(UMEventArgs args){
		
		   UMActivity ctx = args.getUMActivity();
           String filename = args.getString("filename", "");
		   if(TextUtils.isEmpty(filename)){
			return ;
		  }
		
		  // The asset is copied into the activity's files directory at most once; an existing file
		  // with that name skips the copy.
		  String path = ctx.getFilesDir().getAbsolutePath() + "/" + filename;
		  File file = new File(path);
		  if(file.exists()){
			  return;
		  }
		  InputStream in = null;
		  FileOutputStream out = null;
		try {
			in = ctx.getAssets().open(filename);
			
			out = new FileOutputStream(file);
		} catch (IOException e1) {
			e1.printStackTrace();
			closeQuietly(in);
			closeQuietly(out);
			return;
		}
		
		  int length = -1;
		  byte[] buf = new byte[1024];
		  
		  
		  try {
			while ((length = in.read(buf)) != -1) {
			      out.write(buf, 0, length); 
			   }
		} catch (IOException e) {
			e.printStackTrace();
		}
		  	try{
		  		out.flush();
		  		in.close();	
		  		out.close();
		  		
		  	}catch(IOException ex){
		  		ex.printStackTrace();
		  	}
		}
	
	/**
	 * 获取指定目录下的文件数量
	 * 
	 * @param args
	 * @return
	 */
	 public static String getFileCount(UMEventArgs args){
		 
		 // Counts every entry, including directories and hidden files; a missing path or a
		 // non-directory gives null here, so the result is "0".
		 File[] files = new File(getPath(args)).listFiles();
		 return (files == null ? 0 : files.length) + "";
		 
	 }
	 
	 /**
	  * 压缩到指定尺寸（以较长的边）
	  * @param args
	  * <br/>
	  * frompath:原图路径
	  * topath:输出图片路径
	  * maxsize:最大尺寸，该参数为负数时将根据quality压缩
	  * quality:压缩比例
	  */
	 public static void compressImage(final UMEventArgs args){
		 String fromFile = args.getString("frompath").trim();
		 String toFile = args.getString("topath").trim();
		 int max = args.getInt("maxsize");
		 float quality = Float.parseFloat(args.getString("quality").trim());
		 // A quality of exactly 1.0 is lowered to 0.95.
		 if(quality==1.0F) {
			 quality = 0.95F; 
		 }
		 float scale = -1.0F;
		 // With a negative maxsize, both sides are scaled by quality, so quality 0.5 turns
		 // 2000x1500 into 1000x750.
		 float scaleWidth=quality,scaleHeight=quality; 
		 Bitmap bitmap = BitmapFactory.decodeFile(fromFile);	
		 int bitmapWidth = bitmap.getWidth();
		 int bitmapHeight = bitmap.getHeight();
		 // With a maxsize of 0 or more, both sides are scaled to fit the longer side: 4000x3000
		 // with max 1000 gives a scale of 0.25, so the result is 1000x750. A max larger than the
		 // long side gives a scale of 0.95.
		 if(max >=0) { 
			// 长和宽的缩放比	   
			float longSide = 0;
			if(bitmapWidth>bitmapHeight){
			  longSide = bitmapWidth;
		     }else {
		    	 longSide = bitmapHeight;
		     }
			    
			if(max>longSide) {
				scale = 0.95F;
		    }else {
			    scale = max/longSide;
		    }
			scaleWidth=scale;scaleHeight=scale;    
		 }
		
		 Matrix matrix = new Matrix();
		 matrix.postScale(scaleWidth, scaleHeight);
		 Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
		//如果max>=0 按固定质量0.8输出
		if(max >=0) { 
			bitmap2File(args,toFile,0.8F,resizeBitmap);
		}else {
			bitmap2File(args,toFile,quality,resizeBitmap);
		}
		
		// Both the source and the resized bitmap are recycled after writing.
		if(!bitmap.isRecycled()) {
			 bitmap.recycle();
		}
		if(!resizeBitmap.isRecycled()) {
			resizeBitmap.recycle();
		}
		 
	 }
	 
	 /**
	  * 质量压缩
	  * 
	  * @param toFile 输出文件路径<br>
	  * @param quality 压缩位图的质量
	  * @param bitmap 位图
	  * @return File 输出文件
	  * 
	  */
	 public static File bitmap2File(UMEventArgs args,String toFile,float quality, Bitmap bitmap){
		File captureFile = new File(toFile);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(captureFile);
			// quality * 100 is truncated to an int, so 0.8 gives 80; the callback and the savepath
			// field are set only when compress reports success.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG,(int)(quality * 100), out)) {
			out.flush();
			out.close();
			if(args.containkey("callback_object")) {
				// Copies the callback object under the key the callback machinery reads, as
				// saveImageToAlbum also does.
				args.put("ActionProcessor.CALLBACK_OBJECT", args.get("callback_object"));
			}
			args.put("savepath",toFile);
			RTHelper.execCallBack(args);
		}
	  } catch (FileNotFoundException e) {
		e.printStackTrace();
	  } catch (IOException e) {
		e.printStackTrace();
	  } finally {
		closeQuietly(out);
	  }
	
	  // The File is returned even when writing failed, so its existence does not prove success.
	  return captureFile;
	}
	/**
	 * 根据地址获取本地文件转化为base64
	 * 
	 * @param args filePath 必填 文件路径 <br/>
	 * @return
	 */
	 public static String fileToBase64(UMEventArgs args){
		 String filePath = args.getString("filePath");
		 // Relative paths are resolved against the activity's files directory, not through
		 // ThirdControl as most other methods do.
		 if(!filePath.startsWith("/")){
		     filePath = args.getUMActivity().getFilesDir().getPath() + "/" + filePath;
		 }
		 
		 String base64 = "";
		 File file = new File(filePath);
		 byte[] buffer = null;
		 FileInputStream inputFile;
		 try {
			 inputFile = new FileInputStream(file);
			 // The buffer is sized to the file length and filled with a single read call; any
			 // exception leaves the result as an empty string.
			 buffer = new byte[(int) file.length()];
		     inputFile.read(buffer);
			 // Base64.DEFAULT inserts line breaks into the output.
			 base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
		     inputFile.close();
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 
		 return base64;
	 }
	
	/**
	 * 将base64字符串保存为本地文件
	 * 
	 * @param args base64 <br/>
	 *            必填 base64 字符 <br/>
	 *            args filePath <br/>
	 *            必填 保存的地址 <br/>
	 * 
	 * @return
	 */
	 public static String base64ToFile(UMEventArgs args){
		 String strBase64 = args.getString("base64");
		 String savePath = args.getString("filePath");
		 
		 if(!TextUtils.isEmpty(strBase64) && !TextUtils.isEmpty(savePath)) {
			 // Uses the same relative-path rule as fileToBase64; an existing file at the target is
			 // overwritten.
			 if(!savePath.startsWith("/")){
			     savePath = args.getUMActivity().getFilesDir().getPath() + "/" + savePath;
			 }
			 
			 byte[] buffer = Base64.decode(strBase64, Base64.DEFAULT);
			 FileOutputStream out;
			try {
				out = new FileOutputStream(savePath);
				out.write(buffer);
				out.close();
            } catch (Exception e) {
				e.printStackTrace();
		        return "false";
			}		
			
			return "true";
		}else {
		    return "false";
	    }
	}
	 
	 /**
	  * 文件系统根目录
	  * @param args
	  * @return String
	  */
	 public static String getRootDir(UMEventArgs args) {
		// The returned path always ends with a trailing "/".
		return android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	 }
	 /**
	  * 获取这个文件夹下面的文件的列表
	  * @param args
	  * <br/>
	  * filepath:文件子列表的完整路则。用“/” 分开。
	  * @return
	  * <br/>
	 * JSONArray 为 [{name:’名称’，isdirectory:true}]
	  * @throws Error
	  */
	 public static JSONArray getChildList(UMEventArgs args) throws Error {
			JSONArray jsonArr = new JSONArray();
			String fileStr = args.getString("filepath");	
			try {			
				File file = new File(fileStr);
				// 如果根文件夹不存在，或者不是一个文件夹则抛出Error
				if (null == file || !file.exists() || !file.isDirectory()) {
					throw new Error("文件夹格式异常");
				}
				// 遍历所有文件
				File[] files = file.listFiles();
				if (files != null) {
					for (File fileTemp : files) {
						// 忽略隐藏文件
						if (fileTemp.isHidden()) {
							continue;
						}
						JSONObject json = new JSONObject();
						json.put("name", fileTemp.getName());
						
						// 判断是否文件夹
						if (fileTemp.isDirectory()) {
							json.put("isdirectory", true);
						} else {
							json.put("isdirectory", false);
						}
						
						//文件列表
						jsonArr.put(json);
					}
					// The callback gets the list as a JSON string in filelist; when listFiles
					// returns null, no callback fires and an empty array is returned.
					args.put("filelist", jsonArr.toString());
					RTHelper.execCallBack(args);	
				}
				
			}  catch (Exception e) {
				e.printStackTrace();
			}
			return jsonArr;
		}
		
	 /**
	  * 扫描USB读取数据
	  * 
	  * 查找路径中含有usb的存储卷，并列出其中的文件
	  * 
	  * @param args
	  */
	 public static void getUSBFile(UMEventArgs args) {
	 	Method getVolumeList = null;	
	 	Object[] result  = new Object[0];
		 StorageManager storageManager = (StorageManager) args.getUMActivity().getSystemService(Context.STORAGE_SERVICE);	 
		try {
			Class<?>[] classParams = new Class<?>[0];
			// getVolumeList is looked up and called by reflection, and each returned volume's
			// getPath is read the same way.
			getVolumeList = StorageManager.class.getMethod(
				"getVolumeList", classParams);
			getVolumeList.setAccessible(true);
		
			Object[] params = new Object[0];
			try {
				 result = (Object[]) getVolumeList.invoke(
					storageManager, params);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			for (int i = 0; i < result.length; i++) {
				Method getPath = result[i].getClass().getMethod("getPath");
				String path = (String) getPath.invoke(result[i],new Class[0]);
				
				File file = new File(path);
				
				// Volumes whose path contains "usb" in any case and can be listed are passed to
				// getChildList, so one callback fires for each matching volume.
				if (path.toLowerCase().contains("usb") && file != null && file.listFiles() != null) {
					args.put("filepath", path);
					
					getChildList(args);
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
}
