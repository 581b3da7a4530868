/*
 * Exercises the template loaders: XML pages and CSS sheets are read from streams and from strings
 * into UNode trees, which are then queried, edited, visited and written out. A small in-memory
 * ICssContainer records the rules each CSS load registers, so the tests can check the key used by
 * each load path. Further tests cover variable substitution in attributes, attribute lookup that
 * ignores case, and the exceptions raised for malformed input.
 */
package com.galnovex.uap.um.dsl.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.uap.um.dsl.ICssContainer;
import com.galnovex.uap.um.dsl.IVisitor;
import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateLoaderTest {

	/**
	 * Stores each registered rule under its node name. A later rule with the same name replaces
	 * the earlier one in the map.
	 */
	static class Css implements ICssContainer {
		Map<String, UNode> rules = new HashMap<String, UNode>();

		public void addRefCss(UNode node) {
			rules.put(node.getName(), node);
		}

		public UNode getRefCss(String name) {
			return rules.get(name);
		}
	}

	/**
	 * Wraps the text as UTF-8 bytes so that the stream-based load path is used rather than
	 * loadFromString.
	 */
	private static ByteArrayInputStream in(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	/** The loader job: XML page and CSS into a UNode tree, edited, visited and written out. */
	@Test
	public void loadsXmlAndCssIntoTree() throws Exception {
		String xml = "<Window id=\"main\"><Panel id=\"p1\"><Label id=\"l1\" class=\"title\">Hi &amp; bye</Label></Panel>"
				+ "<Button id=\"b1\" onclick=\"go\"/></Window>";
		UNode root = TemplateLoader.getLoader().load(in(xml));
		assertEquals("Window", root.getName());
		// The Window has two children, the Panel and the Button. The Label sits one level lower,
		// yet getNodeByAttributeValue finds it, so the search goes below direct children.
		assertEquals(2, root.getChilds().length());
		UNode label = root.getNodeByAttributeValue("id", "l1");
		// The entity &amp; is decoded on load, so the content holds a bare ampersand.
		assertEquals("Hi & bye", label.getContent());
		assertEquals("p1", label.getParent().getAttributeValue("id", null));

		Css css = new Css();
		UNode rules = TemplateLoader.getLoader(TemplateLoader.LoaderType.CSS, css)
				.load(in("/* page */\n.title { color: #ff0000; font-size: '14' }\n#b1 { width: 80 }\n"));
		// The leading comment produces no rule, so two rules remain: .title and #b1.
		assertEquals(2, rules.getChilds().length());
		// The Label's class value "title" is the key the stream loader registered, so the class
		// attribute alone finds the rule.
		UNode title = css.getRefCss(label.getAttributeValue("class", null));
		assertNotNull(title);
		// Quotes around a value are stripped, so '14' becomes 14.
		assertEquals("14", title.getAttributeValue("font-size", null));

		// editing: a node inserted after the label, the button removed by a visitor
		UNode image = new com.galnovex.uap.um.dsl.core.MarkupNode("Image");
		// Inserts the Image as the Label's next sibling under the same Panel.
		label.after(image);
		assertEquals(label.getParent(), image.getParent());
		// A visitor that returns null drops that node. The result of accept replaces root.
		root = root.accept(new IVisitor() {
			public UNode visit(UNode node) {
				return "Button".equals(node.getName()) ? null : node;
			}
		});
		assertEquals(1, root.getChilds().length());
		// toString writes content unescaped, while toDSLString escapes the ampersand again.
		// toFormatString indents two spaces per level and puts content on its own line, so the
		// Label at depth 2 gets four spaces and its text gets six.
		assertEquals("<Window id=\"main\"><Panel id=\"p1\"><Label id=\"l1\" class=\"title\">Hi & bye</Label><Image></Image></Panel></Window>",
				root.toString());
		assertTrue(root.toDSLString().contains(">Hi &amp; bye</Label>"));
		assertTrue(root.toFormatString().contains("\n    <Label id=\"l1\" class=\"title\">\n      Hi & bye\n    </Label>"));
	}

	@Test
	public void substitutesVariablesInAttributes() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "7");
		// A value may itself hold a reference: title maps to @{id}, yet text becomes "7-", so the
		// value is resolved again. An unknown name and a null value both give an empty string.
		params.put("title", "@{id}");
		params.put("nil", null);
		UNode node = TemplateLoader.getXmlLoader(params)
				.loadFromString("<Label id=\"x@{id}\" text=\"@{title}-@{unknown}\" tip=\"[@{nil}]\" note=\"@{id}+@{id}\">@{id}</Label>");
		assertEquals("x7", node.getAttributeValue("id", null));
		assertEquals("7-", node.getAttributeValue("text", null));
		assertEquals("[]", node.getAttributeValue("tip", null));
		// Every occurrence in a value is replaced, not only the first one.
		assertEquals("7+7", node.getAttributeValue("note", null));
		// content is not substituted
		assertEquals("@{id}", node.getContent());
	}

	@Test
	public void registersCssRules() throws Exception {
		Css css = new Css();
		ILoader loader = TemplateLoader.getLoader(TemplateLoader.LoaderType.CSS, css);
		UNode result = loader.load(in(".a, .b { color: red; height:\"2\" }\nLabel { width: 3 }"));
		// both selectors of a group share the rule; only class selectors are registered, without the dot
		assertEquals(3, result.getChilds().length());
		assertEquals("red", css.getRefCss("a").getAttributeValue("color", null));
		// Double quotes are stripped the same way as single ones.
		assertEquals("2", css.getRefCss("b").getAttributeValue("height", null));
		assertNull(css.getRefCss("Label"));

		// loadFromString registers every rule under its selector
		Css css2 = new Css();
		TemplateLoader.getLoader(TemplateLoader.LoaderType.CSS, css2).loadFromString("\n#btn { width: 10 }\n.t { color: blue }\n");
		// Here the key keeps its "#" or "." prefix, and id selectors are registered as well.
		assertEquals("10", css2.getRefCss("#btn").getAttributeValue("width", null));
		assertEquals("blue", css2.getRefCss(".t").getAttributeValue("color", null));
		// a rule at position 0, as from a stream
		assertNotNull(TemplateLoader.getLoader(TemplateLoader.LoaderType.CSS, css2).loadFromString(".only{color:blue}"));
		assertEquals("blue", css2.getRefCss(".only").getAttributeValue("color", null));
		// a header repeated later in the sheet: each rule keeps its own body
		TemplateLoader.getLoader(TemplateLoader.LoaderType.CSS, css2).loadFromString(".r{color:red}\n.s{width:1}\n.r{height:2}\n");
		assertEquals("1", css2.getRefCss(".s").getAttributeValue("width", null));
		// The second .r rule replaces the first in the container, so height reads 2.
		assertEquals("2", css2.getRefCss(".r").getAttributeValue("height", null));
	}

	@Test
	public void attributeLookupIgnoresCase() throws Exception {
		// Attribute names keep their written case, but lookup ignores it, and getId finds "Id".
		UNode node = TemplateLoader.getLoader().loadFromString("<Input MaxLength=\"5\" Id=\"i\"/>");
		assertEquals("5", node.getAttributeValue("maxlength", null));
		assertEquals("5", node.getAttributeValue("MAXLENGTH", null));
		assertEquals("i", node.getId());
		// The two-argument addAttribute leaves an existing attribute of any case unchanged.
		// Passing true overwrites it.
		node.addAttribute("MAXLENGTH", "9");
		assertEquals("5", node.getAttributeValue("maxLength", null));
		node.addAttribute("maxlength", "9", true);
		assertEquals("9", node.getAttributeValue("MaxLength", null));
		// Removal also ignores case and leaves the other attributes in place.
		node.removeAttribute("MAXLENGTH");
		assertNull(node.getAttribute("maxlength"));
		assertEquals("i", node.getAttributeValue("id", null));
	}

	@Test
	public void reportsLoadErrors() throws Exception {
		ILoader xml = TemplateLoader.getLoader();
		try {
			// Mismatched tags are reported with a message that starts with "load failed".
			xml.loadFromString("<Window><Panel></Window>");
			fail("malformed XML accepted");
		} catch (TemplateLoaderException e) {
			assertTrue(e.getMessage().startsWith("load failed"));
		}
		try {
			// A path that cannot be read gives a message that names the file.
			xml.load(new File("no-such-dir/none.xml").getPath());
			fail("missing file accepted");
		} catch (TemplateLoaderException e) {
			assertTrue(e.getMessage().contains("none.xml"));
		}
		try {
			// A stream cut off inside a declaration keeps the parser's exception as the cause.
			xml.load(in("<a><!DOCTYPE"));
			fail("broken stream accepted");
		} catch (TemplateLoaderException e) {
			assertNotNull(e.getCause());
		}
		ILoader css = TemplateLoader.getLoader(TemplateLoader.LoaderType.CSS, new Css());
		try {
			// A property with no colon fails, and the message contains the offending text.
			css.load(in(".a { color red }"));
			fail("attribute without colon accepted");
		} catch (TemplateLoaderException e) {
			assertTrue(e.getMessage().contains("color red"));
		}
		try {
			// A body with no closing brace fails with error code "110".
			css.load(in(".a { color: red"));
			fail("unclosed rule accepted");
		} catch (TemplateLoaderException e) {
			assertEquals("110", e.getErrorCode());
		}
	}
}
