package com.cyderix.kaizouba.config;

/**
 * 服务端返回码。toString() 返回十进制的码值，便于与响应中的 StatusCode 字符串比较。
 */
public enum ResultCode {
    SUCCESS(10000),
    ERROR(10001),
    NO_DATA(10002),
    TOKEN_EXPIRE(10003),
    PHONE_ERROR(10004),
    PASSWORD_ERROR(10005),
    ORDER_HAS_PAYBACK_ERROR(10006);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
