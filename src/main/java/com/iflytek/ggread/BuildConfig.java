package com.iflytek.ggread;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.kuait.novel";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "yingyongbaoVersion";
    public static final int VERSION_CODE = 1317;
    public static final String VERSION_NAME = "2.3.17";
}
