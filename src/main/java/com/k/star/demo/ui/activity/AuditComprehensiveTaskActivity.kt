/*
 * Shows one comprehensive assessment task, passed in as a Parcelable AuditTask, loads its detail
 * items from the server into a list, and lets the reviewer pass or refuse it. doIntent stores the
 * task under the "data" key, and initView reads it back first because the header, both requests
 * and the button row all depend on it. initView fills the header, shows the buttons only for
 * status 1, wires the list and its image taps, then calls getData. After a successful verifyTask
 * call the button row is hidden, so this screen offers no second submission.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.AuditTask
import com.k.star.demo.entity.bean.ComprehensiveTaskDetail
import com.k.star.demo.ui.adapter.CompreDetailAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.ui.widget.ShowImagePopup
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer
import rxhttp.wrapper.param.RxHttp

/**
 * @Description  审核综合考核任务
 */
class AuditComprehensiveTaskActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned at the start of initView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var auditTask: AuditTask

    /**
     * Created on first use in initView; getData later replaces this same instance's data.
     */
    private val adapter by lazy { CompreDetailAdapter() }

    override fun initView() {

        // The !! throws if the activity was started without a "data" Parcelable, for example by an
        // intent not built through doIntent.
        auditTask = intentBundle.getParcelable("data")!!

        findViewById<TextView>(R.id.tv_task_title).text = auditTask.taskName
        findViewById<TextView>(R.id.tv_user).text = auditTask.userId
        findViewById<TextView>(R.id.tv_time).text = auditTask.createTime


        // Only status 1 shows the pass and refuse buttons. Statuses 0 and 2 hide them, and any
        // other value leaves the layout's own visibility in place.
        when (auditTask.status) {
            0 -> findViewById<LinearLayout>(R.id.ll_btn).visibility = View.GONE
            1 -> findViewById<LinearLayout>(R.id.ll_btn).visibility = View.VISIBLE
            2 -> {
                findViewById<LinearLayout>(R.id.ll_btn).visibility = View.GONE
            }
        }



        findViewById<TextView>(R.id.tv_pass).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rv_upload).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_upload).layoutManager = LinearLayoutManager(this)


        // The divider height is 1dp converted to pixels, drawn in the line colour.
        findViewById<RecyclerView>(R.id.rv_upload).addItemDecoration(
            DividerItemDecoration(
                0,
                SizeUtils.dp2px(1f),
                ContextCompat.getColor(this, R.color.line)
            )
        )
        // Registering these child ids makes the child click listener below fire for taps on the
        // uploaded image and the example image.
        adapter.addChildClickViewIds(com.k.star.pu.R.id.iv_upload, R.id.iv_example)
        adapter.status = TaskStatus.UPLOAD.type
        // The item is cast to Detail. A tap on iv_upload shows its proveImg and a tap on
        // iv_example shows its imgUrl, with the popup anchored to the tapped view.
        adapter.setOnItemChildClickListener { adapter, view, i ->

            val item = adapter.getItem(i) as ComprehensiveTaskDetail.Detail
            when (view.id) {
                com.k.star.pu.R.id.iv_upload -> ShowImagePopup.show(this, view, item.proveImg)
                R.id.iv_example -> ShowImagePopup.show(this, view, item.imgUrl)
            }
        }
        getData()

    }

    /**
     * Sends taskId and userId as form fields and parses the reply as ComprehensiveTaskDetail. Its
     * list replaces the adapter data, and errors go to the activity passed as the second consumer.
     * RxLife.asOnMain delivers the result on the main thread and ties the subscription to this
     * activity's lifecycle.
     */
    private fun getData() {
        RxHttp.postForm("api/getComplexTask")
            .add("taskId", auditTask.taskId)
            .add("userId", auditTask.userId)
            .asResponse(ComprehensiveTaskDetail::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                adapter.setNewInstance(it.list)
            }, this)
    }


    override fun setContentViewId(): Int {
        return R.layout.act_aduit_comprehensive_task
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
        // The reply body is parsed as a String but not read. Only success hides the buttons and
        // shows the toast.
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
         * The "data" key must match the key initView reads.
         */
        fun doIntent(context: Context, auditTask: AuditTask) {

            val bundle = Bundle()
            bundle.putParcelable("data", auditTask)
            val intent = Intent(context, AuditComprehensiveTaskActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
