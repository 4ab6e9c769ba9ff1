/*
 * Lists promotion records, one row per invited account, with its mobile number and invite time.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.PromoteRecord

/**
 * 推广记录
 */
class PromoteRecordAdapter :
    BaseQuickAdapter<PromoteRecord, BaseViewHolder>(R.layout.item_promote_record) {

    override fun convert(holder: BaseViewHolder, item: PromoteRecord) {
        holder.setText(R.id.tv_account, item.mobile)
        holder.setText(com.k.star.pu.R.id.tv_time, item.inviteTime)
    }
}
