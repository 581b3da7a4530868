/*
 * Supplies the UAP implementations behind IUmpMultiSysFactory. The local service locator, app
 * server and runtime environment are each created on first request and then reused from their
 * fields. A new resource bundle is built on every call, and no remote locator is offered.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.core.interfaces.IAppServer;
import com.galnovex.uap.ump.core.interfaces.IRuntimeEnv;
import com.galnovex.uap.ump.mvc.common.IUmpMultiSysFactory;
import com.galnovex.uap.ump.mvc.common.LocalServiceLocator;
import com.galnovex.uap.ump.mvc.common.LocalServiceLocatorUap;
import com.galnovex.uap.ump.mvc.common.RemoteServiceLocator;
import com.galnovex.uap.ump.mvc.common.ServiceProperty;
import com.galnovex.uap.ump.util.IUmpResourceBundle;
import com.galnovex.uap.ump.util.UmpResourceBundle_Uap;

public class UmpMultiSysFactoryUAP implements IUmpMultiSysFactory {
    private LocalServiceLocator localService;
    private IAppServer appServer;
    private IRuntimeEnv runtimeEnv;
    private IUmpResourceBundle resourceBundle;
    @Override
    public LocalServiceLocator getLocalServiceLocator() {
        if(localService == null)
            localService = new LocalServiceLocatorUap();
        return localService;
    }

    /**
     * Always returns null, so callers must cope with remote calls being unavailable.
     */
    @Override
    public RemoteServiceLocator getRemoteServiceLocator(ServiceProperty prop) {
        //UMP FOR NC 未开启远程调用功能
        return null;
    }

    @Override
    public IAppServer getAppServer() {
        if(appServer == null)
            appServer = new AppServerUap();
        return appServer;
    }

    @Override
    public IRuntimeEnv getRuntimeEnv() {
        if(runtimeEnv == null)
            runtimeEnv = new RuntimeEnvUap();
        return runtimeEnv;
    }

    @Override
    public IUmpResourceBundle getResourceBundle() {
        // Unlike the other getters, nothing is cached here, so each call returns a new bundle
        // instance.
        return new UmpResourceBundle_Uap();
    }
}
