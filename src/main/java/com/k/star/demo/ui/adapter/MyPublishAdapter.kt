/*
 * Shows the user's published tasks with counts, price, type and a status label.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.MyPublish

class MyPublishAdapter : BaseQuickAdapter<MyPublish, BaseViewHolder>(R.layout.item_my_publish) {

    override fun convert(holder: BaseViewHolder, item: MyPublish) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_done_time, item.fulfilNum.toString())
        holder.setText(R.id.tv_share_time, item.taskNum.toString())
        holder.setText(com.k.star.pu.R.id.tv_price, item.starPrice)
        // This field shows fulfilNum, the same value as tv_done_time.
        holder.setText(com.k.star.pu.R.id.tv_total, item.fulfilNum.toString())
        holder.setText(com.k.star.pu.R.id.tv_type, item.taskDictName)
        // Statuses 0 to 4 map to the labels below; any other status clears the label.
        item.status.let {
            holder.setText(
                R.id.tv_state, when (it) {
                    0 -> "未发布"
                    1 -> "公示中"
                    2 -> "发布中"
                    3 -> "已完成"
                    4 -> "审核失败"
                    else -> ""
                }
            )
        }
    }
}
