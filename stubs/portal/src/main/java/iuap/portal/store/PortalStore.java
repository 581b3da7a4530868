package iuap.portal.store;

import iuap.portal.entity.LayoutVO;
import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.widget.model.SimWidgetPref;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the portal platform's own storage: layouts, widgets, categories and widget preferences, in memory. */
public class PortalStore {
	public static final Map<String, LayoutVO> LAYOUTS = new ConcurrentHashMap<String, LayoutVO>();
	public static final Map<String, WidgetVO> WIDGETS = new ConcurrentHashMap<String, WidgetVO>();
	public static final Map<String, WidgetCategoryVO> CATEGORIES = new ConcurrentHashMap<String, WidgetCategoryVO>();
	public static final Map<String, SimWidgetPref> PREFS = new ConcurrentHashMap<String, SimWidgetPref>();
	static {
		CATEGORIES.put("default", new WidgetCategoryVO("default", "default"));
	}
	public static String newId() { return UUID.randomUUID().toString(); }
}
