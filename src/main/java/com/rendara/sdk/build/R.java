package com.rendara.sdk.build;

/**
 * 资源文件别名
 */
public final class R {

    public static final class drawable {
        public static final int ic_launcher = com.rendara.sdk.build.R.drawable.ic_launcher;
    }

    public static final class string{
        public static final int app_name = com.rendara.sdk.build.R.string.app_name;
    }
}
