/*
 * The builder writes straight into a private CustomPopWindow and its PopupWindow. create() returns
 * that same object, so builder calls after create() still change it. showAtLocation dims before
 * showing. onDismiss, registered in the constructor, undims on any dismissal, not only dissmiss().
 * The two outside flags end up as one PopupWindow setting.
 */
package io.mtc.base.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up by PopupWindowBuilder. With background dark on, the window of the host
 * Activity is dimmed to bgDarkAlpha while the popup shows and restored when it is dismissed; a
 * non-Activity context is not dimmed.
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {
    private final Context context;
    /**
     * Created with the wrapper, so the dismiss listener is set before any show.
     */
    private final PopupWindow popupWindow = new PopupWindow();
    private boolean backgroundDark;
    /**
     * Window alpha runs from 0 (transparent) to 1 (opaque); 0.7 applies unless setBgDarkAlpha
     * changes it.
     */
    private float bgDarkAlpha = 0.7f;

    private CustomPopWindow(Context context) {
        this.context = context;
        popupWindow.setOnDismissListener(this);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (backgroundDark) {
            setWindowAlpha(bgDarkAlpha);
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        // Restores full opacity rather than any earlier alpha, so a window that was already
        // translucent ends at 1.
        if (backgroundDark) {
            setWindowAlpha(1f);
        }
    }

    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            // The attributes are edited and then set back, since changing the copy alone does not
            // update the window.
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow pop;
        private boolean outsideTouchable;
        private boolean outsideDismiss;

        public PopupWindowBuilder(Context context) {
            pop = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            pop.popupWindow.setContentView(view);
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            pop.popupWindow.setWidth(width);
            pop.popupWindow.setHeight(height);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            pop.popupWindow.setFocusable(focusable);
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            pop.backgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            pop.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            outsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDismiss(boolean dismiss) {
            outsideDismiss = dismiss;
            return this;
        }

        public CustomPopWindow create() {
            // Either flag turns outside touches on; e.g. touchable false with dismiss true still
            // gives true.
            pop.popupWindow.setOutsideTouchable(outsideTouchable || outsideDismiss);
            return pop;
        }
    }
}
