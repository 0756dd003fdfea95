package com.eldelia.lego.duplo.world.kids.play.free.friends.animals.android.googleplay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldelia.lego.duplo.world.kids.play.free.friends.animals.android.googleplay";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1902;
  public static final String VERSION_NAME = "16.1.0";
}
