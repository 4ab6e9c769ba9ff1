/*
 * Shows an address passed in by the caller, both as a QR code and as text, and hands it to
 * Util.copyText when its row is tapped. Callers start the screen through the companion doIntent,
 * which stores the value under the "address" key that initView reads back.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.k.star.demo.R
import com.k.star.demo.util.Util
import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.util.qr.QRCodeUtils

class RechargeActivity : BaseActivity() {

    private var address = ""

    companion object {
        /**
         * The key "address" must match the one read in initView.
         */
        fun doIntent(context: Context, address: String) {
            val bundle = Bundle()
            bundle.putString("address", address)
            val intent = Intent(context, RechargeActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setTitleText("收款码")
        // The empty-string default leaves address non-null when the extra is missing.
        address = getIntentBundle().getString("address", "")

        findViewById<ImageView>(R.id.iv_qr_address)
            .setImageBitmap(QRCodeUtils.createBitmap(address))
        findViewById<TextView>(R.id.tv_address).text = address

        findViewById<LinearLayout>(R.id.ll_address).let {
            it.setOnClickListener {
                Util.copyText(address)
                showToastMessage("复制成功")
            }
        }
    }

    override fun setContentViewId(): Int {
        return R.layout.act_recharge
    }
}
