package com.ralveno.deluxe.marble.puzzle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralveno.deluxe.marble.puzzle";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10602190;
  public static final String VERSION_NAME = "10.602.190";
}
