/*
 * Builds and parses string cache keys of the form "refcommonkey==part1==part2", using the prefix
 * and separator from BmConstant. The generate methods join their parameters after the prefix,
 * getRefCommonCacheKey and getRefRealCacheKey split such a key back apart, and isRefCommonCache
 * tests for the prefix.
 */
package com.galnovex.uap.ump.cache;

import com.galnovex.uap.ump.log.UmpLogger;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 缓存Key的设置与生成规则
 * <p>
 * 全参照缓存会设置为特殊的key，避免混淆
 * <p>
 * 其他参照和通用缓存也约定了key的规则
 */
public class BmCacheKeyUtil {
	/**
	 * 根据参数生成一个通用的缓存Key
	 * @param keyArray 缓存key的组成参数
	 * @return
	 */
	public static String generateKeyWithParams(Object[] keyArray) {
		// E.g. {"t_org", "r1", "k"} yields "refcommonkey==t_org==r1==k"; null parts appear as
		// "null".
		String prefix = BmConstant.REF_KEY_PREFIX + BmConstant.REF_KEY_SPERATOR;
		String contentKey = joinWithFlag(keyArray, BmConstant.REF_KEY_SPERATOR);
		return prefix + contentKey;
	}

	public static String generateKeyWithParams(List<Object> list) {
		String prefix = BmConstant.REF_KEY_PREFIX + BmConstant.REF_KEY_SPERATOR;
		String contentKey = joinWithFlag(list, BmConstant.REF_KEY_SPERATOR);
		return prefix + contentKey;
	}

	/**
	 * 根据通用缓存的Key获取内容索引key
	 * @param sourceKey
	 * @return
	 */
	public static String getRefCommonCacheKey(String sourceKey) {
		UmpLogger.debug("调用方法:getRefCommonCacheKey(),参数:" + sourceKey);
		// split takes a regex, but "==" contains no special characters, so it splits literally.
		// For "refcommonkey==t_org==r1==k" this returns "t_org"; a key with no separator returns
		// null.
		String[] keyArray = sourceKey.split(BmConstant.REF_KEY_SPERATOR);
		if (keyArray != null && keyArray.length > 1) {
			return keyArray[1];
		}
		return null;
	}

	/**
	 * 根据通用缓存的key获取真实的key的值
	 * @param sourceKey
	 * @return
	 */
	public static String getRefRealCacheKey(String sourceKey) {
		UmpLogger.debug("调用方法:getRefRealCacheKey(),参数:" + sourceKey);
		String[] keyArray = sourceKey.split(BmConstant.REF_KEY_SPERATOR);
		// Drops the first segment and rejoins the rest, so the same example gives "t_org==r1==k".
		// split discards trailing empty segments, and a key with no separator gives "".
		String[] resultArray = new String[keyArray.length - 1];
		System.arraycopy(keyArray, 1, resultArray, 0, resultArray.length);
		return joinWithFlag(resultArray, BmConstant.REF_KEY_SPERATOR);
	}

	/**
	 * 判断是否是全参照缓存
	 * @param cacheKey
	 * @return
	 */
	public static boolean isRefCommonCache(String cacheKey) {
		if (StringUtils.isBlank(cacheKey)) {
			return false;
		}
		// Only the prefix is tested, so any key starting with "refcommonkey" counts, with or
		// without a separator.
		if (cacheKey.startsWith(BmConstant.REF_KEY_PREFIX)) {
			return true;
		}
		return false;
	}

	/**
	 * 根据flag组装缓存key的参数
	 * @param array
	 * @param flag
	 * @return
	 */
	public static String joinWithFlag(Object[] array, String flag) {
		// A null or empty array gives "", and a single element gives String.valueOf of it.
		// Otherwise the flag goes only between elements, so {a,b,c} joined with "==" gives
		// "a==b==c".
		if (array == null || array.length == 0){
			return "";
		}
		if (array != null && array.length == 1){
			return String.valueOf(array[0]);
		}
		String result = "";
		for (int i = 0; i < array.length; i++) {
			if (i == array.length - 1) {
				result += array[i];
			} else {
				result += array[i] + flag;
			}
		}
		return result;
	}

	/**
	 * 根据flag组装缓存key的参数
	 * @param keyList
	 * @param flag
	 * @return
	 */
	public static String joinWithFlag(List<Object> keyList, String flag) {
		// Each element goes through String.valueOf first, so null entries become "null"; a null
		// list throws NullPointerException at size().
		String[] array = new String[keyList.size()];
		for (int i = 0; i < keyList.size(); i++) {
			array[i] = String.valueOf(keyList.get(i));
		}
		if (array == null || array.length == 0){
			return "";
		}
		if (array != null && array.length == 1){
			return array[0];
		}
		String result = "";
		for (int i = 0; i < array.length; i++) {
			if (i == array.length - 1) {
				result += array[i];
			} else {
				result += array[i] + flag;
			}
		}
		return result;
	}
}
