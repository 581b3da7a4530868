package iuap.portal.widget.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the portal platform's widget preference of a view. */
public class SimWidgetPref {
	private String viewId;
	private String widgetId;
	private List<WidgetPref> setting = new ArrayList<WidgetPref>();
	public String getViewId() { return viewId; }
	public void setViewId(String viewId) { this.viewId = viewId; }
	public String getWidgetId() { return widgetId; }
	public void setWidgetId(String widgetId) { this.widgetId = widgetId; }
	public List<WidgetPref> getSetting() { return setting; }
	public void setSetting(List<WidgetPref> setting) { this.setting = setting; }

	public static class WidgetPref {
		private String id, name, value, status;
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getValue() { return value; }
		public void setValue(String value) { this.value = value; }
		public String getStatus() { return status; }
		public void setStatus(String status) { this.status = status; }
	}
}
