/*
 * Shows each votable node with a round logo, name, user and power counts, and quota and profit
 * numbers without trailing zeros.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.NodeItem
import io.mtc.base.common.util.ImageLoadUtil

class NodeVoteAdapter : BaseQuickAdapter<NodeItem, BaseViewHolder>(R.layout.item_node_vote) {
    override fun convert(holder: BaseViewHolder, item: NodeItem) {
        ImageLoadUtil.loadCircleImage(
            context, holder.getView(com.k.star.pu.R.id.iv_icon), item.nodeLogo
        )
        holder.setText(com.k.star.pu.R.id.tv_name, item.nodeName)
        holder.setText(com.k.star.pu.R.id.tv_number, item.userNum)
        holder.setText(com.k.star.pu.R.id.tv_power, item.nodeNum)

        // toPlainString avoids scientific notation; 1.500 shows "1.5", and 100 shows "100" rather
        // than "1E+2".
        holder.setText(R.id.tv_release, item.quota.stripTrailingZeros().toPlainString())
        holder.setText(R.id.tv_add, "+" + item.profit.stripTrailingZeros().toPlainString())
    }
}
