package com.tallanex.privatevpn;

public final class BuildConfig {
      public static final boolean DEBUG = false;
      public static final String APPLICATION_ID = "com.tallanex.privatevpn";
      public static final String BUILD_TYPE = "release";
      public static final int VERSION_CODE = 193;
      public static final String VERSION_NAME = "4.1.9";
      public static final String BASE_URL = "";
}
