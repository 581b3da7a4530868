package garvalor.mobile.platform.charts.appearance;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * A chart theme: the styling of every chart part, read from themes/&lt;name&gt;.xml. The root
 * element holds Name, then one element per part: Chart, Title, XYPlot, RadarPlot, BarType,
 * PointType, AreaType, PieType and FunnelType. A missing part keeps its defaults.
 */
public class MainAppearance {

	private String name = "";
	private ChartAppearance chartAppearance = new ChartAppearance();
	private TitleBaseAppearance titleAppearance = new TitleBaseAppearance();
	private XYPlotAppearance xyPlotAppearance = new XYPlotAppearance();
	private RadarPlotAppearance radarPlotAppearance = new RadarPlotAppearance();
	private BarTypeAppearance barTypeAppearance = new BarTypeAppearance();
	private BarTypeAppearance pointTypeAppearance = new BarTypeAppearance();
	private AreaTypeAppearance areaTypeAppearance = new AreaTypeAppearance();
	private PieTypeAppearance pieTypeAppearance = new PieTypeAppearance();
	private FunnelTypeAppearance funnelTypeAppearance = new FunnelTypeAppearance();

	public MainAppearance() {
	}

	public String getName() {
		return name;
	}

	public ChartAppearance chartAppearance() {
		return chartAppearance;
	}

	/** Colour of chart titles. */
	public TitleBaseAppearance titleAppearance() {
		return titleAppearance;
	}

	public XYPlotAppearance xyPlotAppearance() {
		return xyPlotAppearance;
	}

	public RadarPlotAppearance radarPlotAppearance() {
		return radarPlotAppearance;
	}

	public BarTypeAppearance barTypeAppearance() {
		return barTypeAppearance;
	}

	/** Point, line and bubble markers: border colour and label colours. */
	public BarTypeAppearance pointTypeAppearance() {
		return pointTypeAppearance;
	}

	public AreaTypeAppearance areaTypeAppearance() {
		return areaTypeAppearance;
	}

	public PieTypeAppearance pieTypeApperance() {
		return pieTypeAppearance;
	}

	public FunnelTypeAppearance funnelTypeApperance() {
		return funnelTypeAppearance;
	}

	/**
	 * Reads the theme; false when the stream is null or is not a readable theme.
	 */
	public boolean readFromXml(InputStream ins) {
		if (ins == null)
			return false;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(ins);
			Element root = doc.getDocumentElement();
			String value = XmlUtils.readElementString(root, "Name");
			name = value == null ? "" : value;
			read(chartAppearance, root, "Chart");
			read(titleAppearance, root, "Title");
			read(xyPlotAppearance, root, "XYPlot");
			read(radarPlotAppearance, root, "RadarPlot");
			read(barTypeAppearance, root, "BarType");
			read(pointTypeAppearance, root, "PointType");
			read(areaTypeAppearance, root, "AreaType");
			read(pieTypeAppearance, root, "PieType");
			read(funnelTypeAppearance, root, "FunnelType");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				ins.close();
			} catch (Exception e) {
				// nothing to release
			}
		}
	}

	private static void read(AppearanceBase appearance, Element root, String elementName) {
		Element element = XmlUtils.firstElementWithName(root, elementName);
		if (element != null)
			appearance.readFromXML(element);
	}
}
