/*
 * Turns exceptions thrown by Spring MVC controllers into a JsonResponse failure body with a
 * matching HTTP status. Each handler logs the exception with its stack trace at error level but
 * returns only a fixed Chinese message, so the client never sees the exception text. Spring picks
 * the handler whose declared exception type is closest to the thrown one. The four specific
 * handlers therefore win over the catch-all Exception handler, which answers 500 for everything
 * else.
 */
package com.galnovex.uap.tenant.web.advice;

import com.galnovex.uap.tenant.utils.JsonResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice
@ResponseBody
public class ExceptionAdvice {
	private Logger logger = LoggerFactory.getLogger(getClass());

	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ExceptionHandler(HttpMessageNotReadableException.class)
	public JsonResponse handleHttpMessageNotReadableException(HttpMessageNotReadableException e) {
		logger.error("参数解析失败", e);
		return new JsonResponse().failedWithReturn("参数解析失败");
	}
	
	/**
	 * 405 — Method Not Allowed
	 * @param e
	 * @return
	 */
	@ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
	@ExceptionHandler(HttpRequestMethodNotSupportedException.class)
	public JsonResponse handleHttpRequestMethodNotSupportedException(HttpRequestMethodNotSupportedException e) {
		logger.error("不支持当前请求方法", e);
		return new JsonResponse().failedWithReturn("不支持当前请求方法");
	}
	
	/**
	 * 415 — Unsupported Media Type
	 * @param e
	 * @return
	 */
	@ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
	@ExceptionHandler(HttpMediaTypeNotSupportedException.class)
	public JsonResponse handleHttpMediaTypeNotSupportedException(Exception e) {
		logger.error("不支持当前媒体类型", e);
		return new JsonResponse().failedWithReturn("不支持当前媒体类型");
	}
	
	/**
	 * Also 400, when a required request parameter is absent from the request.
	 */
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ExceptionHandler(MissingServletRequestParameterException.class)
	public JsonResponse handleMissingParamException(Exception e){
		logger.error("缺少请求参数", e);
		return new JsonResponse().failedWithReturn("缺少请求参数");
	}
	
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	@ExceptionHandler(Exception.class)
	public JsonResponse handleException(Exception e) {
		logger.error("服务运行异常", e);
		return new JsonResponse().failedWithReturn("服务运行异常");
	}
	
}
