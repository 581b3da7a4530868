/*
 * Event object carrying the WebSession it concerns, built from an AbstractWebSession and
 * replaceable through its setter.
 */
package com.galnovex.uap.ump.common;

import com.galnovex.uap.ump.core.interfaces.IWebSessionEvent;

public class WebSessionEvent implements IWebSessionEvent {

    private static final long serialVersionUID = -7614831985850849442L;

    private WebSession webSession;

    public WebSessionEvent(AbstractWebSession ws) {
        this.webSession = ws;
    }

    @Override
    public WebSession getWebSession() {
        return this.webSession;
    }

    public void setWebSession(WebSession webSession) {
        this.webSession = webSession;
    }

}
