/*
 * Lists the current user's income entries in a RecyclerView backed by StarIncomeAdapter and shows
 * their total in a text view. Both are filled by one api/incomeList request made from initView.
 */
package com.k.star.demo.ui.activity

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.IncomeBean
import com.k.star.demo.ui.adapter.StarIncomeAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_star_income.*
import rxhttp.wrapper.param.RxHttp

class IncomeActivity : BaseActivity() {

    /**
     * Created lazily on first use, which is its assignment in initView, so getData later writes
     * into the same adapter the list displays.
     */
    private val adapter by lazy { StarIncomeAdapter() }

    override fun initView() {
        setTitleText("收益")
        rv_income.layoutManager = LinearLayoutManager(this)
        rv_income.adapter = adapter
        rv_income.addItemDecoration(DividerItemDecoration(0, SizeUtils.dp2px(1f), ContextCompat.getColor(this, R.color.line)))
        getData()
    }

    override fun setContentViewId(): Int = R.layout.act_star_income

    private fun getData() {
        // Posts the user id; on success setNewInstance replaces the adapter's list with profitLis
        // and tv_total shows profitTokenNumber, while errors go to the activity as the error
        // consumer.
        RxHttp.postForm("api/incomeList")
                .add("userId", UserInfoUtils.getUserId())
                .asResponse(IncomeBean::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe(Consumer {
                    adapter.setNewInstance(it.profitLis)
                    tv_total.text = it.profitTokenNumber
                }, this)
    }

}
