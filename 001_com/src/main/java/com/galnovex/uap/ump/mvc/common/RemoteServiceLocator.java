/*
 * ServiceLocator base that keeps the ServiceProperty given at construction for subclasses.
 */
package com.galnovex.uap.ump.mvc.common;

public abstract class RemoteServiceLocator
  extends ServiceLocator
{
   protected ServiceProperty prop;
   
   public RemoteServiceLocator(ServiceProperty prop)
  {
     this.prop = prop;
   }
 }
