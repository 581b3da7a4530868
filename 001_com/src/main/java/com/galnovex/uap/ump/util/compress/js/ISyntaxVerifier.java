/*
 * Contract for checking source lines, given as an array or a list, that returns VerifyInfo
 * results.
 */
package com.galnovex.uap.ump.util.compress.js;

import com.galnovex.uap.ump.util.compress.js.vo.VerifyInfo;

import java.util.List;

public interface ISyntaxVerifier {
	VerifyInfo[] verify(String[] lines);

	VerifyInfo[] verify(List<String> lines);
}
