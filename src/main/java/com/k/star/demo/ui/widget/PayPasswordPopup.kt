/*
 * Shows a bottom-anchored payment password popup and passes the MD5 hex of a confirmed password to
 * the PayPasswordInput callback. Each showPopup call inflates a fresh view and builds a new
 * window, so no state is kept between calls. The close icon dismisses the popup without calling
 * the callback.
 */
package com.k.star.demo.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.k.star.demo.R
import com.k.star.demo.util.PasswordUtils

import io.mtc.base.common.ui.widget.CustomPopWindow
import io.mtc.base.common.util.ToastUtil

class PayPasswordPopup(private val context: Context, private val payPasswordInput: PayPasswordInput) {


    fun showPopup(view: View) {

        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_pay_password, null)
        val ivClose = contentView.findViewById<ImageView>(R.id.iv_close)
        val tvEnsure = contentView.findViewById<TextView>(com.k.star.pu.R.id.tv_ensure)
        val etPassword = contentView.findViewById<EditText>(com.k.star.pu.R.id.et_password)
        val popup = CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//显示大小
                .setFocusable(true)//是否获取焦点
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setOutsideTouchable(false)//是否PopupWindow 以外触摸dissmiss
                .setBgDarkAlpha(0.3f)// 控制亮度
                .enableOutsideTouchableDismiss(true)//点击外部是否dimiss
                .create()
        // INPUT_METHOD_NEEDED lets the soft keyboard open above the focusable popup, and
        // ADJUST_RESIZE shrinks the window so the password field stays visible over the keyboard.
        popup.popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popup.popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0)

        ivClose.setOnClickListener {
            popup.dissmiss();
        }
        tvEnsure.setOnClickListener {
            // The keyboard is hidden before the length check, so it closes on both the rejected
            // and accepted paths.
            KeyboardUtils.hideSoftInput(etPassword)
            val password = etPassword.text.toString()
            // Only length is checked: "12345" shows the toast and leaves the popup open, while any
            // six or more characters pass, with no upper bound or character rule.
            if (password.length < 6) {
                ToastUtil.showCustomToast(context, "请输入正确的支付密码")
            } else {
                // The callback receives the hashed string, never the typed text, and the popup
                // closes only after the callback returns.
                payPasswordInput.onInput(PasswordUtils.encryptPassword(password))
                popup.dissmiss()
            }
        }
    }

    interface PayPasswordInput {
        fun onInput(password: String);
    }

}
