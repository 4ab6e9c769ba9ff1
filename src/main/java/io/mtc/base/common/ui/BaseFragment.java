/*
 * Base fragment that inflates its layout, calls findView and initView once the view exists, and
 * runs lazyLoad a single time, the first time the view is created and the fragment is visible.
 * Visibility comes from setUserVisibleHint or onHiddenChanged, and the shared flags isFirst,
 * isViewCreated and isVisible gate the load. It also offers toasts, the loading dialog, activity
 * starts and runtime permissions, and serves as an RxJava error consumer.
 */
package io.mtc.base.common.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import io.mtc.base.common.ui.widget.LoadingDialog;
import io.mtc.base.common.util.PermissionsListener;
import io.mtc.base.common.util.RequestPermissionListener;
import io.mtc.base.common.util.ToastUtil;
import io.reactivex.functions.Consumer;

import java.util.List;

public abstract class BaseFragment extends Fragment implements RequestPermissionListener, Consumer<Throwable> {

    protected View rootView;
    protected boolean isFirst = true;
    public boolean isViewCreated;
    protected boolean isVisible;

    protected abstract int setContentViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero id yields an empty placeholder View, so the later view callbacks still run.
        int contentViewId = setContentViewId();
        return contentViewId != 0
                ? inflater.inflate(contentViewId, container, false)
                : new View(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        findView(view);
        initView();
        // The flag is set after initView and onVisible is tried next, so a fragment that became
        // visible before its view existed loads at this point.
        isViewCreated = true;
        onVisible();
    }

    public void findView(View parentContainer) {
    }

    public abstract void initView();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Covers fragments that a transaction shows or hides, as opposed to a pager.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
        }
    }

    /**
     * isVisible starts false, so a fragment that gets no visibility callback does not load from
     * onViewCreated alone.
     */
    protected void onVisible() {
        //这里进行双重标记判断,是因为setUserVisibleHint会多次回调,并且会在onCreateView执行前回调
        //所以这里必须加双重标记,保证lazyLoad()只会被调用一次
        if (isFirst && isViewCreated && isVisible) {
            lazyLoad();
            isFirst = false;
        }
    }

    protected void lazyLoad() {
    }

    @Override
    public void accept(Throwable e) throws Exception {
        showToastMessage(e.getMessage());
    }

    public void doIntent(Class clazz) {
        doIntent(clazz, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        Bundle activityOptions;
        // Below API 23 the passed options are replaced by a scene transition animation bundle, and
        // from API 23 they pass through unchanged.
        if (Build.VERSION.SDK_INT < 23) {
            activityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle();
        } else {
            activityOptions = options;
        }
        super.startActivity(intent, activityOptions);
    }

    public void doIntent(Class clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    public void showLoading(String hint) {
        LoadingDialog.getInstance(getContext()).setHint(hint).show();
    }

    public void showLoading() {
        showLoading("");
    }

    public void showToastMessage(String message) {
        hideLoading();
        showToast(message, ToastUtil.TOAST_TYPE_WARN);
    }

    /**
     * Null or empty messages are dropped, and unlike in the activity, the keyboard is not hidden.
     */
    public void showToast(String message, int type) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showCustomToast(getActivity(), message, type);
        }
    }

    public void showToastMessage(@StringRes int resId) {
        showToast(getString(resId), ToastUtil.TOAST_TYPE_WARN);
    }

    public Bundle getBundle() {
        // Returns a new empty Bundle when there are no arguments; that Bundle is not stored, so
        // writes to it are lost.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void requestPermissions(final PermissionsListener permissionsListener, String... permissions) {
        // Always goes through AndPermission, even when the permissions are already held, and a
        // rationale request reports the listed permissions through onDenied without calling the
        // executor.
        AndPermission.with(getActivity())
                .runtime()
                .permission(permissions)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        permissionsListener.onDenied(data);
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        permissionsListener.onGranted(data);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        permissionsListener.onDenied(data);
                    }
                })
                .start();
    }
}
