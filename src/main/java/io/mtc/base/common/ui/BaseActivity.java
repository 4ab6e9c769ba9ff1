/*
 * Base activity that runs setup in a fixed order on creation (layout, back button, status bar,
 * initView, initData) and gives subclasses shared helpers for titles, toasts, the loading dialog,
 * runtime permissions and starting activities. It also serves as an RxJava error consumer: an
 * error hides the loading dialog, a 401 status posts a token-refresh event, and the message is
 * shown as a warning toast. The loading dialog is hidden again on finish and on destroy.
 */
package io.mtc.base.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jaeger.library.StatusBarUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.mtc.base.common.R;
import io.mtc.base.common.entity.UserEvent;
import io.mtc.base.common.ui.widget.LoadingDialog;
import io.mtc.base.common.util.PermissionsListener;
import io.mtc.base.common.util.RequestPermissionListener;
import io.mtc.base.common.util.ToastUtil;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rxhttp.wrapper.exception.HttpStatusCodeException;

public abstract class BaseActivity extends AppCompatActivity implements RequestPermissionListener, Consumer<Throwable> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero id skips setContentView, and because setBackView runs before initView, a back
        // view added later is not wired.
        if (setContentViewId() != 0) {
            setContentView(setContentViewId());
        }
        setBackView();
        setStatusBar();
        initView();
        initData();
    }

    /**
     * Protected so that subclasses can change or skip status bar coloring; the default tints the
     * bar with app_theme.
     */
    protected void setStatusBar(){
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.app_theme), 0);
    }

    protected abstract int setContentViewId();

    /**
     * Wires an optional iv_back view to onReturn and leaves layouts without that view untouched.
     */
    private void setBackView() {
        View iv_back = findViewById(R.id.iv_back);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onReturn();
                }
            });
        }
    }

    protected abstract void initView();

    protected void initData(){}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void accept(Throwable e) {
        // Hides the loading dialog first so that a failed request does not leave it showing.
        hideLoading();
        // Only an HttpStatusCodeException whose status code string equals "401" posts the
        // REFRESH_TOKEN event, and the toast is shown in every case.
        if (e instanceof HttpStatusCodeException && ((HttpStatusCodeException) e).getStatusCode().equals("401")) {
            EventBus.getDefault().post(new UserEvent(UserEvent.Type.REFRESH_TOKEN.name()));
        }
        showToastMessage(e.getMessage());
    }


    public TextView setTitleText(@StringRes int resId) {
        return setTitleText(getString(resId));
    }

    /**
     * Returns the title view so callers can style it further, or null when the layout has no
     * tv_title.
     */
    public TextView setTitleText(String text) {
        TextView tv_title = findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(text);
            return tv_title;
        }
        return null;
    }

    public TextView setTitleRightText(String text) {
        TextView tv_control = findViewById(R.id.tv_control);
        if (tv_control != null) {
            tv_control.setText(text);
            return tv_control;
        }
        return null;
    }

    /**
     * Does nothing when the layout has no tv_control.
     */
    public void setTitleRightClick(View.OnClickListener listener) {
        TextView tv_control = findViewById(R.id.tv_control);
        if (tv_control != null) {
            tv_control.setOnClickListener(listener);
        }
    }

    /**
     * Plain messages use the warning toast, while showSuccessMessage uses the success toast.
     */
    public void showToastMessage(String message) {
        showToast(message, ToastUtil.TOAST_TYPE_WARN);
    }

    public void showToastMessage(@StringRes int resId) {
        showToast(getString(resId), ToastUtil.TOAST_TYPE_WARN);
    }

    public void showSuccessMessage(String message) {
        showToast(message, ToastUtil.TOAST_TYPE_SUCCESS);
    }

    public void showSuccessMessage(@StringRes int resId) {
        showSuccessMessage(getString(resId));
    }

    /**
     * Null or empty messages are ignored; otherwise the soft keyboard is hidden and then the
     * custom toast is shown with the given type.
     */
    public void showToast(String message, int type) {
        if (!TextUtils.isEmpty(message)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtil.showCustomToast(this, message, type);
        }
    }

    @Override
    public void requestPermissions(final PermissionsListener permissionsListener, final String... permissions) {
        // When every permission is already held, onGranted receives an empty list instead of the
        // permission names; otherwise AndPermission asks at runtime.
        if (AndPermission.hasPermissions(this, permissions)) {
            permissionsListener.onGranted(new ArrayList<String>());
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            permissionsListener.onGranted(permissions);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> deniedPermissions) {
                            permissionsListener.onDenied(deniedPermissions);
                            // After the denial is reported, the system settings page is opened
                            // with request code 100.
                            openSettingPage(permissionsListener, permissions);
                        }
                    })
                    .start();
        }
    }

    private void  openSettingPage(final PermissionsListener permissionsListener, String...permissions) {
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(100);

    }

    /**
     * Uses the shared LoadingDialog instance for this activity, and showLoading() passes an empty
     * hint.
     */
    public void showLoading(String hint) {
        LoadingDialog.getInstance(this).setHint(hint).show();
    }

    public void showLoading() {
        showLoading("");
    }

    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    /**
     * Never returns null, because an activity started without extras gets an empty Bundle.
     */
    public Bundle getIntentBundle() {
        Bundle arguments = getIntent() != null ? getIntent().getExtras() : null;
        if (arguments == null) {
            arguments = new Bundle();
        }
        return arguments;
    }

    /**
     * Back-button hook that subclasses can override to intercept the return.
     */
    public void onReturn() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Hiding the loading dialog here and again in onDestroy keeps it from outliving the
        // activity.
        hideLoading();
    }

    public void doIntent(Class clazz) {
        doIntent(clazz, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    public void doIntent(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }
}
