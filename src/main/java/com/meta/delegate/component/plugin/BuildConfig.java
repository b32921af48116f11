package com.meta.delegate.component.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.meta.delegate.component.plugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "china";
  public static final int VERSION_CODE = 2491166;
  public static final String VERSION_NAME = "2.49.11.66";
  public static final boolean IS_GLOBAL = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.meta.delegate.component.plugin";
}
