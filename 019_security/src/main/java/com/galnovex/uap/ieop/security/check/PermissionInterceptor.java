/*
 * Around advice that lets an annotated call through only when the current Shiro subject holds at
 * least one listed permission string. Otherwise it throws AuthorizationException and the method is
 * never invoked.
 */
package com.galnovex.uap.ieop.security.check;

import java.util.Date;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authz.AuthorizationException;
import org.apache.shiro.subject.Subject;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class PermissionInterceptor {
	private Logger logger=LoggerFactory.getLogger(PermissionInterceptor.class);
	
	/**
	 * Runs only on com.galnovex methods carrying CheckPermission, and binds that annotation, so the
	 * else branch below is reached only if it arrives null.
	 */
	@Around("execution(* com.galnovex..*(..)) && @annotation(checkPermission)")
	public Object doInterceptor(ProceedingJoinPoint pjp, CheckPermission checkPermission) throws Throwable{
		
		long time=new Date().getTime();
		
		boolean isPermissioin = false;
		
		Subject currentUser = SecurityUtils.getSubject();
		
		if(null!=checkPermission){
			String[] permission=checkPermission.permission();
			// Any single match grants access. An empty permission array leaves the flag false, so
			// the call is refused.
			for(String per:permission){
				if(currentUser.isPermitted(per)){
					isPermissioin=true;
					break;
				}
			}
		}else{
			isPermissioin=true;
		}
		
		// Both timestamps are taken before proceed, so the logged span covers only the permission
		// check, not the intercepted method.
		logger.debug("（AOP）拦截到了:"+pjp.getSignature().getName()+"方法所用时间："+time+"到"+new Date().getTime());
		if(isPermissioin){
			return pjp.proceed();
		}else{
			throw new AuthorizationException();
		}
	
	}

}
