/*
 * Runs a QR scan from a host Activity. startScanQR asks the injected permission listener for
 * camera and storage permissions, and once they are granted it launches CustomCaptureActivity for
 * a result. The host must forward its onActivityResult calls here. There, either the capture
 * screen's extras or an image decoded by CodeUtils is turned into onScanSuccess or onScanFail on
 * the result listener. Every step reaches the Activity through one shared SoftReference.
 */
package io.mtc.base.common.util.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.mtc.base.common.R;
import io.mtc.base.common.ui.CustomCaptureActivity;
import io.mtc.base.common.util.ImageUtil;
import io.mtc.base.common.util.PermissionsListener;
import io.mtc.base.common.util.RequestPermissionListener;
import io.mtc.base.common.util.ToastUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class QRScanUtils {
    /**
     * These codes tell onActivityResult which launch a result belongs to, so they should not clash
     * with other request codes the host Activity forwards.
     */
    private static final int REQUEST_CODE = 257;
    private static final int REQUEST_IMAGE = 258;
    /**
     * Each use calls get() directly, so the Activity is expected to still be reachable whenever
     * these methods or callbacks run.
     */
    private SoftReference<Activity> activityReference;
    private QRScanResultListener listener;
    private RequestPermissionListener permissionListener;

    public QRScanUtils(Activity activity, RequestPermissionListener permissionListener, QRScanResultListener listener) {
        activityReference = new SoftReference<>(activity);
        this.listener = listener;
        this.permissionListener = permissionListener;
    }

    /**
     * This method never opens the camera itself; intentToScan runs only from the permission
     * callback, after the permissions are granted.
     */
    public void startScanQR() {
        needRequestPermission();
    }

    private void intentToScan() {
        Intent intent = new Intent(activityReference.get(), CustomCaptureActivity.class);
        activityReference.get().startActivityForResult(intent, REQUEST_CODE);
    }

    private void intentToPick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activityReference.get().startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void needRequestPermission() {
        // If any permission is denied, only the open_phone_permission toast is shown and no screen
        // is launched.
        permissionListener.requestPermissions(new PermissionsListener() {
            @Override
            public void onGranted(List<String> grantedList) {
                intentToScan();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                ToastUtil.showCustomToast(activityReference.get(), activityReference.get().getString(R.string.open_phone_permission));
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and a null Intent return silently, so in those cases the listener gets
        // no callback at all.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }

                // A RESULT_TYPE other than success or failure, or a missing key that reads as 0
                // and matches neither, also produces no callback.
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    listener.onScanSuccess(result);
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    listener.onScanFail();
                    ToastUtil.showCustomToast(activityReference.get(), activityReference.get().getString(R.string.qr_fail), ToastUtil.TOAST_TYPE_WARN);
                }
            } else if (requestCode == REQUEST_IMAGE) {
                Uri uri = data.getData();
                try {
                    // The content Uri is turned into a file path before CodeUtils decodes it. Any
                    // exception on that path is only printed, so the listener then hears nothing.
                    CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(activityReference.get(), uri), new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            listener.onScanSuccess(result);
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            listener.onScanFail();
                            ToastUtil.showCustomToast(activityReference.get(), activityReference.get().getString(R.string.qr_fail), ToastUtil.TOAST_TYPE_WARN);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
