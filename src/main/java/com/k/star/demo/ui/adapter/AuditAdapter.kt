/*
 * Binds each audit task to item_audit as a row with its task name, user id and creation time, and
 * shows the tv_audit view only while the adapter's status is 0.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.AuditTask

/**
 * 审核任务
 */
class AuditAdapter : BaseQuickAdapter<AuditTask, BaseViewHolder>(R.layout.item_audit) {

    /**
     * One value shared by every row; rows pick up a change only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    var status: Int = 0

    override fun convert(holder: BaseViewHolder, item: AuditTask) {
        holder.setText(R.id.tv_title, item.taskName)
        holder.setText(com.k.star.pu.R.id.tv_user, item.userId)
        holder.setText(com.k.star.pu.R.id.tv_time, item.createTime)
        holder.setGone(R.id.tv_audit, status != 0)
    }
}
