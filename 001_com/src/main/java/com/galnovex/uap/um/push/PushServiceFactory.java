/*
 * Loads and caches each mobile app's push settings. loadPushInfo builds
 * MA_HOME/configure/<appid>/push.configure, reads it as Properties, fills a PushInfoMeta and
 * resolves the dev and product certificate files from the pushdevelop and pushproduct subfolders.
 * The result is then stored in a static map keyed by app id. Later calls for the same id return
 * that object without rereading the file, and nothing in this class removes entries.
 */
package com.galnovex.uap.um.push;

import com.galnovex.uap.um.context.util.UmFileUtil;
import com.galnovex.uap.um.controller.UmControllerException;
import com.galnovex.uap.ump.util.MAHomeFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 加载OERP用APPId设置的所有配置信息
 * 
 *
 */
public class PushServiceFactory {

	private static final String PUSH_DEVELOP_CERT_DIR = "pushdevelop";
	private static final String PUSH_PRODUCT_CERT_DIR = "pushproduct";
	private static final String PUSH_CONFIG_FILENAME = "push.configure";

	/**
	 * A plain HashMap; it is guarded by loadPushInfo being synchronized, and that is the only
	 * method that touches it.
	 */
	private static Map<String, PushInfoMeta> map = new HashMap<String, PushInfoMeta>();
	/**
	 * Copied once when the class loads, so a home set later is not seen.
	 */
	private static String maHome = MAHomeFactory.MA_HOME;

	private PushServiceFactory() {
	}

	/**
	 * 加载PUSH信息
	 *
	 * @param appid
	 *            String
	 * @return PushInfoMeta
	 * @throws UmControllerException
	 */
	public static synchronized PushInfoMeta loadPushInfo(String appid) throws UmControllerException {
		// A null or empty id returns null and caches nothing.
		if (appid == null || "".equalsIgnoreCase(appid)) {
			return null;
		}
		PushInfoMeta meta = map.get(appid);
		if (meta == null) {
			if (maHome == null || "".equalsIgnoreCase(maHome)) {
				throw new UmControllerException("请配置MAHome");
			}
			File appidCfg = new File(maHome);
			/** 移动应用配置文件所在目录 */
			String configDir = appidCfg.getPath() + File.separator + "configure" + File.separator + appid;
			File pushConfigFile = new File(configDir + File.separator + PUSH_CONFIG_FILENAME);
			// A missing file, or a directory with that name, throws; nothing is cached, so the
			// next call tries again.
			if (!pushConfigFile.exists() || !pushConfigFile.isFile()) {
				throw new UmControllerException(pushConfigFile + " not found.");
			}
			Properties pro = new Properties();
			try {
				FileReader fr = new FileReader(pushConfigFile);
				try {
					pro.load(fr);
				} finally {
					fr.close();
				}
				// Absent keys become empty strings. push.product defaults to "false", and
				// parseBoolean yields true only for "true" in any case.
				String pushUrl = pro.getProperty("android.push.url", "");
				String companyid = pro.getProperty("android.push.companyid", "");
				String companypwd = pro.getProperty("android.push.companypwd", "");
				String pushAppid = pro.getProperty("android.push.appid", "");
				String productFlag = pro.getProperty("push.product", "false");
				String devPass = pro.getProperty("push.cert.dev.pass", "");
				String proPass = pro.getProperty("push.cert.pro.pass", "");
				meta = new PushInfoMeta();
				meta.setAppid(appid);
				meta.setCompanyid(companyid);
				meta.setCompanypwd(companypwd);
				meta.setProduct(Boolean.parseBoolean(productFlag));
				meta.setPushAppid(pushAppid);
				meta.setPushUrl(pushUrl);
				meta.setPushDevPass(devPass);
				meta.setPushProPass(proPass);

				File pushDevDir = new File(configDir + File.separator + PUSH_DEVELOP_CERT_DIR);
				// The certificate lookup is delegated, and getPath is called directly on whatever
				// file it returns.
				File pushDevFile = UmFileUtil.getPushCertFile(pushDevDir);
				meta.setPushDevPath(pushDevFile.getPath());

				File pushProDir = new File(configDir + File.separator + PUSH_PRODUCT_CERT_DIR);
				File pushProFile = UmFileUtil.getPushCertFile(pushProDir);
				meta.setPushProPath(pushProFile.getPath());
				// The entry is cached only after every field is set, so a failure above leaves no
				// partial entry.
				map.put(appid, meta);
				return meta;
			} catch (FileNotFoundException e) {
				// FileNotFoundException keeps only its message; other read errors keep the cause.
				throw new UmControllerException(e.getMessage());
			} catch (IOException e) {
				throw new UmControllerException("push.configure has some wrong:" + e.getMessage(), e);
			}
		}
		return meta;

	}
}
