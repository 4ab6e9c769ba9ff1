/*
 * Lists the tasks the current user has taken on and opens a task screen when one is tapped. Setup
 * wires the list with a decoration given a 10 dp size and a transparent color, then sends one form
 * POST with the user id and a fixed type value. The reply replaces the adapter's rows. The screen
 * reuses the publish screen's layout, so its list view is rv_my_publish.
 */
package com.k.star.demo.ui.activity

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

import io.mtc.base.common.ui.BaseActivity

import kotlinx.android.synthetic.main.act_my_publish.*

import rxhttp.wrapper.param.RxHttp

class MyTaskActivity : BaseActivity() {
    private val adapter by lazy { MyTaskAdapter() }
    override fun initView() {
        setTitleText("我的任务")
        rv_my_publish.layoutManager = LinearLayoutManager(this)
        rv_my_publish.adapter = adapter
        rv_my_publish.addItemDecoration(
            DividerItemDecoration(
                0,
                SizeUtils.dp2px(10f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        adapter.setOnItemClickListener { itemAdapter, _, position ->
            val taskItem = itemAdapter.getItem(position) as MyTask
            // Only the row's task id and its taskDictId are passed to TaskUtils.doIntent; nothing
            // else from the row goes with them.
            TaskUtils.doIntent(this, taskItem.taskId, taskItem.taskDictId)
        }
        getData()
    }

    private fun getData() {
        RxHttp.postForm("api/taskList")
            .add("userId", UserInfoUtils.getUserId())
            .add("type", "3")
            .asResponseList(MyTask::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                adapter.setNewInstance(it)
            }, this)
    }

    override fun setContentViewId() = R.layout.act_my_publish
}
