package com.solvovo.parser;

/**
 * 构建配置类
 */
public final class BuildConfig {
    
    /** 应用包名 */
    public static final String APPLICATION_ID = "com.solvovo.parser.debug";
    
    /** 构建类型 */
    public static final String BUILD_TYPE = "debug";
    
    /** 版本号 */
    public static final int VERSION_CODE = 1;
    
    /** 版本名称 */
    public static final String VERSION_NAME = "1.0.0";
    
    /** 是否调试模式 */
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    
    /** 默认后端地址 */
    public static final String DEFAULT_BACKEND_URL = "http://203.0.113.10:18001";
}
