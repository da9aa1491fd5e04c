package com.cyderix.kaizouba.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限请求。系统返回的结果由 Activity 自己的 onRequestPermissionsResult 处理。
 */
public class PermissionBuilder {

    private final Activity activity;
    private int requestCode;
    private PermissionCallback callback;
    private String permission;
    private String[] permissions;

    private PermissionBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PermissionBuilder with(Activity activity) {
        return new PermissionBuilder(activity);
    }

    public PermissionBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionBuilder callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The permission checked to decide whether to ask at all.
     */
    public PermissionBuilder permission(String permission) {
        this.permission = permission;
        return this;
    }

    /**
     * The permissions asked for when permission is not yet granted.
     */
    public PermissionBuilder permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Calls onGranted when permission is held; onDenied when the callback wants a rationale and
     * the system says one should be shown; otherwise asks for permissions.
     */
    public void request() {
        if (!lacksPermission(activity, permission)) {
            callback.onGranted();
        } else if (callback.shouldShowRationale()
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onDenied();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
