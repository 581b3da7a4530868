/*
 * Picks StringPath when the first call argument is a String and BeanPath otherwise; args must have
 * at least one element.
 */
package com.galnovex.uap.wb.lock.zookeeper.path;

public class PathFactory {
    public static InitPath createPath(Object[] args) {

        InitPath initPath = null;
        if (args[0] instanceof String) {
            initPath = new StringPath();
        } else {
            initPath = new BeanPath();
        }
        return initPath;
    }
}
