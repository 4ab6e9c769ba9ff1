/*
 * Lists notices, each with its title and update time.
 */
package com.k.star.demo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.Notice

class NoticeAdapter : BaseQuickAdapter<Notice, BaseViewHolder>(R.layout.item_notice) {

    override fun convert(holder: BaseViewHolder, item: Notice) {
        holder.setText(R.id.tv_title, item.title)
        // The update time is shown as given, without formatting.
        holder.setText(com.k.star.pu.R.id.tv_time, item.updateTime)
    }
}
