/*
 * Issues a unique hierarchical code for a new tree row: it draws the next number from a per-table
 * Redis counter, raises that counter above the largest code suffix already stored in the table,
 * writes the number as four zero-padded base-36 digits, and appends it to the parent's code.
 */
package com.galnovex.uap.wb.utils.innercode;

import com.galnovex.uap.wb.common.BusinessException;

import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springside.modules.nosql.redis.JedisTemplate;

@Component
public class InnerCodeUtils {

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Makes the counter increment and any database correction happen one thread at a time for this
	 * instance.
	 */
	private ReentrantLock lock = new ReentrantLock();

	private String[] pre = { "000", "00", "0", "" };

	@Autowired
	private JedisTemplate jedisTemplate;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	private static final String INCR_KEY_POSTFIX = "_inner_code_queue";

	/**
	 * 将父节点的innercode与自增值进行拼接，提供唯一编码
	 */
	public String getRedisKey(String parentId, String tableName, String innerCodeName) throws BusinessException {
		String incrKey = tableName + INCR_KEY_POSTFIX;
		Long innerValue;
		try {
			lock.lock();
			innerValue = jedisTemplate.incr(incrKey);
			logger.debug("innerValue:{}", innerValue);
			logger.debug("innerValue是否为0：{}", innerValue.compareTo(0L));
			// Long.compareTo returns only -1, 0 or 1, so this holds for any non-negative counter,
			// and the stored maximum is checked on each such call.
			if (innerValue.compareTo(0L) == 0 || innerValue.compareTo(0L) == 1) {
				Long maxValue;
				//因设置TreeTable的inner_code长度为4位，这里统一取后四位的最大值进行比较
				String dbReturnValue = jdbcTemplate.queryForObject("SELECT MAX(substr(" + innerCodeName + ", -4))" + " FROM " + tableName,
						String.class);
				// With no rows or only null codes the result is null, which counts as zero and
				// leaves the counter unchanged.
				if (StringUtils.isEmpty(dbReturnValue)) {
					maxValue = 0L;
				} else {
					maxValue = Long.parseLong(dbReturnValue,36);
				}
				logger.debug("maxValue:{}", maxValue);
				// Example: the stored maximum suffix 000z parses to 35 and the counter returns 1,
				// so the key is set to 36 and then incremented to 37.
				if (maxValue.compareTo(innerValue) >= 0) {
					jedisTemplate.set(incrKey, (maxValue = maxValue + 1) + "");
					innerValue = jedisTemplate.incr(incrKey);
				}
			}
		} catch (Exception e) {
			logger.error("生成innercode错误：", e);
			throw new BusinessException(e);
		} finally {
			lock.unlock();
		}
		if (null == innerValue) {
			logger.error("生成innercode错误：");
			throw new BusinessException("生成innercode错误：");
		}
		// Continuing the example, 37 becomes "11" in base 36, which has two characters, so pre[1]
		// pads it to 0011, and parent 0001 gives 00010011. The padding table covers codes of one
		// to four digits.
		String innerCode = Long.toString(innerValue,36);
		int length = innerCode.length();
		innerCode = pre[length - 1] + innerCode;
		return StringUtils.isEmpty(parentId) ? innerCode : parentId + innerCode;
	}

}
