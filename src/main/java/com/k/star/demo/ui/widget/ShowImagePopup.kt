/*
 * Shows an image from a URL in a full-screen popup centred on the parent view and closes it on any
 * tap. The image load is started before the window appears.
 */
package com.k.star.demo.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.k.star.demo.R

import io.mtc.base.common.ui.widget.CustomPopWindow
import io.mtc.base.common.util.ImageLoadUtil

class ShowImagePopup {
    companion object {
        fun show(context: Context, parent: View, url: String) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.popup_photo, null)
            val imageView = contentView.findViewById<ImageView>(R.id.iv_image)
            ImageLoadUtil.loadImage(context, imageView, url)
            // Because the size is MATCH_PARENT in both directions, the content view covers the
            // whole screen.
            val customPopWindow = CustomPopWindow.PopupWindowBuilder(context)
                    .setView(contentView)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)//显示大小
                    .setFocusable(true)//是否获取焦点
                    .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                    .setOutsideTouchable(false)//是否PopupWindow 以外触摸dissmiss
                    .setBgDarkAlpha(0.3f)// 控制亮度
                    .enableOutsideTouchableDismiss(true)//点击外部是否dimiss

                    .create()
            val popWindow = customPopWindow
                    .showAtLocation(parent, Gravity.CENTER, 0, 0)
            // With a full-screen content view, a tap anywhere on the image or the dimmed area hits
            // this listener and dismisses the popup.
            contentView.setOnClickListener {
                popWindow.dissmiss()
            }
        }
    }
}
