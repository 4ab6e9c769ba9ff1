/*
 * Shows each home task as a row with its title, how many times it has been done, how many remain,
 * and its reward in PU.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.TaskItem

class HomeAdapter : BaseQuickAdapter<TaskItem, BaseViewHolder>(R.layout.item_home) {
    override fun convert(holder: BaseViewHolder, item: TaskItem) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_done_time, item.fulfilNum.toString())
        // Remaining count is taskNum minus fulfilNum; 10 and 3 give "7".
        holder.setText(R.id.tv_last_time, (item.taskNum - item.fulfilNum).toString())
        holder.setText(R.id.tv_reward, "+" + item.price + "PU")
    }
}
