/*
 * Contract for turning text into a compact form, as CssTextCompressor does.
 */
package com.galnovex.uap.ump.util.compress.js;

public interface ITextCompressor {
    String compress(String input);
}
