/*
 * Shows the splash layout for one second, then opens the main screen if a user is logged in or the
 * login screen if not, and closes itself.
 */
package com.k.star.demo.ui.activity

import android.os.Handler
import com.k.star.demo.R
import com.k.star.demo.ui.MainActivity
import com.k.star.demo.util.UserInfoUtils
import io.mtc.base.common.ui.BaseActivity

class SplashActivity : BaseActivity() {
    private val SPLASH_DELAY_MILLIS: Long = 1000
    /**
     * Handler() binds to the looper of the thread that creates the activity, which is the main
     * thread, so the delayed block runs there.
     */
    private val handler = Handler()

    override fun setContentViewId(): Int {
        return R.layout.act_splash
    }

    override fun initView() {
        toMain()
    }

    private fun toMain() {
        handler.postDelayed({
            // Login state is read when the delay ends, not when the splash opens.
            if (UserInfoUtils.hasLogin()) {
                doIntent(MainActivity::class.java)
            } else {
                doIntent(LoginActivity::class.java)
            }
            finish()
        }, SPLASH_DELAY_MILLIS)
    }

    /**
     * A splash left before the delay ends opens nothing.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun setStatusBar() {}
}
