package com.team.s.sweettalk;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "sweetEban";

    public static final int CATEGORY = 4;

    public static final String API_HOSTNAME = "http://chat-api.example/";
    public static final String SB_API_KEY = "YOUR_SB_API_KEY";
    public static final String APP_KEY = "14";
    public static final String APPLICATION_ID = "com.team.s.sweetEban";
    public static final String VERSION_NAME = "1.30";
    public static final int VERSION_CODE = 100;

    public static final BuildSetting BUILD_SETTING = new BuildSetting(2);

}
