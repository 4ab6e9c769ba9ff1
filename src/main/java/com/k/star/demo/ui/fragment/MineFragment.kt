/*
 * Shows the user's account page. initView wires the menu entries to this fragment's click handler,
 * then fills in the phone number from UserInfoUtils and the version name of the installed app.
 * Each onResume posts a form request for the user's info, so the income total is refreshed every
 * time the page comes back into view. onClick turns a tapped id into an activity launch, a toast
 * or an upgrade check. RxLife binds each request to this fragment and delivers results on the main
 * thread, and errors go to the fragment itself as the error consumer.
 */
package com.k.star.demo.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.k.star.demo.R
import com.k.star.demo.entity.dao.UserInfo
import com.k.star.demo.ui.activity.IncomeActivity
import com.k.star.demo.ui.activity.InviteCodeAct
import com.k.star.demo.ui.activity.MyPublishActivity
import com.k.star.demo.ui.activity.MyTaskActivity
import com.k.star.demo.ui.activity.PromoteRecordAct
import com.k.star.demo.ui.activity.PublishTaskTypeAct
import com.k.star.demo.ui.activity.UserInfoActivity
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import com.tencent.bugly.beta.Beta
import io.mtc.base.common.ui.BaseFragment
import rxhttp.wrapper.param.RxHttp

class MineFragment : BaseFragment(), View.OnClickListener {
    override fun setContentViewId(): Int {
        return R.layout.frag_mine
    }

    /**
     * Every lookup uses requireView(), so this must run after the layout is inflated. The phone
     * and version texts are set only here, so a changed phone number shows only when the view is
     * built again.
     */
    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_publish).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_income).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_integral).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_task).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_promote).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_daily_tasks).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_help).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_safe).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_version).setOnClickListener(this)
        val tvPhone = requireView().findViewById<TextView>(R.id.tv_phone)
        val userInfo = UserInfoUtils.getUserInfo()
        tvPhone.text = userInfo.mobile
        val tvVersion = requireView().findViewById<TextView>(R.id.tv_version)
        tvVersion.text = AppUtils.getAppVersionName()
    }

    /**
     * Runs on every return to the page, so the income total is requested again each time rather
     * than once.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    /**
     * v is nullable, and a null view matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        // Click ids are read from the application package's R class, which holds the same ids.
        when (v?.id) {
            com.k.star.pu.R.id.iv_setting -> {
                doIntent(UserInfoActivity::class.java)
            }
            com.k.star.pu.R.id.tv_publish -> {
                doIntent(PublishTaskTypeAct::class.java)
            }
            com.k.star.pu.R.id.tv_income -> {
                doIntent(IncomeActivity::class.java)
            }
            com.k.star.pu.R.id.tv_integral -> {
                doIntent(MyTaskActivity::class.java)
            }
            com.k.star.pu.R.id.tv_task -> {
                doIntent(MyPublishActivity::class.java)
            }
            com.k.star.pu.R.id.tv_promote -> {
                doIntent(InviteCodeAct::class.java)
            }
            com.k.star.pu.R.id.tv_help -> {
                // Help and security show the same toast and open no screen.
                showToastMessage("功能开发中")
            }
            com.k.star.pu.R.id.tv_safe -> {
                showToastMessage("功能开发中")
            }
            com.k.star.pu.R.id.ll_version -> {
                // The version row starts an upgrade check through Bugly's Beta module instead of
                // opening a screen.
                Beta.checkUpgrade()
            }
            com.k.star.pu.R.id.tv_daily_tasks -> {
                doIntent(PromoteRecordAct::class.java)
            }
        }
    }
    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        // Sends the user id as a form field. Only rewardNumber is read from the reply and written
        // into the total-income text.
        RxHttp.postForm("api/userInfo")
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(UserInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                requireView().findViewById<TextView>(R.id.tv_total_income).text = it.rewardNumber
            }, this)
    }
}
