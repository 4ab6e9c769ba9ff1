/*
 * Buy-order screen: it fetches a price from the server when data is initialised, keeps a live
 * total of price times quantity as either input changes, and posts the entered price and quantity
 * when the publish button is tapped. Both network calls are RxHttp form posts bound to the
 * activity's lifecycle through RxLife. The activity itself is passed as the error handler of each
 * subscription.
 */
package com.k.star.demo.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.k.star.demo.R
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.BaseActivity

import java.math.BigDecimal

import kotlinx.android.synthetic.main.act_buy_token.*

import rxhttp.wrapper.param.RxHttp

/**
 * 买
 */
class BuyTokenActivity: BaseActivity(){


    override fun initView() {
        setTitleText("我要买")

        tv_publish.setOnClickListener {
            val price = et_price.text.toString()
            val number = et_number.text.toString()
            // Price is checked before quantity, so when both are blank only the price prompt
            // appears.
            if (TextUtils.isEmpty(price)){
                showToastMessage("请输入价格")
            } else if (TextUtils.isEmpty(number)){
                showToastMessage("请输入数量")
            } else {
                publish(price, number)
            }
        }

        // Each watcher passes its own new text together with the other field's current text, so
        // editing either field recomputes the same total.
        et_number.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                setTotalNumber(et_price.text.toString(), s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_price.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                setTotalNumber(s.toString(), et_number.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

    }

    override fun initData() {
        super.initData()
        getPrice()
    }

    /**
     * For example, "2.50" times "4" gives 10.00; stripTrailingZeros turns that into 1E+1, and
     * toPlainString shows "10". Blank input shows "0.00" instead.
     */
    private fun setTotalNumber(price: String, number: String){
        try {
            if (price.isNotEmpty() && number.isNotEmpty()){
                val unitPrice = BigDecimal(price)
                val quantity = BigDecimal(number)
                tv_total_amount.text = unitPrice.multiply(quantity).stripTrailingZeros().toPlainString()
            } else {
                tv_total_amount.text = "0.00"
            }
        }catch (e: Exception) {
            // Text that BigDecimal cannot parse, such as a lone ".", throws NumberFormatException
            // and lands here, so the total falls back to "0.00".
            tv_total_amount.text = "0.00"
        }
    }

    private fun getPrice(){
        RxHttp.postForm("api/getPrice").add("userId", UserInfoUtils.getUserId())
                .asResponse(String::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe({
                    // The response body is shown as-is, with no parsing or formatting.
                    tv_price.text = it
                }, this)
    }

    /**
     * Price and quantity are sent as raw text. The click handler checks only that they are
     * non-empty, not that they parse as numbers.
     */
    private fun publish(price: String, number: String){
        RxHttp.postForm("api/addOrder").add("userId", UserInfoUtils.getUserId())
                .add("tokenId", "")
                .add("price", price)
                .add("quantity", number)
                .asResponse(String::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe({
                    tv_price.text = it
                }, this)
    }


    override fun setContentViewId(): Int {
        return R.layout.act_buy_token
    }
}
