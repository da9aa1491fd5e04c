package com.cyderix.kaizouba.base;

/**
 * 事件总线上传递的加载结果事件（登录、退出、页面开始加载等）
 */
public class LoadResult {
}
