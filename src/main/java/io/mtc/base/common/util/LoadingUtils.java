/*
 * Shows a full-screen, focusable loading popup with an animated indicator and optional text. The
 * popup is built once and shared as a lazily created singleton, and showLoading and hideLoading
 * act on that same popup.
 */
package io.mtc.base.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import io.mtc.base.common.R;
import io.mtc.base.common.ui.widget.CustomPopWindow;

public class LoadingUtils {
    private View view;
    private CustomPopWindow loadingPopup;

    private static LoadingUtils instance;

    private LoadingUtils(Context context) {
        // Inflated once without a parent; the same view and popup are reused on every show.
        view = LayoutInflater.from(context).inflate(R.layout.popup_loading, null, false);
        loadingPopup = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setFocusable(true)
                .enableBackgroundDark(true)
                .setOutsideTouchable(false)
                .create();
    }

    public static LoadingUtils getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the static instance does not hold the caller's
            // activity; the null check is not synchronized.
            instance = new LoadingUtils(context.getApplicationContext());

        }
        return instance;
    }

    public void showLoading(View parent, String loadingText) {
        if (loadingPopup != null && view != null) {
            TextView tvLoading = view.findViewById(R.id.tv_loading);
            AVLoadingIndicatorView avLoading = view.findViewById(R.id.av_loading);
            // Empty or null text hides the label, leaving only the indicator.
            if (TextUtils.isEmpty(loadingText)) {
                tvLoading.setVisibility(View.GONE);
            } else {
                tvLoading.setVisibility(View.VISIBLE);
                tvLoading.setText(loadingText);
            }
            avLoading.show();
            // parent only supplies the window to attach to; the popup is centered with no offset.
            loadingPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void hideLoading() {

        // Dismisses only while showing, so extra calls do nothing.
        if (loadingPopup != null && loadingPopup.getPopupWindow() != null && loadingPopup.getPopupWindow().isShowing()) {
            loadingPopup.getPopupWindow().dismiss();
        }
    }

}
