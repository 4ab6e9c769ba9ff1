/*
 * Shows one task's details by id and lets the user apply for it, attach up to three screenshots
 * and submit them, or save a share poster to the gallery. doIntent puts the id in the extras,
 * initView reads it and calls getData, and setView switches the buttons by applyStatus and sets
 * canChoose. Picked images come back through onResult, where selPosition decides between appending
 * and replacing. The share button asks for storage permission first; onGranted calls showShare,
 * which fetches ShareInfo once and then calls itself again to build the popup and save its bitmap.
 */
package com.k.star.demo.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.ShareInfo
import com.k.star.demo.entity.bean.TaskDetail
import com.k.star.demo.ui.adapter.TaskImageAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.UserInfoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.TakePhotoActivity
import io.mtc.base.common.ui.widget.CustomPopWindow
import io.mtc.base.common.util.PermissionsListener
import io.mtc.base.common.util.qr.QRCodeUtils
import io.reactivex.functions.Consumer

import java.io.File

import kotlinx.android.synthetic.main.act_task_detail.*

import rxhttp.wrapper.param.RxHttp

class TaskDetailActivity : TakePhotoActivity(), View.OnClickListener, PermissionsListener {

    /**
     * Read from the extras under "id" in initView, with an empty string when missing, and sent
     * with every request.
     */
    private lateinit var taskId: String
    /**
     * Lets a tap on an existing thumbnail replace that image; setView sets it to true only for the
     * APPLY and DISPUTE statuses.
     */
    private var canChoose = false
    private val adapter by lazy { TaskImageAdapter() }
    /**
     * When -1, the next picked image is appended to the list; otherwise it is the adapter index
     * that onResult overwrites.
     */
    private var selPosition = -1
    private lateinit var taskDetail: TaskDetail
    /**
     * Tested with isInitialized in showShare to decide whether it must be fetched first.
     */
    private lateinit var shareInfo: ShareInfo
    private lateinit var sharePopup: CustomPopWindow

    override fun setContentViewId(): Int {
        return R.layout.act_task_detail
    }

