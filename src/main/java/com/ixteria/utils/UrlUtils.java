package com.ixteria.utils;

/**
 * 关于网络的配置
 *
 */
public class UrlUtils {
    /**
     * 广告栏接口
     */
    public static final String BANNER_URL = "http://banner.example/json/b.json";
}
