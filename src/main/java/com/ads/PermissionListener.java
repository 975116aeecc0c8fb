/*
 * Reports a permission request's outcome: all granted, or the granted and denied lists.
 */
package com.ads;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onGranted(List<String> grantedPermission);

    void onDenied(List<String> deniedPermission);
}
