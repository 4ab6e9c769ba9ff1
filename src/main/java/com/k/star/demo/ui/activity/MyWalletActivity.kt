/*
 * Shows the user's wallet: a total amount, an unlock figure and a list of coins, each with its own
 * recharge and withdraw buttons. initView sets up the title bar's record button, the list and its
 * child-view clicks, then calls autoRefresh. That call triggers the refresh listener, so the first
 * load also runs through getData. getData posts the user id to the assets endpoint; on success it
 * replaces the list and fills both header texts. On either outcome it closes the refresh spinner.
 */
package com.k.star.demo.ui.activity

import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.CoinInfo
import com.k.star.demo.entity.bean.WalletBean
import com.k.star.demo.ui.adapter.WalletAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import io.mtc.base.common.ui.BaseActivity

import kotlinx.android.synthetic.main.act_my_wallet.*

import rxhttp.wrapper.param.RxHttp

class MyWalletActivity : BaseActivity() {

    private val adapter: WalletAdapter by lazy { WalletAdapter() }

    override fun setContentViewId(): Int {
        return R.layout.act_my_wallet
    }

    override fun initView() {

        setTitleText("我的钱包")
        // The title bar's control view comes from the com.k.star.pu module's R class, so it is
        // looked up with findViewById instead of a synthetic property.
        val tvControl = findViewById<TextView>(com.k.star.pu.R.id.tv_control)
        tvControl.text = "记录"
        tvControl.setOnClickListener {
            doIntent(CoinRecordAct::class.java)
        }
        rv_wallet.layoutManager = LinearLayoutManager(this)
        rv_wallet.adapter = adapter
        rv_wallet.addItemDecoration(
            DividerItemDecoration(
                0, SizeUtils.dp2px(10f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        // Child-view clicks reach the listener only for the ids registered here.
        adapter.addChildClickViewIds(R.id.tv_recharge, R.id.tv_withdraw, R.id.tv_record)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as CoinInfo
            when (view.id) {
                R.id.tv_recharge -> {
                    // The recharge screen receives only the coin's address as a string, while the
                    // withdraw screen below gets the whole CoinInfo.
                    RechargeActivity.doIntent(this@MyWalletActivity, "${info.address}")
                }
                R.id.tv_withdraw -> {
                    WithdrawActivity.doIntent(this@MyWalletActivity, info)
                }

            }
        }
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }
        })
        // The spinner shows during the first load and is closed by finishRefresh in getData.
        refresh.autoRefresh()
    }

    private fun getData() {
        RxHttp.postForm("api/getAssets")
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(WalletBean::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                // The list is replaced, not appended, so each refresh shows only the latest
                // assets.
                adapter.setNewInstance(it.list)
                tv_total.text = it.money
                // The label is joined to the raw voteNum value with no formatting.
                tv_unlock.text = "解锁额度: ${it.voteNum}"
                refresh.finishRefresh()
            }, {
                showToastMessage(it.message)
                refresh.finishRefresh()
            })
    }
}
