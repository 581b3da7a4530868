/*
 * Writes CompLog records and reads them back one page at a time for the current tenant. insert
 * hands the entity to the injected BaseDAO, logs any DAOException and rethrows it as a
 * BusinessException. selectAllByPage builds SQL text that always filters on the tenant id and adds
 * one condition per accepted search key, binding each value as a parameter. It sorts the rows
 * newest first and passes the text and parameters to the DAO's paging query. The configured JDBC
 * driver class name decides how a logDate filter is written.
 */
package com.galnovex.uap.complog.service.impl;

import com.galnovex.iuap.persistence.bs.dao.BaseDAO;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.vo.pub.BusinessException;
import com.galnovex.uap.complog.entity.CompLog;
import com.galnovex.uap.complog.service.ICompLogService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * 上机日志
 *
 */
@Service
public class CompLogServiceImpl implements ICompLogService {
    private static final Logger log = LoggerFactory.getLogger(CompLogServiceImpl.class);

    /**
     * Holds the jdbc.driver property; the code only compares it for an exact match against two
     * driver class names.
     */
    @Value("${jdbc.driver}")
	private String DataBaseType;

    @Autowired
    private BaseDAO baseDAO;

    public BaseDAO getBaseDao(){
        return baseDAO;
    }

    @Override
    public String insert(CompLog pojo) throws BusinessException {
        try {
            // The DAO result is cast to String and returned as is.
            return (String) getBaseDao().insert(pojo);
        }catch (DAOException e){
            log.error("上机日志记录异常：",e);
            throw new BusinessException(e);
        }

    }

    @Override
	public Page<CompLog> selectAllByPage(PageRequest pageRequest,
			Map<String, Object> searchParams) throws BusinessException {
    	// The tenant id is always the first bound parameter, so later placeholders line up with
    	// the values added in key iteration order.
    	StringBuilder sqlBuffer = new StringBuilder("select * from iuap_complog where tenantid=? ");
    	SQLParameter parameter = new SQLParameter();
    	parameter.addParam(CommonUtils.getTenantId());
		if(MapUtils.isNotEmpty(searchParams)){
    		Iterator<String> it = searchParams.keySet().iterator();
    		while(it.hasNext()){
    			String cond = it.next();
    			// the key is placed into the statement as a column name, so only plain identifiers are accepted
    			if(cond == null || !cond.matches("[A-Za-z_][A-Za-z0-9_]*")){
    				continue;
    			}
    			Object value = searchParams.get(cond);
    			// logDate is the only key with special handling; every other accepted key becomes
    			// an equality test.
    			if(cond.equals("logDate")){
    				// How logDate is compared depends on the configured JDBC driver class name:
    				// Oracle converts the text with to_date, MySQL reformats it and matches it as
    				// a substring; other databases match the text of the column as a substring.
    				if(StringUtils.isNotBlank(DataBaseType)&&"oracle.jdbc.OracleDriver".equals(DataBaseType)){
    					sqlBuffer.append(" and "+cond+" like to_date(?,'yyyy-mm-dd')");
    				}else if(StringUtils.isNotBlank(DataBaseType)&&"com.mysql.jdbc.Driver".equals(DataBaseType)){
    					DateFormat format = new SimpleDateFormat("yyyy-mm-dd");
    					Date dateValue = null;
    					try {
							// If parsing fails, the key is skipped with neither a condition nor a
							// parameter added, so placeholders and values stay aligned.
							dateValue = format.parse(value.toString());
						} catch (ParseException e) {
							e.printStackTrace();
							continue;
						}
    					// The text is rebuilt through the same pattern, and the rebuilt text
    					// replaces the original value that gets bound below.
    					value = format.format(dateValue).toString();
    					sqlBuffer.append(" and "+cond+" like concat('%',?,'%')");
    				}else{
    					sqlBuffer.append(" and cast("+cond+" as varchar(32)) like concat('%',?,'%')");
    				}
    			}
    			else{
    				sqlBuffer.append(" and "+cond+" =? ");
    			}
    			// Each appended condition has exactly one placeholder, so one value is added per
    			// accepted key, and skipped keys add nothing.
    			parameter.addParam(value);
    		}
    	}
    	sqlBuffer.append(" order by logdate desc");
		return getBaseDao().queryPage(sqlBuffer.toString(), parameter, pageRequest, CompLog.class);
	}
}
