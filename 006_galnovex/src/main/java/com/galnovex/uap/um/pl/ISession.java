package com.galnovex.uap.um.pl;

import com.galnovex.uap.um.exception.PLException;

import java.sql.SQLException;

/*
 * 
 * <p>
 * 会话类，负责管理内存态的数据，统一提交变更数据到数据库中。
 * 
 */
public interface ISession extends IChangesetable
{
    /**
     * 
     * <p>
     * 提交变化到数据库中
     * 
     * @return
     * @throws PLException
     * @throws SQLException
     */
    public int commit() throws PLException, SQLException;
}
