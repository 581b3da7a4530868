/*
 * Wraps one HTTP request and finds or builds the page and application WebSession objects held in a
 * per-session cache map, keyed by WEB_SESSION_PRE plus a unique id. The constructor seeds the
 * page, application and parent ids from request parameters. getWebSession looks up or creates the
 * page session and records it in the application session's child list. destroyWebSession removes a
 * page and its descendants, then cleans up the application session at once or queues that through
 * Cleaner, and invalidates the HTTP session once no web session keys remain. Session objects are
 * built by reflection from the configured class, with listeners cached on the servlet context.
 */
package com.galnovex.uap.ump.common;

import com.galnovex.uap.ump.cache.UmpCacheManager;
import com.galnovex.uap.ump.core.interfaces.IWebSessionListener;
import com.galnovex.uap.ump.exception.UmpRuntimeException;
import com.galnovex.uap.ump.log.UmpLogger;
import com.galnovex.uap.ump.mvc.view.Window;
import com.galnovex.uap.ump.util.UmpClassUtil;
import com.galnovex.uap.ump.util.UmpResBundle;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * 启动页面时，通过此类存放请求对象信息
 */
public class WebContext implements Serializable {
	
	/**
	 * Attribute key on the application session for a map from child pageId to page unique id; a
	 * non-empty map keeps the application session alive during destroy.
	 */
	protected static final String CHILDLIST = "childlist";
    
	public static final String LOGIN_DID = "login_did";

    private static final long serialVersionUID = -2362958999118316626L;

    /**
     * Window read lazily from the web session by getWindowMeta and cached here.
     */
    private Window pageMeta = null;

    private String pageId = null;

    /**
     * Key of this page's web session; derived in getPageUniqueId when the request did not supply
     * it.
     */
    private String pageUniqueId = null;

    /**
     * Filled from the otherPageUniqueId parameter; new sessions store it under PARENT_UNIQUE_ID,
     * which is how destroy finds child pages.
     */
    private String parentUniqueId = null;
    
    private String parentPageId = null;

    private Object userObject = null;
    
    private String appUniqueId = null;
    
    private HttpServletRequest request = null;
    
    private HttpServletResponse response = null;

    //web session cache key前缀
    public static final String WEB_SESSION_PRE = "$WS_ID_";

    // web session 父UniqueId
    private static final String PARENT_UNIQUE_ID = "$PARENT_UNIQUE_ID";

    /**
     * Attribute key for the parent page id, stored only when a parent unique id is present.
     */
    private static final String PARENT_PAGE_ID = "$PARENT_PAGE_ID";

    public static final String PAGEMETA_KEY = "$PAGEMETA_KEY";
    
    public static final String UIMETA_KEY = "$UIMETA_KEY";

    public static final String APP_CONF = "APP_CONF";

    // 应用UniqueId
    public static final String APP_UNIQUE_ID = "appUniqueId";

    // 应用session标记
    public static final String APP_SES = "$APP_SES";

    public static final String Http_Session_ID = "$Http_Session_ID";

    public static final String WIDGET_ID = "widgetId";

    public static final String REF_NODE_ID = "nodeId";

    public static final String OWNER_ID = "owner";

    /**
     * Page web session cached by getWebSession(); null until that first call.
     */
    private WebSession ses;
    
    /**
     * Application session cached by getAppSession; when it is still null, doDestroyPage skips the
     * application cleanup and the HTTP session invalidation.
     */
    private AppSession appSes;
    
    /**
     * web session延迟删除标记
     */
    public static final String DELAY_SIGN = "DELAY_SIGN";
    
    public static final String APP_ID = "appId";
    
    
    public WebContext() {
        super();
    }

    /**
     * @param request
     */
    public WebContext(HttpServletRequest request) {
        // Requires a non-null request; any missing parameter leaves its field null.
        super();
        this.request = request;
        this.pageId = request.getParameter("pageId");
        this.pageUniqueId = request.getParameter("pageUniqueId");
        this.appUniqueId = request.getParameter("appUniqueId");
        this.parentUniqueId = request.getParameter("otherPageUniqueId");
        this.parentPageId = request.getParameter("otherPageId");
    }

