/*
 * ServiceLocator subtype returned by IUmpMultiSysFactory.getLocalServiceLocator; adds no members.
 */
package com.galnovex.uap.ump.mvc.common;

public abstract class LocalServiceLocator
  extends ServiceLocator
{
}
