/*
 * Binds the steps of a task detail screen. The adapter-wide status chooses which proof inputs each
 * step shows, and the step's type picks between an image and a text field. While a task is in
 * progress, typed text is written back into the item. The payload overload lets callers refresh
 * only a step's uploaded image.
 */
package com.k.star.demo.ui.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.ComprehensiveTaskDetail
import com.k.star.demo.ui.activity.TaskStatus
import io.mtc.base.common.util.ImageLoadUtil

/**
 * 多个部分的 任务详情列表页面
 */
class CompreDetailAdapter :
    BaseQuickAdapter<ComprehensiveTaskDetail.Detail, BaseViewHolder>(R.layout.item_com_detail) {

    /**
     * Read on every bind, so a change only shows after the rows are bound again; it starts as the
     * not-applied status.
     */
    var status = TaskStatus.NOT_APPLIED.type

    override fun convert(holder: BaseViewHolder, item: ComprehensiveTaskDetail.Detail) {
        // 配置公用部分
        holder.setText(R.id.tv_step, item.sort)
        holder.setText(R.id.tv_title, item.taskStep)
        // An empty imgUrl hides the example image, so a recycled view never shows another step's
        // picture.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            holder.setGone(R.id.iv_example, false)
            ImageLoadUtil.loadImage(context, holder.getView(R.id.iv_example), item.imgUrl)
        } else {
            holder.setGone(R.id.iv_example, true)
        }

        // Timed-out or unapplied tasks hide both proof inputs. Applied and refused tasks show the
        // image picker for type 1 and the text field for type 0.
        if (status == TaskStatus.TIMEOUT.type || status == TaskStatus.NOT_APPLIED.type) {
            holder.setGone(com.k.star.pu.R.id.iv_upload, true)
            holder.setGone(R.id.et_info, true)
        } else if (status == TaskStatus.APPLY.type || status == TaskStatus.DISPUTE.type) {
            // Type 1 shows only the image upload view, type 0 only the text field, and any other
            // type hides both.
            holder.setGone(com.k.star.pu.R.id.iv_upload, item.type != 1)
            holder.setGone(R.id.et_info, item.type != 0)
            if (item.type == 0) {
                // The typed text is kept in uploadProve, so it outlives this (recycled) view.
                val et = holder.getView<EditText>(R.id.et_info)
                (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) }
                // The previous watcher was detached first, so this setText cannot write into the
                // earlier item's uploadProve.
                et.setText(item.uploadProve)
                // The watcher is kept in the view's tag so the next bind of this view can find and
                // remove it.
                et.tag = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        item.uploadProve = s.toString()
                    }
                }.also { et.addTextChangedListener(it) }
            }
        } else if (status == TaskStatus.DONE.type
            || status == TaskStatus.UPLOAD.type
        ) {
            // Finished or uploaded tasks show the submitted proof for display instead of taking
            // new input.
            holder.setGone(com.k.star.pu.R.id.iv_upload, item.type != 1)
            holder.setGone(R.id.et_info, item.type != 0)

            if (item.type == 0) {
                // For type 0, proveImg is shown as text in a disabled field, so it cannot be
                // edited.
                holder.setEnabled(R.id.et_info, false)
                holder.setText(R.id.et_info, item.proveImg)
            } else if (item.type == 1) {
                ImageLoadUtil.loadImage(
                    context, holder.getView(com.k.star.pu.R.id.iv_upload),
                    item.proveImg
                )
            }
        }
    }

    /**
     * Empty payloads mean a full bind. Only the first payload is read.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: ComprehensiveTaskDetail.Detail,
        payloads: List<Any>
    ) {
        super.convert(holder, item, payloads)
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            // "image" reloads just the upload view from uploadProve, with choose_photo as the
            // placeholder. Any other payload falls back to a full bind.
            when (payloads[0].toString()) {
                "image" -> {
                    ImageLoadUtil.loadImage(
                        context, holder.getView(com.k.star.pu.R.id.iv_upload),
                        item.uploadProve, R.mipmap.choose_photo
                    )
                }
                else -> {
                    convert(holder, item)
                }
            }
        }

    }
}
