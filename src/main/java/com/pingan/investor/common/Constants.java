package com.pingan.investor.common;

import com.pingan.investor.bean.LanguageType;

public class Constants {

    public final static String ENVIRONMENT = "prod"; // 环境
    public static boolean isDebug = false;//是否为debug模式
    /**
     * Default only; MyApplication.onCreate overwrites it from saved preferences.
     */
    public static LanguageType languageType = LanguageType.CHINESE;//语言版本类型
    
}
