package com.hello.stella;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.komoe.re0gp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "komoe";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "1.8.3";
}
