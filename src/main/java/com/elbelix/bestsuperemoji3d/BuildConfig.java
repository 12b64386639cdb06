package com.elbelix.bestsuperemoji3d;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.elbelix.bestsuperemoji3d.crazy.launcher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "crazylauncher";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.11";
}
