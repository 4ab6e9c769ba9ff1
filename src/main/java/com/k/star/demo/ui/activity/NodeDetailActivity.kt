/*
 * Shows one node's details, fetched by its id. It has two contact texts that are also drawn as QR
 * codes and copied to the clipboard when tapped. Callers open it through doIntent, which stores
 * the id in the extras under "id". initView reads the id back, defaulting to an empty string,
 * makes the activity the click listener for both contact texts and requests the node info. On
 * success setView fills each field from the response. Errors are handed to the activity itself as
 * the subscriber's error callback.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.k.star.demo.R
import com.k.star.demo.entity.bean.NodeDetail
import com.k.star.demo.util.Util
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.util.ImageLoadUtil
import io.mtc.base.common.util.qr.QRCodeUtils

import rxhttp.wrapper.param.RxHttp

class NodeDetailActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun doIntent(context: Context, nodeId: String) {
            val bundle = Bundle()
            // The "id" key must match the one initView reads with intentBundle.
            bundle.putString("id", nodeId)
            val intent = Intent(context, NodeDetailActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private var nodeId: String = ""

    override fun setContentViewId(): Int {
        return R.layout.act_node_detail
    }

    override fun initView() {
        setTitleText("节点详情")
        // A missing extra gives an empty id, and that empty id is still sent in the request.
        nodeId = intentBundle.getString("id", "")
        findViewById<TextView>(R.id.tv_wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_group).setOnClickListener(this)
        getData()
    }

    private fun getData() {
        RxHttp.postForm("api/getNodeInfo")
            .add("nodeId", nodeId)
            .asResponse(NodeDetail::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                setView(it)
            }, this)
    }

    private fun setView(nodeDetail: NodeDetail) {
        ImageLoadUtil.loadCircleImage(this, findViewById(R.id.iv_icon), nodeDetail.nodeLogo)
        findViewById<TextView>(R.id.tv_name).text = nodeDetail.nodeName
        findViewById<TextView>(R.id.tv_type).text = "节点类型：主节点"
        findViewById<TextView>(R.id.tv_rank).text = nodeDetail.ranking
        findViewById<TextView>(R.id.tv_user_number).text = nodeDetail.communitiesNumber
        findViewById<TextView>(R.id.tv_wechat).text = nodeDetail.userWechat
        findViewById<TextView>(R.id.tv_group).text = nodeDetail.wechat
        // The detail text is always cleared and is never taken from the response.
        findViewById<TextView>(R.id.tv_detail).text = ""
        findViewById<ImageView>(R.id.iv_wechat)
            .setImageBitmap(QRCodeUtils.createBitmap(nodeDetail.userWechat))
        findViewById<ImageView>(R.id.iv_group)
            .setImageBitmap(QRCodeUtils.createBitmap(nodeDetail.wechat))
        findViewById<TextView>(R.id.tv_power).text = nodeDetail.voteNumber
        findViewById<TextView>(R.id.tv_mining_number).text = nodeDetail.voter
    }

    override fun onClick(v: View?) {
        // The ids compared here come from com.k.star.pu.R, while the views were found with this
        // module's R. A branch matches only when both resolve to the same id value.
        when (v?.id) {
            com.k.star.pu.R.id.tv_wechat -> {
                // This copies whatever the text view shows now: the setView value once data has
                // loaded, otherwise the layout's own text.
                Util.copyText(findViewById<TextView>(R.id.tv_wechat).text.toString())
                showSuccessMessage("复制成功")
            }
            com.k.star.pu.R.id.tv_group -> {
                Util.copyText(findViewById<TextView>(R.id.tv_group).text.toString())
                showSuccessMessage("复制成功")
            }
        }
    }
}
