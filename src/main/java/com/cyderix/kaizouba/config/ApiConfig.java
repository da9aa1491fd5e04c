package com.cyderix.kaizouba.config;

/**
 * 服务端配置。值可通过系统属性覆盖。
 */
public class ApiConfig {

    /**
     * Server root without a trailing slash; callers append paths such as "/issuer/Issuer".
     */
    public static String baseUrl = System.getProperty("kaizouba.baseUrl", "http://localhost:8090");

    /**
     * AES key shared with the server; must be 16 bytes in UTF-8.
     */
    public static String aesKey = System.getProperty("kaizouba.aesKey", "kaizouba-aes-key");
}
