/*
 * Shows a pull-to-refresh list of tasks of one task type fetched from the server, and opens a task
 * when its row is tapped. The type given to the constructor is stored in the arguments and read on
 * every request, so a rebuilt fragment queries the same type. Each response replaces the whole
 * list, and load-more is off.
 */
package com.k.star.demo.ui.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.TaskItem
import com.k.star.demo.ui.adapter.ShareTaskAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.TaskUtils
import com.rxjava.rxlife.RxLife
import com.scwang.smart.refresh.layout.constant.RefreshState
import io.mtc.base.common.ui.BaseFragment
import kotlinx.android.synthetic.main.fragment_share_task.*
import rxhttp.wrapper.param.RxHttp

class ShareTaskFragment(type: Int = 0) :
    BaseFragment() {
    private val adapter by lazy { ShareTaskAdapter() }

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
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener {
            getData()
        }
        rv_task.layoutManager = LinearLayoutManager(context)
        rv_task.addItemDecoration(
            DividerItemDecoration(
                0, SizeUtils.dp2px(15f), ContextCompat.getColor(getActivity()!!, R.color.transparent)
            )
        )
        rv_task.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            val item: TaskItem = adapter.getItem(position) as TaskItem
            TaskUtils.doIntent(getActivity()!!, item.id, item.taskDictId)
        }
        getData()
    }

    private fun getData() {
        RxHttp.postForm("api/taskInfoList").add("taskType", requireArguments().getInt("type"))
            .asResponseList(TaskItem::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                // setNewInstance puts the returned list in place of the current one, so a refresh
                // never appends rows on top of the old ones.
                adapter.setNewInstance(it)
                finishRefresh()
            }, {
                // A failed request is shown and also ends the refresh, so the spinner does not
                // stay up.
                showToastMessage(it.message)
                finishRefresh()
            })
    }

    private fun finishRefresh() {
        // The refresh view is finished only while it is refreshing. The first load from initView
        // starts no pull, so its response leaves the view as it is.
        if (this.refresh.state == RefreshState.Refreshing) {
            this.refresh.finishRefresh()
        }
    }
}
