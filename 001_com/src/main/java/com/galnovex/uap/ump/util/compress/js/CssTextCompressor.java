package com.galnovex.uap.ump.util.compress.js;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CssTextCompressor implements ITextCompressor {

	public String compress(String input) {
		Pattern pattern = Pattern.compile("(/\\*[\\d\\D]+?\\*/)|([\\r\\n]+)",
				Pattern.MULTILINE | Pattern.CANON_EQ);
		Matcher matcher = pattern.matcher(new String(input).trim());
		StringBuffer resultBuf = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(resultBuf, matcher.group(2) != null ? " " : "");
		}
		matcher.appendTail(resultBuf);
		input = processBlank(resultBuf.toString());
		input = input.replaceAll("}", "}\n");
		return input;
	}

	/**
	 * Copies quoted text unchanged (matchType 1 for single quotes, 2 for double quotes). Elsewhere
	 * it drops a blank when sign shows a blank or separator was just kept, and a kept tab becomes
	 * a space. For example, "a {  color : red ;  }" becomes "a{color:red ;}", because ';' removes
	 * no blank before it.
	 */
	private String processBlank(String oriStr) {
		int matchType = 0;
		StringBuffer buf = new StringBuffer();

		int sign = 0;

		for (int i = 0; i < oriStr.length(); i++) {
			char ch = oriStr.charAt(i);
			char prech = 0;
			if (i != 0) {
				prech = buf.charAt(buf.length() - 1);
			}

			if (ch == '\'') {
				if (matchType == 0) {
					matchType = 1;
				} else if (matchType == 1) {
					matchType = 0;
				}
			} else if (ch == '\"') {
				if (matchType == 0) {
					matchType = 2;
				} else if (matchType == 2) {
					matchType = 0;
				}
			} else if (matchType == 0) {
				if (ch == '\t') {
					if (sign == 0) {
						sign = 1;
						ch = ' ';
					} else {
						ch = 0;
					}
				} else if (ch == ' ') {
					if (sign == 0) {
						sign = 1;
					} else {
						ch = 0;
					}
				} else if (ch == ';') {
					sign = 1;
				} else if (ch == ',' || ch == ':' || ch == '&' || ch == '=' || ch == '<' || ch == '>' || ch == '+'
						|| ch == '*' || ch == '/') {
					// A blank before ':' or '*' inside a selector is kept because it acts as a
					// descendant combinator: "div :hover" differs from "div:hover".
					if ((prech == ' ' || prech == '\t') && !((ch == ':' || ch == '*') && isSelector(oriStr, i))) {
						buf.deleteCharAt(buf.toString().length() - 1);
					}
					// A universal selector keeps the blank after it too: "div * p".
					sign = ch == '*' && isSelector(oriStr, i) ? 0 : 1;
				} else if (ch == '}' || ch == '{') {
					if (prech == ' ' || prech == '\t') {
						buf.deleteCharAt(buf.toString().length() - 1);
					}
					sign = 1;
				} else {
					sign = 0;
				}
			}
			if (ch != 0) {
				buf.append(ch);
			}

		}

		return buf.toString();
	}

	/**
	 * Returns true when '{' comes before any ';' or '}', which places the position in a selector
	 * rather than a declaration.
	 */
	private boolean isSelector(String str, int from) {
		for (int j = from; j < str.length(); j++) {
			char c = str.charAt(j);
			if (c == '{') {
				return true;
			}
			if (c == ';' || c == '}') {
				return false;
			}
		}
		return false;
	}
}
