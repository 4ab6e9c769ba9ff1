/*
 * Lists the current user's invitation records. initView attaches the lazily built adapter to the
 * RecyclerView and then loads data once. The response fills the quota text, a count and percentage
 * line, and the adapter list.
 */
package com.k.star.demo.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.k.star.demo.R
import com.k.star.demo.entity.bean.PromoteRecordBean
import com.k.star.demo.ui.adapter.PromoteRecordAdapter
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.act_promote_record.*

import rxhttp.wrapper.param.RxHttp

class PromoteRecordAct : BaseActivity() {
    override fun setContentViewId(): Int {
        return R.layout.act_promote_record
    }

    private val adapter by lazy {
        PromoteRecordAdapter()
    }
    override fun initView() {
        setTitleText("我的邀请")

        rv_record.layoutManager = LinearLayoutManager(this)
        rv_record.adapter = adapter
        getData()

    }

    private fun getData() {
        RxHttp.postForm("api/getUserInviteInfoList")
            .setMultiForm()
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(PromoteRecordBean::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                tv_quota.text = it.quota
                // Shows the invite count, a slash, then splitInto with a percent sign; for
                // example, inviteNum 3 and splitInto 10 give "3/10%".
                tv_number.text = "${it.inviteNum}/${it.splitInto}%"

                // setNewInstance replaces the whole list instead of appending to it.
                adapter.setNewInstance(it.list)
            }, this)
    }
}
