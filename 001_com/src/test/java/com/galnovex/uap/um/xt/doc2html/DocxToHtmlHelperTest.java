/*
 * Builds small Word documents in memory with POI and converts them with DocxToHtmlHelper into
 * key-named HTML files under a fresh target directory. It checks that paragraph and table text
 * appear, that a file name with a path part is refused without writing outside the directory, and
 * that markup characters are escaped.
 */
package com.galnovex.uap.um.xt.doc2html;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Test;

/** Word (docx) to HTML publishing used by the xtWordInfo services. */
public class DocxToHtmlHelperTest {

	@Test
	public void writesParagraphsAndTablesAsHtml() throws Exception {
		XWPFDocument doc = new XWPFDocument();
		doc.createParagraph().createRun().setText("通知 notice");
		XWPFTable table = doc.createTable(1, 2);
		table.getRow(0).getCell(0).setText("cell-a");
		table.getRow(0).getCell(1).setText("cell-b");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.write(out);

		// nanoTime gives each run its own output directory.
		File dir = new File("target/xtinfo-test/" + System.nanoTime());
		String path = dir.getPath() + File.separator;
		// Passes the document bytes, the output directory with a trailing separator, the key that
		// names the HTML file, and the document's file name.
		new DocxToHtmlHelper().docx2html(out.toByteArray(), path, "k1", "word.docx");
		String html = new String(Files.readAllBytes(new File(dir, "k1.html").toPath()), "UTF-8");
		assertTrue(html.contains("通知 notice"));
		assertTrue(html.contains("cell-a") && html.contains("cell-b"));
		try {
			new DocxToHtmlHelper().docx2html(out.toByteArray(), path, "k2", "../evil.docx");
			// Reaching this line means no exception was thrown, which fails the test.
			assertTrue("file name with a path accepted", false);
		} catch (Exception expected) {
			// Even when the conversion is refused, no evil.docx may appear one level above the
			// output directory.
			assertTrue(!new File(dir.getParentFile(), "evil.docx").exists());
		}
	}

	@Test
	public void paragraphTextIsWrittenAsText() throws Exception {
		XWPFDocument doc = new XWPFDocument();
		doc.createParagraph().createRun().setText("if a<b & b>c");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.write(out);

		File dir = new File("target/xtinfo-test/" + System.nanoTime());
		new DocxToHtmlHelper().docx2html(out.toByteArray(), dir.getPath() + File.separator, "k3", "text.docx");
		String html = new String(Files.readAllBytes(new File(dir, "k3.html").toPath()), "UTF-8");
		// <, & and > must come out as entities inside a single p element.
		assertTrue(html.contains("<p>if a&lt;b &amp; b&gt;c</p>"));
	}
}
