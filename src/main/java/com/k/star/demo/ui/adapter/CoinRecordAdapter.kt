/*
 * Renders one recharge or withdrawal record per row. The record's type picks the label and the
 * sign put before the quantity, and the numeric status is turned into a fixed text label.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.CoinRecord

/**
 * 充值/提现 记录
 */
class CoinRecordAdapter : BaseQuickAdapter<CoinRecord, BaseViewHolder>(R.layout.item_coin_record) {

    override fun convert(holder: BaseViewHolder, item: CoinRecord) {
        val symbol: String
        // Only type 0 counts as a recharge; every other value, unknown ones included, is shown as
        // a withdrawal with a minus sign.
        if (item.type == 0) {
            holder.setText(com.k.star.pu.R.id.tv_type, "充值")
            symbol = "+"
        } else {
            holder.setText(com.k.star.pu.R.id.tv_type, "提现")
            symbol = "-"
        }
        holder.setText(com.k.star.pu.R.id.tv_time, item.createTime)
        holder.setText(R.id.tv_tx_id, item.txId)
        holder.setText(R.id.tv_fee, item.minersFee + item.tokenName)
        // For example, a withdrawal of quantity 5 shows "-5", then two spaces, then the token
        // name.
        holder.setText(com.k.star.pu.R.id.tv_number, symbol + item.quantity + "  " + item.tokenName)
        holder.setText(com.k.star.pu.R.id.tv_address, item.address)

        // Statuses outside 0 to 5 set an empty label, so a recycled row never keeps the previous
        // record's status text.
        item.status.let {
            holder.setText(
                R.id.tv_status, when (it) {
                    0 -> "审核中"
                    1 -> "审核失败"
                    2 -> "处理中"
                    3 -> "已完成"
                    4 -> "已撤销"
                    5 -> "失败"
                    else -> ""
                }
            )
        }
    }
}
