/*
 * Has no layout. onCreate builds a failed result first and overwrites it only when the frame
 * decodes, then sets the result and finishes. The caller always gets RESULT_OK and must read
 * result_type.
 */
package io.mtc.base.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;

/**
 * The camera QR scanner: decodes the camera's current frame and returns at once with the extras
 * result_type (1 decoded, 2 failed) and, when decoded, result_string. No frame counts as failed.
 */
public class CustomCaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting from failure means a missing frame or a failed decode needs no extra branch.
        Intent result = new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
        String frame = CameraManager.currentFramePath();
        if (frame != null) {
            CodeUtils.analyzeBitmap(frame, new CodeUtils.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String text) {
                    result.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
                            .putExtra(CodeUtils.RESULT_STRING, text);
                }

                @Override
                public void onAnalyzeFailed() {
                }
            });
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
