/*
 * Binds each TaskViewType to a grid cell made of an icon and a type label.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.TaskViewType

class TaskTypeAdapter : BaseQuickAdapter<TaskViewType, BaseViewHolder>(R.layout.item_task_type) {

    override fun convert(holder: BaseViewHolder, item: TaskViewType) {
        // drawableId is used as a drawable resource id, so it must refer to a valid resource.
        holder.setImageResource(R.id.iv_icon, item.drawableId)
        holder.setText(R.id.tv_task_type, item.type)
    }
}
