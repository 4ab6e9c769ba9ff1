/*
 * Logs a user in with phone and password, and links to registration and password recovery. A
 * successful api/login response is handed to UserInfoUtils.login, then MainActivity opens and this
 * screen closes. The activity also listens on the default EventBus from initView until onDestroy,
 * so a LOGIN UserEvent posted elsewhere closes it too.
 */
package com.k.star.demo.ui.activity

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.k.star.demo.R
import com.k.star.demo.entity.dao.UserInfo
import com.k.star.demo.ui.MainActivity
import com.k.star.demo.util.PasswordUtils
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.entity.UserEvent
import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun initView() {
        tv_login.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        iv_show.setOnClickListener(this)
        tv_find_password.setOnClickListener(this)
        EventBus.getDefault().register(this)
    }

    override fun setContentViewId(): Int = R.layout.act_login

    override fun onClick(v: View?) {
        when (v?.id) {
            com.k.star.pu.R.id.tv_login -> {
                login()
            }
            com.k.star.pu.R.id.tv_register -> {
                doIntent(RegisterActivity::class.java)
            }
            com.k.star.pu.R.id.tv_find_password -> {
                doIntent(FindPasswordAct::class.java)
            }
            com.k.star.pu.R.id.iv_show -> {
                // The tag tracks state: "1" means masked, so a click shows plain text and stores
                // "0"; any other tag, including none, masks the field and stores "1".
                if ("1" == iv_show.tag) {
                    iv_show.setImageResource(R.mipmap.icon_display)
                    iv_show.tag = "0"
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    iv_show.setImageResource(R.mipmap.icon_undisplay)
                    iv_show.tag = "1"
                    et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    private fun login() {
        val phone = et_phone.text.toString()
        val password = et_password.text.toString()
        // Phone is checked before password, so with both empty only the phone prompt appears.
        when {
            TextUtils.isEmpty(phone) -> {
                showToastMessage("请输入手机号")
            }
            TextUtils.isEmpty(password) -> {
                showToastMessage("请输入密码")
            }
            else -> {
                // The loading indicator appears only once validation passes; the password passes
                // through PasswordUtils.encryptPassword, and errors go to the activity as the
                // error consumer.
                showLoading()
                RxHttp.postForm("api/login")
                        .add("mobile", phone)
                        .add("password", PasswordUtils.encryptPassword(password))
                        .asResponse(UserInfo::class.java)
                        .`as`(RxLife.asOnMain(this))
                        .subscribe(Consumer {
                            UserInfoUtils.login(it)
                            doIntent(MainActivity::class.java)
                            finish()
                        },this)
            }
        }
    }

    /**
     * Delivered on the main thread, so finish can be called directly; only the LOGIN type closes
     * the screen and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userEvent(userEvent: UserEvent) {
        if (userEvent.type == UserEvent.Type.LOGIN.toString()) {
            finish()
        }
    }

    /**
     * Unregisters to match the registration in initView, so the bus stops delivering events to
     * this activity once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
