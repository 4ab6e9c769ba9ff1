/*
 * Shows the current user's mining income as a list of profit records plus a total. Setup wires the
 * list to a lazily created adapter and sends one form POST with the stored user id. Its reply
 * fills both the list and the total on the main thread, and any failure goes to the activity
 * itself, which is passed as the error callback.
 */
package com.k.star.demo.ui.activity

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.MiningBean
import com.k.star.demo.ui.adapter.MiningRecordAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.BaseActivity

import kotlinx.android.synthetic.main.act_star_income.*

import rxhttp.wrapper.param.RxHttp

class MiningRecordActivity : BaseActivity() {
    private val adapter by lazy { MiningRecordAdapter() }
    override fun initView() {
        setTitleText("挖矿记录")
        rv_income.layoutManager = LinearLayoutManager(this)
        rv_income.adapter = adapter
        rv_income.addItemDecoration(
            DividerItemDecoration(
                0,
                SizeUtils.dp2px(1f),
                ContextCompat.getColor(this, R.color.line)
            )
        )
        getData()
    }


    private fun getData() {
        RxHttp.postForm("api/voteIncome")
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(MiningBean::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                // setNewInstance replaces the adapter's rows with the reply's list rather than
                // appending to them.
                adapter.setNewInstance(it.profitLis)
                // The plus sign is always added, so a total of 12.5 shows as "+12.5".
                tv_total.text = "+${it.profitNumber}"
            }, this)
    }


    override fun setContentViewId() = R.layout.act_star_income
}
