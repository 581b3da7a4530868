/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package com.galnovex.uap.um.control;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "com.galnovex.uap.um.widget.permission.MAPS_RECEIVE";
  }
}
