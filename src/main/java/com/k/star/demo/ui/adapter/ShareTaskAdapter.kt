/*
 * Binds each TaskItem to a share-task row, showing its title, content and how many slots remain.
 * It also shows a hint in which the applicant count and the rewarded count are coloured green with
 * spans.
 */
package com.k.star.demo.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.TaskItem

class ShareTaskAdapter : BaseQuickAdapter<TaskItem, BaseViewHolder>(R.layout.item_share_task) {

    override fun convert(holder: BaseViewHolder, item: TaskItem) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.content)
        // The remaining count is taskNum minus applayCount minus fulfilNum. For example, 10, 4 and
        // 3 give "剩余3可申请".
        holder.setText(R.id.tv_task_number, "剩余${item.taskNum - item.applayCount - item.fulfilNum}可申请")

        holder.setText(R.id.tv_hint,"已有${item.applayCount}人申请/${item.fulfilNum}获得奖励")

        // Highlight both counts in the hint text
        val info = "已有${item.applayCount}人申请/${item.fulfilNum}人获得奖励"
        val spannableString = SpannableString(info)
        // The span runs from index 2, just after "已有", to the first "人". With 12 applicants, info
        // is "已有12人申请/3人获得奖励", so [2,4) colours "12".
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.green_text)),
            2,
            info.indexOf("人"),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The span runs from just after "/" to the end minus the five characters of "人获得奖励". In
        // the example above that is [8,9), which colours "3".
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.green_text)),
            info.indexOf("/") + 1,
            info.length - 5,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        holder.getView<TextView>(R.id.tv_hint).text = spannableString
    }
}
