/*
 * Binds the editable steps of a multi-part task being published. Each row shows a 1-based step
 * number, the step text and the chosen image. The row's own isEdit flag switches its inputs on or
 * off, and the proof checkbox toggles the proof options. The payload overload reloads only the
 * image when called with "image".
 */
package com.k.star.demo.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.ComprehensiveItem
import io.mtc.base.common.util.ImageLoadUtil

/**
 * 发布多个部分的任务列表页面
 */
class ComprehensiveAdapter :
    BaseQuickAdapter<ComprehensiveItem, BaseViewHolder>(R.layout.item_publish_comprehensive_task) {

    var isEdit = true

    override fun convert(holder: BaseViewHolder, item: ComprehensiveItem) {
        // The number comes from the position at bind time; adapter position 0 shows "1".
        holder.setText(R.id.tv_position, (holder.adapterPosition + 1).toString())
        holder.setText(R.id.et_info, item.taskStep)
        ImageLoadUtil.loadImage(
            context, holder.getView(R.id.iv_image),
            item.imagePath, R.mipmap.choose_photo
        )

        // Rows that can't be edited disable the step text and hide the proof options and the edit
        // group. An editable row, maybe on a recycled view, gets them back.
        if (item.isEdit) {
            holder.getView<EditText>(R.id.et_info).isEnabled = true
            // The proof options follow the checkbox's current checked state, which lives on the
            // view and not in the item.
            holder.setGone(R.id.rg_prove, !holder.getView<CheckBox>(R.id.cb_prove).isChecked)
            holder.getView<Group>(R.id.group).visibility = View.VISIBLE
        } else {
            holder.getView<EditText>(R.id.et_info).isEnabled = false
            holder.setGone(R.id.rg_prove, true)
            holder.getView<Group>(R.id.group).visibility = View.GONE
        }

        // The listener is set again on every bind, so it always toggles the proof options of this
        // holder's view.
        holder.getView<CheckBox>(R.id.cb_prove).setOnCheckedChangeListener { _, b ->
            holder.setGone(R.id.rg_prove, !b)
        }
    }

    /**
     * Empty payloads bind the whole row. Only the first payload is read: "image" reloads just the
     * image, and any other value rebinds in full.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: ComprehensiveItem,
        payloads: List<Any>
    ) {
        super.convert(holder, item, payloads)
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            when (payloads[0].toString()) {
                "image" -> {
                    ImageLoadUtil.loadImage(
                        context, holder.getView(R.id.iv_image),
                        item.imagePath, R.mipmap.choose_photo
                    )
                }
                else -> {
                    convert(holder, item)
                }
            }
        }

    }
}
