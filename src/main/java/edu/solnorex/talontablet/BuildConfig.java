package edu.solnorex.talontablet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "edu.solnorex.talontablet";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.6.07";
  public static final int VERSION_CODE = 206007;
}
