/*
 * Feeds a banner carousel. Each page is a full-size ImageView created in code, and its logo image
 * is loaded with rounded corners.
 */
package com.k.star.demo.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.entity.bean.BannerInfo
import com.youth.banner.adapter.BannerAdapter
import io.mtc.base.common.util.ImageLoadUtil

class HomeBannerAdapter(list: List<BannerInfo>) :
    BannerAdapter<BannerInfo, HomeBannerAdapter.BannerViewHolder>(list) {

    /**
     * Holds the list passed to the constructor; setting it does not by itself change what the base
     * adapter shows.
     */
    var list: List<BannerInfo> = list

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // The parent is asserted non-null, so a null parent throws here.
        val imageView = ImageView(parent!!.context)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.layoutParams = params
        // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: BannerInfo, position: Int, size: Int) {
        // The corner radius is 15dp, turned into pixels for the current screen density.
        ImageLoadUtil.loadRadiusImage(
            holder.imageView.context,
            holder.imageView,
            data.logoUrl,
            SizeUtils.dp2px(15F)
        )
    }


    /**
     * The holder keeps the ImageView so binding needs no view lookup.
     */
    class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
