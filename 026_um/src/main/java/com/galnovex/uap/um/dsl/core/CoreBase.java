/*
 * Static helpers shared by the DSL node classes: random numbers for generated ids, attribute
 * merging, text loading, UNode-to-ProgramNode tree conversion, and entity escaping of text. Text
 * loading goes through loadFileFromResource. It caches each result in a static map keyed by the
 * path string. Paths beginning with "/resource" are read from the classpath and all others from
 * the file system. A missing source yields "" rather than an exception, and that "" is cached like
 * any other result.
 */
package com.galnovex.uap.um.dsl.core;

import com.galnovex.uap.um.dsl.exception.TemplateException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Random;

public class CoreBase {

	public static final boolean DEBUG = false;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Entries are never removed, so a file changed after its first load keeps returning the cached
	 * text.
	 */
	private static HashMap<String, String> mTpls = new HashMap<String, String>();

	/**
	 * Negates negative draws from the shared Random; UNode.generateId uses the result as the
	 * numeric part of generated ids.
	 */
	public static synchronized int getSequence() {
		int rs = rand.nextInt();
		if (rs < 0)
			rs = rs * (-1);
		return rs;
	}

	/**
	 * Static initializers run in textual order during class initialization, so this is set before
	 * any outside call to getSequence despite being declared after it.
	 */
	private static Random rand = new Random();

	public static boolean isEmpty(String value) {
		return (value == null || value.isEmpty());
	}

	/**
	 * 根据指定路径关联到相对路径名称
	 * 
	 * @param urlPath
	 *            指定Url路径名称
	 * @return
	 */
	public static String getFileUrlPath(String urlPath) {

		// Resolved relative to CoreBase's package unless the path starts with "/"; when nothing
		// matches, getResource returns null and the next line throws NullPointerException.
		URL classURL = CoreBase.class.getResource(urlPath);
		return classURL.getPath();
	}

	/**
	 * 合并属性(当目标属性已存在时不用源属性覆盖)
	 * 
	 * @param value
	 * @param from
	 */
	public static UNode mergeAttribute(UNode value, UNode from) {

		return mergeAttribute(value, from, false);
	}

	/**
	 * 合并属性
	 * 
	 * @param value
	 *            目标UNode
	 * @param from
	 *            源UNode
	 * @param isReplace
	 *            当目标属性已存在时是否用源属性覆盖
	 */
	public static UNode mergeAttribute(UNode value, UNode from, boolean isReplace) {

		// A null source leaves the target untouched, but the target itself must not be null.
		// Example: target {id=a}, source {id=b, name=x}, isReplace false gives {id=a, name=x};
		// with isReplace true it gives {id=b, name=x}.
		if (from != null) {
			for (String attrName : from.getAttributes().keySet()) {
				if (!value.getAttributes().containsKey(attrName) || isReplace) {
					value.addAttribute(from.getAttribute(attrName));
				}
			}
		}
		return value;
	}

