/*
 * Lists vote nodes by rank and lets the user vote for a node or redeem from it. initView wires the
 * row and header actions and then loads the list. A row tap opens the node detail. A vote or
 * redeem tap builds a bottom sheet through showVotePopup and keeps it in votePopup. Confirming the
 * sheet calls vote, which posts to the vote or redeem endpoint. On success vote closes that sheet
 * and reloads the list through getData, so the list and the sheet share the activity's adapter and
 * popup state.
 */
package com.k.star.demo.ui.activity

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.k.star.demo.entity.bean.NodeItem
import com.k.star.demo.ui.adapter.NodeVoteAdapter
import com.k.star.demo.util.UserInfoUtils
import com.k.star.pu.R
import com.rxjava.rxlife.RxLife
import io.mtc.base.common.ui.BaseActivity
import io.mtc.base.common.ui.widget.CustomPopWindow
import kotlinx.android.synthetic.main.act_node_vote.*
import rxhttp.wrapper.param.RxHttp

class NodeRankActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the sheet most recently built by showVotePopup, so that vote can dismiss it after a
     * successful request. Each new sheet replaces the reference.
     */
    private var votePopup: CustomPopWindow? = null

    private val adapter by lazy {
        NodeVoteAdapter()
    }

    override fun setContentViewId(): Int {
        return com.k.star.demo.R.layout.act_node_vote
    }

    override fun initView() {
        setTitleText("节点排名")
        setTitleRightText("节点收益")
        findViewById<TextView>(R.id.tv_control).setOnClickListener(this)
        tv_apply.setOnClickListener(this)
        tv_vote_record.setOnClickListener(this)
        rv_rank.layoutManager = LinearLayoutManager(this)
        rv_rank.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            NodeDetailActivity.doIntent(this, item.nodeId)
        }
        // Each row's vote and redeem actions open the vote sheet as type 0 or 1.
        adapter.addChildClickViewIds(R.id.tv_vote, R.id.tv_ransom)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            // Only tv_vote and tv_ransom are registered as child views, so a redeem tap falls to
            // the else branch and passes type 1.
            showVotePopup(item, if (view.id == R.id.tv_vote) 0 else 1)
        }

        getData()
    }

    /**
     * Posts the user id and replaces every row with the returned node list. It is called at
     * startup and again after each successful vote or redeem, so ranks and counts refresh.
     */
    private fun getData() {
        RxHttp.postForm("api/getNodeInfoList")
            .add("userId", UserInfoUtils.getUserId())
            .asResponseList(NodeItem::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                adapter.setNewInstance(it)
            }, this)
    }

    /**
     * Dispatches the three header actions. tv_control is looked up by id because it belongs to the
     * title bar, not the synthetic layout. It opens the income screen, matching the right title
     * text.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_control -> {
                doIntent(NodeIncomeActivity::class.java)
            }
            R.id.tv_apply -> {
                doIntent(ApplyNodeActivity::class.java)
            }
            R.id.tv_vote_record -> {
                doIntent(VoteRecordActivity::class.java)
            }
        }
    }

    /**
     * Inflates a fresh sheet on every call and fills it with the node's rank, user count and name.
     * The type then switches the labels: 0 shows the vote hint and reinvest row and hides the
     * "all" button, while any other value shows the redeem hint and the "all" button.
     */
    private fun showVotePopup(nodeItem: NodeItem, type: Int) {
        val view = LayoutInflater.from(this).inflate(com.k.star.demo.R.layout.popup_vote_node, null)
        val tvRank = view.findViewById<TextView>(R.id.tv_rank)
        tvRank.text = nodeItem.nodeRanking.toString()
        val tvNumber = view.findViewById<TextView>(com.k.star.demo.R.id.tv_has_vote)
        tvNumber.text = "0"
        val tvTotal = view.findViewById<TextView>(R.id.tv_user_number)
        tvTotal.text = nodeItem.userNum
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        tvName.text = nodeItem.nodeName

        val tvVoting = view.findViewById<TextView>(com.k.star.demo.R.id.tv_voting)
        val etNumber = view.findViewById<EditText>(com.k.star.demo.R.id.et_vote_number)
        val tvAll = view.findViewById<TextView>(R.id.tv_all)
        if (type == 0) {
            val tvHint = view.findViewById<TextView>(com.k.star.demo.R.id.tv_number_hint)
            tvHint.text = "投票数"
            val tvRansomHint = view.findViewById<TextView>(com.k.star.demo.R.id.tv_ransom_hint)
            tvRansomHint.visibility = View.GONE
            val llReinvest = view.findViewById<LinearLayout>(com.k.star.demo.R.id.ll_reinvest)
            llReinvest.visibility = View.VISIBLE
            tvAll.visibility = View.GONE
            etNumber.hint = "输入投票数"
            tvVoting.text = "立即投票"
        } else {
            val tvHint = view.findViewById<TextView>(com.k.star.demo.R.id.tv_number_hint)
            tvHint.text = "赎回数"
            val tvRansomHint = view.findViewById<TextView>(com.k.star.demo.R.id.tv_ransom_hint)
            tvRansomHint.visibility = View.VISIBLE
            val llReinvest = view.findViewById<LinearLayout>(com.k.star.demo.R.id.ll_reinvest)
            llReinvest.visibility = View.GONE
            tvAll.visibility = View.VISIBLE
            tvAll.setOnClickListener {
            }
            etNumber.hint = "输入赎回数"
            tvVoting.text = "确定赎回"
        }

        tvVoting.setOnClickListener {
            val voteData = etNumber.text.toString()
            // Only empty input is rejected here. Any other text, such as "5", is sent unchanged as
            // the amount.
            if (TextUtils.isEmpty(voteData)) {
                showToastMessage("请输入数量")
                return@setOnClickListener
            }
            vote(nodeItem.nodeId, type, voteData)
        }
        // The sheet spans the full width and fits its content in height. It must be focusable for
        // the EditText to take keyboard input. Outside touches do not dismiss it.
        votePopup = CustomPopWindow.PopupWindowBuilder(this)
            .setView(view)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setFocusable(true)
            .enableBackgroundDark(true)
            .setOutsideTouchable(false)
            .create()
        // Anchored at the bottom of ll_root with no offset, so the sheet rises from the screen's
        // bottom edge.
        votePopup?.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Picks the endpoint and the parameter name from the type. For example, redeeming 5 from a
     * node posts to api/ransom with userId, ransomNum=5 and nodeId, while type 0 uses api/vote and
     * voteNum. The body of the reply is read as a String and then ignored.
     */
    private fun vote(nodeId: String, type: Int, number: String) {
        val api: String
        val numberName: String
        if (type == 0) {
            api = "api/vote"
            numberName = "voteNum"
        } else {
            api = "api/ransom"
            numberName = "ransomNum"
        }
        RxHttp.postForm(api)
            .add("userId", UserInfoUtils.getUserId())
            .add(numberName, number)
            .add("nodeId", nodeId)
            .asResponse(String::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                // On failure this block is skipped, so the sheet stays open with the entered
                // amount for another try.
                votePopup?.dissmiss()
                showToastMessage("成功")
                getData()
            }, this)
    }

}
