package com.torbedor.iReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;

import app.permission.PermissionUtils;

/**
 * Invisible activity that asks the system for runtime permissions on behalf of code that has no
 * activity at hand, hands the answer to {@link PermissionUtils} under the request code, and closes.
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_PERMISSIONS = "permissions";

    /** requestKey names the feature asking; the answer is routed by requestCode alone. */
    public static void startRequest(int requestCode, int requestKey, String[] permissions) {
        Intent intent = new Intent(APP.getAppContext(), PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        APP.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the system dialog was up: the first instance's request still answers.
            return;
        }
        int requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PermissionUtils.onRequestPermissionsResult(requestCode, new int[0]);
            finish();
            return;
        }
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
        finish();
        overridePendingTransition(0, 0);
    }
}
