/*
 * Implements ISyntaxVerifier: the list form converts its argument to an array and delegates to the
 * array form, and a null list gives null.
 */
package com.galnovex.uap.ump.util.compress.js;

import com.galnovex.uap.ump.util.compress.js.vo.VerifyInfo;

import java.util.List;

public class JsSyntaxVerifier implements ISyntaxVerifier {

    public VerifyInfo[] verify(String[] lines) {
        return null;
    }

    public VerifyInfo[] verify(List<String> lines) {
        if (lines != null) {
            return this.verify(lines.toArray(new String[0]));
        }
        return null;
    }
}
