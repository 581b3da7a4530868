/*
 * Maps the configured JDBC driver class name to the encoder's database codec. The Oracle driver
 * gives ORACLE and the MySQL driver gives MYSQL_STANDARD; a blank or any other value falls back to
 * ORACLE.
 */
package com.galnovex.uap.wb.utils;

import com.galnovex.iuap.security.esapi.IUAPEncoder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;

public class DataBaseTypeUtils {
    @Value("${jdbc.driver}")
    private static String DataBaseType;

    public static IUAPEncoder.DatabaseCodec getDatabaseCodec() {
        if (StringUtils.isNotBlank(DataBaseType) && "oracle.jdbc.OracleDriver".equals(DataBaseType)) {
            return IUAPEncoder.DatabaseCodec.ORACLE;
        } else if (StringUtils.isNotBlank(DataBaseType) && "com.mysql.jdbc.Driver".equals(DataBaseType)) {
            return IUAPEncoder.DatabaseCodec.MYSQL_STANDARD;
        } else {
            // 默认为oracle
            return IUAPEncoder.DatabaseCodec.ORACLE;
        }
    }
}
