package io.mtc.base.common.util;

import java.util.List;

/**
 * 权限回调
 */
public interface PermissionsListener {
    /**
     * 权限已通过
     *
     * @param permissions 权限
     */
    void onGranted(List<String> permissions);

    /**
     * 权限被拒绝
     *
     * @param permissions 权限
     */
    void onDenied(List<String> permissions);
}
