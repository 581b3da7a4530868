/*
 * Serializable holder that pairs one AppArea with a list of AppGroup objects. It is a plain object
 * rather than a JPA entity, so nothing here is persisted.
 */
package com.galnovex.uap.wb.entity.management;

import java.io.Serializable;
import java.util.List;

/**
 * 应用域与应用组
 */
public class AppAreaGroup implements Serializable{

    private static final long serialVersionUID = 1406432783092310710L;
    /**
     * 应用域
     */
    private AppArea area;
    /**
     * 应用组
     */
    private List<AppGroup> group;

    public AppArea getArea() {
        return area;
    }

    public void setArea(AppArea area) {
        this.area = area;
    }

    /**
     * There is no default, so this returns null until setGroup is called.
     */
    public List<AppGroup> getGroup() {
        return group;
    }

    public void setGroup(List<AppGroup> group) {
        this.group = group;
    }
}
