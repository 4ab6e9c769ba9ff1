/*
 * Contract for requesting permissions and reporting the outcome through a PermissionsListener.
 */
package io.mtc.base.common.util;

/**
 * 权限接口
 */
public interface RequestPermissionListener {
    void requestPermissions(PermissionsListener permissionsListener, String... permissions);
}
