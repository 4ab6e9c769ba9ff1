/*
 * Screen for changing the login password: the confirm button checks that the old and new password
 * fields are filled, encrypts both with PasswordUtils and posts them with the user id, then closes
 * on success. An eye icon switches the new-password field between plain and masked display,
 * keeping its state in the icon's string tag. The class is also the VerificationButton timer
 * listener, so starting the countdown asks the server to send a code with type 1.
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

import kotlinx.android.synthetic.main.act_change_password.*

import rxhttp.wrapper.param.RxHttp

class ChangeLoginPasswordAct: BaseActivity(), View.OnClickListener,VerificationButton.VerificationTimerListener {
    override fun initView() {
        setTitleText("修改登录密码")
        tv_ensure.setOnClickListener(this)
        iv_show.setOnClickListener(this)
        btn_ver.setTimerListener(this)

    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.k.star.pu.R.id.tv_ensure -> {
                ensure()
            }
            com.k.star.pu.R.id.iv_show -> {
                // Tag "1" means masked. Any other tag, including null, goes to the else branch,
                // which masks the text and sets the tag to "1".
                if ("1" == iv_show.tag){
                    iv_show.setImageResource(R.mipmap.icon_display)
                    iv_show.tag = "0"
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }else{
                    iv_show.setImageResource(R.mipmap.icon_undisplay)
                    iv_show.tag = "1"
                    et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    private fun ensure(){
        val oldPassword = et_orgin_password.text.toString()
        val password = et_password.text.toString()
        // The old password is checked first, so with both fields blank only its prompt shows.
        if (TextUtils.isEmpty(oldPassword)){
            showToastMessage("请输入原登录密码")
        }else if (TextUtils.isEmpty(password)){
            showToastMessage("请输入新密码")
        }else {
            RxHttp.postForm("api/updatePassword")
                    .add("oldPassword", PasswordUtils.encryptPassword(oldPassword))
                    .add("userId", UserInfoUtils.getUserId())
                    .add("newPassword", PasswordUtils.encryptPassword(password))
                    .asResponse(String::class.java)
                    .`as`(RxLife.asOnMain(this))
                    .subscribe({
                        showToastMessage("修改密码成功")
                        // The activity closes only on success. On failure the error handler runs
                        // and the screen stays open.
                        finish()
                    }, this)
        }
    }

    override fun onTimerStart() {
        // Type 1 is the value sent from this login-password screen; the pay-password screen sends
        // 2.
        RxHttp.postForm("api/sendByUser")
                .add("userId", UserInfoUtils.getUserId())
                .add("type", 1)
                .asResponse(String::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe({
                    showToastMessage("发送验证码成功")
                }, this)
    }

    /**
     * No check is made here; it returns true every time.
     */
    override fun verify(): Boolean = true


    override fun setContentViewId(): Int {
        return R.layout.act_change_password
    }
}
