/*
 * Shows one task's details and moves it through three steps: applying, uploading proof for each
 * step, and submitting. doIntent passes the task id, initView reads it back and wires the list and
 * buttons, and initData loads the task. setView copies the server's applyStatus into status and
 * into the adapter, and that value decides which buttons show and whether tapping a row's image
 * picks a new one or previews it. A picked image goes from onResult to uploadImage, and its answer
 * replaces that row's uploadProve. tv_done gathers every row's uploadProve into one submit
 * request, and each successful apply or submit reloads the task.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.k.star.demo.R
import com.k.star.demo.entity.bean.ComprehensiveTaskDetail
import com.k.star.demo.entity.bean.DoneComprehensiveTask
import com.k.star.demo.ui.adapter.CompreDetailAdapter
import com.k.star.demo.ui.widget.ShowImagePopup
import com.k.star.demo.util.UserInfoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.TakePhotoActivity

import java.io.File

import kotlinx.android.synthetic.main.act_com_task_detail.*

import rxhttp.wrapper.param.RxHttp

/**
 * 综合任务详情
 * */
class ComprehensiveTaskDetailAct : TakePhotoActivity(), View.OnClickListener {

    companion object {
        /**
         * Puts the task id under the key "id", which initView reads back with an empty string as
         * default.
         */
        fun doIntent(context: Context, taskId: String) {
            val bundle = Bundle()
            bundle.putString("id", taskId)
            context.startActivity(
                Intent(
                    context,
                    ComprehensiveTaskDetailAct::class.java
                ).apply {
                    putExtras(bundle)
                })
        }
    }

    /**
     * Set just before openGallery and read in onResult and uploadImage. With the default of 0, a
     * result arriving without a prior pick lands on the first row.
     */
    private var selPosition = 0 //当前选择position

    private val adapter: CompreDetailAdapter by lazy { CompreDetailAdapter() }

    private var taskId = ""
    /**
     * Until the first load returns, this stays NOT_APPLIED, so tapping an upload icon only
     * previews.
     */
    private var status = TaskStatus.NOT_APPLIED.type //申请状态

    override fun initView() {
        setTitleText("任务详情")
        taskId = getIntentBundle().getString("id", "")
        rv_task_detail.layoutManager = LinearLayoutManager(this)
        rv_task_detail.adapter = adapter
        tv_apply.setOnClickListener(this)
        tv_done.setOnClickListener(this)
        // iv_upload comes from the R class of com.k.star.pu and iv_example from this app's R, and
        // the when below must test the same ids.
        adapter.addChildClickViewIds(com.k.star.pu.R.id.iv_upload, R.id.iv_example)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                com.k.star.pu.R.id.iv_upload -> {//上传图片
                    // An applied or refused task lets the user pick a new proof image. In every
                    // other state the stored proof is just previewed.
                    if (status == TaskStatus.APPLY.type || status == TaskStatus.DISPUTE.type) {
                        selPosition = position
                        openGallery()
                    } else {
                        ShowImagePopup.show(this@ComprehensiveTaskDetailAct, ll_root, item.proveImg)
                    }
                }
                R.id.iv_example -> {//示例
                    ShowImagePopup.show(this@ComprehensiveTaskDetailAct, ll_root, item.imgUrl)
                }
                else -> {
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        getData()
    }

    /**
     * The result is delivered on the main thread and tied to this activity's lifetime through
     * RxLife. Failures go to the activity itself as the error handler.
     */
    private fun getData() {
        RxHttp.postForm("api/getComplexTask")
            .add("taskId", taskId)
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(ComprehensiveTaskDetail::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                setView(it)
            }, this)
    }

