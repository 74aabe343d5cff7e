package mobi.ixlarel.traffic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mobi.ixlarel.traffic.us.sanfrancisco";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sanfrancisco";
  public static final int VERSION_CODE = 207;
  public static final String VERSION_NAME = "20.1.2";
}
