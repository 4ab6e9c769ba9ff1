/*
 * Shows the user's tasks with name, reward and a status label.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.MyTask

class MyTaskAdapter : BaseQuickAdapter<MyTask, BaseViewHolder>(R.layout.item_my_task) {

    override fun convert(holder: BaseViewHolder, item: MyTask) {
        holder.setText(R.id.tv_title, item.taskName)
        holder.setText(R.id.tv_reward, item.rewardNum)
        holder.setText(com.k.star.pu.R.id.tv_type, item.taskName)
        // Status 2 shows 已完成 and 4 shows 已超时; every other value, unknown ones included, shows 进行中.
        holder.setText(
            R.id.tv_state,
            if (item.status == 2) "已完成"
            else if (item.status == 4) "已超时" else "进行中"
        )
    }
}
