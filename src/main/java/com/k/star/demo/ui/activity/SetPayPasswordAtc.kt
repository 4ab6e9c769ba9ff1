/*
 * Lets the user set a payment password that an SMS code confirms. When the verification button's
 * timer starts, the code request is sent. The eye icon toggles whether the password field is
 * masked. The confirm button checks the input, posts the encrypted password and, on success, marks
 * the stored user as having a pay password before closing.
 */
package com.k.star.demo.ui.activity

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.k.star.demo.R
import com.k.star.demo.util.PasswordUtils
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.ui.widget.VerificationButton
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_set_pay_password.*
import rxhttp.wrapper.param.RxHttp

class SetPayPasswordAtc : BaseActivity(), View.OnClickListener,
    VerificationButton.VerificationTimerListener {
    override fun setContentViewId(): Int {
        return R.layout.act_set_pay_password
    }

    override fun initView() {
        setTitleText("设置支付密码")
        tv_ensure.setOnClickListener(this)
        iv_show.setOnClickListener(this)
        btn_ver.setTimerListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ensure -> {
                ensure()
            }
            R.id.iv_show -> {
                // The icon's tag holds the current mode, and "1" means masked. Any other tag,
                // including none, takes the else branch, so the first tap on an untagged icon
                // masks the field.
                if ("1" == iv_show.tag) {
                    iv_show.setImageResource(R.mipmap.icon_display)
                    iv_show.tag = "0"
                    et_password.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    iv_show.setImageResource(R.mipmap.icon_undisplay)
                    iv_show.tag = "1"
                    et_password.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    private fun ensure() {
        val password = et_password.text.toString()
        val smsCode = et_sms.text.toString()
        if (TextUtils.isEmpty(password)) {
            showToastMessage("请输入支付密码")
            return
        }
        if (TextUtils.isEmpty(smsCode)) {
            showToastMessage("请输入验证码")
            return
        }
        // The checks run in order and stop at the first failure with a toast. For example, a
        // 5-character entry passes both empty checks, stops here and never reaches the request.
        if (password.length != 6) {
            showToastMessage("请输入6位数字密码")
            return
        }
        RxHttp.postForm("api/updatePayPassword")
            .add("userId", UserInfoUtils.getUserId())
            .add("smsCode", smsCode)
            .add("password", PasswordUtils.encryptPassword(password))
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                val userInfo = UserInfoUtils.getUserInfo()
                // Setting the stored status to 1 means the account screen opens the
                // change-password screen instead of this one next time.
                userInfo.payPasswordStatus = 1
                UserInfoUtils.updateUserInfo(userInfo)
                showToastMessage("设置密码成功")
                finish()
            }, this)
    }

    override fun verify(): Boolean {
        return true
    }

    override fun onTimerStart() {
        // Runs each time the verification button's timer starts and asks the server to send the
        // SMS code. As with the confirm request, failures go to the activity, which is passed as
        // the error consumer.
        RxHttp.postForm("api/sendByUser")
            .add("userId", UserInfoUtils.getUserId())
            .add("type", 3)
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                showToastMessage("发送验证码成功")
            }, this)
    }
}
