/*
 * Launch gate that makes sure the app holds the external-storage write and phone-state permissions
 * before opening SplashActivity. On Android 6.0 and later it asks only for the permissions not yet
 * granted. When all are granted it moves on; otherwise it toasts, opens this app's system settings
 * page and finishes. Older versions grant permissions at install time, so it moves on directly.
 */
package com.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionActivity extends Activity {
    /**
     * Set by requestRunTimePermission before the system dialog appears, so
     * onRequestPermissionsResult can reach it.
     */
    private PermissionListener mlistener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissions[] = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
            requestRunTimePermission(permissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    onPermissionsGranted();
                }

                // A partial grant goes to onDenied instead.
                @Override
                public void onGranted(List<String> grantedPermission) {
                    onGranted();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // Names only the first denied permission.
                    Toast.makeText(CheckPermissionActivity.this, deniedPermission.get(0) + "权限被拒绝了", Toast.LENGTH_SHORT).show();
                    Toast.makeText(CheckPermissionActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            onPermissionsGranted();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = true;
        // Returning true consumes back and home, so the user cannot leave the check through them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void onPermissionsGranted() {
        startActivity(new Intent(this, SplashActivity.class));
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the request made in requestRunTimePermission.
            case 1:
                // An empty result, as when the request is interrupted, does nothing and leaves
                // this activity open.
                if (grantResults.length > 0) {
                    List<String> deniedPermissionList = new ArrayList<>();
                    List<String> grantedPermissionList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissionList.add(permissions[i]);
                        } else {
                            grantedPermissionList.add(permissions[i]);
                        }
                    }
                    if (deniedPermissionList.isEmpty()) {
                        mlistener.onGranted();
                    } else {
                        Toast.makeText(CheckPermissionActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                        // With any denial, onDenied starts settings and finishes.
                        mlistener.onDenied(deniedPermissionList);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Filters out permissions already granted. If none remain, the listener fires at once without
     * a dialog; otherwise the rest are requested with code 1.
     */
    public void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        mlistener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(CheckPermissionActivity.this, permission)
                    != PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()){
            listener.onGranted();
        }else {
            ActivityCompat.requestPermissions(CheckPermissionActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }
}
