/*
 * Eight script instructions, each with a numeric code and a script word; a lookup can go by
 * either.
 */
package com.galnovex.uap.um.royalblue.base;

/**
 * 指令助记符与其代码
 */
public enum MnemonicSymbol {
	CREATE(1, "create"), ADD(2, "add"), MOVE(3, "move"), RETURN(4, "return"), EVENT(5, "event"),
	FUNCTION_BEGIN(6, "function"), FUNCTION_END(7, "end"), ACTION(8, "action");

	private final int code;
	private final String word;

	MnemonicSymbol(int code, String word) {
		this.code = code;
		this.word = word;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Overloads the built-in valueOf(String). An unknown code throws an Error, not an Exception.
	 */
	public static MnemonicSymbol valueOf(int code) {
		for (MnemonicSymbol s : values()) {
			if (s.code == code)
				return s;
		}
		throw new Error("无效的指令代码 - " + code);
	}

	/** 按助记词（create/add/…）或枚举名取 */
	public static MnemonicSymbol fromWord(String word) {
		for (MnemonicSymbol s : values()) {
			// Matching ignores case and accepts both forms, so function and FUNCTION_BEGIN both
			// give FUNCTION_BEGIN. A null word matches nothing and ends in the exception.
			if (s.word.equalsIgnoreCase(word) || s.name().equalsIgnoreCase(word))
				return s;
		}
		throw new IllegalArgumentException("无效的助记符 - " + word);
	}
}
