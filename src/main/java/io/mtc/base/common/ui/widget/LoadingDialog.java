/*
 * Each getInstance call makes a new wrapper, but the LoadingUtils last shown is kept in a static
 * field. The static dismissLoading can therefore hide it from anywhere without a wrapper.
 */
package io.mtc.base.common.ui.widget;

import android.app.Activity;
import android.content.Context;

import io.mtc.base.common.util.LoadingUtils;

/**
 * Shows the shared LoadingUtils popup with a hint over an Activity's window. A context that is not
 * an Activity has no window to show over, so show() does nothing for it.
 */
public class LoadingDialog {
    private static LoadingUtils loadingUtils;
    private final Context context;
    private String hint;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public static LoadingDialog getInstance(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public void show() {
        if (context instanceof Activity) {
            loadingUtils = LoadingUtils.getInstance(context);
            loadingUtils.showLoading(((Activity) context).getWindow().getDecorView(), hint);
        }
    }

    /**
     * Does nothing before any show on an Activity; afterwards it hides the most recently shown
     * LoadingUtils.
     */
    public static void dismissLoading() {
        if (loadingUtils != null) {
            loadingUtils.hideLoading();
        }
    }
}
