package com.cyderix.kaizouba.util.permission;

/**
 * PermissionBuilder.request() 的结果回调。
 */
public interface PermissionCallback {

    /**
     * The permission is already granted.
     */
    void onGranted();

    /**
     * The user denied before and a rationale should be shown instead of asking again.
     */
    void onDenied();

    /**
     * Whether a previous denial should be reported through onDenied rather than asking again.
     */
    boolean shouldShowRationale();
}
