package com.galnovex.uap.um.control;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
