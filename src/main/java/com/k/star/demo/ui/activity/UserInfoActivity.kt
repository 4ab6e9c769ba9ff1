/*
 * Shows the account screen. On open it fetches the user's profile, fills in the phone and inviter
 * fields and saves the profile locally. The buttons log out or open the login-password or
 * pay-password screen.
 */
package com.k.star.demo.ui.activity

import android.view.View
import com.k.star.demo.R
import com.k.star.demo.entity.dao.UserInfo
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.entity.UserEvent
import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_user_info.*
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class UserInfoActivity : BaseActivity(), View.OnClickListener {

    override fun setContentViewId(): Int {
        return R.layout.act_user_info
    }

    override fun initView() {
        setTitleText("账户信息")
        tv_exit.setOnClickListener(this)
        ll_login_password.setOnClickListener(this)
        ll_pay_password.setOnClickListener(this)
        getUserInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_exit -> {
                // The local exit runs first. Then the EXIT event is posted over EventBus for other
                // subscribers, and only after that does the login screen open and this one close.
                UserInfoUtils.exit()
                EventBus.getDefault().post(UserEvent(UserEvent.Type.EXIT.toString()))
                doIntent(LoginActivity::class.java)
                finish()
            }
            R.id.ll_login_password -> {
                doIntent(ChangeLoginPasswordAct::class.java)
            }
            R.id.ll_pay_password -> {
                val userInfo = UserInfoUtils.getUserInfo()
                // Reads the stored profile, which getUserInfo refreshes. Status 0 opens the set
                // screen, and any other value opens the change screen.
                if (userInfo.payPasswordStatus == 0) {
                    doIntent(SetPayPasswordAtc::class.java)
                } else {
                    doIntent(ChangePayPasswordAtc::class.java)
                }
            }
        }
    }

    private fun getUserInfo() {
        RxHttp.postForm("api/userInfo")
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(UserInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                tv_phone.text = it.mobile
                tv_invite.text = it.inviteMobile
                // Saving the fetched profile keeps the pay-password status read by the click
                // handler up to date.
                UserInfoUtils.updateUserInfo(it)
            }, this)
    }
}
