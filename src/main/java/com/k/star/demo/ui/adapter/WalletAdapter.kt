/*
 * Binds each CoinInfo to a wallet row with the token logo, name, approximate CNY value and
 * available balance.
 */
package com.k.star.demo.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.k.star.demo.R
import com.k.star.demo.entity.bean.CoinInfo

import io.mtc.base.common.util.ImageLoadUtil

class WalletAdapter : BaseQuickAdapter<CoinInfo, BaseViewHolder>(R.layout.item_wallet) {

    override fun convert(holder: BaseViewHolder, item: CoinInfo) {
        // tokenLogo is passed straight to ImageLoadUtil as the image source for the icon.
        ImageLoadUtil.loadImage(context, holder.getView<ImageView>(R.id.iv_icon), item.tokenLogo)
        holder.setText(R.id.tv_coin_name, item.tokenName)
        holder.setText(R.id.tv_coin_cny, "≈${item.tokenMoney}CNY")
        // toPlainString keeps small or large BigDecimal balances out of exponent notation, so 1E-8
        // shows as "0.00000001".
        holder.setText(R.id.tv_coin_balance, item.availableNumber.toPlainString())
    }
}
