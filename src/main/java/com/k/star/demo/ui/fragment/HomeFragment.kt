/*
 * Builds the home tab: a RecyclerView of task items with a header of shortcut entries, plus a
 * banner and a notice line, all filled from one form POST. initView wires the list and header,
 * then starts the request. Its success callback replaces the task list, rebuilds the banner and
 * stores the first notice. The stored notice is the state onClick reads, so tapping the notice row
 * does nothing until a response with a non-empty notice list has arrived. Tapping a list item
 * opens a task through TaskUtils.
 */
package com.k.star.demo.ui.fragment

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.k.star.demo.R
import com.k.star.demo.entity.bean.BannerInfo
import com.k.star.demo.entity.bean.HomeBean
import com.k.star.demo.entity.bean.HomeNotice
import com.k.star.demo.entity.bean.TaskItem
import com.k.star.demo.ui.MainActivity
import com.k.star.demo.ui.activity.MiningPoolActivity
import com.k.star.demo.ui.activity.MyWalletActivity
import com.k.star.demo.ui.activity.NodeRankActivity
import com.k.star.demo.ui.activity.NoticeActivity
import com.k.star.demo.ui.adapter.HomeAdapter
import com.k.star.demo.ui.adapter.HomeBannerAdapter
import com.k.star.demo.ui.widget.DividerItemDecoration
import com.k.star.demo.util.TaskUtils
import com.k.star.demo.util.UserInfoUtils
import com.rxjava.rxlife.RxLife
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import io.mtc.base.common.ui.BaseFragment

import rxhttp.wrapper.param.RxHttp

/**
 * desc   : 首页
 */
class HomeFragment : BaseFragment(), View.OnClickListener, OnItemClickListener {

    /**
     * The adapter is created on first access, which happens in initView before the header is added
     * or data is set.
     */
    private val adapter by lazy { HomeAdapter() }

    /**
     * This holds the first notice from the latest non-empty response. It is null until then, and
     * onClick uses its type to choose where the notice row leads.
     */
    private var notice: HomeNotice? = null

    override fun setContentViewId(): Int = R.layout.frag_home

    override fun initView() {
        val rvHome = view!!.findViewById<RecyclerView>(R.id.rv_home)
        rvHome.layoutManager = LinearLayoutManager(activity)
        // The item decoration is given 15dp converted to pixels and a transparent colour.
        rvHome.addItemDecoration(DividerItemDecoration(0, SizeUtils.dp2px(15f), ContextCompat.getColor(activity!!, R.color.transparent)))
        rvHome.adapter = adapter

        adapter.setOnItemClickListener(this)

        initHeader()

        // The request is started only after the adapter and header are in place, so the callback
        // has somewhere to put its results.
        getData()
    }

    private fun initHeader() {
        val headerView = LayoutInflater.from(context).inflate(R.layout.header_home, null)
        adapter.addHeaderView(headerView)

        // All header entries share this fragment as their listener, and onClick tells them apart
        // by view id.
        headerView.findViewById<LinearLayout>(R.id.ll_node_election).setOnClickListener(this)
        headerView.findViewById<LinearLayout>(R.id.ll_voting_dividend).setOnClickListener(this)
        headerView.findViewById<LinearLayout>(R.id.ll_wallet).setOnClickListener(this)

        headerView.findViewById<LinearLayout>(R.id.ll_notice).setOnClickListener(this)
    }

    private fun getData() {
        // The request sends the current user id. RxLife.asOnMain delivers callbacks on the main
        // thread and ends the subscription with the fragment's lifecycle.
        RxHttp.postForm("api/newHome")
                .add("userId", UserInfoUtils.getUserId())
                .asResponse(HomeBean::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe ({ response ->
                    adapter.setNewInstance(response.taskInfos)
                    // Each successful response replaces the task list and builds a fresh banner
                    // adapter, then updates the notice.
                    showBanner(response.bannerInfos)
                    setNotice(response.noticeList)
                }, { error ->
                    showToastMessage(error.message)
                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_node_election -> {
                doIntent(NodeRankActivity::class.java)
            }
            R.id.ll_voting_dividend -> {
                doIntent(MiningPoolActivity::class.java)
            }
            R.id.ll_wallet -> {
                doIntent(MyWalletActivity::class.java)
            }
            R.id.ll_notice -> {
                // Type 0 opens NoticeActivity and type 1 switches the host MainActivity to tab 2.
                // A null notice or any other type does nothing.
                if (notice != null && notice!!.type == 0) {
                    doIntent(NoticeActivity::class.java)
                } else if (notice != null && notice!!.type == 1){
                    (activity as MainActivity).tabSelector(2)
                }
            }
        }
    }

    private fun showBanner(list: List<BannerInfo>) {
        // The banner observes this fragment's lifecycle, and each call installs a new adapter over
        // the given list before starting it.
        view!!.findViewById<Banner<*, *>>(R.id.banner_home).addBannerLifecycleObserver(this)
            .setAdapter(HomeBannerAdapter(list))
            .setIndicator(CircleIndicator(context))
            .start()
    }

    private fun setNotice(list: List<HomeNotice>) {
        // An empty list leaves the previous notice, its text and its label untouched.
        if (list.isNotEmpty()) {
            notice = list[0]
            view!!.findViewById<TextView>(R.id.tv_notice).text = notice?.title
            // Type 0 shows a plain ">" label, type 1 shows an underlined "去赚PU" label, and other
            // types keep whatever label is already there.
            if (notice?.type == 0) {
                view!!.findViewById<TextView>(R.id.tv_notice_type).text = ">"
            } else if (notice?.type == 1){
                view!!.findViewById<TextView>(R.id.tv_notice_type).text = "去赚PU"
                view!!.findViewById<TextView>(R.id.tv_notice_type).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the task id and taskDictId are passed on, and TaskUtils.doIntent decides which
        // screen opens.
        val item = adapter.getItem(position) as TaskItem
        TaskUtils.doIntent(activity!!, item.id, item.taskDictId)
    }
}
