/*
 * Holds one group of apps: the group's name, index, id and default marker as strings, together
 * with its app list. The constructor stores the list as given, even null. setApps swaps a null for
 * a new empty ArrayList, so getApps can return null only for an object built with a null list and
 * not reset since.
 */
package com.galnovex.uap.app.process.model;

import com.galnovex.uap.app.entity.App;

import java.util.ArrayList;
import java.util.List;

public class WBAppsVal {

    private String groupName;
    private String gropIndex;
    private String groupId;
    private String isDefault;
    private List<App> apps;

    public WBAppsVal(String groupName, String gropIndex, String groupId, String isDefault, List<App> apps) {
        super();
        this.groupName = groupName;
        this.gropIndex = gropIndex;
        this.groupId = groupId;
        this.isDefault = isDefault;
        this.apps = apps;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGropIndex() {
        return gropIndex;
    }

    public void setGropIndex(String gropIndex) {
        this.gropIndex = gropIndex;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public List<App> getApps() {
        return apps;
    }

    /**
     * After this setter runs, callers can iterate or add to the result of getApps without a null
     * check.
     */
    public void setApps(List<App> apps) {
        if (apps == null) {
            apps = new ArrayList<App>();
        }
        this.apps = apps;
    }
}
