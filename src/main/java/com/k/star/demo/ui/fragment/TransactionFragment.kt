/*
 * Shows the trading page: a RecyclerView of orders plus three summary figures, all filled from one
 * order-list request sent each time the fragment resumes. The adapter is created lazily and kept
 * for the fragment's life, so each response replaces its data through setNewInstance rather than
 * building a new adapter. Tapping the buy area opens the token purchase screen.
 */
package com.k.star.demo.ui.fragment

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.TransBean
import com.k.star.demo.ui.activity.BuyTokenActivity
import com.k.star.demo.ui.adapter.TransAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseFragment
import rxhttp.wrapper.param.RxHttp

class TransactionFragment : BaseFragment() {
    private val adapter:TransAdapter by lazy { TransAdapter() }
    override fun setContentViewId(): Int {
        return R.layout.frag_transaction
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_trans).layoutManager=LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_trans).adapter=adapter
        // SizeUtils turns 15dp into pixels for the screen density, so at 3x density the decoration
        // gets 45px.
        requireView().findViewById<RecyclerView>(R.id.rv_trans).addItemDecoration(
            DividerItemDecoration(0,
            SizeUtils.dp2px(15f),ContextCompat.getColor(requireActivity(),R.color.transparent)))
        requireView().findViewById<ConstraintLayout>(R.id.ll_buy).setOnClickListener {
            doIntent(BuyTokenActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * On success the totals, count and price are shown as returned, and the list replaces the
     * adapter's rows. Errors go to the fragment as the error consumer.
     */
    private fun getData() {
        RxHttp.postForm("api/orderList")
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(TransBean::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                requireView().findViewById<TextView>(R.id.tv_total_turnover).text=it.totalQuantity
                requireView().findViewById<TextView>(R.id.tv_buy_number).text=it.txQuantity
                requireView().findViewById<TextView>(R.id.tv_price).text=it.price
                adapter.setNewInstance(it.list)
            }, this)
    }
}
