/*
 * Looks up services through an NCLocator chosen once at construction from the ServiceProperty's
 * dispatch URL.
 */
package com.galnovex.uap.ump.mvc.common;

import java.util.Properties;

import nc.bs.framework.common.NCLocator;

public class RemoteServiceLocatorUap
        extends RemoteServiceLocator {
    private NCLocator locator;

    public RemoteServiceLocatorUap(ServiceProperty prop) {
        super(prop);
        // Without a dispatch URL the default locator is used; otherwise the URL goes in as
        // SERVICEDISPATCH_URL.
        if (prop.getDispatchUrl() == null) {
            this.locator = NCLocator.getInstance();
            return;
        }
        Properties p = new Properties();
        p.put("SERVICEDISPATCH_URL", prop.getDispatchUrl());
        this.locator = NCLocator.getInstance(p);
    }

    public Object doGetService(String name) {
        return  this.locator.lookup(name);
    }
}
