/*
 * Converts an uploaded .docx into one HTML page plus image files, and returns what it generated to
 * the caller. docx2html writes the upload to disk, opens it with POI and saves every picture into
 * an "image" folder. It then walks the body: dealBodyElements sends paragraphs to dealParagraph
 * and tables to dealTable, and dealTable calls back into dealBodyElements for each cell. All
 * rendering appends to one shared StringBuffer, so the order of calls is the order of the HTML
 * output. The returned map holds each picture's bytes under its file name and the page bytes under
 * "htmlcontent".
 */
package com.galnovex.uap.um.xt.doc2html;

import com.galnovex.uap.um.context.util.UmFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.logging.Log;

import org.apache.poi.POIXMLDocument;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.usermodel.BodyElementType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class DocxToHtmlHelper {

	/**
	 * @param filePath 文件在服务器的路径
	 * @param keyid 参考上传文件用的keyid
	 * @param content 文件的内容
	 * @param fileName 文件名称
	 * @return 转化过程中产生的图片
	 * @throws Exception
	 */
	public Map<String, byte[]> docx2html(byte[] content, String filePath,
			String keyid, String fileName) throws Exception {
		Map<String, byte[]> picmap = new HashMap<String, byte[]>();
		// Both names are checked before anything is written; keyid is checked with its ".html"
		// suffix because that is the file name created under filePath later.
		checkFileName(fileName);
		checkFileName(keyid + ".html");
		UmFileUtil.writeFile(content, filePath, fileName);

		// Paths are built by plain concatenation, so filePath must end with a separator; e.g.
		// "/tmp/up/" + "a.docx", and the picture folder becomes "/tmp/up/image".
		String docxFilePath = filePath + fileName;

		OPCPackage opc = null;
		try {
			opc = POIXMLDocument.openPackage(docxFilePath);
			XWPFDocument docx = new XWPFDocument(opc);

			List<XWPFPictureData> pics = docx.getAllPictures();
			String picUrl = filePath + "image";

			File imagePath = new File(picUrl);
			if (!imagePath.exists()) {
				imagePath.mkdirs();
			}
			// Each picture name is checked before it is used as a child of the image folder; an
			// existing file of the same name is deleted and rewritten.
			for (XWPFPictureData pic : pics) {
				byte[] picData = pic.getData();
				String picName = pic.getFileName();
				checkFileName(picName);
				File picTempFile = new File(imagePath, picName);
				if (picTempFile.exists()) {
					picTempFile.delete();
				}
				picTempFile.createNewFile();

				FileOutputStream fos = new FileOutputStream(picTempFile);

				try {
					fos.write(picData);
				} finally {
					fos.flush();
					fos.close();
					fos = null;
				}
			}
			
			// A second pass fills the returned map; pictures sharing a file name keep the last
			// one's data, and the page entry is put after all pictures.
			for (XWPFPictureData pic : pics) {
				byte[] picData = pic.getData();
				String picName = pic.getFileName();
				picmap.put(picName, picData);
			}
			
			StringBuffer sb = new StringBuffer();
			// The utf-8 charset declared here matches the encoding used for both the returned
			// bytes and the written file.
			sb.append("<html><head><meta http-equiv=Content-Type content=text/html;charset=utf-8><body>");

			List<IBodyElement> bodyElements = docx.getBodyElements();
			dealBodyElements(sb, bodyElements);

			sb.append("</body></html>");
			
			byte[] htmlbyte = sb.toString().getBytes("utf-8");
			picmap.put("htmlcontent", htmlbyte);
			
			// The page is written next to the .docx as keyid.html, so the relative "image/..."
			// sources emitted by dealPics resolve to the folder created above.
			File htmlFile = new File(filePath + keyid + ".html");
			FileOutputStream fos = new FileOutputStream(htmlFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");

			try {
				osw.write(sb.toString());
			} finally {
				osw.flush();
				osw.close();
				fos.close();
			}
			
			return picmap;
		} catch (IOException e) {

			// IOExceptions are wrapped in a plain Exception; the finally block closes the package
			// on success and on failure.
			throw new Exception(e);
		} finally {
			if (opc != null) {
				opc.close();
			}
		}

	}

	/**
	 * Replaces the five HTML-significant characters with entities so paragraph text is not read as
	 * markup; e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null input returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Rejects names containing '/', '\\' or NUL, the names "." and "..", and any name that
	 * File.getName would shorten; null passes unchecked. E.g. "pic.png" passes, while "../x.png"
	 * throws IOException.
	 */
	private static void checkFileName(String name) throws IOException {
		if (name == null) {
			return;
		}
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
				|| name.indexOf('\0') >= 0 || ".".equals(name)
				|| "..".equals(name) || !name.equals(new File(name).getName())) {
			throw new IOException("Invalid file name: " + name);
		}
	}

	/**
	 * Element types other than paragraph and table are logged at debug level with their enum
	 * ordinal and add nothing to the output.
	 */
	private void dealBodyElements(StringBuffer sb,
			List<IBodyElement> bodyElements) throws IOException {

		for (IBodyElement bodyElement : bodyElements) {

			BodyElementType bet = bodyElement.getElementType();
			if (bet == BodyElementType.PARAGRAPH) {
				XWPFParagraph paragraph = (XWPFParagraph) bodyElement;

				dealParagraph(sb, paragraph);

			} else if (bet == BodyElementType.TABLE) {
				XWPFTable table = (XWPFTable) bodyElement;

				dealTable(sb, table);

			} else {

				Log.getInstance(DocxToHtmlHelper.class).debug(
						"====UNKNOWN====" + bet.ordinal());
			}

		}

	}

	/**
	 * Colour and font size come from ParagraphDescVO, meaning from the last run that sets each,
	 * and apply to the whole paragraph. The text is the paragraph's plain text, escaped. The
	 * paragraph's pictures are appended after the closing </p>.
	 */
	private void dealParagraph(StringBuffer sb, XWPFParagraph paragraph)
			throws IOException {

		List<XWPFRun> runs = paragraph.getRuns();
		ParagraphDescVO pdVO = ParagraphDescVO.createParagraphDescVO(runs);// paragraph会拆成多个同一风格的run，取run即可

		String str = paragraph.getParagraphText();

		String sbPStyle = null;

		if (pdVO != null) {
			StringBuffer sbTextStyle = new StringBuffer();
			if (pdVO.getColor() != null) {
				sbTextStyle.append(" color:#");
				sbTextStyle.append(pdVO.getColor());
			}
			if (pdVO.getFontSize() > 0) {
				sbTextStyle.append(" font-size:");
				sbTextStyle.append(pdVO.getFontSize());
			}

			// E.g. colour FF0000 and size 12 give " color:#FF0000 font-size:12".
			sbPStyle = sbTextStyle.toString();
		}

		// A paragraph with no runs (pdVO null), or with neither a colour nor a size, gets a bare
		// <p>.
		if (sbPStyle != null && !sbPStyle.isEmpty()) {
			sb.append("<p style=\"");
			sb.append(sbPStyle);
			sb.append("\">");
		} else {
			sb.append("<p>");
		}

		sb.append(escapeHtml(str));
		sb.append("</p>");

		if (pdVO != null) {// 处理图片
			dealPics(sb, pdVO.getPicList());
		}
	}

	/**
	 * Each cell is rendered through dealBodyElements, so paragraphs and nested tables inside cells
	 * recurse.
	 */
	private void dealTable(StringBuffer sb, XWPFTable table) throws IOException {

		sb.append("<table style=\"border-collapse:collapse\" border=1 bordercolor=\"black\">");
		List<XWPFTableRow> rows = table.getRows();

		for (XWPFTableRow row : rows) {
			sb.append("<tr>");
			List<XWPFTableCell> cells = row.getTableCells();
			for (XWPFTableCell cell : cells) {
				sb.append("<td>");
				List<IBodyElement> bodyElements = cell.getBodyElements();
				dealBodyElements(sb, bodyElements);
				sb.append("</td>");
			}
			sb.append("</tr>");
		}
		sb.append("</table>");
	}

	private void dealPics(StringBuffer sb, List<XWPFPicture> pics)
			throws IOException {
		if (pics != null) {
			for (XWPFPicture pic : pics) {

				// These are the same getFileName values used when the files were saved, so each
				// img points at a file written by docx2html.
				String name = pic.getPictureData().getFileName();

				sb.append("<img src=\"image/");
				sb.append(name);
				sb.append("\" />");

			}
		}
	}
}
