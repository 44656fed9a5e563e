package com.bradetro.hoantran.itro_host;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.itro.resident";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "resident";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.1.3";
}
