/*
 * Binds each VoteRecord to a row with the node name, a time line and a status line chosen by
 * record type, and the vote count shown without trailing zeros.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.VoteRecord

class VoteRecordAdapter : BaseQuickAdapter<VoteRecord, BaseViewHolder>(R.layout.item_vote_record) {

    override fun convert(holder: BaseViewHolder, item: VoteRecord) {
        holder.setText(R.id.tv_name, item.nodeName)
        // Type 0 is a finished vote. Any other type is treated as a redemption and shows its
        // arrival time.
        if (item.type == 0) {
            holder.setText(R.id.tv_time, "投票时间：${item.voteTime}")
            holder.setText(R.id.tv_state, "状态：已完成")
        } else {
            holder.setText(R.id.tv_time, "赎回时间：${item.voteTime}")
            holder.setText(R.id.tv_state, "赎回到账时间：${item.arriveTime}")
        }
        // stripTrailingZeros can yield exponent form, such as 100.00 becoming 1E+2, and
        // toPlainString turns that back into "100", giving "100票".
        holder.setText(R.id.tv_vote_number, "${item.voteNumber.stripTrailingZeros().toPlainString()}票")
    }
}
