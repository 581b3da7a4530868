/*
 * The constructor does all the work. It picks codeCount characters from an alphabet without I, O,
 * 0 and 1, fills a white RGB image, and draws lineCount random lines and then the characters.
 * Afterwards getCode gives the text to compare and write streams the picture as PNG.
 */
package com.galnovex.uap.wb.utils.imgverifycode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import javax.imageio.ImageIO;

/** A picture captcha: random code drawn with noise lines, written as PNG. */
public class VerificationCode {
	private static final char[] CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray();
	private final int width, height, codeCount, lineCount;
	private final String code;
	private final BufferedImage image;

	public VerificationCode(int width, int height, int codeCount, int lineCount) throws NoSuchAlgorithmException {
		this.width = width;
		this.height = height;
		this.codeCount = codeCount;
		this.lineCount = lineCount;
		// SHA1PRNG must be available in the running JVM, or the constructor throws
		// NoSuchAlgorithmException.
		SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < codeCount; i++) sb.append(CHARS[r.nextInt(CHARS.length)]);
		this.code = sb.toString();
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < lineCount; i++) {
			// Line colours take each channel from 0 to 199, and the text below uses 0 to 119, a
			// darker range.
			g.setColor(new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200)));
			g.drawLine(r.nextInt(width), r.nextInt(height), r.nextInt(width), r.nextInt(height));
		}
		// Font size is the height minus 12 with a floor of 10, so a 40-pixel-high image gets
		// 28-point text.
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(height - 12, 10)));
		// Each character gets a slot of width/(codeCount+1) and starts half a slot in; width 120
		// with 4 characters gives step 24 and x positions 12, 36, 60 and 84.
		int step = width / (codeCount + 1);
		for (int i = 0; i < codeCount; i++) {
			g.setColor(new Color(r.nextInt(120), r.nextInt(120), r.nextInt(120)));
			// The baseline sits 8 pixels above the bottom edge.
			g.drawString(String.valueOf(code.charAt(i)), step * i + step / 2, height - 8);
		}
		g.dispose();
	}
	public String getCode() {
		return code;
	}
	public void write(OutputStream out) throws IOException {
		ImageIO.write(image, "png", out);
	}
}
