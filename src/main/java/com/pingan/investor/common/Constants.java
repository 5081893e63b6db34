/*
 * Global settings kept as static fields: fixed environment, protocol and source identifiers, plus
 * mutable flags that other classes read at call time.
 */
package com.pingan.investor.common;

import com.pingan.investor.bean.LanguageType;

public class Constants {

    public final static String ENVIRONMENT = "prod"; // 环境
    public static boolean isDebug = false;//是否为debug模式
    /**
     * Starts as CHINESE; MyApplication replaces it with the stored choice in onCreate.
     */
    public static LanguageType languageType = LanguageType.CHINESE;//语言版本类型
    
    public static boolean isPseudoData = false;//是否使用assets下的伪数据
    public final static String AUTHTYPE = "1";//认证类型
    public final static String signKey = "signKey";//签名密钥
    public static String Set_Cookie = "";//登录后服务端返回的Cookie
    public final static String VERSION = "1.0";//客户端版本
    public final static String PROTOCOlVER = "1.0";//协议版本
    public final static String SOURCEID = "01";//来源
    public final static String SUBSOURCEID = "01";//子来源
}
