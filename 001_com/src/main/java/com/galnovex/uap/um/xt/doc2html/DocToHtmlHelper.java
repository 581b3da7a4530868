/*
 * Converts .doc bytes to HTML with Apache POI's WordToHtmlConverter: doc2html saves the original
 * bytes through UmFileUtil, parses them, writes each picture to disk and into a map while
 * converting, then serializes the converter's DOM as UTF-8 HTML. File names passed in or suggested
 * by POI go through checkFileName first.
 */
package com.galnovex.uap.um.xt.doc2html;

import com.galnovex.uap.um.context.util.UmFileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.PicturesManager;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.PictureType;

/**
 * Word 97-2003（.doc）转 HTML：写 filePath+keyid+".html"，图片写到 filePath+"image" 下
 */
public class DocToHtmlHelper {

	/**
	 * Rejects null and any name with a slash, backslash or "..", so each name stays one path
	 * segment; e.g. "../a.html" throws IllegalArgumentException.
	 */
	private static void checkFileName(String name) {
		if (name == null || name.contains("/") || name.contains("\\") || name.contains("..")) {
			throw new IllegalArgumentException("illegal file name: " + name);
		}
	}

	/**
	 * @return 转化过程中产生的图片（名称 -> 内容）
	 */
	public Map<String, byte[]> doc2html(byte[] content, String filePath, String keyid, String fileName) throws Exception {
		checkFileName(fileName);
		// keyid is checked through the name built from it, so "a/b" fails as "a/b.html".
		checkFileName(keyid + ".html");
		// The raw bytes are saved before parsing, so they stay on disk even if the conversion
		// below throws.
		UmFileUtil.writeFile(content, filePath, fileName);

		final Map<String, byte[]> picmap = new HashMap<String, byte[]>();
		// Plain concatenation, so filePath must end in a separator: "/data/doc/" gives
		// "/data/doc/image".
		final File imagePath = new File(filePath + "image");
		HWPFDocument doc = new HWPFDocument(new ByteArrayInputStream(content));
		WordToHtmlConverter converter = new WordToHtmlConverter(
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
		converter.setPicturesManager(new PicturesManager() {
			public String savePicture(byte[] data, PictureType type, String suggestedName, float widthInches, float heightInches) {
				checkFileName(suggestedName);
				imagePath.mkdirs();
				try {
					FileOutputStream fos = new FileOutputStream(new File(imagePath, suggestedName));
					try {
						fos.write(data);
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					// savePicture cannot throw checked exceptions, so I/O errors are wrapped and
					// abort processDocument.
					throw new IllegalStateException(e);
				}
				// A repeated name overwrites both the file and the map entry.
				picmap.put(suggestedName, data);
				// Relative src that resolves against the HTML file's folder, since both the page
				// and the image directory sit under filePath.
				return "image/" + suggestedName;
			}
		});
		converter.processDocument(doc);

		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.METHOD, "html");
		FileOutputStream out = new FileOutputStream(new File(filePath + keyid + ".html"));
		try {
			t.transform(new DOMSource(converter.getDocument()), new StreamResult(out));
		} finally {
			out.close();
		}
		return picmap;
	}
}
