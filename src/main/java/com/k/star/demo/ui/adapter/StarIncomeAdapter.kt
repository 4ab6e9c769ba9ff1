/*
 * Binds each Income record to a row showing its category label, its creation time and the amount
 * with a "+" and "PU" suffix.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.Income

class StarIncomeAdapter : BaseQuickAdapter<Income, BaseViewHolder>(R.layout.item_star_income) {

    override fun convert(holder: BaseViewHolder, item: Income) {
        // Types 1 and 2 map to "分成". Every other value, including 0, maps to "奖励".
        val type = when (item.type) {
            1, 2 -> "分成"
            else -> "奖励"
        }
        holder.setText(R.id.tv_type, type)
        holder.setText(R.id.tv_time, item.createTime)
        // The plus sign is always added, whatever the sign of incomeNum.
        holder.setText(R.id.tv_income, "+${item.incomeNum} PU")
    }
}
