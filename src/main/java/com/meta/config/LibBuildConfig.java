package com.meta.config;

/**
 * Build constants of the library modules.
 * Base URLs are plain http on the app's hosts; a run reaches them through its HTTP proxy.
 */
public final class LibBuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean IS_GLOBAL = false;
    public static final String META_VERSION_NAME = "2.49.11.66";
    public static final int META_VERSION_CODE = 2491166;
    public static final String REAL_APK_VERSION_NAME = META_VERSION_NAME;
    public static final int REAL_APK_VERSION_CODE = META_VERSION_CODE;
    public static final String APP_PACKAGE_NAME = "com.tools.growth.balljump.vivo";

    public static final String BASE_URL_NEW = "http://api.metabox.example/";
    public static final String BASE_URL = "http://api.metabox.example/";
    public static final String BASE_URL_1 = "http://api1.metabox.example/";
    public static final String ONLINE_URL = "http://api.metabox.example/";
    public static final String DEV_URL = "http://dev-api.metabox.example/";
    public static final String ANALYTICS_BASE = "http://analytics.metabox.example/";
    public static final String ANALYTICS_MONITOR_BASE = "http://apimonitor.metabox.example/";
    public static final String ANALYTICS_CRASH = "http://crash.metabox.example/";
    public static final String BASE_MODS_URL = "http://mods.metabox.example/";
    public static final String BASE_BUY_LIVE_URL = "http://buylive.metabox.example/";
    public static final String STREAMING_URL = "http://streaming.metabox.example/";
    public static final String WEB_BASE_URL = "http://web.metabox.example/";
    public static final String BASE_CDN_URL = "http://cdn.metabox.example/";
    public static final String BASE_MOCK_URL = "http://mock.metabox.example/";
    public static final String BASE_GET_ALIYUN_URL = "http://aliyun.metabox.example/";
    public static final String BASE_CITY_JSON_URL = "http://city.metabox.example/";
    public static final String BASE_FEED_URL = "http://feed.metabox.example/";
    public static final String BASE_EASY_MOCK_URL = "http://easymock.metabox.example/";
    public static final String MOCK_URL = "http://mock.metabox.example/";

    private LibBuildConfig() {
    }
}
