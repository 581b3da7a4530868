/*
 * Holds one chat message as a plain mutable bean. Each setter stores its argument as given, with
 * no checks, so null ids, null text or any numeric value stays unchanged until a writer reads it
 * back through the getters.
 */
package cn.mivovik.im.client.bean;

import java.util.UUID;

/**
 * One chat message as MessageUtil builds it and ChatMessage writes it (command 0x0301): sender and
 * recipient ids, send mode, font style/colour/size/family and the text.
 */
public class ChatMessageProtocal {
	/**
	 * The sender and recipient are kept as UUID objects; nothing here requires them to be non-null
	 * or to differ.
	 */
	private UUID from;
	private UUID to;
	private String body;
	private int fontcolor;
	private String fontfamily;
	/**
	 * Held as a byte, so a caller passing a larger length must cast it first; a value above 127
	 * arrives here already wrapped to a negative number.
	 */
	private byte fontLength;
	private int fontsize;
	private int fontstyle;
	private byte sendMode;

	public void setFrom(UUID from) {
		this.from = from;
	}

	public UUID getTo() {
		return to;
	}

	public void setTo(UUID to) {
		this.to = to;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(int fontcolor) {
		this.fontcolor = fontcolor;
	}

	public String getFontfamily() {
		return fontfamily;
	}

	public void setFontfamily(String fontfamily) {
		this.fontfamily = fontfamily;
	}

	public void setFontLength(byte fontLength) {
		this.fontLength = fontLength;
	}

	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}

	public int getFontstyle() {
		return fontstyle;
	}

	public void setFontstyle(int fontstyle) {
		this.fontstyle = fontstyle;
	}

	public byte getSendMode() {
		return sendMode;
	}

	public void setSendMode(byte sendMode) {
		this.sendMode = sendMode;
	}

}
