/*
 * Lists mining rewards, each labelled 挖矿奖励 with its time and profit.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.MiningRecord

/**
 * 挖矿收益记录
 */
class MiningRecordAdapter :
    BaseQuickAdapter<MiningRecord, BaseViewHolder>(R.layout.item_star_income) {

    override fun convert(holder: BaseViewHolder, item: MiningRecord) {
        holder.setText(com.k.star.pu.R.id.tv_type, "挖矿奖励")
        holder.setText(com.k.star.pu.R.id.tv_time, item.profitTime)
        // For example, a profit of 2 shows "+2 PU".
        holder.setText(com.k.star.pu.R.id.tv_income, "+" + item.profit + " PU")
    }
}
