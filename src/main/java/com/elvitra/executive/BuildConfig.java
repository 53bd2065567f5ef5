package com.elvitra.executive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.elvitra.executive";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v2.3.2";
  public static final int VERSION_CODE = 54;
  public static final Boolean IS_RELEASE_APP = Boolean.valueOf("true");
}
