/*
 * Shows the user's invite code, a QR image of the share link and a button that copies that link,
 * all filled from one api/share response.
 */
package com.k.star.demo.ui.activity

import com.k.star.demo.R
import com.k.star.demo.entity.bean.InviteBean
import com.k.star.demo.util.UserInfoUtils
import com.k.star.demo.util.Util
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.util.qr.QRCodeUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_invite_code.*
import rxhttp.wrapper.param.RxHttp

class InviteCodeAct : BaseActivity() {

    /**
     * Holds the link from the last successful api/share response; tv_copy reads it at click time,
     * so a click before the response copies the initial value.
     */
    private var shareUrl = ""

    override fun initView() {
        setTitleText("我的邀请码")
        getData()
        tv_copy.setOnClickListener {
            Util.copyText(shareUrl)
            showToastMessage("复制成功")
        }
    }

    override fun setContentViewId(): Int = R.layout.act_invite_code

    private fun getData() {
        RxHttp.postForm("api/share")
                .add("userId", UserInfoUtils.getUserId())
                .asResponse(InviteBean::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe(Consumer {
                    shareUrl = it.shareUrl
                    tv_invite_code.text = it.code
                    iv_qr_code.setImageBitmap(QRCodeUtils.createBitmap(it.shareUrl))
                }, Consumer {
                    showToastMessage(it.message)
                    refresh.finishRefresh()
                })
    }
}
