/*
 * Shows a centered toast with a custom layout that holds a message and an icon chosen by type. One
 * Toast is reused through a weak reference, so it can be collected when unused and rebuilt on the
 * next call.
 */
package io.mtc.base.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.mtc.base.common.R;

import java.lang.ref.WeakReference;

/**
 * T吐司
 */
public class ToastUtil {

    /**
     * Weak so the cached Toast, and the context it was built with, can be reclaimed; a cleared
     * reference triggers a rebuild.
     */
    private static WeakReference<Toast> weakReference;

    public static final int TOAST_TYPE_SUCCESS = 1;
    public static final int TOAST_TYPE_WARN = 2;

    /**
     * 显示一个自定义的吐司
     *
     * @param context  context
     * @param toastStr 内容
     */
    public static void showCustomToast(Context context, String toastStr) {
        // Defaults to the success icon and a short duration.
        showCustomToast(context, toastStr, TOAST_TYPE_SUCCESS, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个自定义的吐司
     *
     * @param context  context
     * @param toastStr 内容
     * @param type     类型
     */
    public static void showCustomToast(Context context, String toastStr, int type) {
        showCustomToast(context, toastStr, type, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个自定义的吐司
     *
     * @param context  context
     * @param toastStr 内容
     * @param type     类型
     */
    public static void showCustomToast(Context context, String toastStr, int type, int time) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(toastStr)) {
            return;
        }
        if ("401".equals(toastStr)) {
            //  请登录、需要登录这种信息不需要toast
            return;
        }
        // The layout is inflated only when a new Toast is built; later calls only swap text, icon
        // and duration on the cached one.
        if (weakReference == null || weakReference.get() == null) {
            //布局设置
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);

            //设置toast
            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            weakReference = new WeakReference<>(toast);
        }
        Toast tmpToast = weakReference.get();
        //设置文字
        TextView toastTextView = tmpToast.getView().findViewById(R.id.tv_toast_text);
        //设置图片
        ImageView toastImageView = tmpToast.getView().findViewById(R.id.iv_toast);

        //设置内容
        toastTextView.setText(toastStr);
        if (type == TOAST_TYPE_SUCCESS) {
            //正确
            toastImageView.setImageResource(R.drawable.ic_toast_ensure);
        } else if (type == TOAST_TYPE_WARN) {
            //错误
            toastImageView.setImageResource(R.drawable.ic_toast_error);
        } else {
            //错误：默认正确
            toastImageView.setImageResource(R.drawable.ic_toast_ensure);
        }
        //设置持续时间
        tmpToast.setDuration(time);
        //显示
        if (!tmpToast.getView().isShown()) {
            // A toast that is already visible is not shown again, but its text and icon have
            // already been updated in place, so the visible toast changes content.
            tmpToast.show();
        }
    }
}
