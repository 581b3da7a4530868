/*
 * Reduces a paragraph's runs to a single colour, font family and font size, and collects the
 * pictures embedded in any of its runs, for use by the HTML converter.
 */
package com.galnovex.uap.um.xt.doc2html;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;

public class ParagraphDescVO {

	private String color = null;
	private String fontFamily = null;
	/**
	 * -1 means that no run set a size.
	 */
	private int fontSize = -1;
	private List<XWPFPicture> pics = null;

	/**
	 * Later runs override earlier ones: the last non-null colour and family and the last size
	 * other than -1 win, so runs sized 10, -1, 14 give 14. Pictures from all runs are gathered in
	 * order, and pics stays null if there are none. An empty run list returns null.
	 */
	public static ParagraphDescVO createParagraphDescVO(List<XWPFRun> runs) {
		if (!runs.isEmpty()) {
			ParagraphDescVO ret = new ParagraphDescVO();
			for (XWPFRun run : runs) {
				String temp = run.getColor();
				if (temp != null) {
					ret.color = temp;
				}
				temp = run.getFontFamily();
				if (temp != null) {
					ret.fontFamily = temp;
				}
				int tempSize = run.getFontSize();
				if (tempSize != -1) {
					ret.fontSize = tempSize;
				}
				List<XWPFPicture> tempPics = run.getEmbeddedPictures();
				if (tempPics != null && !tempPics.isEmpty()) {
					if (ret.pics == null) {
						ret.pics = new ArrayList<XWPFPicture>(tempPics);
					} else {
						ret.pics.addAll(tempPics);
					}
				}
			}
			return ret;
		} else {
			return null;
		}
	}

	public String getColor() {
		return color;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public int getFontSize() {
		return fontSize;
	}

	public List<XWPFPicture> getPicList() {
		return pics;
	}

}