    /**
     * 申请任务
     * */
    private fun applyTask() {
        RxHttp.postForm("api/applyTask")
            .add("taskId", taskId)
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                showToastMessage("申请成功")
                // Reloading lets setView switch the buttons to the applied state.
                getData()
            }, this)
    }

    /**
     * 提交任务
     * */
    private fun doneTask(list: MutableList<DoneComprehensiveTask>) {
        showLoading()
        RxHttp.postJson("api/completeComplexTask")
            .add("proves", list)
            .add("taskId", taskId)
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                hideLoading()
                showToastMessage("提交成功")
                // Reloading shows the submitted state and hides tv_done.
                getData()
            }, this)
    }

    /**
     * status and adapter.status are set before the rows are replaced, so rows bind and taps react
     * with the new state.
     */
    private fun setView(bean: ComprehensiveTaskDetail) {
        status = bean.applyStatus
        tv_price.text = bean.price
        tv_task_title.text = bean.title
        tv_task_content.text = bean.content
        adapter.status = bean.applyStatus
        adapter.setNewInstance(bean.list)
        // The NOT_APPLIED and else branches leave tv_status_hint as it was, so it keeps any text
        // and visibility from an earlier load.
        when (bean.applyStatus) {
            TaskStatus.NOT_APPLIED.type -> {//未申请
                tv_apply.visibility = View.VISIBLE
                tv_done.visibility = View.GONE
            }
            TaskStatus.APPLY.type -> {//已申请
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.VISIBLE
                tv_status_hint.visibility = View.VISIBLE
                tv_status_hint.text = "已申请"
            }
            TaskStatus.UPLOAD.type -> {//已提交
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.GONE
                tv_status_hint.visibility = View.VISIBLE
                tv_status_hint.text = "已提交"
            }
            TaskStatus.DISPUTE.type -> {//重新提交
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.VISIBLE
                tv_status_hint.visibility = View.VISIBLE
                tv_status_hint.text = "审核失败"
            }
            TaskStatus.DONE.type -> {//已完成
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.GONE
                tv_status_hint.visibility = View.VISIBLE
                tv_status_hint.text = "已完成"
            }
            else -> {
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.GONE
            }
        }
    }

    /**
     * Only the first picked item is used, and an empty result changes nothing. The compressed
     * local path is shown at once as a preview and later replaced by the server's answer.
     */
    override fun onResult(result: MutableList<LocalMedia>) {
        if (result.size > 0) {
            val path = result[0].compressPath
            adapter.data[selPosition].uploadProve = path
            adapter.notifyItemChanged(selPosition, "image")
            uploadImage(File(path))
        }
    }

    private fun uploadImage(file: File) {
        // The answer goes to the row picked for, even if another is picked before it arrives.
        val position = selPosition
        RxHttp.postForm("api/uploadImage")
            .setMultiForm()
            .add("taskId", taskId)
            .add("step", position + 1)
            .add("userId", UserInfoUtils.getUserId())
            .add("img", file).add("type", "1")
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                // The string the server returns replaces the local file path, so submit sends that
                // value rather than the path on the device.
                adapter.data[position].uploadProve = it
                adapter.notifyItemChanged(position, "image")
            }, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.k.star.pu.R.id.tv_apply -> {//申请
                applyTask()
            }
            com.k.star.pu.R.id.tv_done -> {//提交
                // Rows are checked in order, and the first one missing its proof stops with a
                // toast naming its 1-based step, so nothing is sent. For example, if the second
                // row is an image row with nothing uploaded, the toast reads "请上传步骤2图片". Rows
                // whose type is neither 0 nor 1 are left out of the list.
                val list = mutableListOf<DoneComprehensiveTask>()
                adapter.data.forEachIndexed { index, detail ->
                    // Text steps are read from uploadProve, where the adapter keeps the typed text,
                    // so a row scrolled out of view still counts.
                    if (detail.type == 0) {//等于0 为文本输入
                        if (detail.uploadProve.isNullOrEmpty()) {
                            showToastMessage("请输入步骤${index + 1}信息")
                            return
                        }
                        // A text proof goes in the third field and the first stays empty. stepId
                        // is always the second field.
                        list.add(DoneComprehensiveTask("", detail.stepId, detail.uploadProve))
                    } else if (detail.type == 1) {
                        if (TextUtils.isEmpty(detail.uploadProve)) {
                            showToastMessage("请上传步骤${index + 1}图片")
                            return
                        }
                        // An image proof goes in the first field, holding whatever uploadImage
                        // stored, and the text field stays empty.
                        list.add(DoneComprehensiveTask(detail.uploadProve, detail.stepId, ""))
                    }
                }
                doneTask(list)//提交
            }
        }
    }

    override fun setContentViewId(): Int {
        // The views used above through synthetic properties, such as rv_task_detail and tv_apply,
        // come from this layout.
        return R.layout.act_com_task_detail
    }

}
