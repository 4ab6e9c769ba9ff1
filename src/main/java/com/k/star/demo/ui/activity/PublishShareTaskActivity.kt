/*
 * A form for publishing a share task, where the user types a unit price, a count, a title and some
 * content, then sends the task to the server. Watchers on the price and count fields rebuild the
 * total in tv_total after every edit. publish later reads that shown total back as the amount it
 * sends, so tv_total is state shared by the two paths. At start initView also fetches a price once
 * and shows it in tv_price, which plays no part in the total.
 */
package com.k.star.demo.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.k.star.demo.R
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import java.math.BigDecimal
import rxhttp.wrapper.param.RxHttp

class PublishShareTaskActivity : BaseActivity() {
    override fun initView() {
        setTitleText("朋友圈转发")

        findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
            publish()
        }

        findViewById<EditText>(R.id.tv_task_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Shows the length after each edit, so 37 characters give "37/200". This watcher only
            // displays the count and never trims the text.
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.tv_content_length).text =
                    "${s.length}/200"
            }
        })

        findViewById<EditText>(R.id.et_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Price and count both call setTotalPrice, so the total follows whichever of the two
            // fields was edited last.
            override fun afterTextChanged(s: Editable) {
                setTotalPrice()
            }
        })
        findViewById<EditText>(R.id.et_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                setTotalPrice()
            }
        })

        getPrice()
    }

    /**
     * Multiplies price by count as BigDecimal, so there is no binary rounding: "1.50" × "4" gives
     * 6.00, which stripTrailingZeros turns into "6". toPlainString keeps 10 × 100 as "1000"
     * instead of "1E+3". An empty or non-numeric field makes the BigDecimal constructor throw, and
     * the catch then shows "0.00".
     */
    private fun setTotalPrice() {
        try {
            val price = findViewById<EditText>(R.id.et_price).text.toString()
            val count = findViewById<EditText>(R.id.et_number).text.toString()
            findViewById<TextView>(R.id.tv_total).text =
                BigDecimal(price).multiply(BigDecimal(count)).stripTrailingZeros().toPlainString()
        } catch (ex: Exception) {
            findViewById<TextView>(R.id.tv_total).text = "0.00"
        }
    }

    @SuppressLint("CheckResult")
    private fun publish() {
        val price = findViewById<EditText>(R.id.et_price).text.toString()
        val count = findViewById<EditText>(R.id.et_number).text.toString()
        val title = findViewById<EditText>(R.id.tv_task_title).text.toString()
        val content = findViewById<EditText>(R.id.tv_task_content).text.toString()
        val total = findViewById<TextView>(R.id.tv_total).text.toString()

        // The branches are checked in order, so only the first failing check shows its message and
        // the request is not sent.
        when {
            TextUtils.isEmpty(price) -> {
                showSuccessMessage("请输入单价")
            }
            TextUtils.isEmpty(count) -> {
                showSuccessMessage("请输入数量")
            }
            TextUtils.isEmpty(title) -> {
                showSuccessMessage("请输入标题")
            }
            TextUtils.isEmpty(content) -> {
                showSuccessMessage("请输入内容")
            }
            // Rejects a product of zero, e.g. price 0 × count 5 shows "0", or the "0.00" of input
            // that doesn't parse.
            TextUtils.isEmpty(total) || BigDecimal(total).signum() == 0 -> {
                showSuccessMessage("单价或者数量错误")
            }
            else -> {

                // Sends the displayed total as starNum and the raw count as taskNum. The result
                // comes back on the main thread, tied to this activity's lifecycle, and the
                // activity itself is passed as the error handler. On success the screen closes.
                RxHttp.postForm("api/addTask")
                    .add("userId", UserInfoUtils.getUserId())
                    .add("title", title)
                    .add("content", content)
                    .add("starNum", total)
                    .add("taskNum", count)
                    .add("checkClaim", findViewById<EditText>(R.id.tv_check_claim).text.toString())
                    .asResponse(String::class.java)
                    .`as`(RxLife.asOnMain(this))
                    .subscribe({
                        showToastMessage("发布成功")
                        finish()
                    }, this)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun getPrice() {
        // Shows the response string as it arrives, and any error goes to the activity handler.
        RxHttp.postForm("api/getPrice")
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                findViewById<TextView>(R.id.tv_price).text = it
            }, this)
    }

    override fun setContentViewId(): Int {
        return R.layout.act_publish_share_task
    }
}
