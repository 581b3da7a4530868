/*
 * Spring MVC handler interceptor that runs the same any-of test as the AOP advice before a
 * controller method. A handler without CheckPermission passes, and one with it passes only if the
 * current subject is permitted at least one listed string. A refusal throws AuthorizationException
 * instead of returning false.
 */
package com.galnovex.uap.ieop.security.check;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class PermissionInterceptorAdapter extends HandlerInterceptorAdapter{
	private Logger logger=LoggerFactory.getLogger(PermissionInterceptorAdapter.class);
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception{
		// The cast requires every intercepted handler to be a HandlerMethod; any other handler
		// type raises ClassCastException here.
		HandlerMethod handlerMethod=(HandlerMethod)handler;
		CheckPermission checkPermission=handlerMethod.getMethodAnnotation(CheckPermission.class);
		
		long time=new Date().getTime();
		boolean isPermissioin = false;
		Subject currentUser = SecurityUtils.getSubject();
		if(null!=checkPermission){
			String[] permission=checkPermission.permission();
			for(String per:permission){
				if(currentUser.isPermitted(per)){
					isPermissioin=true;
					break;
				}
			}
		}else{
			isPermissioin=true;
		}
		logger.debug("拦截到了mvc方法:"+handlerMethod.getMethod()+"方法所用时间："+time+"到"+new Date().getTime());
		if(isPermissioin){
			return true;
		}else{
			throw new AuthorizationException();
		}
	}

}