	public static String readFile(String filename) throws IOException {

		// A missing file is reported on standard output and returned as "", so callers cannot tell
		// it apart from an empty file.
		if (!(new File(filename).exists())) {
			System.out.println("File not found - " + filename);
			return "";
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), UTF8));
		String s = null;
		StringBuffer result = new StringBuffer();
		// readLine strips each line terminator and "\n" is appended instead, so "a\r\nb" becomes
		// "a\nb\n", with a trailing newline even if the file had none.
		while ((s = reader.readLine()) != null)
			result.append(s + "\n");
		reader.close();
		return result.toString();
	}

	private static String readFileFromClass(String filename) throws IOException {

		// getResourceAsStream returns null for an unknown resource, which is mapped to "" just as
		// readFile does for a missing file.
		InputStream in = CoreBase.class.getResourceAsStream(filename);
		if (in == null) {
			return "";
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF8));
		String s = null;
		StringBuffer result = new StringBuffer();
		while ((s = reader.readLine()) != null)
			result.append(s + "\n");
		reader.close();
		return result.toString();
	}

	public static String loadFileFromResource(String tplfile) throws IOException {

		if (mTpls.containsKey(tplfile)) {
			return mTpls.get(tplfile);
		}
		// The prefix alone decides the source: "/resource/x.tpl" is read from the classpath, while
		// "resource/x.tpl" without the slash goes to the file system.
		if (tplfile.startsWith("/resource")) {
			mTpls.put(tplfile, readFileFromClass(tplfile));
		} else {
			mTpls.put(tplfile, readFile(tplfile));

		}
		return mTpls.get(tplfile);
	}

	/**
	 * Only the first character is upper-cased: "abc" becomes "Abc", "" stays "", and a null value
	 * throws.
	 */
	public static String UpOne(String value) {

		if (value.length() <= 1) {
			return value.toUpperCase();
		}
		return value.substring(0, 1).toUpperCase() + value.substring(1);
	}

	public static ProgramNode convertProgramNode(UNode node) throws TemplateException {
		return convertProgramNode(node, true);
	}

	private static ProgramNode convertProgramNode(UNode node, boolean includedChild) throws TemplateException {

		// An existing ProgramNode is returned as is rather than copied, so its subtree keeps
		// whatever node types it already has.
		if (node instanceof ProgramNode) {
			return (ProgramNode) node;
		}
		ProgramNode r = null;
		if (node instanceof ProgramNode) {
			r = (ProgramNode) node.clone(false);
		} else {
			// copyTo with false copies name, cloned attributes, content and parent link but no
			// children; those are added below.
			r = new ProgramNode(node.getName());
			node.copyTo(r, false);
		}
		// Each child is converted recursively, so every node in the result tree is a ProgramNode,
		// which ProgramNode.merge relies on when it casts its children.
		if (includedChild) {
			UNodeCollection childs = new UNodeCollection();
			for (int i = 0; i < node.getChilds().length(); i++) {
				ProgramNode item = convertProgramNode(node.getChild(i), true);
				item.setParent(r);
				childs.add(item);
			}
			r.setChilds(childs);
		} else {
			r.setChilds(node.getChilds());
		}

		return r;
	}

	/**
	 * 将数据中的串regex替换为串replacement
	 * 
	 * @param strData
	 *            需要处理的数据
	 * @param regex
	 *            被替换的字符串(按原文匹配)
	 * @param replacement
	 *            替换字符串
	 * @return
	 */
	private static String replaceString(String strData, String regex, String replacement) {
		if (strData == null) {
			return null;
		}
		int index;
		// The match is literal, not a regular expression. Example: "a&b&c" with "&" and "&amp;"
		// finds "&" at 1, emits "a&amp;", continues on "b&c", emits "b&amp;", and finally appends
		// "c".
		index = strData.indexOf(regex);
		String strNew = "";
		if (index >= 0) {
			while (index >= 0) {
				strNew += strData.substring(0, index) + replacement;
				strData = strData.substring(index + regex.length());
				index = strData.indexOf(regex);
			}
			strNew += strData;
			return strNew;
		}
		return strData;
	}

	/** Encoding Program String to DSL String
	 * @param strData The Program String
	 * @return DSLString */
	public static String dslEncoding(String strData) {
		if (strData == null) {
			return "";
		}
		// & must be escaped first, or the & of entities added by later steps would be escaped
		// again. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		strData = replaceString(strData, "&", "&amp;");
		strData = replaceString(strData, "<", "&lt;");
		strData = replaceString(strData, ">", "&gt;");
		strData = replaceString(strData, "'", "&apos;");
		strData = replaceString(strData, "\"", "&quot;");
		return strData;
	}

	/** Decoding DSL String to Program String
	 * @param strData The DSL String
	 * @return ProgramString */
	public static String dslDecoding(String strData) {

		// &amp; must be decoded last, so "&amp;lt;" yields "&lt;" rather than "<". Null input
		// returns null here, unlike dslEncoding, which returns "".
		strData = replaceString(strData, "&quot;", "\"");
		strData = replaceString(strData, "&apos;", "'");
		strData = replaceString(strData, "&gt;", ">");
		strData = replaceString(strData, "&lt;", "<");
		strData = replaceString(strData, "&amp;", "&");
		return strData;
	}
}
