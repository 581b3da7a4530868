package iuap.portal.service;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.widget.model.SimWidgetPref;

/** Stand-in for the portal platform's widget preference service. */
public interface IWidgetPreferenceService {
	void createWidgetPref(SimWidgetPref pref, String userid) throws PortalServiceException;
	void updateWidgetPref(SimWidgetPref pref, String userid) throws PortalServiceException;
}
