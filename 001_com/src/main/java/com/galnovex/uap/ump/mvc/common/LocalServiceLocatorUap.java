/*
 * Resolves each service name by asking NCLocator.getInstance() on every call.
 */
package com.galnovex.uap.ump.mvc.common;

import nc.bs.framework.common.NCLocator;

public class LocalServiceLocatorUap
  extends LocalServiceLocator
{
  public Object doGetService(String name)
  {
     return NCLocator.getInstance().lookup(name);
  }
}
