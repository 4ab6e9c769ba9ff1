/*
 * Checks behaviour that the app's screens inherit from the base library, using NoticeActivity and
 * NoticeDetailActivity as hosts. It covers the title and back button, toast text and icon for
 * errors and for successes, a toast whose text is exactly 401 being withheld, an HTTP 401 error
 * posting a REFRESH_TOKEN UserEvent on EventBus, and the loading popup showing its hint and
 * hiding.
 */
package com.k.star.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.k.star.demo.ui.activity.NoticeActivity;
import com.k.star.demo.ui.activity.NoticeDetailActivity;

import io.mtc.base.common.entity.UserEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rxhttp.wrapper.exception.HttpStatusCodeException;

/** Base library rules: title bar, toasts, HTTP 401, loading popup, server errors. */
public class BaseScreenTest extends AppTestBase {

    @Test
    public void screenShowsItsTitleAndBackFinishes() {
        NoticeActivity notice = open(NoticeActivity.class);
        assertEquals("公告", text(notice, io.mtc.base.common.R.id.tv_title));
        click(notice, io.mtc.base.common.R.id.iv_back);
        assertTrue(notice.isFinishing());
    }

    /**
     * Tells error and success toasts apart by the drawable resource that the latest toast's icon
     * was created from.
     */
    private static int toastIcon() {
        ImageView icon = ShadowToast.getLatestToast().getView().findViewById(io.mtc.base.common.R.id.iv_toast);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serverErrorAndSuccessToastsShowTextAndIconButNot401() {
        // Opening the detail with id 999 makes the server answer with an error. Its message,
        // 公告不存在, appears as a toast with the error icon.
        NoticeDetailActivity detail = open(NoticeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("id", "999"));
        waitForToast("公告不存在");
        assertEquals(io.mtc.base.common.R.drawable.ic_toast_error, toastIcon());
        detail.showSuccessMessage("4010");
        assertEquals("4010", toast());
        assertEquals(io.mtc.base.common.R.drawable.ic_toast_ensure, toastIcon());
        // A message of exactly "401" is not shown. The toast count stays the same and the latest
        // toast is still the "4010" one, so only the exact string is withheld.
        int shown = ShadowToast.shownToastCount();
        detail.showToastMessage("401");
        assertEquals(shown, ShadowToast.shownToastCount());
        assertEquals("4010", toast());
    }

    public static class Catcher {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(UserEvent event) {
            types.add(event.getType());
        }
    }

    @Test
    public void http401PostsRefreshToken() {
        NoticeActivity notice = open(NoticeActivity.class);
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            // A 500 status posts nothing. Only the 401 posts, exactly once, with the REFRESH_TOKEN
            // type.
            notice.accept(new HttpStatusCodeException(LibraryTest.response(500, "")));
            assertTrue(catcher.types.isEmpty());
            notice.accept(new HttpStatusCodeException(LibraryTest.response(401, "")));
            assertEquals(List.of(UserEvent.Type.REFRESH_TOKEN.name()), catcher.types);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void loadingPopupShowsItsHintAndHides() {
        NoticeActivity notice = open(NoticeActivity.class);
        notice.showLoading("加载中");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        try {
            assertTrue(popup.isShowing());
            View content = popup.getContentView();
            assertEquals(View.VISIBLE, content.findViewById(io.mtc.base.common.R.id.tv_loading).getVisibility());
            assertEquals("加载中", text(content, io.mtc.base.common.R.id.tv_loading));
        } finally {
            notice.hideLoading(); // LoadingDialog keeps the popup in a static that AppTestBase doesn't reset
        }
        // The same PopupWindow object is checked after hideLoading, which shows that it was
        // dismissed rather than replaced.
        assertFalse(popup.isShowing());
    }
}
