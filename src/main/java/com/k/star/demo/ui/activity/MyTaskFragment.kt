/*
 * Shows a pull-to-refresh list of the current user's tasks for one type number, which is given
 * when the fragment is built. initView sets up the refresh layout, the list and item clicks, then
 * loads once directly. getData posts the user id and the type to the task-list endpoint and
 * replaces the whole list with the result, or shows the error as a toast. Both outcomes end in
 * finishRefresh, which closes the spinner only while the layout is actually refreshing.
 */
package com.k.star.demo.ui.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.MyTask
import com.k.star.demo.ui.adapter.MyTaskAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.TaskUtils
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import io.mtc.base.common.ui.BaseFragment

import kotlinx.android.synthetic.main.fragment_share_task.*

import rxhttp.wrapper.param.RxHttp

class MyTaskFragment(type: Int = 0) : BaseFragment() {

    private val adapter: MyTaskAdapter by lazy { MyTaskAdapter() }

    init {
        // The type is kept in the arguments, which the system hands back to a fragment it rebuilds
        // with the no-arg constructor.
        arguments = Bundle().apply { putInt("type", type) }
    }

    override fun setContentViewId(): Int {
        return R.layout.fragment_share_task
    }

    override fun initView() {
        refresh.setEnableRefresh(true)
        // Load-more is off because each request returns the full list and has no paging.
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }
        })
        rv_task.layoutManager = LinearLayoutManager(context)
        rv_task.addItemDecoration(
            DividerItemDecoration(
                0, SizeUtils.dp2px(15f),
                ContextCompat.getColor(activity!!, R.color.transparent)
            )
        )
        rv_task.adapter = adapter
        // The position indexes the adapter's current data, and the cast expects every item to be a
        // MyTask.
        adapter.setOnItemClickListener { itemAdapter, _, position ->
            val task = itemAdapter.getItem(position) as MyTask
            TaskUtils.doIntent(activity!!, task.taskId, task.taskDictId)
        }
        getData()
    }

    private fun getData() {

        RxHttp.postForm("api/taskList")
            .add("userId", UserInfoUtils.getUserId())
            .add("type", requireArguments().getInt("type"))
            .asResponseList(MyTask::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ tasks ->
                adapter.setNewInstance(tasks)
                finishRefresh()
            }, {
                showToastMessage(it.message)
                finishRefresh()
            })
    }

    private fun finishRefresh() {
        // The first load in initView runs without a pull gesture, so the layout is not refreshing
        // then, and this check skips closing a spinner that never opened.
        if (this.refresh.state == RefreshState.Refreshing) {
            refresh.finishRefresh()
        }
    }
}
