/*
 * Shows the announcement list. Rows are separated by 10dp transparent gaps instead of visible
 * lines. The list is loaded once during setup from the notice endpoint, with no parameters.
 * Tapping a row opens the detail screen for that notice's id, which is read back from the adapter
 * at the tapped position.
 */
package com.k.star.demo.ui.activity

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.k.star.demo.R
import com.k.star.demo.entity.bean.Notice
import com.k.star.demo.ui.adapter.NoticeAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import kotlinx.android.synthetic.main.act_notice.*
import rxhttp.wrapper.param.RxHttp

class NoticeActivity : BaseActivity() {
    private val adapter by lazy {
        NoticeAdapter()
    }

    override fun setContentViewId(): Int {
        return R.layout.act_notice
    }

    override fun initView() {
        setTitleText("公告")
        rv_notice.layoutManager = LinearLayoutManager(this)
        rv_notice.adapter = adapter
        rv_notice.addItemDecoration(
            DividerItemDecoration(
                0,
                SizeUtils.dp2px(10f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            NoticeDetailActivity.doIntent(this, item.id)
        }
        getData()
    }

    /**
     * No user id is sent, so every user gets the same list. The reply replaces all rows on the
     * main thread, and errors go to the activity.
     */
    private fun getData() {
        RxHttp.postForm("api/getNoticeList")
            .asResponseList(Notice::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                adapter.setNewInstance(it)
            }, this)
    }
}
