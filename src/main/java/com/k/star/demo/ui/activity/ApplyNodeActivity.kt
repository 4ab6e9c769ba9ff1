/*
 * Collects a node application form and submits it. Tapping the icon opens the gallery. The pick
 * comes back in onResult, which stores photoPath and previews the image in the same view. Tapping
 * apply validates the fields and then posts a multipart form to api/addNode with the user's id. On
 * success it shows a toast and finishes, and errors go to the activity itself as the second
 * subscribe argument.
 */
package com.k.star.demo.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.k.star.demo.R
import com.k.star.demo.util.UserInfoUtils
import com.luck.picture.lib.entity.LocalMedia
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.TakePhotoActivity
import io.mtc.base.common.util.ImageLoadUtil
import java.io.File
import rxhttp.wrapper.param.RxHttp

class ApplyNodeActivity : TakePhotoActivity(), View.OnClickListener {
    /**
     * Stays empty until onResult stores a picked file, so the apply check blocks submission until
     * a logo is chosen.
     */
    private var photoPath = ""
    override fun setContentViewId(): Int {
        return R.layout.act_node_apply
    }

    override fun initView() {
        setTitleText("节点申请")
        findViewById<ImageView>(R.id.iv_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_apply).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_icon -> openGallery()
            R.id.tv_apply -> {
                val name = findViewById<EditText>(R.id.et_name).text.toString()
                val number = findViewById<EditText>(R.id.et_number).text.toString()
                val wechat = findViewById<EditText>(R.id.et_wechat).text.toString()
                val wechatGroup = findViewById<EditText>(R.id.et_wechat_group).text.toString()
                val incomeRate = findViewById<EditText>(R.id.et_income_rate).text.toString()
                val desc = findViewById<EditText>(R.id.et_desc).text.toString()

                // Name, number, wechat, wechatGroup and a logo are required; incomeRate and desc
                // are sent even when empty.
                if (TextUtils.isEmpty(name)) {
                    showToastMessage("请输入节点名称")
                } else if (TextUtils.isEmpty(number)) {
                    showToastMessage("请输入抵押数量")
                } else if (TextUtils.isEmpty(wechat)) {
                    showToastMessage("请输入微信号")
                } else if (TextUtils.isEmpty(wechatGroup)) {
                    showToastMessage("请输入微信群")
                } else if (TextUtils.isEmpty(photoPath)) {
                    showToastMessage("请选择节点Logo")
                } else {
                    showLoading()
                    // Field mapping: desc is sent as nodeDesc, incomeRate as userProfig, number as
                    // starNum, the personal wechat as userWechat and the group as wechat.
                    RxHttp.postForm("api/addNode")
                        .setMultiForm()
                        .add("name",name)
                        .add("nodeDesc",desc)
                        .add("userProfig",incomeRate)
                        .addFile("nodeLogo",File(photoPath))
                        .add("starNum", number)
                        .add("userWechat",wechat)
                        .add("wechat",wechatGroup)
                        .add("userId",UserInfoUtils.getUserId())
                        .asResponse(Void::class.java)
                        .`as`(RxLife.asOnMain(this))
                        .subscribe(
                            {
                                showToastMessage("申请成功")
                                finish()
                            },
                            this
                        )
                }
            }
        }
    }

    override fun onResult(result: MutableList<LocalMedia>?) {
        // A null result throws here, and an empty list leaves photoPath unchanged.
        if (result!!.isNotEmpty()) {
            // Only the first pick is used. androidQToPath is preferred when non-empty; if it is
            // empty, path is used instead.
            photoPath = if (TextUtils.isEmpty(result[0].androidQToPath)) {
                result[0].path
            } else result[0].androidQToPath
            ImageLoadUtil.loadImage(this, findViewById(R.id.iv_icon), photoPath)
        }
    }
}
