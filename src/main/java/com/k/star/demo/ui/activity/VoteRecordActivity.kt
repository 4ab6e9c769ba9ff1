/*
 * Lists the current user's vote records. On open it requests them once for the stored user id and
 * hands the response to the adapter. There is no refresh or paging, so the list changes only when
 * the screen is opened again.
 */
package com.k.star.demo.ui.activity

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.VoteRecord
import com.k.star.demo.ui.adapter.VoteRecordAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_vote_record.*
import rxhttp.wrapper.param.RxHttp

class VoteRecordActivity : BaseActivity() {
    private val adapter by lazy { VoteRecordAdapter() }
    override fun setContentViewId(): Int {
        return R.layout.act_vote_record
    }

    override fun initView() {
        setTitleText("我的投票记录")
        rv_record.layoutManager = LinearLayoutManager(this)
        rv_record.addItemDecoration(
            DividerItemDecoration(
                0, SizeUtils.dp2px(15f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        rv_record.adapter = adapter
        getData()
    }

    private fun getData() {
        // RxLife ties the request to the activity's lifecycle, dropping the response if the
        // activity is gone and delivering it on the main thread. Errors go to the activity as the
        // second consumer.
        RxHttp.postForm("api/getMyVoteList")
            .add("userId", UserInfoUtils.getUserId())
            .asResponseList(VoteRecord::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                adapter.setNewInstance(it)
            }, this)
    }


}
