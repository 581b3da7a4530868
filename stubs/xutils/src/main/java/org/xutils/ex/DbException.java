/*
 * Stand-in for xUtils3's org.xutils.ex.DbException.
 */
package org.xutils.ex;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
