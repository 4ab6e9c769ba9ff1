/*
 * Resets a forgotten password: the user enters a phone number, requests an SMS code through the
 * VerificationButton, types a new password and submits all three to api/recoverPassword. initView
 * routes the confirm button and the visibility toggle to onClick, and registers the activity as
 * the timer listener, whose verify and onTimerStart callbacks check the phone and send the code
 * request. A successful reset shows a toast and closes the screen.
 */
package com.k.star.demo.ui.activity

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.k.star.demo.R
import com.k.star.demo.util.PasswordUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.ui.widget.VerificationButton
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_find_password.*
import rxhttp.wrapper.param.RxHttp

class FindPasswordAct : BaseActivity(), View.OnClickListener, VerificationButton.VerificationTimerListener {

    override fun initView() {
        setTitleText("找回密码")
        tv_ensure.setOnClickListener(this)
        iv_show.setOnClickListener(this)
        btn_ver.setTimerListener(this)
    }

    override fun setContentViewId(): Int = R.layout.act_find_password

    override fun onClick(v: View?) {
        when (v?.id) {
            com.k.star.pu.R.id.tv_ensure -> {
                ensure()
            }
            com.k.star.pu.R.id.iv_show -> {
                // The tag records the current state: "1" means masked, so a click reveals the text
                // and stores "0"; any other tag, including none, masks it and stores "1".
                if ("1" == iv_show.tag) {
                    iv_show.setImageResource(R.mipmap.icon_display)
                    iv_show.tag = "0"
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    iv_show.setImageResource(R.mipmap.icon_undisplay)
                    iv_show.tag = "1"
                    et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                val password: String = et_password.text.toString()
                if (!TextUtils.isEmpty(password)) {
                    et_password.setSelection(password.length)
                } //设置光标永远在最后
            }
        }
    }

    private fun ensure() {
        val phone = et_phone.text.toString()
        val password = et_password.text.toString()
        val sms = et_sms.text.toString()
        // Fields are checked in the order phone, password, SMS code, and only the first empty one
        // is reported; no request is sent until all three are filled.
        when {
            TextUtils.isEmpty(phone) -> {
                showToastMessage("请输入手机号")
            }
            TextUtils.isEmpty(password) -> {
                showToastMessage("请输入密码")
            }
            TextUtils.isEmpty(sms) -> {
                showToastMessage("请输入验证码")
            }
            else -> {
                // The password passes through PasswordUtils.encryptPassword before sending; RxLife
                // ties the call to this activity and delivers results on the main thread, and
                // failures go to the activity itself as the error consumer.
                RxHttp.postForm("api/recoverPassword")
                    .add("smsCode", sms)
                    .add("mobile", phone)
                    .add("password", PasswordUtils.encryptPassword(password))
                        .asResponse(String::class.java)
                        .`as`(RxLife.asOnMain(this))
                        .subscribe(Consumer {
                            showToastMessage("修改密码成功")
                            finish()
                        }, this)
            }
        }
    }

    override fun onTimerStart() {
        // Sends the current phone field with type 1 to api/send; this handler only shows the
        // success toast.
        RxHttp.postForm("api/send")
            .add("mobile", et_phone.text.toString())
            .add("type", 1)
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                showToastMessage("发送验证码成功")
            }, this)
    }

    /**
     * Checks only that the phone field is non-empty, toasting the phone prompt and returning false
     * when it is empty.
     */
    override fun verify(): Boolean {
        return if (et_phone.text.isEmpty()) {
            showToastMessage("请输入手机号")
            false
        } else {
            true
        }
    }
}
