/*
 * The registration screen, with fields for phone, password, SMS code and an optional invite code,
 * a password visibility toggle and an SMS code button. The activity is both the click listener and
 * the VerificationButton's timer listener: verify checks the phone field, and onTimerStart
 * requests the SMS code. register validates the fields, then posts them with the device id as
 * appKey and the password passed through PasswordUtils.encryptPassword. On success it stores the
 * user, posts a LOGIN event and opens MainActivity.
 */
package com.k.star.demo.ui.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.DeviceUtils
import com.k.star.demo.R
import com.k.star.demo.entity.dao.UserInfo
import com.k.star.demo.ui.MainActivity
import com.k.star.demo.util.PasswordUtils
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.entity.UserEvent
import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.ui.widget.VerificationButton
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class RegisterActivity : BaseActivity(), View.OnClickListener,
    VerificationButton.VerificationTimerListener {
    override fun initView() {
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_show).setOnClickListener(this)

        findViewById<VerificationButton>(R.id.btn_ver).setTimerListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tv_register -> {
                register()
            }
            R.id.iv_show -> {
                // A tag of "1" marks the password as masked, so a tap reveals it and sets "0". Any
                // other tag, null included, takes the else branch, which masks the password and
                // sets "1".
                if ("1" == findViewById<ImageView>(R.id.iv_show).tag) {
                    findViewById<ImageView>(R.id.iv_show)
                        .setImageResource(R.mipmap.icon_display)
                    findViewById<ImageView>(R.id.iv_show).tag = "0"
                    findViewById<EditText>(R.id.et_password)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<ImageView>(R.id.iv_show)
                        .setImageResource(R.mipmap.icon_undisplay)
                    findViewById<ImageView>(R.id.iv_show).tag = "1"
                    findViewById<EditText>(R.id.et_password)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Swapping the transformation method moves the cursor, so it is put back at the end
                // of the password.
                val password = findViewById<EditText>(R.id.et_password).text.toString()
                if (!TextUtils.isEmpty(password)) {
                    findViewById<EditText>(R.id.et_password).setSelection(password.length)
                }
            }
            else -> {

            }
        }
    }

    @SuppressLint("CheckResult")
    private fun register() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        val smsCode = findViewById<EditText>(R.id.et_sms).text.toString()

        // The first empty field shows its message and stops the request, and the invite code is
        // never checked.
        when {
            TextUtils.isEmpty(phone) -> {
                showToastMessage("请输入手机号")
            }
            TextUtils.isEmpty(password) -> {
                showToastMessage("请输入密码")
            }
            TextUtils.isEmpty(smsCode) -> {
                showToastMessage("请输入验证码")
            }
            else -> {
                // The invite code is sent as typed, even when empty, and role is always "1".
                RxHttp.postForm("api/register")
                    .add("appKey", DeviceUtils.getUniqueDeviceId())
                    .add("mobile", phone)
                    .add("password", PasswordUtils.encryptPassword(password))
                    .add("smsCode", smsCode)
                    .add("code", findViewById<EditText>(R.id.et_invite_code).text.toString())
                    .add("role", "1")
                    .asResponse(UserInfo::class.java)
                    .`as`(RxLife.asOnMain(this))
                    .subscribe({
                        // The user is stored before the LOGIN event is posted and before
                        // MainActivity opens. finish then takes this screen off the back stack.
                        UserInfoUtils.login(it)

                        // 更新状态页面
                        EventBus.getDefault().post(UserEvent(UserEvent.Type.LOGIN.toString()))

                        showToastMessage("注册成功")
                        doIntent(MainActivity::class.java)
                        finish()
                    }, this)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onTimerStart() {
        RxHttp.postForm("api/send")
            .add("mobile", findViewById<EditText>(R.id.et_phone).text.toString())
            .add("type", 0)
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                showToastMessage("发送验证码成功")
            }, this)
    }

    override fun verify(): Boolean {
        // Only checks that the phone field is empty, not its format, and returns false after a
        // toast.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text)) {
            showToastMessage("请输入手机号")
            return false
        }
        return true
    }

    override fun setContentViewId(): Int {
        return R.layout.act_register
    }
}
