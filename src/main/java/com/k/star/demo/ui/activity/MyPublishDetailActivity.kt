/*
 * Shows the submissions for one published task, split by a two-tab status filter, and opens a
 * review screen for a tapped submission. The task id arrives in the launching intent's bundle
 * under "id" and is read in initData. The selected tab's position is kept in state and sent as the
 * status. Each load comes from onResume or a tab change; it sets the adapter's status to match and
 * then replaces the adapter's rows.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.k.star.demo.R
import com.k.star.demo.entity.bean.AuditTask
import com.k.star.demo.entity.bean.TaskType
import com.k.star.demo.ui.adapter.AuditAdapter
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.BaseActivity

import kotlinx.android.synthetic.main.act_my_publish_detail.*

import rxhttp.wrapper.param.RxHttp

class MyPublishDetailActivity : BaseActivity() {
    private val adapter by lazy { AuditAdapter() }
    /**
     * Empty until initData reads it from the intent, and it stays empty if the extra is missing.
     */
    private var taskId = ""
    /**
     * Tab position, 0 or 1, sent as the status filter; its starting value of 0 matches the first
     * tab.
     */
    private var state = 0

    companion object {
        /**
         * Packs the id under the same "id" key that initData reads back.
         */
        fun doIntent(context: Context, taskId: String) {
            val bundle = Bundle()
            bundle.putString("id", taskId)
            val intent = Intent(context, MyPublishDetailActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setTitleText("审核")
        val list = mutableListOf<String>()
        list.add("审核中")
        list.add("已审核")

        list.forEach {
            val tab = tab_audit.newTab()
            tab.setText(it)
            tab_audit.addTab(tab)
        }
        // The listener is added only after the tabs exist, so the first tab's selection when it is
        // added does not trigger a load. The first fetch comes from onResume.
        tab_audit.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                state = tab.position
                getData()
            }
        })
        rv_audit.layoutManager = LinearLayoutManager(this)
        rv_audit.adapter = adapter
        adapter.setOnItemClickListener { itemAdapter, _, position ->
            val task = itemAdapter.getItem(position) as AuditTask
            // Only share and comprehensive tasks open a screen. Taps on any other task are ignored.
            when (task.taskDictId) {
                TaskType.WECHAT.type -> AuditTaskActivity.doIntent(this, task)
                TaskType.COMPLEX.type -> AuditComprehensiveTaskActivity.doIntent(this, task)
            }
        }
    }

    override fun initData() {
        super.initData()
        taskId = getIntentBundle().getString("id", "")
    }

    /**
     * Reloads on every resume, so returning from a review screen shows fresh rows for the current
     * tab.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        val status = state
        RxHttp.postForm("api/getUserTask")
            .add("taskId", taskId)
            .add("status", status)
            .asResponseList(AuditTask::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                // An answer for a tab left since is dropped. The status is set before the rows are
                // replaced, so new rows bind with the current tab's status.
                if (status != state) return@subscribe
                adapter.status = state
                adapter.setNewInstance(it)
            }, this)
    }

    override fun setContentViewId() = R.layout.act_my_publish_detail
}
