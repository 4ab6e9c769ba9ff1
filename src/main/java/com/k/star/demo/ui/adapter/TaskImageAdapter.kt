/*
 * Fills a photo grid from a list of strings. Each real entry is loaded as an image into iv_upload,
 * and the sentinel entry shows a fixed choose-photo drawable instead.
 */
package com.k.star.demo.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R

import io.mtc.base.common.util.ImageLoadUtil

class TaskImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_photo) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // "0" marks the placeholder for adding a new photo
        if (item == "0"){
            holder.setImageResource(R.id.iv_upload, R.mipmap.choose_photo)

        }else{
            // Any string other than the sentinel is handed to ImageLoadUtil as the image source
            // for this cell.
            ImageLoadUtil.loadImage(context, holder.getView<ImageView>(R.id.iv_upload), item)
        }
    }
}
