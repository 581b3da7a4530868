/*
 * Loads login accounts from loginbean.txt inside the loginFile directory under the working
 * directory, and keeps them in a static list. getLoginBeanList fills the list through
 * getAllLoginBeans, which finds the file and hands it to getLoginBeans. getLoginBeans parses the
 * file line by line into LoginBean objects.
 */
package cn.mivovik.im.client.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReadLoginBean {
	private static Logger log = Logger.getLogger(ReadLoginBean.class.getName());

	private final static File patch = new File("loginFile");

	/**
	 * Filled lazily by getLoginBeanList. An empty result is not kept, so each call reads the file
	 * again until at least one account loads.
	 */
	private static List<LoginBean> loginBeanList = null;

	public static List<LoginBean> getLoginBeanList() {
		if (loginBeanList == null || loginBeanList.size() == 0) {
			loginBeanList = getAllLoginBeans();
		}
		return loginBeanList;
	}

	private static List<LoginBean> getAllLoginBeans() {
		List<LoginBean> loginBeans = null;
		File[] files = patch.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if ("loginbean.txt".equals(name)) {
					loginBeans = getLoginBeans(file);
				}
			}
		} else {
			if (log.isLoggable(Level.WARNING))
				log.log(Level.WARNING, "登录文件不存在！");
		}
		// A missing directory or file gives an empty list, never null.
		if (loginBeans == null) {
			loginBeans = new ArrayList<LoginBean>();
			if (log.isLoggable(Level.WARNING))
				log.log(Level.WARNING, "登录文件不存在！");
		}
		return loginBeans;
	}

	private static List<LoginBean> getLoginBeans(File file) {
		List<LoginBean> loginBeans = new ArrayList<LoginBean>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String lineText = null;
			int line = 1;
			while ((lineText = reader.readLine()) != null) {
				// the line holds a password, so only its number is printed
				System.out.println("line " + line);
				line++;
				// Fields are loginId, uuid and password in that order, so "u1,abc,pw" gives
				// loginId u1, uuid abc and password pw. Lines with more or fewer fields are
				// skipped. split drops trailing empty fields, so "u1,abc," is skipped too.
				String[] login = lineText.split(",");
				if (login.length == 3) {
					LoginBean bean = new LoginBean();
					bean.setUuid(login[1]);
					bean.setLoginId(login[0]);
					bean.setPassword(login[2]);
					loginBeans.add(bean);
				}
			}
		} catch (IOException e) {
			// On a read error, the accounts parsed before it are still returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return loginBeans;
	}
}
