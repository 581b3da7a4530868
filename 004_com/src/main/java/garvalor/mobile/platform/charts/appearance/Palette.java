/*
 * Holds a named, ordered list of palette items parsed from an XML stream, and hands them out by
 * index, wrapping so any non-negative index maps to an item. Each Entry under Items becomes one
 * item whose blend holds Color and Color2, with Color3 kept alongside.
 */
package garvalor.mobile.platform.charts.appearance;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import garvalor.mobile.platform.charts.exception.PaletteIsEmptyException;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class Palette {
	
	private String name = ""; //$NON-NLS-1$
	private PaletteItemsCollection paletteItems;
	
	public Palette() {
		paletteItems = new PaletteItemsCollection();
	}
	
	public String getName() {
		return name;
	}
	
	public PaletteItemsCollection getPaletteItems() {
		return paletteItems;
	}
	
	public PaletteItem getPaletteItem(int index) {
		if (paletteItems.size() > 0) {
			// With 5 items, index 7 becomes 7 % 5 = 2, so indexes past the end cycle back to the
			// start.
			index %= paletteItems.size();
			return paletteItems.get(index);
		}
		
		// An empty collection, as after a read with no Items or a read that failed before any
		// Entry, throws instead of returning null.
		throw new PaletteIsEmptyException("Selected palette have no items."); //$NON-NLS-1$
	}
	
	public boolean readFromXml(InputStream ins){
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(ins);
			Element rootnode = doc.getDocumentElement();

			name = XmlUtils.readElementString(rootnode, "Name"); //$NON-NLS-1$
			
			Element items = XmlUtils.firstElementWithName(rootnode, "Items"); //$NON-NLS-1$
			if (items != null) {
				// getElementsByTagName matches Entry elements at any depth below Items, in
				// document order, and that order sets the item order.
				NodeList nodes = items.getElementsByTagName("Entry"); //$NON-NLS-1$
				for (int i = 0; i < nodes.getLength(); i++) {
					Element node = (Element) nodes.item(i);
					readColorItem(node);
				}
			}	
		} catch (Exception e) {
			// Any parse error is printed and reported as false. Items added before the error stay
			// in the collection.
			e.printStackTrace();
			return false;
		}
		return true;
	}
		
	private void readColorItem(Element node) {
		ColorBlend blend = new ColorBlend();
		blend.add(XmlUtils.readColor(node, "Color"));			//$NON-NLS-1$
		blend.add(XmlUtils.readColor(node, "Color2"));			//$NON-NLS-1$

		PaletteItem paletteItem = new PaletteItem(blend, XmlUtils.readColor(node, "Color3"));	//$NON-NLS-1$
		paletteItems.add(paletteItem);
	}
}