    override fun initView() {
        setTitleText("任务详情")
        // The "id" key must match the one written by doIntent.
        taskId = intentBundle.getString("id", "")
        findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_apply).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_done).setOnClickListener(this)
        rv_photo.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_photo.adapter = adapter
        // Adds 15dp of transparent spacing between the horizontal thumbnails.
        rv_photo.addItemDecoration(
            DividerItemDecoration(
                1,
                SizeUtils.dp2px(15f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        iv_upload.setOnClickListener(this)
        // Opens the gallery only while canChoose is true, so read-only statuses ignore taps.
        adapter.setOnItemClickListener { _, _, position ->
            if (canChoose) {
                selPosition = position
                openGallery()
            }
        }

        getData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_upload -> {
                // Resets to -1 so the picked image is appended rather than replacing one already
                // chosen.
                selPosition = -1
                openGallery()
            }
            R.id.ll_copy -> {
                // The poster is written to the gallery, so storage access is requested first; the
                // outcome arrives in onGranted or onDenied.
                requestPermissions(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )

            }
            R.id.tv_apply -> {
                applyTask()
            }
            R.id.tv_done -> {
                // Submission needs at least one image in the adapter.
                if (adapter.data.isNotEmpty()) {
                    doneTask()
                } else {
                    showToastMessage("请上传截图")
                }
            }
        }
    }

    /**
     * Posts taskId and userId. RxLife delivers the result on the main thread, bound to this
     * activity's lifecycle, and the activity itself is passed as the error handler.
     */
    private fun getData() {
        RxHttp.postForm("api/getComplexTask")
            .add("taskId", taskId)
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(TaskDetail::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                taskDetail = it
                setView(it)
            }, this)
    }

    private fun setView(taskDetail: TaskDetail) {
        //任务标题
        tv_task_title.text = taskDetail.title
        //任务单价
        tv_price.text = taskDetail.price
        //任务类型
        tv_type.text = taskDetail.taskDictName
        //任务数量
        tv_number.text = "${taskDetail.taskNum}"
        //任务内容
        tv_content.text = taskDetail.content
        //截图说明
        tv_upload_hint.text = taskDetail.checkClaim
        // Each branch sets the button visibility for one status, and only APPLY and DISPUTE allow
        // images to be chosen.
        when (taskDetail.applyStatus) {
            //申请
            TaskStatus.APPLY.type -> {
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.VISIBLE
                tv_status_hint.visibility = View.VISIBLE
                tv_status_hint.text = "已申请"
                iv_upload.visibility = View.VISIBLE
                canChoose = true
            }
            //提交
            TaskStatus.UPLOAD.type -> {
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.GONE
                tv_status_hint.visibility = View.VISIBLE
                tv_status_hint.text = "已提交"
                iv_upload.visibility = View.GONE
                canChoose = false
                // Submitted tasks show the server's image list read-only.
                showImage(taskDetail)
            }
            //完成
            TaskStatus.DONE.type -> {
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.GONE
                tv_status_hint.visibility = View.VISIBLE
                tv_status_hint.text = "已完成"
                iv_upload.visibility = View.GONE
                canChoose = false
                showImage(taskDetail)
            }
            //审核
            TaskStatus.DISPUTE.type -> {
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.VISIBLE
                tv_status_hint.visibility = View.VISIBLE
                tv_status_hint.text = "审核失败"
                canChoose = true
            }
            // Before applying, only the apply button is shown.
            TaskStatus.NOT_APPLIED.type -> {
                tv_apply.visibility = View.VISIBLE
                tv_done.visibility = View.GONE
                iv_upload.visibility = View.GONE
            }
            else -> {
                tv_apply.visibility = View.GONE
                tv_done.visibility = View.GONE
                iv_upload.visibility = View.GONE
                canChoose = false
                showImage(taskDetail)
            }
        }
    }

    private fun showImage(taskDetail: TaskDetail) {
        // Replaces the adapter's whole list with the task's image URLs.
        adapter.setNewInstance(taskDetail.imgUrl)
    }

    private fun applyTask() {
        RxHttp.postForm("api/applyTask")
            .add("taskId", taskId)
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                showToastMessage("申请成功")
                // Fetches again so that setView moves the screen into the applied state.
                getData()
            }, this)
    }

    private fun doneTask() {
        showLoading()
        val fileList = mutableListOf<File>()
        // The adapter entries are the local paths stored by onResult. Each one becomes a File sent
        // under the "proves" field, so two images give two parts with that name.
        adapter.data.forEach {
            fileList.add(File(it))
        }
        RxHttp.postForm("api/completeTask")
            .setMultiForm()
            .addFile("proves", fileList)
            .add("taskId", taskId)
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                hideLoading()
                showToastMessage("提交成功")
                // Closes the screen after a successful submission.
                finish()
            }, this)
    }

    override fun onResult(result: List<LocalMedia>) {
        // Only the first selected item is used.
        if (result.size > 0) {
            // Uses androidQToPath when it is non-empty and falls back to path otherwise.
            val selectPic = if (TextUtils.isEmpty(result[0].androidQToPath)) result[0].path else result[0].androidQToPath
            if (selPosition == -1) {
                adapter.addData(selectPic)
                // For example, appending a third image makes the size 3, which hides the upload
                // icon, so the icon can add at most three images.
                if (adapter.data.size == 3) {
                    iv_upload.visibility = View.GONE
                } else {
                    iv_upload.visibility = View.VISIBLE
                }
            } else {
                // Replacing an image leaves the size unchanged, so the upload icon's visibility is
                // not touched.
                adapter.data[selPosition] = selectPic
                adapter.notifyItemChanged(selPosition)
            }

        }
    }


    override fun onGranted(permissions: MutableList<String>) {
        showShare()
    }

    override fun onDenied(permissions: MutableList<String>) {
        showToastMessage("请开启文件读写权限")
    }

    private fun showShare() {
        // On the first call shareInfo is unset, so getShareInfo fetches it and calls showShare
        // again after assigning it; that second call takes this branch.
        if (this::shareInfo.isInitialized) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.popup_share, null)
            val shareView = contentView.findViewById<LinearLayout>(R.id.ll_share)
            contentView.findViewById<TextView>(R.id.tv_title).text = shareInfo.puTitle
            contentView.findViewById<TextView>(R.id.tv_content).text = shareInfo.content
            contentView.findViewById<TextView>(R.id.tv_task_title).text = shareInfo.title
            contentView.findViewById<TextView>(R.id.tv_join).text = shareInfo.advert
            contentView.findViewById<TextView>(R.id.tv_wechat).text = "客服微信：${shareInfo.wechat}"
            contentView.findViewById<ImageView>(R.id.iv_qr)
                .setImageBitmap(QRCodeUtils.createBitmap(shareInfo.downloadURL))
            sharePopup = CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(60f), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.3f) //控制亮度
                .setOutsideTouchable(false)
                .create()
            // Posted so the capture runs after this call returns, once the popup has been shown
            // and can lay out; createViewBitmap returns null while the view has no size. The title
            // is the share title joined with its id.
            shareView.post { saveBitmap(shareView, shareInfo.title + shareInfo.id) }
            sharePopup.showAtLocation(findViewById<LinearLayout>(R.id.ll_root), Gravity.CENTER, 0, 0)
        } else {
            getShareInfo()
        }

    }

    private fun getShareInfo() {
        RxHttp.postForm("api/getTaskInfoDetail")
            .setMultiForm()
            .add("taskId", taskId)
            .add("userId", UserInfoUtils.getUserId())
            .asResponse(ShareInfo::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer {
                shareInfo = it
                showShare()
            }, this)
    }


    private fun saveBitmap(v: View, title: String) {
        val bitmap = createViewBitmap(v)
        // The cache-dir path is used only as the title string for insertImage and as the Uri in
        // the scan broadcast.
        val dirPath = "${this.cacheDir.path}${File.separator}$title.png"
        val file = File(dirPath)
        // Inserts the bitmap into the system image store under the given title.
        MediaStore.Images.Media.insertImage(contentResolver, bitmap, file.toString(), null)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(File(dirPath))
        sendBroadcast(intent)
        showToastMessage("图片已保存到相册")
    }

    private fun createViewBitmap(v: View): Bitmap? {
        // A view that has not been laid out has zero width or height, and then no bitmap is made.
        return if (v.width > 0 && v.height > 0) {
            //创建和控件等宽高的透明位图
            val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(b)
            //将控件的背景以及内容填充到位图
            v.draw(c)
            return b
        } else {
            null
        }
    }

    companion object {
        /**
         * Starts this screen for a task; the id is stored under the "id" key that initView reads.
         */
        fun doIntent(context: Context, taskId: String) {
            val bundle = Bundle()
            bundle.putString("id", taskId)
            val intent = Intent(context, TaskDetailActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
