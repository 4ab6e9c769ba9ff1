/*
 * Screen for changing the payment password: the confirm button requires a password and an SMS
 * code, and the password must be exactly six characters long. It then posts the encrypted
 * password, the raw code and the user id, and closes on success. An eye icon switches the password
 * field between masked and plain display, tracked by a string tag on the icon. As
 * VerificationButton's timer listener, the class asks the server for a code with type 2 when the
 * countdown starts.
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

import kotlinx.android.synthetic.main.act_set_pay_password.*

import rxhttp.wrapper.param.RxHttp

class ChangePayPasswordAtc: BaseActivity(), View.OnClickListener,VerificationButton.VerificationTimerListener {
    override fun initView() {
        setTitleText("修改支付密码")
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
                // Any tag other than "1", including null, goes to the else branch, which masks the
                // field and stores "1".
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
        val password = et_password.text.toString()
        val vCode = et_sms.text.toString()
        // The checks run in order: empty password, then empty code, then length.
        if (TextUtils.isEmpty(password)){
            showToastMessage("请输入支付密码")
        }else if (TextUtils.isEmpty(vCode)){
            showToastMessage("请输入验证码")
        } else if (password.length != 6) {
            showToastMessage("请输入6位数字密码")
        }
        else {
            // The password is encrypted before sending, but smsCode goes as typed.
            RxHttp.postForm("api/updatePayPassword")
                    .add("userId", UserInfoUtils.getUserId())
                    .add("smsCode", vCode)
                    .add("password", PasswordUtils.encryptPassword(password))
                    .asResponse(String::class.java)
                    .`as`(RxLife.asOnMain(this))
                    .subscribe({
                        showToastMessage("修改密码成功")
                        finish()
                    }, this)
        }
    }


    override fun verify(): Boolean = true

    override fun onTimerStart() {
        RxHttp.postForm("api/sendByUser")
                .add("userId", UserInfoUtils.getUserId())
                .add("type", 2)
                .asResponse(String::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe({
                    showToastMessage("发送验证码成功")
                }, this)
    }

    override fun setContentViewId(): Int {
        return R.layout.act_set_pay_password
    }
}
