/*
 * Screen for withdrawing a coin. It takes a CoinInfo from the intent bundle under "data" and shows
 * its name and available balance. It asks api/getFee for a fee at start and again each time the
 * address text changes. The address can be typed or filled in by a QR scan, whose result comes
 * back through onActivityResult. Confirming checks the fields, then opens either the pay-password
 * setup screen or a password popup. The popup's onInput calls withdraw, which posts to
 * api/withdraw and closes the screen on success.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.k.star.demo.R
import com.k.star.demo.entity.bean.CoinInfo
import com.k.star.demo.ui.widget.PayPasswordPopup
import com.k.star.demo.ui.widget.PayPasswordPopup.PayPasswordInput
import com.k.star.demo.util.UserInfoUtils
import com.k.star.demo.util.Util
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.util.qr.QRScanResultListener
import io.mtc.base.common.util.qr.QRScanUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_withdraw.*
import rxhttp.wrapper.param.RxHttp

class WithdrawActivity : BaseActivity(), View.OnClickListener, PayPasswordInput {

    /**
     * Built on first use, when a scan starts or an activity result arrives; by then
     * qrScanResultListener, declared below, already holds its object.
     */
    private val qrScanUtils by lazy { QRScanUtils(this, this, qrScanResultListener) }
    private val payPasswordPopup by lazy { PayPasswordPopup(this, this) }
    private val qrScanResultListener = object : QRScanResultListener {
        override fun onScanFail() {
            showToastMessage("扫描二维码失败")
        }

        override fun onScanSuccess(data: String?) {
            // A null result clears the field. Setting the text fires the TextWatcher, so a scan
            // also refreshes the fee.
            et_address.setText(data ?: "")
        }
    }
    override fun setContentViewId() = R.layout.act_withdraw

    private lateinit var coinInfo: CoinInfo
    override fun initView() {
        setTitleText("提币")
        val bundle = getIntentBundle()
        // The !! throws if the "data" extra is missing; the companion's doIntent is what puts it
        // there.
        coinInfo = bundle.getParcelable<CoinInfo>("data")!!
        tv_control.setText("扫码")
        tv_control.setOnClickListener(this)
        tv_all.setOnClickListener(this)
        tv_ensure.setOnClickListener(this)
        tv_coin.setText(coinInfo.tokenName)
        // stripTrailingZeros plus toPlainString turns 12.500 into 12.5 and shows 100 as "100", not
        // "1E+2".
        tv_balance.setText("可用：${coinInfo.availableNumber.stripTrailingZeros().toPlainString()}")
        et_address.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Fires one fee request on every edit; each response overwrites tv_gas when it
                    // arrives.
                    getFee(s.toString())
                } else {
                    getFee("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // First fee request, sent with an empty address before the user types anything.
        getFee("")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.k.star.pu.R.id.tv_control -> {
                qrScanUtils.startScanQR()
            }
            com.k.star.pu.R.id.tv_all -> {
                et_number.setText(coinInfo.availableNumber.stripTrailingZeros().toPlainString())
            }

            com.k.star.pu.R.id.tv_ensure -> {
                val address = et_address.text.toString()
                val number = et_number.text.toString()
                if (TextUtils.isEmpty(address)) {
                    showToastMessage("请输入提币地址")
                } else if (!Util.isNumeric(number)) {
                    showToastMessage("请输入正确的数量")
                } else {
                    val userInfo = UserInfoUtils.getUserInfo()
                    // A status of 0 means no pay password is set yet; any other value shows the
                    // popup, whose input comes back through onInput.
                    if (userInfo.payPasswordStatus == 0) {
                        //没设置过 跳转到设置页面
                        doIntent(SetPayPasswordAtc::class.java)
                    } else {
                        payPasswordPopup.showPopup(window.decorView)
                    }
                }
            }
        }
    }

    /**
     * The address is sent even when empty. The response string goes into tv_gas unchanged, and
     * errors go to the activity, which is passed as the error consumer.
     */
    private fun getFee(address: String) {
        RxHttp.postForm("api/getFee")
            .add("address", address)
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                tv_gas.setText("矿工费：$it")
            }, this)
    }

    /**
     * Runs the same checks as the confirm click again, because the fields can be edited while the
     * popup is open.
     */
    private fun withdraw(password: String) {
        val address = et_address.text.toString()
        val number = et_number.text.toString()
        if (TextUtils.isEmpty(address)) {
            showToastMessage("请输入提币地址")
        } else if (!Util.isNumeric(number)) {
            showToastMessage("请输入正确的数量")
        } else {
            showLoading()
            RxHttp.postForm("api/withdraw")
                .add("userId", UserInfoUtils.getUserId())
                .add("to", address)
                .add("payPassword", password)
                .add("amount", number)
                .add("tokenId", coinInfo.tokenId)
                .asResponse(String::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe(Consumer {
                    hideLoading()
                    showToastMessage("提现申请成功")
                    finish()
                }, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on so QRScanUtils can report a scan through qrScanResultListener.
        qrScanUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun onInput(password: String) {
        withdraw(password)
    }

    companion object {
        /**
         * Puts coinInfo under "data", the key initView reads back.
         */
        fun doIntent(context: Context, coinInfo: CoinInfo) {
            val bundle = Bundle()
            bundle.putParcelable("data", coinInfo)
            val intent = Intent(context, WithdrawActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }


}
