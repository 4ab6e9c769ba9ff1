/*
 * Lists node earnings, each labelled 节点收益 with its time and profit.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.NodeIncome

/**
 * 节点收益
 */
class NodeIncomeAdapter : BaseQuickAdapter<NodeIncome, BaseViewHolder>(R.layout.item_star_income) {

    override fun convert(holder: BaseViewHolder, item: NodeIncome) {
        holder.setText(com.k.star.pu.R.id.tv_type, "节点收益")
        holder.setText(com.k.star.pu.R.id.tv_time, item.profitTime)
        // For example, a profit of 3 shows "+3 PU".
        holder.setText(com.k.star.pu.R.id.tv_income, "+" + item.profit + " PU")
    }
}
