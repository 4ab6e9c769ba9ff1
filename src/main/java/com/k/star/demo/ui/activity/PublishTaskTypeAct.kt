/*
 * A screen where the user picks which kind of task to publish from a three-column grid. The grid
 * holds two entries, each an icon and a label. A tap opens the matching publish screen, chosen
 * only by the item's position.
 */
package com.k.star.demo.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.k.star.demo.R
import com.k.star.demo.entity.bean.TaskViewType
import com.k.star.demo.ui.adapter.TaskTypeAdapter
import io.mtc.base.common.ui.BaseActivity

class PublishTaskTypeAct : BaseActivity() {
    /**
     * Built on first access, which happens in setAdapter.
     */
    private val adapter: TaskTypeAdapter by lazy {
        TaskTypeAdapter()
    }

    override fun initView() {
        setTitleText("发布选项")
        findViewById<RecyclerView>(R.id.rv_type).layoutManager =
            GridLayoutManager(this, 3)
        setAdapter()

        findViewById<TextView>(R.id.tv_next).let {
            it.setOnClickListener {

            }
        }
    }

    private fun setAdapter() {

        val mutableList = mutableListOf<TaskViewType>().apply {
            add(
                TaskViewType(
                    R.mipmap.wechat_circle,
                    "朋友圈转发"
                )
            )
            add(
                TaskViewType(
                    R.mipmap.comprehensive_task,
                    "综合任务"
                )
            )
        }

        findViewById<RecyclerView>(R.id.rv_type).adapter = adapter
        adapter.setNewInstance(mutableList)
        // Positions map to list order, with 0 for the share task and 1 for the comprehensive task.
        // If entries are reordered or added above, these branches must change too, and a position
        // with no branch does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    doIntent(PublishShareTaskActivity::class.java)
                }
                1 -> {
                    doIntent(PublishComprehensiveTaskAct::class.java)
                }
            }
        }

    }

    override fun setContentViewId(): Int {
        return R.layout.act_publish_task_type
    }
}
