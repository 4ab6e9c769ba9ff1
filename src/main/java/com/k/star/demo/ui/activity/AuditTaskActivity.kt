/*
 * Shows an ordinary task, passed in as a Parcelable AuditTask, with its uploaded images, and lets
 * the reviewer pass or refuse it. Unlike the comprehensive screen, it makes no network read: the
 * images come straight from auditTask.imgUrl. initView maps the status to a label and to the
 * button row's visibility, fills a three-column grid and opens a popup when an image is tapped.
 * audit posts the verdict to verifyTask and hides the buttons on success.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.AuditTask
import com.k.star.demo.ui.adapter.TaskImageAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.ui.widget.ShowImagePopup
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer
import rxhttp.wrapper.param.RxHttp

/**
 * @Desciption: 普通任务审核界面
 */
class AuditTaskActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned first in initView; every later step and the audit request read it.
     */
    private lateinit var auditTask: AuditTask

    private val adapter by lazy { TaskImageAdapter() }

    override fun initView() {

        // The !! throws if no "data" Parcelable was put in the intent extras.
        auditTask = intentBundle.getParcelable("data")!!

        findViewById<TextView>(R.id.tv_task_title).text = auditTask.taskName
        findViewById<TextView>(R.id.tv_user).text = auditTask.userId

        // This when both returns the label and sets the visibility of the button row, which is
        // visible only for status 1. An unknown status yields an empty label and leaves the
        // visibility untouched.
        val statusStr = when (auditTask.status) {
            0 -> {
                findViewById<LinearLayout>(R.id.ll_btn).visibility = View.GONE
                "未完成"
            }
            1 -> {
                findViewById<LinearLayout>(R.id.ll_btn).visibility = View.VISIBLE
                "未审核"
            }
            2 -> {
                findViewById<LinearLayout>(R.id.ll_btn).visibility = View.GONE
                "已审核"
            }
            3 -> {
                findViewById<LinearLayout>(R.id.ll_btn).visibility = View.GONE
                "已拒绝"
            }
            else -> ""
        }
        // For status 3, the time reads as createTime followed by "(已拒绝)"; for an unknown status
        // the parentheses are empty.
        findViewById<TextView>(R.id.tv_time).text = "${auditTask.createTime}(${statusStr})"



        findViewById<TextView>(R.id.tv_pass).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rv_upload).adapter = adapter
        // Three images per row.
        findViewById<RecyclerView>(R.id.rv_upload).layoutManager = GridLayoutManager(this, 3)


        findViewById<RecyclerView>(R.id.rv_upload).addItemDecoration(
            DividerItemDecoration(
                0,
                SizeUtils.dp2px(1f),
                ContextCompat.getColor(this, R.color.line)
            )
        )

        // imgUrl is a list of image URL strings, so each grid cell holds one URL.
        adapter.setNewInstance(auditTask.imgUrl)

        // The popup is anchored to the root layout rather than to the tapped cell, and the item is
        // cast to String.
        adapter.setOnItemClickListener { adapter, _, i ->
            ShowImagePopup.show(this, findViewById<LinearLayout>(R.id.ll_root), adapter.getItem(i) as String)
        }

    }


    override fun setContentViewId(): Int {
        return R.layout.act_aduit_task
    }

    /**
     * Pass sends result 0 and refuse sends result 1.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.k.star.pu.R.id.tv_pass -> audit(0)
            com.k.star.pu.R.id.tv_refuse -> audit(1)
        }
    }

    // 审核
    private fun audit(result: Int) {
        // Uses the same endpoint and fields as the comprehensive screen. Errors go to the activity
        // as the second consumer, and the String body is not read.
        RxHttp.postForm("api/verifyTask")
            .add("result", result)
            .add("taskId", auditTask.taskId)
            .add("userId", auditTask.userId)
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                findViewById<LinearLayout>(R.id.ll_btn).visibility = View.GONE
                showToastMessage("审核成功")
            }, this)
    }

    companion object {

        /**
         * Writes the task under "data", the key initView reads back.
         */
        fun doIntent(context: Context, auditTask: AuditTask) {

            val bundle = Bundle()
            bundle.putParcelable("data", auditTask)
            val intent = Intent(context, AuditTaskActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