    /**
     * Copies only the first value of each request parameter into the session's original
     * parameters, and skips null or empty value arrays; for ?a=1&a=2, a is stored as 1.
     */
    private void initParam(WebSession ses) {
        Map<String, String[]> paramMap = request.getParameterMap();
        Iterator<Map.Entry<String, String[]>> it = paramMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String[]> entry = it.next();
            String[] value = entry.getValue();
            if ((value != null) && (value.length > 0))
                ses.addOriginalParameter(entry.getKey(), value[0]);
        }
    }

    /**
     * Returns null for a context built with the no-argument constructor and not yet given a
     * request.
     */
    public Map getParamMap() {
        if (request == null) {
            return null;
        } else {
            return request.getParameterMap();
        }

    }

    // --------------------------------------public method------------------
    public String getParameter(String key) {
        if (request == null) {
            return null;
        } else {
            return request.getParameter(key);
        }
    }

    /**
     * Attribute access goes straight to the request, so a request must have been set.
     */
    public void setAttribute(String key, Object obj) {
        request.setAttribute(key, obj);
    }

    public Object getAttribute(String key) {
        return request.getAttribute(key);
    }

    public void removeAttribute(String key) {
        request.removeAttribute(key);
    }

    public String getPageId() {
        return pageId;
    }

    public String getOriginalParameter(String key) {
        return getWebSession().getOriginalParameter(key);
    }

    /**
     * When absent, the id is built as appUniqueId + "_" + pageId + the optional "pi" parameter and
     * then cached. With appUniqueId "a1", pageId "main" and pi "2" it is "a1_main2", and without
     * pi it is "a1_main". A null appUniqueId becomes the text "null" through string concatenation.
     */
    public String getPageUniqueId() {
        if (pageUniqueId == null) {
            String pageIndex = getParameter("pi");
                if (pageIndex == null) {
                    pageIndex = "";
                }
                pageUniqueId = this.appUniqueId+"_"+pageId + pageIndex;
        }
        return pageUniqueId;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * 触发此方法时，销毁session
     */
    public void destroyWebSession() {
    	doDestroyPage(pageId, pageUniqueId);
    }

    /**
     * getSession(true) creates an HTTP session if none exists, so the cache is always looked up by
     * a session id. If the application session still lists children, it is kept. Otherwise a
     * DELAY_SIGN timestamp no more than 5000 ms old defers cleanup to Cleaner, and a missing or
     * older mark runs it at once. For example, a mark set 3 s ago queues the cleanup, and one set
     * 6 s ago runs it immediately.
     */
    private void doDestroyPage(String pageId, String pageUniqueId) {
    	HttpSession session = request.getSession(true);
    	// 获得sessionMap
    	Map<String, Object> sessionMap = UmpCacheManager.getSessionCache(session.getId());
    	doDestroyPageAndChildren(pageId, pageUniqueId, sessionMap, session);
    	if (appSes != null) {
    		// 仍有子页面时不清理应用session
    		Map<String, String> childIds = (Map) appSes
    				.getAttribute(CHILDLIST);
    		if (childIds != null && childIds.size() != 0) {
    			return;
    		}
    		Long delayTs = (Long) appSes
					.getAttribute(DELAY_SIGN);
			boolean expired = false;
			if (null != delayTs) {
				if (System.currentTimeMillis() - delayTs > 5000L) {
					// 延迟标记已过期
					expired = true;
				}
			}
			DelayRunnable run = genDelayRunnable(pageId, pageUniqueId, session, appSes);
			if (null == delayTs || expired) {
				// 无延迟标记或已过期，立即清理
				run.run();
			} else {
				Cleaner.getInstance().runList.add(run);
			}
    	}
    }

    /**
     * Captures the ids, the HTTP session, the application session and the current datasource when
     * it is built, so a deferred run restores that datasource. The child list is checked again at
     * run time, so a child registered after queuing keeps the application session.
     */
    protected DelayRunnable genDelayRunnable(String pageId, String pageUniqueId, HttpSession session, WebSession appSes) {
        DelayRunnable run = new DelayRunnable() {
            @Override
            public void run() {
                Map<String, Object> sessionMap = UmpCacheManager.getSessionCache(this.session.getId());
                UmpRuntimeEnvironment.setDatasource(datasource);
                if (this.appSes != null) {
                    Map<String, String> childIds = (Map) this.appSes
                            .getAttribute(CHILDLIST);
                    if (childIds == null || childIds.size() == 0) {
                        String id = WEB_SESSION_PRE + this.appSes.getWebSessionId();
                        sessionMap.remove(id);
                        this.appSes.destroy();
                    }
                }
                // Runs whether or not the application session was removed; doClearSession decides
                // from the remaining cache keys.
                WebContext.this.doClearSession(sessionMap, this.session);
            }
        };
        run.pageId = pageId;
        run.pageUniqueId = pageUniqueId;
        run.session = session;
        run.datasource = UmpRuntimeEnvironment.getDatasource();
        run.quetime = System.currentTimeMillis();
        run.appSes = appSes;
        return run;
    }

    /**
     * Does nothing while the HTTP session has a KEEP_HEART_BEAT attribute. Otherwise the HTTP
     * session is invalidated only when no cache key starts with "$WS_ID_". An
     * IllegalStateException from a session that was already invalidated is ignored.
     */
    private void doClearSession(Map<String, Object> cache,
                                HttpSession session) {
        // 在此清理session
        try {
            if (session.getAttribute("KEEP_HEART_BEAT") != null) {
                return;
            }
            Iterator em = cache.keySet().iterator();
            boolean find = false;
            while (em.hasNext()) {
                String key = em.next().toString();
                if (key.startsWith("$WS_ID_")) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                session.invalidate();
            }
        } catch (IllegalStateException ex) {
        }// session已经被destroy掉的情况
    }

    /**
     * Works depth first. Any cached web session whose PARENT_UNIQUE_ID equals this id is destroyed
     * with its own children before this entry is removed. So if A is parent of B and B is parent
     * of C, destroying A removes C, then B, then A.
     */
    private void doDestroyPageAndChildren(String pageId, String pageUniqueId,
                                          Map cache, HttpSession session) {
        try {
            // 递归销毁以此web session为父的子页面
            Object[] keys = cache.keySet().toArray();
            for (Object object : keys) {
            	String key = String.valueOf(object);
            	if (key.startsWith(WEB_SESSION_PRE)) {
            		WebSession ws = (WebSession) cache.get(key);
            		if (ws != null) {
            			String pId = (String) ws.getAttribute(PARENT_UNIQUE_ID);
            			if (pId != null && pId.equals(pageUniqueId)) {
            				doDestroyPageAndChildren(ws.getPageId(), ws.getWebSessionId(), cache, session);
            			}
            		}
            	}
            }
        } catch (IllegalStateException ex) {
        }// session已经被destroy掉的情况
        String uid = WEB_SESSION_PRE + pageUniqueId;
        WebSession ws = (WebSession) cache.remove(uid);
        if (ws != null) {
            // Only a page other than the application session is taken out of the application's
            // child list, and it is removed by pageId, the key used when it was registered.
            if (appUniqueId != null && !appUniqueId.equals(pageUniqueId)) {
                WebSession appSes = getAppSession();
                Map<String,String> childIds = appSes == null ? null : (Map)appSes.getAttribute(CHILDLIST);
        		if(childIds!=null && childIds.size()!=0){
        			childIds.remove(pageId);
        		}
            }
            ws.destroy();
            UmpLogger.info("destroy web session:" + ws.getWebSessionId() + "; jsessionId : " + session.getId());
        }
        UmpLogger.info("destroy websession:" + pageUniqueId);
    }

    /**
     * 获得父web session
     * 
     * @return
     */
    public WebSession getParentSession() {
        // Goes through the creating lookup, so a missing parent session is created under the
        // parent id, using this context's pageId.
        return getWebSession(getParentPageUniqueId());
    }

    /**
     * 获得本身的web session
     * 
     * @return
     */
    public WebSession getWebSession(boolean create) {
        // With create false, only the already cached field is returned and the cache is not
        // searched.
        if (create) {
            return getWebSession();
        } else {
            return ses;
        }
    }

    /**
     * Throws UmpRuntimeException when no page unique id is available; otherwise the result is
     * looked up or created once and then reused.
     */
    public WebSession getWebSession() {
        if (ses == null) {
            String pageUniqueId = getPageUniqueId();
            if (pageUniqueId == null) {
                throw new UmpRuntimeException(UmpResBundle
                        .getInstance().getStrByID("bc",
                                "WebContext-000001"));
            }
            ses = getWebSession(getPageUniqueId());
        }
        return ses;
    }
    
    /**
     * Requires appUniqueId and looks it up without creating it, so the result can be null when the
     * application session is not cached.
     */
    public AppSession getAppSession() {
    	if (appSes == null) {
    		if (appUniqueId == null) {
    			throw new UmpRuntimeException(UmpResBundle
    					.getInstance().getStrByID("bc",
    							"WebContext-000002"));
    		}
    		appSes = (AppSession) getWebSession(appUniqueId,false);
    	}
    	return appSes;
    }
    
    /**
     * Builds the application session when none is loaded. An existing appUniqueId is used as is.
     * Otherwise an id comes from lrid or a UUID. If that key is taken, "1" is tried, and if that
     * is also taken a UUID that ignores lrid is used. For example, lrid "x" already cached with
     * "1" free gives the id "1".
     */
    protected WebSession getAppSession(String appId) {
    	if (appSes == null) {
    		if(appUniqueId!=null){
    			return getAppSession();
    		}
    		Map<String, Object> sessionMap = UmpCacheManager.getSessionCache();
            appUniqueId = createAppUniqueId(false);
            String sid = WEB_SESSION_PRE + appUniqueId;
            // 测试是否已经采用了相同ID
            if (sessionMap.get(sid) != null) {
            	appUniqueId = "1";
            	sid = WEB_SESSION_PRE + appUniqueId;
            	if (sessionMap.get(sid) != null) {
            		appUniqueId = createAppUniqueId(true);
            	}
            }
    		appSes = createAppSession(appUniqueId, appId);
    	}
    	return appSes;
    }
    
    /**
     * @return the appUniqueId
     */
    public String getAppUniqueId() {
    	// Computed once from lrid or a random UUID and then cached.
    	if(appUniqueId!=null){
    		return appUniqueId;
    	}
    	appUniqueId = createAppUniqueId(false);
        return appUniqueId;
    }
    
    /**
     * Accepts lrid only if it is non-empty and contains no apostrophe or "<". Otherwise, or when
     * ignoreLrid is true, it returns a new random UUID.
     */
    private String createAppUniqueId(boolean ignoreLrid){
    	if (!ignoreLrid) {
    		String lrid = request.getParameter("lrid");
        	if (lrid != null && !lrid.equals("")&&(lrid.indexOf("'")==-1)&&(lrid.indexOf("<")==-1)) {
        		return lrid;
        	}
    	}
    	return UUID.randomUUID().toString();
    }
    

    /**
     * 交叉页面信息获取
     * 
     * @return
     */
    public WebSession getCrossWebSession(String id) {
        // Creates the session under the given id if it does not exist yet.
        return getWebSession(id);
    }
    
    /**
     * Marks the new session with APP_SES, APP_UNIQUE_ID, APP_ID and an empty child list, wraps it
     * in AppSession, and stores it in the cache before parameters are copied and created() is
     * called.
     */
    private AppSession createAppSession(String appUniqueId, String appId) {
    	String sid = WEB_SESSION_PRE + appUniqueId;
        Map<String, Object> sessionMap = UmpCacheManager.getSessionCache();
        WebSession ws = createWebSessionImpl();
        ws.setWebSessionId(appUniqueId);
        ws.setPageId(appId);
        
        ws.setAttribute(APP_UNIQUE_ID, appUniqueId);
        ws.setAttribute(CHILDLIST, new HashMap<>(2));
        ws.setAttribute(APP_SES, Boolean.TRUE);
        ws.setAttribute(APP_ID, appId);
        AppSession appSes = new AppSession(ws);
        sessionMap.put(sid, appSes);
        if (ws.getOriginalParamMap() == null) {
            initParam(appSes);
        }
        appSes.created();
        return appSes;
    }

    private WebSession getWebSession(String id) {
    	return getWebSession(id,true);
    }
    
    /**
     * On a miss with create true, builds a session with this context's pageId, parent ids (only
     * when a parent exists) and appUniqueId. It registers the session in the application's child
     * list under pageId, where a repeated pageId replaces the earlier id. The session is stored
     * before its parameters are copied and created() is called.
     */
    private WebSession getWebSession(String id,boolean create) {
        String sid = WEB_SESSION_PRE + id;
        // 获得sessionMap
        Map<String, Object> sessionMap = UmpCacheManager.getSessionCache();
        // 获得已有的sesison cache
        WebSession ws = (WebSession) sessionMap.get(sid);
        if (ws == null) {
        	if(!create){    
        		return ws;
        	}
            // 新建session
            ws = createWebSessionImpl();
            ws.setWebSessionId(id);
            ws.setPageId(getPageId());
            if(parentUniqueId!=null){
            	ws.setAttribute(PARENT_UNIQUE_ID, parentUniqueId);
            	ws.setAttribute(PARENT_PAGE_ID, parentPageId);
            }
            ws.setAttribute(APP_UNIQUE_ID, appUniqueId);
            if (appUniqueId!=null) {
            	WebSession appSes = getAppSession();
            	if (appSes != null) {
            		Map<String, String> childIds = (Map) appSes.getAttribute(CHILDLIST);
            		if (childIds == null || id == null) {
            			// 不记录子页面
            		}else{
            			childIds.put(pageId, id);
            		}
            	}
            }
            sessionMap.put(sid, ws);
            // 将原始信息设置到webession
            if (ws.getOriginalParamMap() == null) {
                initParam(ws);
            }
            ws.created();
        }
        return ws;
    }

    /**
     * The class comes from the model server config and defaults to DbWebSession. It must have a
     * public constructor taking IWebSessionListener[], and any failure is logged and rethrown as
     * UmpRuntimeException. The listener array may be null.
     */
    private WebSession createWebSessionImpl() {
        String clazz = UmpRuntimeEnvironment.getModelServerConfig()
                .getWebSessionImpl();
        if (clazz == null || clazz.equals("")) {
            clazz = DbWebSession.class.getName();
        }
        IWebSessionListener[] wsListener = getWebSessionListeners();
        Class<WebSession> sesClazz = (Class<WebSession>) UmpClassUtil
                .forName(clazz);
        WebSession ws;
        try {
            Constructor<WebSession> cons = sesClazz
                    .getConstructor(IWebSessionListener[].class);
            ws = cons.newInstance(new Object[]{wsListener});
        } catch (Throwable t) {
            UmpLogger.error(t);
            throw new UmpRuntimeException(UmpResBundle.getInstance()
                    .getStrByID("bc", "WebContext-000003"));
        }
        return ws;
    }

    /**
     * Listeners are cached on the servlet context under "wsListener". The string "EMPTY" marks
     * that none are configured, so the config is not read again, and null is returned in that
     * case.
     */
    private IWebSessionListener[] getWebSessionListeners() {
        Object result = this.request.getSession().getServletContext()
                .getAttribute("wsListener");
        if (result == null) {
            createWebSessionListeners();
            result = this.request.getSession().getServletContext()
                    .getAttribute("wsListener");
        }
        if(result instanceof String){
        	return null;
        }
        return (IWebSessionListener[]) result;

    }

    /**
     * Each configured class name is turned into a listener through UmpClassUtil.newInstance,
     * keeping the configured order.
     */
    private void createWebSessionListeners() {
        String[] listeners = UmpRuntimeEnvironment.getModelServerConfig()
                .getWebSessionListeners();
        if (listeners == null || listeners.length == 0) {
            this.request.getSession().getServletContext()
                    .setAttribute("wsListener", "EMPTY");
        }else{
        	IWebSessionListener[] listenerClazz = new IWebSessionListener[listeners.length];
            for (int i = 0; i < listenerClazz.length; i++) {
                listenerClazz[i] = (IWebSessionListener) UmpClassUtil
                        .newInstance(listeners[i]);
            }
            this.request.getSession().getServletContext()
            .setAttribute("wsListener", listenerClazz);
        }
    }

    /**
     * Re-keys the current page session in the cache and ignores a null or empty id. It reads the
     * field pageUniqueId directly and creates the session if it is missing. With old id "a_p" and
     * new id "b", the key "$WS_ID_a_p" is replaced by "$WS_ID_b".
     */
    public void adjustPageUniqueId(String newUniqueId)
    {
      if ((newUniqueId == null) || (newUniqueId.equals("")))
      {
        return;
      }
      WebSession ws = getWebSession(this.pageUniqueId);
      ws.setWebSessionId(newUniqueId);
      String sid = WEB_SESSION_PRE + this.pageUniqueId;
      Map sessionMap = UmpCacheManager.getSessionCache();
      sessionMap.remove(sid);
      sessionMap.put(WEB_SESSION_PRE + newUniqueId, ws);
      this.pageUniqueId = newUniqueId;
    }

    @SuppressWarnings("unused")
    private WebSession getParentWebSession(String id) {
        String sid = WEB_SESSION_PRE + id;
        Map<String, Object> sessionMap = UmpCacheManager.getSessionCache();
        return (WebSession) sessionMap.get(sid);
    }

    @SuppressWarnings("unchecked")
    private String getUniqueIdByPageId(String crossPageId) {
    	WebSession appSes = getAppSession();
        Map<String, String> pageMap = (Map<String, String>) appSes.getAttribute(CHILDLIST);
        if (pageMap == null) {
            return null;
        }
        return pageMap.get(crossPageId);
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public String getParentPageUniqueId() {
        return parentUniqueId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public void setPageUniqueId(String pageUniqueId) {
        this.pageUniqueId = pageUniqueId;
    }
    

	public void setResponse(HttpServletResponse res) {
		response = res;
	}
	
	public HttpServletResponse getResponse() {
		return response;
	}

	/**
	 * A null attribute is not cached, so it is read again on the next call; the page session is
	 * created if needed.
	 */
	public Window getWindowMeta() {
		if(pageMeta==null){
			WebSession ws = getWebSession();
			pageMeta = (Window) ws.getAttribute(PAGEMETA_KEY);
		}
		return pageMeta;
	}
	
	/**
	 * Reads widgetId from the parameters captured when the session was created, not from the
	 * current request.
	 */
	public String getHostViewId() {
		return getWebSession().getOriginalParameter(WIDGET_ID);
	}

}
