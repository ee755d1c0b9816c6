package com.selrito.androidtv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zylp.fhome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ByFhome";
  public static final int VERSION_CODE = 5000;
  public static final String VERSION_NAME = "V3.3.38";
}
