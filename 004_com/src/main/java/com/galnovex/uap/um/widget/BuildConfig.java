package com.galnovex.uap.um.widget;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
