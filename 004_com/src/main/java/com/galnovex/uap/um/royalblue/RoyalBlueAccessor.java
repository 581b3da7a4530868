/*
 * Parses a line-based instruction script into one RBFunction, one order per non-blank, non-comment
 * line, kept in file order. The first word picks the mnemonic and the remaining words become
 * operands.
 */
package com.galnovex.uap.um.royalblue;

import android.content.Context;

import com.galnovex.uap.um.royalblue.base.IRBFunction;
import com.galnovex.uap.um.royalblue.base.IRBOrder;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBFunction;
import com.galnovex.uap.um.royalblue.base.RBOrder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

/**
 * 读取指令脚本：每行一条"助记词 操作数 操作数 …"（以空白分隔，#开头为注释）；
 * isDecode时各操作数为URL编码（可含空格等）
 */
public class RoyalBlueAccessor {
	/** 从assets读取脚本 */
	public static IRBFunction loadScript(Context ctx, String filename, boolean isDecode) throws IOException {
		InputStream in = ctx.getAssets().open(filename);
		// The asset stream is closed even when parsing throws.
		try {
			return loadScript(in, isDecode);
		} finally {
			in.close();
		}
	}

	public static IRBFunction loadScript(InputStream in, boolean isDecode) throws IOException {
		RBFunction rs = new RBFunction();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			// Runs of spaces or tabs separate words, so create  btn   Button yields mnemonic
			// create with operands btn and Button.
			String[] words = line.split("\\s+");
			// An unknown first word throws IllegalArgumentException from fromWord and aborts the
			// whole load.
			IRBOrder order = RBOrder.createOrder(MnemonicSymbol.fromWord(words[0]));
			for (int i = 1; i < words.length; i++)
				order.addOperand(isDecode ? URLDecoder.decode(words[i], "UTF-8") : words[i]);
			rs.addOrder(order);
		}
		return rs;
	}
}
