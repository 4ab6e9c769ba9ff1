/*
 * Shows the signed-in user's node income as a list plus a total. Setup builds a vertical list with
 * 1dp divider lines and then starts the request. The request posts the stored user id to the
 * income endpoint. On the main thread, the response fills both the list rows and the total label,
 * so both always reflect the same reply.
 */
package com.k.star.demo.ui.activity

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.NodeIncomeBean
import com.k.star.demo.ui.adapter.NodeIncomeAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import kotlinx.android.synthetic.main.act_star_income.*
import rxhttp.wrapper.param.RxHttp

class NodeIncomeActivity : BaseActivity() {

    private val adapter by lazy {
        NodeIncomeAdapter()
    }

    override fun setContentViewId(): Int {
        return R.layout.act_star_income
    }

    override fun initView() {
        setTitleText("节点收益")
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

    /**
     * Runs once from initView. RxLife.asOnMain ties the reply to this screen's lifecycle, and the
     * activity is passed as the error consumer. On failure the list and total keep their previous
     * content.
     */
    private fun getData() {
        RxHttp.postForm("api/voteIncome")
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(NodeIncomeBean::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                // setNewInstance replaces the whole row set rather than appending to it.
                adapter.setNewInstance(it.profitLis)
                tv_total.text = it.profitNumber
            }, this)
    }

}
