package com.bradetro.hoantran.itro_host.network;

public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final int CACHETIME = 432000;
  public static final String BASEURL = host("", "https://backend.example");
  public static final String QRCODEURL = host("/qrcode/", "https://khaiyte.bkav.com:6868/");
  public static final String CMNDURL = host("/cmnd/", "https://viettelgroup.ai/api/v2/");
  public static final String GOOGLEMAPURL = host("/map/", "https://api.foursquare.com/");
  public static final int LIMIT = 100;
  public static final String SUPPORTURL = host("/support/", "https://script.googleusercontent.com/");
  public static final String RESIDENTURL = host("/resident/", "https://resident.vn/api/v1/");

  /**
   * The system property itro.host (e.g. http://127.0.0.1:8080) points every host above at one
   * server on this machine, each under its own path; unset, the given hosts stay.
   */
  private static String host(String path, String given) {
    String host = System.getProperty("itro.host");
    return host == null || host.isEmpty() ? given : host.replaceAll("/+$", "") + path;
  }
}
