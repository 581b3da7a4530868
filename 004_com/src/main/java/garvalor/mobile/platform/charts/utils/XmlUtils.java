/*
 * Reads chart settings from DOM elements by finding the first descendant with a tag name and
 * returning its text. Color strings are parsed into DrawColor values, and fill and border parsing
 * is handed to the style objects' own readFromXml. A color can be four comma-separated decimal
 * numbers in alpha, red, green, blue order. It can also be BLACK, WHITE or EMPTY in any letter
 * case, or a hex string with or without a leading '#'.
 */
package garvalor.mobile.platform.charts.utils;

import android.graphics.Color;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public final class XmlUtils
{
	private void XmlUtil()
	{
	}

	public static String readElementString(Element element, String name)
	{
		// getElementsByTagName searches all descendants in document order, so the first match may
		// be nested deep rather than being a direct child.
		NodeList nodeList = element.getElementsByTagName(name);
		if (nodeList != null && nodeList.getLength() != 0)
		{
			// Returns null when no such element exists and "" when it has no children. Otherwise
			// it returns the first child's node value, which is the text for a text node.
			NodeList list = nodeList.item(0).getChildNodes();
			if (list != null && list.getLength() != 0)
			{
				return list.item(0).getNodeValue();
			}
			return "";
		}
		return null;
	}

	public static Element firstElementWithName(Element parent, String name)
	{
		NodeList nodeList = parent.getElementsByTagName(name);
		if (nodeList != null && nodeList.getLength() != 0)
		{
			return (Element)nodeList.item(0);
		}
		return null;
	}

	public static DrawColor readColor(Element element, String name)
	{
		String colorName = readElementString(element, name);
		return stringToColors(colorName);
	}

	public static void readFillStyle(Element element, String name, FillStyle fillStyle)
	{
		Element node = firstElementWithName(element, name);
		// A missing node or a null target leaves the style as it was.
		if (node == null || fillStyle == null)
			return;
		fillStyle.readFromXml(node);
	}

	public static void readBorderStyle(Element element, String name, BorderStyle borderStyle)
	{
		Element node = firstElementWithName(element, name);
		if (node == null || borderStyle == null)
			return;
		borderStyle.readFromXml(node);
	}

	private static DrawColor stringToColors(String colorStr)
	{
		if (colorStr == null || colorStr.length() == 0)
			return null;
		String[] args = colorStr.split(",");
		// "255, 0, 128, 0" gives alpha 255, red 0, green 128 and blue 0. A part that is not a
		// number throws NumberFormatException.
		if (args.length == 4)
		{
			int alpha = Integer.parseInt(args[0].trim());
			int red = Integer.parseInt(args[1].trim());
			int green = Integer.parseInt(args[2].trim());
			int blue = Integer.parseInt(args[3].trim());
			return DrawColor.colorFromARGB(alpha, red, green, blue);
		}
		else
		{
			if (colorStr.compareToIgnoreCase("BLACK") == 0)
				return DrawColor.BLACK;
			if (colorStr.compareToIgnoreCase("WHITE") == 0)
				return DrawColor.WHITE;
			if (colorStr.compareToIgnoreCase("EMPTY") == 0)
				return DrawColor.EMPTY;
			// Any other string, such as "ff0000", is treated as hex.
			return hexToColor(colorStr);
		}
	}

	private static DrawColor hexToColor(String hexStr)
	{
		if (!hexStr.startsWith("#"))
			hexStr = "#" + hexStr;

		// Because a '#' is always prefixed, parseColor only accepts #RRGGBB or #AARRGGBB here and
		// throws IllegalArgumentException for anything else.
		return DrawColor.colorFromARGB(Color.parseColor(hexStr));
	}
}
