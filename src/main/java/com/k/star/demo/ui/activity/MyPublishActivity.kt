/*
 * Lists the tasks the current user has published and opens a detail screen for the one tapped. The
 * rows come from a single form POST keyed by the stored user id, made once during setup. Its reply
 * replaces the adapter's data on the main thread.
 */
package com.k.star.demo.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.k.star.demo.R
import com.k.star.demo.entity.bean.MyPublish
import com.k.star.demo.ui.adapter.MyPublishAdapter
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.BaseActivity

import kotlinx.android.synthetic.main.act_my_publish.*

import rxhttp.wrapper.param.RxHttp

class MyPublishActivity : BaseActivity() {

    private val adapter by lazy { MyPublishAdapter() }

    override fun initView() {
        setTitleText("我的发布")
        rv_my_publish.layoutManager = LinearLayoutManager(this)
        rv_my_publish.adapter = adapter
        // The tapped row's id is handed on as the task id that the detail screen queries by.
        adapter.setOnItemClickListener { itemAdapter, _, position ->
            val myPublish = itemAdapter.getItem(position) as MyPublish
            MyPublishDetailActivity.doIntent(this, myPublish.id)
        }
        getData()
    }

    private fun getData() {
        RxHttp.postForm("api/getReleaseTaskList")
            .add("userId", UserInfoUtils.getUserId())
            .asResponseList(MyPublish::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                adapter.setNewInstance(it)
            }, this)
    }

    override fun setContentViewId() = R.layout.act_my_publish
}
