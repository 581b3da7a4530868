/*
 * Lets the CAS client decide whether a URL belongs to a configured list by plain substring search
 * over the comma-separated parts of pattern.
 */
package com.galnovex.uap.tenant.web.cas;

import org.jasig.cas.client.authentication.UrlPatternMatcherStrategy;

/**
 * URL strategy that matches when the URL contains any of the comma-separated patterns.
 *
 */
public final class MutiContainsPatternUrlPatternMatcherStrategy implements UrlPatternMatcherStrategy {

    private String pattern;


    public boolean matches(final String url) {
        boolean ismatch = false;
        // setPattern must run first or this throws NullPointerException; with "/static,/api", a
        // URL such as "/x/api/y" matches.
        String[] patterns = pattern.split(",");
        for (String onepattern : patterns) {
        	if (url.contains(onepattern)) {
            	ismatch = true;
            	break;
        	}
        }
        return ismatch;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }
}
