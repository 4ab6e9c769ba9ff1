/*
 * Shows one notice: doIntent puts the notice id in the launch bundle under "id", and initView
 * reads it back and posts it to the notice-detail endpoint. The returned title, update time and
 * content then fill three text views.
 */
package com.k.star.demo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.k.star.demo.R
import com.k.star.demo.entity.bean.Notice
import com.rxjava.rxlife.RxLife

import io.mtc.base.common.ui.BaseActivity
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.act_notice_detail.*

import rxhttp.wrapper.param.RxHttp

class NoticeDetailActivity:BaseActivity() {
    override fun setContentViewId(): Int {
        return R.layout.act_notice_detail
    }

    override fun initView() {
        setTitleText("公告详情")
        // A missing id falls back to an empty string, which is still sent as noticeId.
        val noticeId = getIntentBundle().getString("id", "")
        getNotice(noticeId)
    }

    private fun getNotice(id:String){
        // The result arrives on the main thread and is tied to this activity's lifecycle through
        // RxLife. Errors go to the activity, passed as the second subscribe argument.
        RxHttp.postForm("api/getNoticeDetail")
            .add("noticeId", id)
            .asResponse(Notice::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer{
                tv_notice_title.text=it.title
                tv_time.text=it.updateTime
                tv_content.text=it.content
            },this)
    }

    companion object{
        fun doIntent(context: Context,id:String){
            val bundle = Bundle()
            bundle.putString("id", id)
            val intent = Intent(context, NoticeDetailActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
