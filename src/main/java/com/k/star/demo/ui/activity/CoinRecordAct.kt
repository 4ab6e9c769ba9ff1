/*
 * Deposit and withdrawal record list: initView sets up a vertical list with spacing between items
 * and starts a single request for the user's wallet records. The response list replaces the
 * adapter's contents. A companion helper starts the screen with an "id" extra.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.CoinRecord
import com.k.star.demo.ui.adapter.CoinRecordAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.BaseActivity

import kotlinx.android.synthetic.main.act_coin_record.*

import rxhttp.wrapper.param.RxHttp

/**
 * 充提记录
 */
class CoinRecordAct: BaseActivity(){
    /**
     * The adapter is built lazily on first access, which is the assignment in initView.
     */
    private val adapter: CoinRecordAdapter by lazy { CoinRecordAdapter() }

    override fun initView() {
        setTitleText("充提记录")
        rv_record.layoutManager = LinearLayoutManager(this)
        rv_record.adapter = adapter
        // The divider is 10dp in the transparent colour, so it shows as blank space between
        // records.
        rv_record.addItemDecoration(DividerItemDecoration(orientation = 0
                , dividerSize = SizeUtils.dp2px(10f), dividerColor = ContextCompat.getColor(this, R.color.transparent)))
        getData()
    }


    private fun getData(){
        RxHttp.postForm("api/userWalletRecord")
                .add("userId", UserInfoUtils.getUserId())
                .asResponseList(CoinRecord::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe({
                    // setNewInstance replaces the whole list rather than appending to it.
                    adapter.setNewInstance(it)
                }, this)
    }

    override fun setContentViewId(): Int {
        return R.layout.act_coin_record
    }

    companion object {
        /**
         * Starts the screen from the given Context, with id stored under the key "id".
         */
        fun doIntent(context: Context, id: String){
            val intent = Intent(context, CoinRecordAct::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
