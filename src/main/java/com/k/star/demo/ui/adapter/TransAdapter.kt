/*
 * Binds each TransItem to a trade row showing a yuan-prefixed price and a quantity with its token
 * name, while the phone and complaint fields stay blank.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.TransItem

class TransAdapter : BaseQuickAdapter<TransItem, BaseViewHolder>(R.layout.item_trans_home) {

    override fun convert(holder: BaseViewHolder, item: TransItem) {
        // These fields are reset to empty on every bind, so a recycled row never shows text left
        // over from another item.
        holder.setText(R.id.tv_phone, "")
        holder.setText(R.id.tv_price, "￥${item.price}")
        // The quantity and token name are joined with no space, as in "5USDT".
        holder.setText(R.id.tv_number, "${item.quantity}${item.tokenName}")
        holder.setText(R.id.tv_complaint, "")
    }
}
