package com.milelia.watten;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.milelia.watten";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 240720;
  public static final String VERSION_NAME = "W.2.8.2";
}
